/*
 * A fixed table of twelve integer attribute identifiers in one shared, mutable public array.
 */
package ui.attrs;

public abstract class AttributeIds {
    public static final int[] ATTRIBUTE_IDS = {16842948, 16842987, 16842993, 2130903187, 2130903188, 2130903189, 2130903190,
            2130903191, 2130903230, 2130903340, 2130903380, 2130903387};
}
