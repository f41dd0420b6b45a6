/*
 * Has no members, and its private constructor keeps it from being instantiated.
 */
package com.samsung.android.dalvovex.api;

public final class DalvoVexResources {
    private DalvoVexResources() {
    }
}
