/*
 * Declares an empty interface with no methods, so implementing it adds no behavior.
 */
package com.samsung.android.dalvovex.sender.listener;

public interface FSASenderEventListener {
}
