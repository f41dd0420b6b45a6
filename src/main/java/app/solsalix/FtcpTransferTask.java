/*
 * A Runnable that passes its stored device UDN, session id and item list to
 * FtcpEventHandler.handleEvent. The mode 0 case and every other mode make that same call.
 */
package app.solsalix;

import java.util.ArrayList;

public final class FtcpTransferTask implements Runnable
{
	public final FtcpEventHandler worker;
	public final String sessionId;
	public final String udn;
	public final int mode;
	public final ArrayList items;

	public FtcpTransferTask(FtcpEventHandler ftcpEventHandler, String str, String str2, ArrayList arrayList, int i) {
		this.mode = i;
		this.worker = ftcpEventHandler;
		this.udn = str;
		this.sessionId = str2;
		this.items = arrayList;
	}

	@Override
	public final void run()
	{
		switch (this.mode)
		{
			case 0:
				this.worker.handleEvent(this.udn, this.sessionId, this.items);
				return;
			default:
				this.worker.handleEvent(this.udn, this.sessionId, this.items);
				return;
		}
	}
}
