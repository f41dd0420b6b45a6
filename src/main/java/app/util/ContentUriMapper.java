/*
 * Function object whose g call picks a masking routine by mode: modes 0 to 3 cast the argument to
 * a non-null String and pass it, with a ResultMapper built for that case, to the c call of one
 * MaskPatterns field, and any other mode casts it to a Uri for MaskUtils.maskUri.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;
import android.net.Uri;

import app.ssdp.ResultMapper;

public final class ContentUriMapper extends j3.f_2 implements i3.l_2 {
    // selects which masking function this reference stands for
    public final int mode;

    public ContentUriMapper(int arity, Object receiver, Class owner, String name, String signature, int flags, int mode) {
        super(arity, receiver, owner, name, signature, flags);
        this.mode = mode;
    }

    @Override
    public final Object g(Object obj) {
        // Mode numbers do not follow pattern names: 0 uses thirdPattern, 1 fourthPattern, 2
        // firstPattern and 3 secondPattern.
        switch (this.mode) {
            case 0:
                String third = (String) obj;
                Intrinsics.checkNotNullParameter(third, "p0");
                return MaskPatterns.thirdPattern.c(third, new ResultMapper(3));
            case 1:
                String fourth = (String) obj;
                Intrinsics.checkNotNullParameter(fourth, "p0");
                return MaskPatterns.fourthPattern.c(fourth, new ResultMapper(5));
            case 2:
                String first = (String) obj;
                Intrinsics.checkNotNullParameter(first, "p0");
                return MaskPatterns.firstPattern.c(first, new ResultMapper(2));
            case 3:
                String second = (String) obj;
                Intrinsics.checkNotNullParameter(second, "p0");
                return MaskPatterns.secondPattern.c(second, new ResultMapper(4));
            default:
                return MaskUtils.maskUri((Uri) obj);
        }
    }
}
