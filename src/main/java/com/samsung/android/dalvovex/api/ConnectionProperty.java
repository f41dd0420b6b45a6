package com.samsung.android.dalvovex.api;

import android.os.Parcelable;

/**
 * ConnectionProperty interface.
 */
public interface ConnectionProperty extends Parcelable {}
