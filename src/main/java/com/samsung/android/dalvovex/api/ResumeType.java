package com.samsung.android.dalvovex.api;

/**
 * ResumeType let the user differentiate between file based resuming and byte based resuming.
 */
public enum ResumeType {
    /**
     * Ongoing sharing can be resumed continuously using the information of the received section.
     */
    BYTE,
    /**
     * If even one of the files being shared is not fully received, additional resume is not possible.
     * However, we can still resume using the information of the fully received files.
     */
    FILE
}
