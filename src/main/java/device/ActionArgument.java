/*
 * Mutable value object for one argument of an action: its name, read-only flag, data type, allowed
 * values and default. equals compares all five fields null-safely. hashCode folds the same fields,
 * so equal objects hash alike. toString renders the fields on one line.
 */
package device;

import format.StringFormat;

import listutil.ListConverter;

import kotlin.jvm.internal.Intrinsics;

import app.solsalix.StringHelpers;

import java.util.List;
import java.util.Objects;

public final class ActionArgument {
    public String name;
    public boolean readOnly;
    public String dataType;
    public List allowedValues;
    public String defaultValue;

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ActionArgument)) return false;
        ActionArgument o = (ActionArgument) other;
        if (!Intrinsics.areEqual(this.name, o.name)) return false;
        if (this.readOnly != o.readOnly) return false;
        if (!Intrinsics.areEqual(this.dataType, o.dataType)) return false;
        if (!Intrinsics.areEqual(this.allowedValues, o.allowedValues)) return false;
        if (!Intrinsics.areEqual(this.defaultValue, o.defaultValue)) return false;
        return true;
    }

    /**
     * Folds name and readOnly first through hashCombineBoolean, then adds dataType, allowedValues
     * and defaultValue, multiplying by 31 between steps; these are the same fields equals
     * compares.
     */
    @Override
    public final int hashCode() {
        // Null name, dataType, allowedValues or defaultValue hash as zero, like the null-safe equals.
        return Objects.hashCode(this.defaultValue) + ((Objects.hashCode(this.allowedValues) + (StringHelpers.hashCombineBoolean(Objects.hashCode(this.name) * 31, 31, this.readOnly) + Objects.hashCode(this.dataType)) * 31) * 31);
    }

    @Override
    public final String toString() {
        String defaultValue = this.defaultValue;
        String allowedText = ListConverter.joinToString(this.allowedValues, null, null, null, null, 63);
        // The line starts with the name and readOnly separated by spaces. appendParts then
        // receives dataType, a space, defaultValue and the " allowed values " label, and the
        // joined list ends the line.
        StringBuilder sb = new StringBuilder();
        sb.append(this.name);
        sb.append(" ");
        sb.append(this.readOnly);
        sb.append(" ");
        StringFormat.appendParts(sb, this.dataType, " ", defaultValue, " allowed values ");
        sb.append(allowedText);
        return sb.toString();
    }
}
