/*
 * Read-only list over a fixed array of enum constants. Size and get come straight from the array,
 * and lookups use an element's ordinal as its index instead of scanning.
 */
package enumlist;

import kotlin.jvm.internal.Intrinsics;
import X2.e_2;

import text.StringFormat;


import java.io.Serializable;

public final class EnumEntries extends e_2 implements Serializable {
    public final Enum[] entries;

    public EnumEntries(Enum[] entries) {
        // The array is stored as passed in, not copied.
        this.entries = entries;
    }

    @Override
    public final int a() {
        return this.entries.length;
    }

    @Override
    public final boolean contains(Object obj) {
        if (!(obj instanceof Enum)) {
            return false;
        }
        Enum elementThis = (Enum) obj;
        Intrinsics.checkNotNullParameter(elementThis, "element");
        final int ordinal = elementThis.ordinal();
        Enum[] enumArr = this.entries;
        Intrinsics.checkNotNullParameter(enumArr, "<this>");
        // Only the slot at the element's ordinal is read, and it is compared by identity. With
        // entries [A, B, C], a constant of another enum with ordinal 1 hits B, fails the == check
        // and gives false. An ordinal past the end gives null and also false.
        Enum elementAtOrNull = (ordinal < 0 || ordinal >= enumArr.length) ? null : enumArr[ordinal];
        return elementAtOrNull == elementThis;
    }

    @Override
    public final Object get(int i) {
        Enum[] enumArr = this.entries;
        int length = enumArr.length;
        // Negative and too-large indices throw IndexOutOfBoundsException with a message built from
        // the index and the size.
        if (i < 0 || i >= length) {
            throw new IndexOutOfBoundsException(StringFormat.buildMessage(i, length, "index: ", ", size: "));
        }
        return enumArr[i];
    }

    @Override
    public final int indexOf(Object obj) {
        if (!(obj instanceof Enum)) {
            return -1;
        }
        Enum elementThis = (Enum) obj;
        Intrinsics.checkNotNullParameter(elementThis, "element");
        final int ordinal = elementThis.ordinal();
        Enum[] enumArr = this.entries;
        Intrinsics.checkNotNullParameter(enumArr, "<this>");
        Enum elementAtOrNull = (ordinal < 0 || ordinal >= enumArr.length) ? null : enumArr[ordinal];
        if (elementAtOrNull == elementThis) {
            return ordinal;
        }
        return -1;
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (!(obj instanceof Enum)) {
            return -1;
        }
        Enum element = (Enum) obj;
        Intrinsics.checkNotNullParameter(element, "element");
        // indexOf checks only the ordinal slot, so the last index always equals the first.
        return indexOf(element);
    }
}
