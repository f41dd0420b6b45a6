package com.samsung.android.dalvovex.api;

import android.os.Bundle;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * The options a receiving client puts in the "extras" Bundle of START_RECEIVING, under the key
 * ReceiverActionFactory reads back. Left unset, the key is not put and the service takes false.
 */
@Getter
@Builder
@ToString
@EqualsAndHashCode
public class ConnectionExtras {
    /** "isPrivacyShareRequest": the share is a privacy share. */
    Boolean privacyShareRequest;

    /** The "extras" Bundle for the intent. */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (privacyShareRequest != null) {
            bundle.putBoolean("isPrivacyShareRequest", privacyShareRequest);
        }
        return bundle;
    }
}
