package com.fennovel.app.modules.device.listener;

/**
 * Told by DevicePointActivity that another device was picked; the argument is the name shown for it
 * (the IMEI when it has no name).
 */
public interface ChangeDeviceCallBack {
    /**
     * Only the shown name is passed, not the device itself.
     */
    void ChangeDevice(String name);
}
