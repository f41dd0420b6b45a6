/*
 * Enumerates four communication kinds, with UNKNOWN kept as a value of its own.
 */
package com.samsung.android.dalvovex.api;

/**
 * Communication Type enum.
 */
public enum CommunicationType {

    P2P,

    RELAY,

    FILE_TRANSFER,

    UNKNOWN
}
