package device.listener;

import device.DeviceDescriptor;

import events.DeviceEvent;

/**
 * Told by the control point's discovery when a device of the type it registered for is added or
 * removed.
 */
public interface DeviceEventListener {
    void onDeviceChanged(DeviceEvent deviceEvent, DeviceDescriptor deviceDescriptor);
}
