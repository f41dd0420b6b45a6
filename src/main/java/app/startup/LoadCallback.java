/*
 * Callback that receives a load result code with optional data, or a compressed-asset notice.
 */
package app.startup;

import java.io.Serializable;

public interface LoadCallback {
    void onResult(int code, Serializable data);

    void onCompressedAsset();
}
