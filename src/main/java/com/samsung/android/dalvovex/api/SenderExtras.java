package com.samsung.android.dalvovex.api;

import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * The options a sending client puts in the "extras" Bundle of CLIENT_SEND_FILES, under the keys
 * SenderService and the transfer code read back. A field left unset by the builder is not put in
 * the Bundle, so the service takes its default for it.
 */
@Getter
@Builder
@ToString
@EqualsAndHashCode
public class SenderExtras {
    /** "serviceVersion": the client's service version bits. */
    Integer serviceVersion;

    /** "deviceId": the target device id. */
    String deviceId;

    /** "request_transfer_preview": send previews of the files first. */
    Boolean transferPreview;

    /** "request_transfer_private_preview": the previews are private ones. */
    Boolean transferPrivatePreview;

    /** "request_transfer_preview_uris" or, for private previews, "request_transfer_private_preview_uris". */
    ArrayList<Uri> previewUris;

    /** "request_transfer_transcoding". */
    Boolean transferTranscoding;

    /** "request_transfer_suspend_resume". */
    Boolean transferSuspendResume;

    /** "request_transfer_nondestructive_editing". */
    Boolean nondestructiveEditing;

    /** "request_custom_control". */
    Boolean customControl;

    /** "share_update_time": when the client last changed the share. */
    Long shareUpdateTime;

    /** The "extras" Bundle for the intent. */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (serviceVersion != null) {
            bundle.putInt("serviceVersion", serviceVersion);
        }
        if (deviceId != null) {
            bundle.putString("deviceId", deviceId);
        }
        if (transferPreview != null) {
            bundle.putBoolean("request_transfer_preview", transferPreview);
        }
        if (transferPrivatePreview != null) {
            bundle.putBoolean("request_transfer_private_preview", transferPrivatePreview);
        }
        if (previewUris != null) {
            boolean isPrivate = transferPrivatePreview != null && transferPrivatePreview;
            bundle.putParcelableArrayList(isPrivate ? "request_transfer_private_preview_uris" : "request_transfer_preview_uris", previewUris);
        }
        if (transferTranscoding != null) {
            bundle.putBoolean("request_transfer_transcoding", transferTranscoding);
        }
        if (transferSuspendResume != null) {
            bundle.putBoolean("request_transfer_suspend_resume", transferSuspendResume);
        }
        if (nondestructiveEditing != null) {
            bundle.putBoolean("request_transfer_nondestructive_editing", nondestructiveEditing);
        }
        if (customControl != null) {
            bundle.putBoolean("request_custom_control", customControl);
        }
        if (shareUpdateTime != null) {
            bundle.putLong("share_update_time", shareUpdateTime);
        }
        return bundle;
    }
}
