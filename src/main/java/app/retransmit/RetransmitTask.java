/*
 * A Runnable posted to the main handler that runs one TransferManager.sendPending step with the
 * stored transaction id and retransmission flag.
 */
package app.retransmit;

public final class RetransmitTask implements Runnable
{
    public final TransferManager controller;
    public final int transactionId;
    public final boolean forced;
    public final int mode;

    public RetransmitTask(TransferManager controller, int transactionId, boolean forced, int mode)
    {
        this.mode = mode;
        this.controller = controller;
        this.transactionId = transactionId;
        this.forced = forced;
    }

    @Override
    public final void run()
    {
        // Mode 0 is the first post from sendDataInternal and mode 1 is a repost from sendPending;
        // both run the same step.
        switch (mode)
        {
            case 0:
            {
                TransferManager.sendPending(controller, transactionId, forced);
                return;
            }
            default:
            {
                TransferManager.sendPending(controller, transactionId, forced);
                return;
            }
        }
    }
}
