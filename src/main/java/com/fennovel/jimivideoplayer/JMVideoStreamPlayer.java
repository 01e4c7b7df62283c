/*
 * Wraps a native video player reached through JMVideoStreamPlayerJni. The static block loads the
 * shared FFmpeg libraries and then the player library. The static Initialize and config methods
 * set process-wide state. Each constructor registers this object and mSelfListener with the native
 * layer. Native code then reports back through mSelfListener, which caches play status, talk
 * status and frame size before forwarding to the external listener. It also calls loadYUV420pData
 * and loadAudioData, which per their comments are invoked from JNI; the audio path reads the
 * cached play status to start or stop an AudioTrack. Device commands such as switchCamera are sent
 * as flattened header arrays and return native task handles.
 */
package com.fennovel.jimivideoplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.fennovel.jimivideoplayer.bean.FrameInfo;
import com.fennovel.jimivideoplayer.encoder.HWAACEncoder;
import com.fennovel.jimivideoplayer.log.JMLogUtil;
import com.fennovel.jimivideoplayer.opengl.GLMonitor;
import com.fennovel.jimivideoplayer.util.CommonUtils;
import com.fennovel.jimivideoplayer.util.MD5Util;
import com.fennovel.jimivideoplayer.util.MediaCodecUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JMVideoStreamPlayer {
    private Context                    mContext = null;
    private GLMonitor                  mGLMonitor = null;
    private PowerManager.WakeLock      mWakeLock = null;
    private JMVideoStreamPlayerListener mExternalListener = null;
    
    private HWAACEncoder               mHWAACEncoder = null;
    private int                        mAudioSampleRate = 44100;
    private int                        mAudioChannels = 1;
    /**
     * Written only by mSelfListener; loadAudioData plays audio when this is 2, leaves the track
     * alone when it is 1 and stops it otherwise.
     */
    private int                        mPlayStatus = 0;
    private int    					   mTalkStatus = 0;
    /**
     * Set from the H.264 hardware-decoder probe in the constructors; setHWDecodeState refuses to
     * enable hardware decoding while this is false.
     */
    private boolean                    mIsSupportHWDecode = true;
    private AudioTrack		           mAudioTrack = null;
    
    private boolean                    mStayAwake;

    private String mIMEI = null;

    /**
     * Native handle of the pending camera-switch request; 0 means none is outstanding.
     */
    private long mCameraSwitchTask = 0;
    private JMSwitchCameraListener mSwitchCameraListener = null;
    private boolean mCameraSwitchAutoPlay = true; // 切换摄像头成功后是否自动播放视频
    /**
     * Passed to the native layer instead of the caller's listener. Because state is cached here
     * and forwarded through mExternalListener, addVideoStreamPlayerListener can swap the listener
     * without registering again with native code.
     */
    private JMVideoStreamPlayerListener mSelfListener = new JMVideoStreamPlayerListener() {
        @Override
        public void onStreamPlayerPlayStatus(int playStatus, String param) {
            mPlayStatus = playStatus;
            if (JMVideoStreamPlayer.this.mExternalListener != null) {
                JMVideoStreamPlayer.this.mExternalListener.onStreamPlayerPlayStatus(playStatus, param);
            }
        }

        @Override
        public void onStreamPlayerTalkStatus(int talkStatus, String param) {
            mTalkStatus = talkStatus;
            if (JMVideoStreamPlayer.this.mExternalListener != null) {
                JMVideoStreamPlayer.this.mExternalListener.onStreamPlayerTalkStatus(talkStatus, param);
            }
        }

        @Override
        public void onStreamPlayerRecordStatus(int recordStatus, String param) {
            if (JMVideoStreamPlayer.this.mExternalListener != null) {
                JMVideoStreamPlayer.this.mExternalListener.onStreamPlayerRecordStatus(recordStatus, param);
            }
        }

        @Override
        public void onStreamPlayerReceiveFrameInfo(FrameInfo info) {
            mVideoWidth = info.videoWidth;
            mVideoHeight = info.videoHeight;
            if (JMVideoStreamPlayer.this.mExternalListener != null) {
                JMVideoStreamPlayer.this.mExternalListener.onStreamPlayerReceiveFrameInfo(info);
            }
        }

        @Override
        public void onServerReceiveData(String data, int error) {
            if (JMVideoStreamPlayer.this.mExternalListener != null) {
                JMVideoStreamPlayer.this.mExternalListener.onServerReceiveData(data, error);
            }
        }
    };

    // Load so
    static {
        // If any of these loads fails, the rest of this group is skipped. The failure is only
        // logged, on the assumption that FFmpeg is statically linked into the player library.
        try {
            System.loadLibrary("avformat");
            System.loadLibrary("avfilter");
            System.loadLibrary("postproc");
            System.loadLibrary("avcodec");
            System.loadLibrary("swscale");
            System.loadLibrary("swresample");
            System.loadLibrary("avutil");
            System.loadLibrary("avdevice");
        } catch (UnsatisfiedLinkError e) {
            JMLogUtil.i("loadLibrary share ffmpeg failed, may use a static library");
            JMLogUtil.d(e.getMessage());
        }
        
        try {
            // A failure here is logged rather than thrown, so loading this class still succeeds.
            System.loadLibrary("JimiVideoPlayer");
        } catch (UnsatisfiedLinkError e) {
            JMLogUtil.d(e.getMessage());
        }
    }
    
    /**
     * Library version(libJimiVideoPlayer.so)
     * 
     * @return
     */
    public static String GetSoVersionString() {
        return JMVideoStreamPlayerJni.GetVersionString();
    }
    
    /**
     * Initialize research library(Engineering of the life cycle, an operation of a library, call is required)
     * 
     * @return
     */
    public static boolean Initialize(){
        return JMVideoStreamPlayerJni.Initialize();
    }
    
    /**
     * Recycling pool library(Engineering of the life cycle, an operation of a library)
     * 
     * @return
     */
    public static boolean DeInitialize(){
        return JMVideoStreamPlayerJni.DeInitialize();
    }

    /**
     * 设置Key、Secret、Token(初始化SDK时调用[JMVideoStreamPlayer()])
     *
     * @param aKey
     * @param aSecret
     * @param aToken
     * @return
     */
    public static boolean config(String aKey, String aSecret, String aToken){
        // An empty token is replaced with a default before the key and secret are checked; only an
        // empty key or secret makes config return false.
        if (TextUtils.isEmpty(aToken)) {
            aToken = "123456";
        }
        if (TextUtils.isEmpty(aKey) || TextUtils.isEmpty(aSecret)) {
            JMLogUtil.e("This has a null value, Key:" + aKey + " Secret:" + (TextUtils.isEmpty(aSecret) ? aSecret : "***"));
            return false;
        }

        return JMVideoStreamPlayerJni.ConfigKey(aKey, aSecret, aToken);
    }

    /**
     * 设置Web服务器地址
     *
     * @param aServer
     * @param aPort
     * @param aTimeout
     * @return
     */
    public static boolean configWebServer(String aServer, int aPort, double aTimeout){
        if (TextUtils.isEmpty(aServer)) {
            return false;
        }

        return JMVideoStreamPlayerJni.ConfigWebServer(aServer, aPort, aTimeout);
    }

    /**
     * 设置网关服务器地址
     *
     * @param aServer
     * @param aPort
     * @param aTimeout
     * @return
     */
    public static boolean configGatewayServer(String aServer, int aPort, double aTimeout){
        if (TextUtils.isEmpty(aServer)) {
            return false;
        }

        return JMVideoStreamPlayerJni.ConfigGatewayServer(aServer, aPort, aTimeout);
    }

    /**
     * Initialized object
     *
     * @param aActivity
     * @param aIMEI
     * @param aListener
     */
    public JMVideoStreamPlayer(Context aActivity, String aIMEI, JMVideoStreamPlayerListener aListener) {
        mContext = aActivity;
        mExternalListener = aListener;
        mIMEI = aIMEI;
        
        JMLogUtil.i("SDK Version:" + GetJarVersionString() + ", So Version:" + GetSoVersionString());
        // This constructor relies on an earlier Initialize/config call. If that has not happened,
        // or the IMEI is empty, the object is still constructed but is never registered with the
        // native layer.
        if (!JMVideoStreamPlayerJni.IsInitialized()) {
            JMLogUtil.w("JimiVideoPlayer(SDK) is not initialized");
            return;
        }
        if (TextUtils.isEmpty(aIMEI)) {
            JMLogUtil.e("This has a null value, IMEI:" + aIMEI);
            return;
        }
        
        // Passes the device IMEI, the locally generated app ID from getPhoneIMEI, this object (for
        // the YUV and audio callbacks) and mSelfListener.
        JMVideoStreamPlayerJni.InitWithIMEI(aIMEI, getPhoneIMEI(aActivity), this, mSelfListener);
        // Probes for an H.264 (video/avc) hardware decoder; without one, native hardware decoding
        // is switched off right away.
        mIsSupportHWDecode = MediaCodecUtil.isSupportMediaCodecHardDecoder("video/avc");
        if (!mIsSupportHWDecode) {
            JMVideoStreamPlayerJni.SetHWDecodeState(false); // Initial hard solution
        }
    }

    public JMVideoStreamPlayer(Context aActivity, String aKey, String aSecret, String aIMEI, String aToken, JMVideoStreamPlayerListener aListener) {
        mContext = aActivity;
        mExternalListener = aListener;
        mIMEI = aIMEI;
        
        JMLogUtil.i("SDK Version:" + GetJarVersionString() + ", So Version:" + GetSoVersionString());
        // Unlike the first constructor, this one passes the key, secret and token straight to Init
        // and does not check IsInitialized.
        if (TextUtils.isEmpty(aKey) || TextUtils.isEmpty(aSecret) || TextUtils.isEmpty(aIMEI)) {
            JMLogUtil.e("This has a null value, Key:" + aKey + " Secret:" + (TextUtils.isEmpty(aSecret) ? aSecret : "***") + " IMEI:" + aIMEI);
            return;
        }

        if (TextUtils.isEmpty(aToken)) {
            aToken = "123456";
        }
        JMVideoStreamPlayerJni.Init(aKey, aSecret, aToken, aIMEI, getPhoneIMEI(aActivity), this, mSelfListener);
        mIsSupportHWDecode = MediaCodecUtil.isSupportMediaCodecHardDecoder("video/avc");
        if (!mIsSupportHWDecode) {
            JMVideoStreamPlayerJni.SetHWDecodeState(false); // Initial hard solution
        }
    }
    
    /**
     * Recycling pool objects
     */
    public void release() {
        // Stops the talk encoder before releasing the native player, then tears down the playback
        // AudioTrack.
        releaseAudioRecord();
        
        JMVideoStreamPlayerJni.Release();

        stopAudioPlayer(); // RELEASE player audio
        
        JMLogUtil.w("JMVideoStreamPlayer has been released");
    }
    
    /**
     * Re-set listeners
     * @param aListener
     */
    public void addVideoStreamPlayerListener(JMVideoStreamPlayerListener aListener) {
        mExternalListener = aListener;
    }
    
    /**
     * Get custom IMEI, MD5 Array length 12(Get device identifier failed, you can customize some IMEI)
     * 
     * @param activity
     * @return
     */
    @SuppressLint("MissingPermission")
    private String getPhoneIMEI(Context activity) {
        // The ID is computed once and stored in private SharedPreferences; later calls return the
        // stored value, even if phone-state permission is granted afterwards.
        SharedPreferences sp = activity.getSharedPreferences("JMVideoPlayer_AppIDInfo", Context.MODE_PRIVATE);
        String appID = sp.getString("JMVideoPlayer_AppID", "");
        
        if (TextUtils.isEmpty(appID)) {
            String imei = "";
            // The device ID is read only when CommonUtils reports phone-state permission;
            // otherwise, or if it comes back empty, a random IMEI is used.
            if (CommonUtils.isReadPhontState(activity)) {
                TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                imei = telephonyManager.getDeviceId();
            }
            
            // Fall back to a random IMEI when the device ID is unavailable
            if (TextUtils.isEmpty(imei)) {
                imei = CommonUtils.getRandomImei();
            }
            // Hashed with MD5Util into a value of length 12, per the method's javadoc.
            appID = MD5Util.md5(imei, 12);
            
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("JMVideoPlayer_AppID", appID);
            editor.apply();
        }
        
        return appID;
    }

    /**
     * Static, so the last frame size seen by any instance is shared; mSelfListener updates it on
     * each frame-info callback.
     */
    public static int mVideoWidth = 0;
    public static int mVideoHeight = 0;
    
    /**
     * 加载YUV数据，在JNI 层调用
     * @param aYData Y Voltage Data
     * @param aUData U
     * @param aVData V
     * @param aWidth Video width
     * @param aHeight Video height
     */
    private void loadYUV420pData(byte[] aYData, byte[] aUData, byte[] aVData, int aWidth, int aHeight) {
        // Frames are dropped when no GLMonitor is attached, any plane is empty or either dimension
        // is not positive.
        if (mGLMonitor != null
                && aYData.length > 0
                && aUData.length > 0
                && aVData.length > 0
                && aWidth > 0
                && aHeight > 0) {
            // 回调OPENGLES 进行YUV 数据显示
            mGLMonitor.displayYUVData(aWidth, aHeight, aYData, aUData, aVData);
        }
    }
    
    /**
     * 播放对讲的音频
     * 
     * @param aData
     * @param aDataLen
     * @param aSampleRate
     * @param aChannels
     */
    private void loadAudioData(byte[] aData, int aDataLen, int aSampleRate, int aChannels) {
        // The stored rate is used only when the AudioTrack is created, so a change arriving while
        // a track exists takes effect after stopAudioPlayer runs.
        mAudioSampleRate = aSampleRate;
        mAudioChannels = aChannels;
        
        if (mPlayStatus == 2) {
            startAudioPlayer(aData, aDataLen);
        } else if (mPlayStatus != 1) {
            stopAudioPlayer();
        }
    }
    
    /**
     * 启动对讲(HWAACEncoder)
     */
    private void startAudioRecord() {
        // A running encoder is kept; otherwise a new one replaces whatever reference was held.
        if (mHWAACEncoder != null && mHWAACEncoder.isRun()) {
            return;
        }
        
        mHWAACEncoder = new HWAACEncoder();
        mHWAACEncoder.startEncoder();
    }
    
    /**
     * 停止对讲(HWAACEncoder)
     */
    private void releaseAudioRecord() {
        if (mHWAACEncoder != null) {
            mHWAACEncoder.stopEncoder();
            mHWAACEncoder = null;
        }
    }
    
    /**
     * 启动播放器(AudioTrack)
     * @param aData
     * @param aDataLen
     */
    private void startAudioPlayer(byte[] aData, int aDataLen) {
        // Created lazily on the first chunk, as mono 16-bit PCM at mAudioSampleRate with the
        // minimum buffer size for those settings, in streaming mode.
        if (mAudioTrack == null) {
            int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
            int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
            int bufferSizeInBytes = AudioTrack.getMinBufferSize(mAudioSampleRate, channelConfig, audioFormat);
            mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mAudioSampleRate, channelConfig, audioFormat, bufferSizeInBytes, AudioTrack.MODE_STREAM);
            mAudioTrack.play();
        }
        
        if (aData != null && aDataLen > 0) {
            // AudioTrack.write returns a negative error code on failure; it is only logged, and
            // the track stays open.
            if (mAudioTrack.write(aData, 0, aDataLen) < 0) {
                JMLogUtil.e("mAudioTreack write error");
            }
        }
    }
    
    /**
     * 停止播放器(AudioTrack)
     */
    private void stopAudioPlayer() {
        if (mAudioTrack != null) {
            mAudioTrack.stop();
            mAudioTrack.release();
            mAudioTrack = null;
        }
    }
    
    /**
     * 设置是否使用硬解码(当前播放前设置无效，请停止播放前设置；此项终端未生效)
     * 
     * @param enable
     * @return
     */
    public boolean setHWDecodeState(boolean enable) {
        // Disabling is always forwarded; enabling is refused when the H.264 probe found no
        // hardware decoder.
        if (!mIsSupportHWDecode && enable) {
            JMLogUtil.e("Not Support MediaCodec to decode video data");
            return false;
        }

        JMVideoStreamPlayerJni.SetHWDecodeState(enable);
        return true;
    }
    
    /**
     * 获取硬解码是否打开的状态
     *
     * @return
     */
    public boolean getHWDecodeState() {
        return JMVideoStreamPlayerJni.GetHWDecodeState();
    }

    /**
     * 设置是否静音
     * @param aMute
     */
    public void setMute(boolean aMute) {
        JMVideoStreamPlayerJni.SetMute(aMute);
    }
    
    /**
     * 取得静音标志
     * @return
     */
    public boolean getMute() {
        return JMVideoStreamPlayerJni.GetMute();
    }

    /**
     * 设置接收数据超时时间（单位为s）
     * @param aTime
     */
    public void setDelayMaxTime(double aTime){
        JMVideoStreamPlayerJni.SetDelayMaxTime(aTime);
    }

    /**
     * 获取接收数据超时时间（单位为s）
     * @return
     */
    public double getDelayMaxTime(){
        return JMVideoStreamPlayerJni.GetDelayMaxTime();
    }

    /**
     * 设置请求超时时间（单位为s）
     * @param aInterval
     */
    public void setTimeoutInterval(double aInterval) {
        JMVideoStreamPlayerJni.SetHttpTimeoutInterval(aInterval);
    }

    /**
     * 取得请求超时时间（单位为s）
     * @return
     */
    public double getTimeoutInterval() {
        return JMVideoStreamPlayerJni.GetHttpTimeoutInterval();
    }

    /**
     * attach GLMonitor object
     *
     * @param monitor
     */
    public void attachGlMonitor(GLMonitor monitor) {
        mGLMonitor = monitor;
    }
    
    public void deattachMonitor() {
        mGLMonitor = null;
    }

    
    private void stayAwake(boolean awake) {
        if (mWakeLock != null) {
            // Acquires or releases only on a real change, so repeated calls do not stack wake-lock
            // holds.
            if (awake && !mWakeLock.isHeld()) {
                mWakeLock.acquire();
            } else if (!awake && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
        
        mStayAwake = awake;
        // Keeps the GLMonitor's keep-screen-on flag in step with mStayAwake.
        this.updateSurfaceScreenOn();
    }
    
    private void updateSurfaceScreenOn() {
        if (mGLMonitor != null) {
            mGLMonitor.setKeepScreenOn(mStayAwake);
        }
    }

    /**
     * Set player to live broadcast
     */
    public void startPlayLive() {
        JMVideoStreamPlayerJni.StartPlayLive();
    }

    /**
     * 回放(开始、开始+结束、开始+结束+播放速度)
     */
    public void startPlayback(List<String> params) {
        JMVideoStreamPlayerJni.StartPlayback(params);
    }

    /**
     * 开始播放(直播、回放)
     *
     * @param aUrl
     */
    public void startPlay(String aUrl) {
        JMVideoStreamPlayerJni.StartPlay(aUrl);
    }
    
    /**
     * 停止播放(播放暂停 播放停止)
     */
    public void stopPlay() {
        JMVideoStreamPlayerJni.StopPlay();
    }

    /**
     * The voice transceiver starts
     */
    public void startTalk() {
        // Starts the AAC encoder before the native talk session. Without record permission it
        // reports talk status 14 straight to the external listener, which bypasses mSelfListener,
        // so mTalkStatus is not updated.
        if (CommonUtils.isRecordAudio(mContext)) {
            startAudioRecord();
            JMVideoStreamPlayerJni.StartTalk();
        } else {
            if (mExternalListener != null) {
                mExternalListener.onStreamPlayerTalkStatus(14, "");
            }
        }
    }
    
    /**
     * The Talk transceiver stops
     */
    public void stopTalk() {
        // Reverse order of startTalk: the native session stops first, then the encoder is
        // released.
        JMVideoStreamPlayerJni.StopTalk();
        releaseAudioRecord();
    }
    
    /**
     * Stop recording and playing
     */
    public void stop() {
        // Stops recording before playback, then talk, then the web and gateway servers.
        stopRecording();
        stopPlay();
        stopTalk();
        JMVideoStreamPlayerJni.StopWebServer();
        stopGatewayServer();
    }

    /**
     * 切换摄像头
     *
     * @param aIsFront 是否前置摄像头
     * @param aAutoPlay 切换成功后是否自动播放视频
     * @param aListener
     */
    public void switchCamera(boolean aIsFront, final boolean aAutoPlay, JMSwitchCameraListener aListener) {
        // Cancels any earlier switch still in flight, so at most one switch request is
        // outstanding.
        if (mCameraSwitchTask > 0) {
            cancelAsyncRequest(mCameraSwitchTask);
            mCameraSwitchTask = 0;
        }

        // Stored in fields rather than captured, so the callback uses the listener and auto-play
        // flag from the latest switchCamera call.
        mSwitchCameraListener = aListener;
        mCameraSwitchAutoPlay = aAutoPlay;

        String camera = aIsFront ? "1" : "0";

        Map<String, String> headers = new HashMap<>();
        // Command code 001, the device IMEI as id, and cameraId "1" for front or "0" otherwise.
        headers.put("code", "001");
        headers.put("id", mIMEI);
        headers.put("cameraId", camera);

        mCameraSwitchTask = sendAsyncRequest(headers, new JMHttpRequestTaskListener() {
            @Override
            public void onCustomMsgHandler(boolean aOK, long aStatusCode, String aResult) {
                // A transport failure is reported with the HTTP status code as the error code, and
                // no body is parsed.
                if (!aOK && aStatusCode != 200) {
                    if (mSwitchCameraListener != null) {
                        mSwitchCameraListener.onSwitchCameraHandler(false, null, aStatusCode, "");
                    }
                    return;
                }

                long errorCode = 0;
                String errorMsg = null;
                JSONObject data = null;

                try {
                    data = new JSONObject(aResult);
                    // A nonzero top-level code is passed on as the error code, with the server's
                    // msg.
                    if (data.has("code") && data.getInt("code") != 0) {
                        errorCode = data.getLong("code");
                        errorMsg = data.getString("msg");
                    } else if (data.has("content")) {
                        // content holds a JSON object encoded as a string, so it is parsed a
                        // second time.
                        String contentStr = data.getString("content");
                        JSONObject content = new JSONObject(contentStr);
                        int ret = content.getInt("ret");
                        String subCode = content.optString("subCode");
                        // These ret/subCode combinations are treated as a device rejection, with
                        // error code -4.
                        if ((ret == 0 && subCode != null)
                                || (ret == 1 && subCode == null) ) {
                            errorCode = -4;
                            errorMsg = "Error:Device reject request";
                        } else {
                            String playerUrl = data.getString("pullURL") + data.getString("token");
                            // Playback starts automatically only when auto-play was requested, ret
                            // is 2, nothing is playing and the URL is non-empty; otherwise the
                            // outcome is just logged.
                            if (mCameraSwitchAutoPlay && ret == 2 && !JMVideoStreamPlayerJni.IsPlaying() && !TextUtils.isEmpty(playerUrl) ) { // 切换成功时不在播放状态，那么自动播放
                                startPlay(playerUrl);
                            } else {
                                if (mCameraSwitchAutoPlay) {
                                    if(!TextUtils.isEmpty(playerUrl)) {
                                        JMLogUtil.d("Switch cameras: No need to replay");
                                    }else {
                                        JMLogUtil.e("Switch cameras: Play url is NULL");
                                    }
                                }
                            }
                            if (mSwitchCameraListener != null) {
                                mSwitchCameraListener.onSwitchCameraHandler(true, playerUrl, 0, "");
                            }
                            // Returns here so the shared failure callback below is not also
                            // invoked on success.
                            return;
                        }
                    } else {
                        // A reply with neither a nonzero code nor content is reported as -3.
                        errorCode = -3;
                        errorMsg = "Error:Abnormal data";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    errorCode = -2;
                    errorMsg = "Error:Not json data";
                }
                if (mSwitchCameraListener != null) {
                    mSwitchCameraListener.onSwitchCameraHandler(false, null, errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * Screenshot(从GLMonitor截图)
     *
     * @return
     */
    public Bitmap snapshot(){
        if (mGLMonitor != null) {
            return mGLMonitor.snapshot();
        }
        return null;
    }
    
    /**
     * Start recording(点播[回放])
     * 
     * @param aVideoPath
     */
    public void startRecording(String aVideoPath) {
        // Both storage permissions are required; otherwise record status 0x7 goes straight to the
        // external listener and nothing is recorded.
        if (!(CommonUtils.isWriteExternalStorage(mContext) && CommonUtils.isReadExternalStorage(mContext))) {
            if (mExternalListener != null) {
                mExternalListener.onStreamPlayerRecordStatus(0x7, "");
            }
            return;
        }
        JMVideoStreamPlayerJni.StartRecording(aVideoPath);
    }

    /**
     * Stop recording
     */
    public void stopRecording() {
        JMVideoStreamPlayerJni.StopRecording();
    }
    
    /**
     * 录制状态(下次开始录制需停止录制重新调用)
     * @return
     */
    public boolean isRecording() {
        return JMVideoStreamPlayerJni.IsRecording();
    }
    
    /**
     * 获得录制的时长(单位：s)
     * @return
     */
    public long getRecordingRuration() {
        return JMVideoStreamPlayerJni.GetRecordingRuration();
    }

    /**
     * 设置降噪等级（取值范围：小于0，表示关闭降噪功能，视频帧和音频帧将按原始帧发送；
     * 取值范围：0～1，对音视频进行降噪
     *
     * @param aLevel
     */
    public void setDenoiseLevel(int aLevel) {
        JMVideoStreamPlayerJni.SetDenoiseLevel(aLevel);
    }

    /**
     * 发送异步同步请求(发送后返回句柄、失败返回0)
     *
     * @param aHeaders 请求头键值对
     * @param aListener
     * @return
     */
    public long sendAsyncRequest(Map<String, String> aHeaders, JMHttpRequestTaskListener aListener) {
        if (aHeaders == null ) {
            return 0;
        }

        // Flattens the map into alternating key and value slots; for example, three headers become
        // six entries [k0, v0, k1, v1, k2, v2]. A null map returns handle 0, but an empty map is
        // still sent, unlike buildSyncRequest.
        String[] headers = new String[aHeaders.size() * 2];
        int i = 0;
        for (String key : aHeaders.keySet()) {
            headers[i * 2] = key;
            headers[i * 2 + 1] = aHeaders.get(key);
            i++;
        }
        
       return JMVideoStreamPlayerJni.SendAsyncRequest(headers, aListener);
    }

    /**
     * 取消异步请求(异步请求发送到设备或返回前调用)
     *
     * @param aTaskHandler 任务javaHandler
     */
    public void cancelAsyncRequest(long aTaskHandler) {
        // Handle 0 means no request, so cancelling it is a no-op.
        if (aTaskHandler == 0) {
            return;
        }

        JMVideoStreamPlayerJni.CancelAsyncRequest(aTaskHandler);
    }

    /**
     * 创建同步请求(创建成功返回句柄)
     *
     * @param aHeaders 请求头键值对
     * @return 请求javaHandler
     */
    public long buildSyncRequest(Map<String, String> aHeaders) {
        // Both null and empty header maps yield handle 0, which startSyncRequest and
        // cancelSyncRequest treat as no request.
        if (aHeaders == null || aHeaders.size() == 0) {
            return 0;
        }

        String[] headers = new String[aHeaders.size() * 2];
        int i = 0;
        for (String key : aHeaders.keySet()) {
            headers[i * 2] = key;
            headers[i * 2 + 1] = aHeaders.get(key);
            i++;
        }

        return JMVideoStreamPlayerJni.BuildSyncRequest(headers);
    }

    /**
     * 发送同步请求
     *
     * @param aTaskHandler 请求handler
     * @return 请求结果
     */
    public String startSyncRequest(long aTaskHandler) {
        if (aTaskHandler == 0) {
            // Handle 0 yields an empty result without a native call.
            return "";
        }

        return JMVideoStreamPlayerJni.StartSyncRequest(aTaskHandler);
    }

    /**
     * 取消同步请求(异步请求发送到设备或返回前调用)
     *
     * @param aTaskHandler 任务handler
     */
    public void cancelSyncRequest(long aTaskHandler) {
        if (aTaskHandler == 0) {
            return;
        }

        JMVideoStreamPlayerJni.CancelSyncRequest(aTaskHandler);
    }

    /**
     * 启动网关服务器
     */
    public void startGatewayServer() {
        JMVideoStreamPlayerJni.StartGatewayServer();
    }

    /**
     * 停止网关服务器
     */
    public void stopGatewayServer() {
        JMVideoStreamPlayerJni.StopGatewayServer();
    }
    
    /**
     * 获得库的版本号
     * 
     * @return
     */
    public static String GetJarVersionString() {
        // Fixed Java-side version string; the constructors log it next to the native library
        // version.
        return "1.3.4";
    }

}
