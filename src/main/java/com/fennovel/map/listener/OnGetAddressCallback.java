package com.fennovel.map.listener;

/**
 * Receives the address found for a point.
 */
public interface OnGetAddressCallback {
    /**
     * Receives the address text found for the point that was looked up.
     */
    void onGetAddress(String address);
}
