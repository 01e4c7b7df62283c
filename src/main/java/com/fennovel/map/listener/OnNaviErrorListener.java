package com.fennovel.map.listener;

/**
 * Receives navigation status codes as plain integers.
 */
public interface OnNaviErrorListener {
    /**
     * 获取导航状态信息
     * @param status    导航状态
     */
    void onNavi(int status);
}
