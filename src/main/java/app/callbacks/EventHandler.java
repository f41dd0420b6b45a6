package app.callbacks;

import app.util.CpArgument;

/**
 * Per-element step of a forEach, chosen by kind. Kind 3 adds one event argument to a GENA
 * property set that is being built as text in an ObjectRef: each argument becomes
 * "<e:property><Name>value</Name></e:property>", with the value escaped for XML.
 */
public final class EventHandler {
    public final int kind;
    public final Object target;

    public EventHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public final void handle(Object element) {
        switch (this.kind) {
            case 3: {
                j3.n_2 holder = (j3.n_2) this.target;
                CpArgument argument = (CpArgument) element;
                String value = argument.value == null ? "" : argument.value;
                holder.c_2 = holder.c_2 + "<e:property><" + argument.name + ">" + escape(value) + "</" + argument.name + "></e:property>";
                return;
            }
            default:
                throw new IllegalStateException("unknown kind " + this.kind);
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
