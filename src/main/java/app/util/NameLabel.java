/*
 * Value type pairing a device name with a type marker and a per-instance codec. equals and
 * hashCode use name, type and attributes, while label, which toString also returns, is built only
 * from name and type.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;
import codec.AcceptResultCodec;
import app.format.StringFormat;

public final class NameLabel {
    public final String name;
    public final String type;
    public final AcceptResultCodec attributes;

    /**
     * A caller may pass a null type only with bit 2 set, as parseDeviceName does with 6, because
     * the null checks run after the replacement.
     */
    public NameLabel(int flags, String name, String type) {
        // bit 2 of the defaults mask selects an empty type
        if ((flags & 2) != 0) {
            type = "";
        }
        AcceptResultCodec codec = new AcceptResultCodec(18);
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(type, "type");
        this.name = name;
        this.type = type;
        this.attributes = codec;
    }

    public final String label() {
        // Drops every slash, turns line separators into spaces, then prefixes a non-empty type and
        // one space, e.g. "My/Tab" with "[Tablet]" becomes "[Tablet] MyTab" before the final call.
        String replace = this.name.replace("/", "");
        String property = System.getProperty("line.separator");
        if (property != null) {
            replace = replace.replace(property, " ");
        }
        String typeText = this.type;
        if (typeText.length() > 0) {
            replace = typeText + " " + replace;
        }
        return q3.i_2.V(55, replace);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NameLabel)) {
            return false;
        }
        NameLabel nameLabel = (NameLabel) obj;
        if (!Intrinsics.areEqual(this.name, nameLabel.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.type, nameLabel.type)) {
            return false;
        }
        return Intrinsics.areEqual(this.attributes, nameLabel.attributes);
    }

    @Override
    public final int hashCode() {
        return this.attributes.hashCode() + StringFormat.combineHash(this.type, this.name.hashCode() * 31, 31);
    }

    @Override
    public final String toString() {
        return label();
    }
}
