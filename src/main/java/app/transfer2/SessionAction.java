/*
 * Lists the actions a transfer session can request, from creating, cancelling and closing sessions
 * to preview, suspend, resume and custom-file variants.
 */
package app.transfer2;

public enum SessionAction
{
	CreateSession,
	CancelSession,
	CloseSession,
	TransportItem,
	CustomMessage,
    CloseCustomControl,
    CreatePreviewSession,
    ClosePreviewSession,
    CreatePrivatePreviewSession,
    ClosePrivatePreviewSession,
    SuspendTransfer,
    ResumeTransfer,
    CreateCustomFilesSession,
    CloseCustomFilesSession
}
