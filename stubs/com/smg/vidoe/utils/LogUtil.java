// Stand-in for the com.smg.vidoe video SDK's LogUtil (not served here): its debug-log switch.
package com.smg.vidoe.utils;

public class LogUtil {
    public static boolean isDebug = false;
}
