package com.samsung.android.dalvovex.receiver;

import com.samsung.android.dalvovex.api.FSAService;

/**
 * Aware Share Receiver API's service
 */
public class FSAReceiverService extends FSAService {}
