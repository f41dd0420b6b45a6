/*
 * Mutable record for one control point, identified by its fixed IP address. It also carries a
 * port, a subscription id, a callback and the last event message, which start as 0 or null.
 * equals, hashCode and toString all use all five fields, so two instances are equal only when
 * every field matches.
 */
package app.filetransfer;

public final class ControlPointInfo {
    public final String ipAddress;
    public int port;
    public String subscriptionId;
    public String callback;
    public String currentEventMessage;

    public ControlPointInfo(String ipAddress) {
        this.ipAddress = ipAddress;
        this.port = 0;
        this.subscriptionId = null;
        this.callback = null;
        this.currentEventMessage = null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ControlPointInfo)) {
            return false;
        }
        ControlPointInfo controlPointInfo = (ControlPointInfo) obj;
        // Port is compared by value; the four strings go through null-safe equality, so two null
        // fields count as equal.
        return kotlin.jvm.internal.Intrinsics.areEqual(this.ipAddress, controlPointInfo.ipAddress) && this.port == controlPointInfo.port && kotlin.jvm.internal.Intrinsics.areEqual(this.subscriptionId, controlPointInfo.subscriptionId) && kotlin.jvm.internal.Intrinsics.areEqual(this.callback, controlPointInfo.callback) && kotlin.jvm.internal.Intrinsics.areEqual(this.currentEventMessage, controlPointInfo.currentEventMessage);
    }

    @Override
    public final int hashCode() {
        String str0 = this.ipAddress;
        // A null string adds 0 to the hash. Because the mutable fields are part of the hash,
        // changing one while the object sits in a hash-based collection leaves it under its old
        // hash.
        int hashCode = (str0 == null ? 0 : str0.hashCode()) * 31;
        int i3 = this.port;
        int m = app.solsalix.StringHelpers.hashCombine(i3, hashCode, 31);
        String str = this.subscriptionId;
        int hashCode2 = (m + (str == null ? 0 : str.hashCode())) * 31;
        String str2 = this.callback;
        int hashCode3 = (hashCode2 + (str2 == null ? 0 : str2.hashCode())) * 31;
        String str3 = this.currentEventMessage;
        return hashCode3 + (str3 != null ? str3.hashCode() : 0);
    }

    @Override
    public final String toString() {
        String str = this.ipAddress;
        int i3 = this.port;
        String str2 = this.subscriptionId;
        String str3 = this.callback;
        String str4 = this.currentEventMessage;
        StringBuilder sb = new StringBuilder("ControlPointInfo(ipAddress=");
        sb.append(str);
        sb.append(", port=");
        sb.append(i3);
        sb.append(", subscriptionId=");
        // The helper writes the subscription id, the callback label and value, and the label for
        // the event message; the message and the closing parenthesis are added on the next line.
        format.StringFormat.appendFields(sb, str2, ", callback=", str3, ", currentEventMessage=");
        return format.StringFormat.appendAndBuild(sb, str4, ")");
    }
}
