// Stand-in for WorkManager's StartStopToken (renamed request.TransferRequest in the app's build): the
// token of one start of a work spec, used as a key for its delayed runnable.
package request;

public final class TransferRequest {
}
