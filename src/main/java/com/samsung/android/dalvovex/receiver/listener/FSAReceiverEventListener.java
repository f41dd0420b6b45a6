package com.samsung.android.dalvovex.receiver.listener;

/**
 * The FSA Receiver event callback
 */
public interface FSAReceiverEventListener {
}
