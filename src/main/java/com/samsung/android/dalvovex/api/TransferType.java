package com.samsung.android.dalvovex.api;

/**
 * @hide
 * TransferType is an enum that indicates the sharing file type.
 */
public enum TransferType {
    /**
     * The declaration order fixes each ordinal, so reordering changes any value stored by ordinal.
     */
    NORMAL_SHARE,
    MYFILES_UNLIMITED_SHARE,
    GALLERY_UNLIMITED_SHARE,
    GALLERY_ALBUM_SHARE,
    UNLIMITED_SHARE
}
