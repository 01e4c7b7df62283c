/*
 * Sets up the Baidu navigation engine and its voice output, then turns a two-point route request
 * into turn-by-turn navigation. Outcomes reach one listener as integer codes. The constructor
 * prepares a folder on external storage and starts engine initialization only if that works.
 * Initialization finishes asynchronously; on success it starts text-to-speech and reports code 2.
 * routeplanToNavi needs the engine initialized, and otherwise reports code 1 at once. The listener
 * and the TTS app ID are read when the callbacks fire, not captured earlier.
 */
package com.fennovel.map;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBaiduNaviManager;
import com.fennovel.map.listener.OnNaviErrorListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NaviManager {
    private String mSDCardPath;
    private String TTSAppID = "YOUR_TTS_APP_ID";
    private static final String APP_FOLDER_NAME = "tuqiang_navi";
    private Activity mContext;
    /**
     * True when the storage folder was ready and engine start was requested. It says nothing about
     * whether initialization later succeeded.
     */
    private boolean isNavi;
    private OnNaviErrorListener onNaviErrorListener;

    public boolean isNavi() {
        return isNavi;
    }

    public void setTTSAppID(String TTSAppID) {
        this.TTSAppID = TTSAppID;
    }

    public void setOnNaviErrorListener(OnNaviErrorListener onNaviErrorListener) {
        this.onNaviErrorListener = onNaviErrorListener;
    }

    public NaviManager(Activity activity) {
        mContext = activity;
        // The assignment inside the condition stores the folder result in isNavi and makes
        // initNavi depend on it.
        if (isNavi = initDirs()) {
            // 初始化导航引擎
            initNavi();
        }
    }

    public void routeplanToNavi(MyLatLng startPt, MyLatLng endPt) {
        // Longitude is passed first here, then latitude.
        BNRoutePlanNode sNode = new BNRoutePlanNode(startPt.longitude, startPt.latitude, null, null, 3);
        BNRoutePlanNode eNode = new BNRoutePlanNode(endPt.longitude, endPt.latitude, null, null, 3);

        List<BNRoutePlanNode> list = new ArrayList<>();
        list.add(sNode);
        list.add(eNode);

        if (BaiduNaviManagerFactory.getBaiduNaviManager().isInited()) {
            BaiduNaviManagerFactory.getRoutePlanManager().routeplanToNavi(list, 1, null,
                    new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            switch (msg.what) {
                                case 1003: {
                                    // 算路失败
                                    if (onNaviErrorListener != null) {
                                        onNaviErrorListener.onNavi(1);
                                    }
                                    // Unregistering the handler stops further messages for this
                                    // request. Both handled cases do this, while other message
                                    // codes are ignored and leave it registered.
                                    BaiduNaviManagerFactory.getRoutePlanManager().removeRequestByHandler(this);
                                    break;
                                }
                                case 8000: {
                                    if (onNaviErrorListener != null) {
                                        onNaviErrorListener.onNavi(3);
                                    }
                                    BaiduNaviManagerFactory.getRoutePlanManager().removeRequestByHandler(this);
                                    break;
                                }
                                default:
                                    // nothing
                                    break;
                            }
                        }
                    });
        } else {
            // Without an initialized engine, the same code 1 used for a route failure is reported
            // synchronously.
            if (onNaviErrorListener != null) {
                onNaviErrorListener.onNavi(1);
            }
        }
    }

    public void initNavi() {
        BaiduNaviManagerFactory.getBaiduNaviManager().init(mContext, mSDCardPath, APP_FOLDER_NAME,
                new IBaiduNaviManager.INaviInitListener() {
                    @Override
                    public void onAuthResult(int status, String msg) {
                    }

                    @Override
                    public void initStart() {
                    }

                    @Override
                    public void initSuccess() {
                        initTTS();
                        if (onNaviErrorListener != null) {
                            onNaviErrorListener.onNavi(2);
                        }
                    }

                    @Override
                    public void initFailed(int i) {
                    }
                });
    }

    private void initTTS() {
        // The storage path is read again here rather than taken from mSDCardPath.
        BaiduNaviManagerFactory.getTTSManager().initTTS(mContext.getApplicationContext(), getSdcardDir(), APP_FOLDER_NAME,
                TTSAppID);
    }

    private boolean initDirs() {
        mSDCardPath = getSdcardDir();
        if (mSDCardPath == null) {
            return false;
        }
        File f = new File(mSDCardPath, APP_FOLDER_NAME);
        // Only an exception counts as failure; the boolean that mkdir returns is not consulted.
        if (!f.exists()) {
            try {
                f.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    private String getSdcardDir() {
        // Returns null unless external storage is mounted, which makes initDirs fail and skips
        // engine setup.
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }
}
