package app.streaming;

/**
 * CacheHelper - the optional second argument of the StreamingServer constructor. Every caller
 * (StreamingManager, PacketHandlerFunction) passes null and the server does not keep it.
 */
public interface CacheHelper {
}
