/*
 * Gathers everything needed to start an outgoing transfer, including the target device, encryption
 * key and files to send, as a builder-made object with getters, a string form and field-wise
 * equality.
 */
package com.samsung.android.dalvovex.sender.helper;

import android.net.Uri;
import android.os.Handler;

import com.samsung.android.dalvovex.api.DeviceInfo;
import com.samsung.android.dalvovex.api.SenderExtras;
import com.samsung.android.dalvovex.api.TransferType;

import java.util.List;
import java.util.Map;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@Builder
@ToString
@EqualsAndHashCode
public class StartTransferParameters {
    String shareId;
    Long requestId;

    TransferType transferType;

    DeviceInfo deviceInfo;

    String localInterfaceName;

    String localIpAddress;

    String localDeviceName;

    String encryptionKey;

    String parentFolder;

    SenderExtras extras;

    /**
     * Files to send, grouped as lists of Uri under Long keys.
     */
    Map<Long, List<Uri>> uris;

    Boolean openOutboundIntent;

    Handler.Callback listener;
}
