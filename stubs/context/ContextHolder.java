// Stand-in for the FTCP library's holder of the application context that also hears action
// responses (renamed context.ContextHolder in the app's build); the FtcpManager hands it to each
// transport device as its ActionResponseListener.
package context;

import callback.ActionResponseListener;

public interface ContextHolder extends ActionResponseListener {
}
