/*
 * Lists four connection kinds, each paired with a lowercase string kept in value.
 */
package com.samsung.android.dalvovex.api;

public enum ConnectionType {
    P2P("p2p"),
    AWARE("aware"),
    WLAN("wlan"), //NOSONAR
    INTERNET("internet");

    public final String value;

    ConnectionType(String value) {
        this.value = value;
    }
}
