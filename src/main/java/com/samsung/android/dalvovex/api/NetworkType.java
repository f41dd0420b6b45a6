/*
 * Lists five network kinds plus UNKNOWN as a separate value.
 */
package com.samsung.android.dalvovex.api;

/**
 * Network types list.
 */
public enum NetworkType {

    WIFI,

    CELLULAR,

    BLUETOOTH,

    ETHERNET,

    VPN,

    UNKNOWN
}
