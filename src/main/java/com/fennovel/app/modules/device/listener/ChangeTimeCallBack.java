package com.fennovel.app.modules.device.listener;

/**
 * Told by DevicePointActivity how its date window closed: true when a new time range was accepted,
 * false when it was cancelled.
 */
public interface ChangeTimeCallBack {
    /**
     * false also arrives on cancel; check it before reloading.
     */
    void ChangeTime(boolean isChange);
}
