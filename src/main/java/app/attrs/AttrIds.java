/*
 * Holds three public static int arrays named for shape, indicator and chip attributes; the
 * abstract class defines no methods of its own.
 */
package app.attrs;

public abstract class AttrIds {

    public static final int[] shapeAttrs = {16843173, 16843551, 16844359, 2130903082, 2130903227};

    public static final int[] indicatorAttrs = {2130903195, 2130903196, 2130903197, 2130903198, 2130903199, 2130903200, 2130903201, 2130903202};
    public static final int[] chipAttrs = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903193, 2130903203, 2130903204, 2130903205, 2130903449};

}
