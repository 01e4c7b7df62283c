/*
 * Declares an empty class with no fields or methods.
 */
package com.fennovel.app.modules.device.adapter;

public class DeviceRechargeAdapter {
}
