/*
 * Bundles the inputs for starting a receive session into one builder-made object with getters, a
 * string form and field-wise equality; boxed ids stay null when the builder leaves them unset.
 */
package com.samsung.android.dalvovex.receiver.helper;

import android.os.Handler;

import com.samsung.android.dalvovex.api.ConnectionExtras;
import com.samsung.android.dalvovex.api.ConnectionType;
import com.samsung.android.dalvovex.api.DeviceInfo;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@Builder
@ToString
@EqualsAndHashCode
public class StartReceivingParameters {
    Long requestId;

    ConnectionType ConnectionType;

    String localInterfaceName;

    Long deviceId;

    Long localDeviceId;

    String encryptionKey;

    DeviceInfo deviceInfo;

    ConnectionExtras extras;

    Handler.Callback listener;
}
