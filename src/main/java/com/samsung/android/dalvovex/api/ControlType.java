/*
 * Offers exactly two control values, RESUME and STOP.
 */
package com.samsung.android.dalvovex.api;

public enum ControlType {
    RESUME,

    STOP
}
