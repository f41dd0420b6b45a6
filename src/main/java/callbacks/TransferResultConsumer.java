package callbacks;

import app.functional.JsonConsumer;
import app.transfer5.OutboundTransfer;
import app.transfer5.TransferEventHandler;
import app.transfer5.TransferTask;

import com.samsung.android.aware.service.fileshare.sender.SenderService;

import org.json.JSONException;
import org.json.JSONObject;

import sa.zalrefen.AccessTokenInfo;

/**
 * Success path of the account token request made when an internet transfer resumes: the token
 * and account server go onto the transfer, which is marked as a FendaRex transfer that accepts
 * custom control; then its state machine resumes and the resume is queued on the transfer
 * executor (TransferTask mode 0), as for the other connection types.
 */
public final class TransferResultConsumer implements JsonConsumer {
    public final OutboundTransfer transfer;
    public final SenderService service;

    public TransferResultConsumer(OutboundTransfer transfer, SenderService service) {
        this.transfer = transfer;
        this.service = service;
    }

    @Override
    public final void accept(Object value) throws JSONException {
        AccessTokenInfo info = (AccessTokenInfo) value;
        OutboundTransfer transfer = this.transfer;
        transfer.authToken = info.accessToken;
        transfer.accountServerUrl = info.authServerUrl;
        transfer.isFendarexTransfer = true;
        transfer.secFsaCap = new JSONObject().put("CustomControl", true);
        transfer.stateHolder.resume();
        TransferEventHandler executor = this.service.transferExecutor;
        executor.log.submit(new TransferTask(executor, transfer, 0));
    }
}
