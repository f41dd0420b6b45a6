package transport;

import filetransport.FileTransport;

/**
 * Owner of the FT transport's stream callbacks: a stream event posted as ActionRunnable kind 13
 * (stream ready) reaches the transport through it.
 */
public class TransportOwner {
    public final FileTransport transport;

    public TransportOwner(FileTransport transport) {
        this.transport = transport;
    }
}
