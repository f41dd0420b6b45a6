package app.transfer;

/**
 * ConnectionInfo - how a transfer session reaches its peer: an IP/TCP path
 * ({@link IpConnectionInfo}, {@link SecureIpConnectionInfo}) or the relay/peer path
 * ({@link PeerConnectionInfo}). Callers tell the kinds apart with instanceof.
 */
public interface ConnectionInfo {
}
