/*
 * Value object describing a requested streaming server: an interface name, a port that is 54321
 * unless changed, and the transfer manager to notify. Equality and hashing use those three values
 * and ignore the connections list.
 */
package app.streaming;

import app.solsalix.server.FtcpTransferManager;
import app.solsalix.StringHelpers;

import java.util.ArrayList;
import java.util.Objects;

public final class ServerConfigInfo {

  public final String interfaceName;

  public int port;

  public final FtcpTransferManager serverAppListener;

  public final ArrayList connections;

  public ServerConfigInfo(String interfaceName, FtcpTransferManager serverAppListener) {
    this.interfaceName = interfaceName;
    this.port = 54321;
    this.serverAppListener = serverAppListener;
    this.connections = new ArrayList();
  }

  /**
   * interfaceName is compared null-safely, but serverAppListener must be non-null here.
   */
  public final boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof ServerConfigInfo)) return false;
    ServerConfigInfo info;
    info = (ServerConfigInfo) other;
    if (!Objects.equals(interfaceName, info.interfaceName)) return false;
    if (port != info.port) return false;
    if (!serverAppListener.equals(info.serverAppListener)) return false;
    return true;
  }

  public final int hashCode() {
    int result;
    result = interfaceName.hashCode();
    // port is mutable and feeds the hash, so changing it while the object sits in a hashed
    // collection changes its bucket.
    result = (StringHelpers.hashCombine(port, result * 31, 31) + serverAppListener.hashCode()) * 31;

    // Adds the constant 1237 (Boolean.hashCode(false)), matching the fixed
    // enableServerLogging=false shown by toString.
    return Boolean.hashCode(false) + result;
  }

  public final String toString() {
    return "ConfigurationServerInfo(requestedInterfaceName=" + interfaceName + ", requestedPort=" + port + ", serverAppListener=" + serverAppListener + ", enableServerLogging=false)";
  }
}
