package app.fileshare;

/**
 * The local binder of the receiving service (ReceiverBinder): a client in the same process casts
 * the IBinder it gets in onServiceConnected to this and reads the service from it.
 */
public interface ErrorNotifier {
}
