package app.work.flow;

/**
 * What the Wi-Fi Aware broadcasts drive (see app.connection.ActionConsumer): a resource change, or a
 * data-path change carrying the number of data paths ("ndp").
 */
public interface FlowController {
    void handleEvent();

    void handleNdp(int ndp);
}
