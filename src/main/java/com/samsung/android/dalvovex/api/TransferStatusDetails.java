package com.samsung.android.dalvovex.api;

import android.os.Parcelable;

/**
 * Contains details about the received file transfer session statuses.
 *
 * @see Parcelable
 */
public interface TransferStatusDetails extends Parcelable {
}
