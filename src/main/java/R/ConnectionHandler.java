/*
 * Subclass of app.emoji.Checks that hands its DataMasker to the base constructor. It rejects two
 * inherited operations by throwing UnsupportedOperationException.
 */
package R;

import android.content.Intent;

import java.util.List;

import masking.DataMasker;

public final class ConnectionHandler extends app.emoji.Checks {

    /**
     * Keeps no state of its own; the masker goes straight to the base class.
     */
    public ConnectionHandler(DataMasker api) {
        super(api);
    }

    // R8 merged a certificate-chain cleaner and a result parser into the base class too; an
    // orientation helper is neither, so their methods don't apply here.
    @Override
    public List checkCertChain(String host, List certChain) {
        throw new UnsupportedOperationException("not a certificate chain cleaner");
    }

    @Override
    public Object handleIntent(Intent intent, int code) {
        throw new UnsupportedOperationException("not a result parser");
    }
}
