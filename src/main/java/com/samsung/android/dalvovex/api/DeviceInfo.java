package com.samsung.android.dalvovex.api;

import android.os.Parcelable;

/**
 * DeviceInfo interface.
 */
public interface DeviceInfo extends Parcelable {}
