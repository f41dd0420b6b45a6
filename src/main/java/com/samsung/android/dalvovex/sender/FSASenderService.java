package com.samsung.android.dalvovex.sender;

import com.samsung.android.dalvovex.api.FSAService;

/**
 * Aware Share Sender API's service
 */
public class FSASenderService extends FSAService {}
