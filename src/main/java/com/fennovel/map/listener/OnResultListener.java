/*
 * Callback delivering either a resolved address string or an error message.
 */
package com.fennovel.map.listener;

/**
 * 功能描述：地址
 */

public interface OnResultListener {
   void onResult(String address);
   void onError(String error);
}
