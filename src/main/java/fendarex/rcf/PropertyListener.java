/*
 * Callback that receives a ConnectionProperty reported for a connection.
 */
package fendarex.rcf;

import com.samsung.android.dalvovex.api.ConnectionProperty;

public interface PropertyListener {
    void onProperty(ConnectionProperty property);
}
