/*
 * Shows a live video stream from a remote device whose IMEI arrives in the intent, using an
 * IPlayerManager that first asks the device to start streaming and then plays the URL it returns.
 * onCreate reads the extras, builds the manager, calls callPlay and starts the loading animation.
 * The manager reports back through the listener callbacks, which move their work onto the UI
 * thread with runOnUiThread. One Handler holds the pending retry, overall timeout, heartbeat and
 * delayed reload messages, so its queue is the shared timing state. Every call to finish is
 * preceded by releasePlay.
 */
package com.fennovel.app.modules.device;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.fennovel.app.R;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseActivity;
import com.ksyun.media.player.IMediaPlayer;
import com.lidroid.xutils.view.annotation.ContentView;
import com.smg.vidoe.jimi.ILiveConnectListener;
import com.smg.vidoe.jimi.ILivePlayListener;
import com.smg.vidoe.jimi.IPlayerManager;

import de.greenrobot.event.EventBus;

import java.io.IOException;

@ContentView(R.layout.acticity_real_time_vedio)
public class RemoteRealTimeActivity extends BaseActivity implements View.OnClickListener, ILiveConnectListener, ILivePlayListener {

    /**
     * Message codes for mHandler: a reconnect attempt, the overall connect timeout that closes the
     * screen, and the self-repeating heartbeat.
     */
    private static final int MSG_RETRY_DELAY_TIME = 0x01;
    private static final int MSG_NET_REQUEST_TIME_OUT = 0x02;
    private static final int MSG_SEND_HEART_BEAT = 0x03;

    private RelativeLayout mVideoLayout;
    private SurfaceView mVideoSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private IPlayerManager mIPlayerManager;
    private ImageView laodingImage, switchCamerProgress, switchCamer;
    private AnimationDrawable animationDrawable;
    private boolean isShowing;
    private Button playVideoImage;
    private Button radioSwtich;
    private Button hangUp;
    private View mBarView;
    private View mSurfaceViewBg;

    /**
     * Delays in milliseconds: 10 s between retries, 30 s for the whole start request, and 15 s
     * between heartbeats.
     */
    private int RETRY_DELAY_TIME = 10 * 1000;
    private int NET_REQUEST_TIME_OUT = 30 * 1000;
    private int SEND_HEART_BEAT_DELAY_TIME = 15 * 1000;

    private final String mAppkey = "YOUR_APP_KEY";
    private final String mSecret = "YOUR_APP_SECRET";
    private String mImei;
    private String mUUid = "";
    /**
     * Stream URL from a successful startPlayResult, reused later by each reload.
     */
    private String mUrl;
    /**
     * "1" shows the camera switch control; any other value, including null from a missing extra,
     * hides it.
     */
    private String camerFlag = "0";
    /**
     * Set true only by a successful start result; onClick blocks most buttons until then.
     */
    private boolean connectSuccess = false;
    /**
     * Failed start results allowed. Starting at 3, the first failure leaves 2 and retries after 10
     * s, the second leaves 1 and retries, and the third reaches 0 and closes the screen.
     */
    private int reConnectTime = 3;
    /**
     * Reentry guards set in onClick and cleared in the matching result callback, so a second tap
     * cannot send a second command.
     */
    private boolean isSwitchingCamera = false;
    private boolean isSwitchingVideo = false;
    private FrameLayout switchCamerView;
    private Animation mAnimationDrawable;

    /**
     * Also a what code for mHandler, kept apart from the three above; it schedules a reload after
     * prepareAsync.
     */
    private final int MSG_PLAY_DELAY = 1100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        EventBus.getDefault().register(this);
        com.smg.vidoe.utils.LogUtil.isDebug = true;
        initViews();
        // mImei must be read before initVodPlayer, which passes it to the manager, and
        // initVodPlayer must run before callPlay, which uses the manager.
        mImei = getIntent().getStringExtra("IMEI");
        mUUid = getIntent().getStringExtra("UUID");
        camerFlag = getIntent().getStringExtra("CAMER_FLAG");
        if ("1".equals(camerFlag)) {
            switchCamerView.setVisibility(View.VISIBLE);
        } else {
            switchCamerView.setVisibility(View.GONE);
        }

        initVodPlayer();
        callPlay();
        showLoadingAnim();
    }

    @Override
    public void initNavigationBar() {
        mNavigation.setShowBackButton(false);
        mNavigation.setShowRightImage(false);
        mNavigation.setNavTitle(mLanguageUtil.getString("activity_remote_control_shishishiping"));
        mNavigation.setNavBackgroundImageRes(R.color.frame_color_343836);
        // The left navigation view releases the player and closes, the same as hang-up.
        mNavigation.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releasePlay();
                finish();
            }
        });
    }

    /**
     * Built with the no-argument constructor on the main thread, so every message below is handled
     * on the UI thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            if (msg.what == MSG_RETRY_DELAY_TIME) {
                LogUtil.e("", "============= 重连============");
                callPlay();
            } else if (msg.what == MSG_NET_REQUEST_TIME_OUT) {
                ToastUtil.showToast(RemoteRealTimeActivity.this, mLanguageUtil.getString("activity_remote_control_shishishiping_retrye"));
                releasePlay();
                finish();
            } else if (msg.what == MSG_SEND_HEART_BEAT) {
                // Sends the value from Functions.getIMEI, not mImei, then re-posts itself, so
                // heartbeats keep going every 15 s until the messages are removed.
                mIPlayerManager.sendHeartBeat(Functions.getIMEI(RemoteRealTimeActivity.this));
                mHandler.sendEmptyMessageDelayed(MSG_SEND_HEART_BEAT, SEND_HEART_BEAT_DELAY_TIME);
            } if (msg.what == MSG_PLAY_DELAY) {
                LogUtil.e("CCSSYY===>>reload播放");
                if (mIPlayerManager.getJimiMediaPlayer() != null) {
                    mIPlayerManager.getJimiMediaPlayer().reload(mUrl, true);
                }
            }
        };
    };

    /**
     * Asks the device to start streaming and restarts the 30 s timeout. Removing first keeps only
     * one pending timeout, so each retry resets the window; a failure at 2 s retried at 12 s moves
     * the deadline to 42 s.
     */
    private void callPlay() {
        mIPlayerManager.startPlay();
        mHandler.removeMessages(MSG_NET_REQUEST_TIME_OUT);
        mHandler.sendEmptyMessageDelayed(MSG_NET_REQUEST_TIME_OUT, NET_REQUEST_TIME_OUT);
    }

    private void initViews() {
        laodingImage = findViewById(R.id.laodingImage);
        laodingImage.setBackgroundResource(R.drawable.frame_media_ui_real_time_laoding);
        // The cast needs the drawable set just above to be a frame animation; another drawable
        // type would throw ClassCastException.
        animationDrawable = (AnimationDrawable) laodingImage.getBackground();
        playVideoImage = findViewById(R.id.playVideoImage);
        switchCamer = findViewById(R.id.switchCamer);
        radioSwtich = findViewById(R.id.radioSwtich);
        hangUp = findViewById(R.id.hangUp);
        mSurfaceViewBg = findViewById(R.id.surfaceView_bg);
        hangUp.setText(mLanguageUtil.getString("activity_remote_control_shishishiping_hanup"));
        mVideoLayout = findViewById(R.id.video_layout);

        // 监听点击事件
        playVideoImage.setOnClickListener(this);
        switchCamer.setOnClickListener(this);
        radioSwtich.setOnClickListener(this);
        hangUp.setOnClickListener(this);

        switchCamerView = findViewById(R.id.switchCamerView);
        switchCamerProgress = findViewById(R.id.switchCamerProgress);
        switchCamerProgress.setOnClickListener(this);

        mBarView = findViewById(R.id.bar_view);

        // Lets ImmersionBar size mBarView to the status bar so content starts below it.
        ImmersionBar.setStatusBarView(this, (new View[]{mBarView}));
    }

    @Override
    public void onClick(View v) {

        // Until the start succeeds, only hang-up and mute work; other taps show a "connecting"
        // toast instead.
        if (!connectSuccess && v.getId() != R.id.hangUp && v.getId() != R.id.radioSwtich) {
            ToastUtil.showToast(RemoteRealTimeActivity.this, mLanguageUtil.getString("activity_remote_control_shishishiping_connecting"));
            return;
        }

        if (v.getId() == R.id.playVideoImage) {
            if (isSwitchingVideo) {
                return;
            }
            isSwitchingVideo = true;
            // Video state lives in the button tag, which only setVedioImageState flips after the
            // device answers; isSwitchingVideo stays set until that result callback.
            if ("frame_vedio_video_on".equals(playVideoImage.getTag())) {
                mIPlayerManager.stopVedioImage();
            } else if ("frame_vedio_video_off".equals(playVideoImage.getTag())) {
                mIPlayerManager.startVedioImage();
            }
        } else if (v.getId() == R.id.switchCamer || v.getId() == R.id.switchCamerProgress) {

            if (isSwitchingCamera) {
                LogUtil.e("========切换中，return");
                return;
            }

            // The guard and the disabled progress view are both undone in each branch of
            // switchCameraResult.
            isSwitchingCamera = true;
            switchCamerProgress.setClickable(false);
            showLoadingView();
            mIPlayerManager.switchCamera();
        } else if (v.getId() == R.id.radioSwtich) {
            // Mute is local only: the icon and tag flip first, then setVoice reads the new tag to
            // pick the volume.
            if ("frame_vedio_audio_turn_on".equals(radioSwtich.getTag())) {
                radioSwtich.setBackgroundResource(R.drawable.frame_vedio_audio_turn_mute);
                radioSwtich.setTag("frame_vedio_audio_turn_mute");
                setVoice("");
            } else if ("frame_vedio_audio_turn_mute".equals(radioSwtich.getTag())) {
                radioSwtich.setBackgroundResource(R.drawable.frame_vedio_audio_turn_on);
                radioSwtich.setTag("frame_vedio_audio_turn_on");
                setVoice("");
            }
        } else if (v.getId() == R.id.hangUp) {
            releasePlay();
            finish();
        }
    }

    /**
     * Maps the tag to volume 50/50 or 0/0; with no player the tag changes but no volume is
     * applied.
     */
    private void setVoice(String distance) {

        if ("frame_vedio_audio_turn_on".equals(radioSwtich.getTag())) {
            //不静音
            if (mIPlayerManager.getJimiMediaPlayer() != null) {
                mIPlayerManager.getJimiMediaPlayer().setVolume(50, 50);
            }
        } else if ("frame_vedio_audio_turn_mute".equals(radioSwtich.getTag())) {
            //静音
            if (mIPlayerManager.getJimiMediaPlayer() != null) {
                mIPlayerManager.getJimiMediaPlayer().setVolume(0, 0);
            }
        }
    }

    @Override
    public void startPlayResult(int code, final String url) {

        // 255 means the command was executed successfully
        if (code != 255) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    connectSuccess = false;
                    // Runs on the UI thread, so the counter and retry scheduling are not touched
                    // from the listener's thread.
                    reConnectTime--;
                    if (reConnectTime == 0) {
                        // Clears the timeout, retry and heartbeat messages so none fire after the
                        // screen closes.
                        mHandler.removeCallbacksAndMessages(null);
                        ToastUtil.showToast(RemoteRealTimeActivity.this, mLanguageUtil.getString("activity_remote_control_shishishiping_retrye"));
                        releasePlay();
                        finish();
                    } else {
                        mHandler.sendEmptyMessageDelayed(MSG_RETRY_DELAY_TIME, RETRY_DELAY_TIME);
                    }
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cancels the timeout because the device answered. The heartbeat is removed
                    // before it is sent so that only one self-repeating chain exists.
                    mHandler.removeMessages(MSG_NET_REQUEST_TIME_OUT);
                    mHandler.removeMessages(MSG_SEND_HEART_BEAT);
                    mHandler.sendEmptyMessage(MSG_SEND_HEART_BEAT);
                    LogUtil.e("========startPlayResult===CODE_SUCCESSFUL_EXECUTED");
                    connectSuccess = true;
                    // Marks video as on, the state the first tap of the video button will turn
                    // off.
                    playVideoImage.setTag("frame_vedio_video_on");
                    mUrl = url;
                    try {
                        if (mIPlayerManager != null && mIPlayerManager.getJimiMediaPlayer() != null) {
                            if (mUrl != null && !"".equals(mUrl)) {
                                // prepareAsync returns at once; onPrepared later sizes the view
                                // and hides the loading animation.
                                mIPlayerManager.getJimiMediaPlayer().setDataSource(mUrl);
                                mIPlayerManager.getJimiMediaPlayer().prepareAsync();
                                Message msg = new Message();
                                msg.what = MSG_PLAY_DELAY;
                                msg.obj = new String[]{mUrl};
                                mHandler.sendMessageDelayed(msg, 3000);
                            } else {
                                // An empty URL or a missing player cannot be played, so the screen
                                // closes.
                                ToastUtil.showToast(RemoteRealTimeActivity.this, mLanguageUtil.getString("activity_remote_control_shishishiping_play_erro"));
                                releasePlay();
                                finish();
                            }
                        } else {
                            ToastUtil.showToast(RemoteRealTimeActivity.this, mLanguageUtil.getString("activity_remote_control_shishishiping_play_erro"));
                            releasePlay();
                            finish();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        ToastUtil.showToast(RemoteRealTimeActivity.this, mLanguageUtil.getString("activity_remote_control_shishishiping_play_erro"));
                        releasePlay();
                        finish();
                    }
                }
            });
        }
    }

    @Override
    public void switchCameraResult(final int code) {

        if (code != 255) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoadingView();
                    isSwitchingCamera = false;
                    switchCamerProgress.setClickable(true);
                    LogUtil.e("========切换摄像头失败");
                }
            });
        } else {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("========切换摄像头：", "code = " + code);
                    LogUtil.e("========切换摄像头成功");

                    if (mIPlayerManager.getJimiMediaPlayer() != null && mIPlayerManager.getJimiMediaPlayer().isPlaying()) {
                        mIPlayerManager.getJimiMediaPlayer().reload(mUrl, true);
                    }

                    hideLoadingView();

                    isSwitchingCamera = false;
                    switchCamerProgress.setClickable(true);
                    ToastUtil.showToast(RemoteRealTimeActivity.this, mLanguageUtil.getString("activity_remote_control_shishishiping_switch_cammer_success"));
                }
            });
        }
    }

    @Override
    public void stopVedioImageResult(int code) {
        // The guard is cleared on the callback's own thread before the UI hop, whatever the code.
        isSwitchingVideo = false;
        Log.e("关闭视频画面：", "code = " + code);

        if (code != 255) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });

        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Flips the tag from on to off, hiding the video and showing the background.
                    setVedioImageState();
                    ToastUtil.showToast(RemoteRealTimeActivity.this, mLanguageUtil.getString("activity_remote_control_shishishiping_cammer_closed"));
                }
            });

        }
    }

    @Override
    public void startVedioImageResult(final int code) {
        Log.e("打开视频画面：", "code = " + code);

        isSwitchingVideo = false;

        if (code != 255) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Flips the tag back to on and shows the video surface again.
                    setVedioImageState();
                }
            });
        }
    }

    @Override
    public void stopPlayResult(int code) {

    }

    /**
     * Toggles from the current tag: on becomes off with the surface INVISIBLE, which keeps its
     * layout space, and the background shown; anything else becomes on.
     */
    private void setVedioImageState() {
        if ("frame_vedio_video_on".equals(playVideoImage.getTag())) {
            mSurfaceViewBg.setVisibility(View.VISIBLE);
            playVideoImage.setBackgroundResource(R.drawable.frame_vedio_video_off);
            playVideoImage.setTag("frame_vedio_video_off");
            mVideoSurfaceView.setVisibility(View.INVISIBLE);
        } else {
            mSurfaceViewBg.setVisibility(View.GONE);
            playVideoImage.setBackgroundResource(R.drawable.frame_vedio_video_on);
            playVideoImage.setTag("frame_vedio_video_on");
            mVideoSurfaceView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops the stream through the manager and drops every pending message so no heartbeat or
        // retry runs after destroy.
        mIPlayerManager.stopPlay();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns early when the manager was never built. Each player call is guarded by its own null
     * check, and the player is then cleared in the manager so later null checks skip it.
     */
    private void releasePlay() {

        if (mIPlayerManager == null) {
            return;
        }

        if (mIPlayerManager.getJimiMediaPlayer() != null) {
            mIPlayerManager.getJimiMediaPlayer().stop();
        }
        if (mIPlayerManager.getJimiMediaPlayer() != null) {
            mIPlayerManager.getJimiMediaPlayer().release();
        }
        mIPlayerManager.setJimiMediaPlayer(null);
    }

    @Override
    public void sendHeartBeatResult(int code) {
        LogUtil.e("========发送心跳包回调结果===" + code);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下键盘上返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            releasePlay();
            finish();
        }

        return false;
    }

    private void showLoadingAnim() {
        // Returns early when the loading image is already visible, so a second buffering start
        // does not restart the frames.
        if (laodingImage.getVisibility() == View.VISIBLE) {
            return;
        }
        closeLoadingAnim();
        if (animationDrawable != null && !animationDrawable.isRunning()) {
            animationDrawable.start();
            isShowing = true;
            laodingImage.setVisibility(View.VISIBLE);
        }
    }

    private void closeLoadingAnim() {
        // Acts only while the animation runs, so repeated calls after it has stopped do nothing.
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
            isShowing = false;
            laodingImage.setVisibility(View.GONE);
        }
    }

    /**
     * greenrobot EventBus delivers this method on the main thread. Every event closes the progress
     * dialog; going to the background also releases the player and closes the screen, while the
     * foreground event does nothing.
     */
    public void onEventMainThread(EventBusModel msg) {
        closeProgressDialog();
        if (msg.flag.equals("app_in_foreground") && msg.caller.equals("app_in_foreground")) {

        } else if (msg.flag.equals("app_in_background") && msg.caller.equals("app_in_background")) {
            releasePlay();
            finish();
        }
    }

    private void initVodPlayer() {
        mVideoSurfaceView = (SurfaceView) this.findViewById(R.id.mSurfaceView);

        mIPlayerManager = new IPlayerManager();
        // The manager is bound to the surface, the device IMEI and the app credentials, and this
        // activity receives both its connect and play callbacks.
        mIPlayerManager.init(this, mVideoSurfaceView, mImei, mAppkey, mSecret);
        mIPlayerManager.setConnectListener(this);
        mIPlayerManager.setILivePlayListener(this);
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        if (mp != null) {

            // Height keeps the video's aspect ratio at the layout's width: 1280x720 video in a
            // 1080-wide layout gives 720/1280*1080 = 607.5, cast to 607. A 0x0 video gives NaN,
            // which casts to 0 and is skipped below.
            int height = (int) (((float) mp.getVideoHeight() / (float) mp.getVideoWidth()) * mVideoLayout
                    .getWidth());
            if (height != 0) {
                mVideoLayout.getLayoutParams().height = height;
            }
        }

        mIPlayerManager.getJimiMediaPlayer().setVideoScalingMode(1);
        closeLoadingAnim();
    }

    @Override
    public void onInfo(IMediaPlayer mp, int arg1, int arg2) {
        // Buffering start shows the frame animation and buffering end hides it; other codes are
        // ignored.
        switch (arg1) {
            // buffering start
            case 701:
                showLoadingAnim();
                break;
            // buffering end
            case 702:
                closeLoadingAnim();
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(IMediaPlayer arg0, int arg1, int arg2) {
        // Any player error ends the session rather than retrying.
        ToastUtil.showToast(this, mLanguageUtil.getString("activity_remote_control_shishishiping_play_erro"));
        releasePlay();
        finish();
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {

    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {

    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int i, int i1, int i2, int i3) {

    }

    public void showLoadingView() {

        // The animation is loaded once and cached; the linear interpolator keeps its speed steady.
        if (mAnimationDrawable == null) {
            mAnimationDrawable = AnimationUtils.loadAnimation(this, R.anim.frame_view_wait_progress_dialog);
            LinearInterpolator interpolator = new LinearInterpolator();
            mAnimationDrawable.setInterpolator(interpolator);
        }

        switchCamerProgress.startAnimation(mAnimationDrawable);
        switchCamerProgress.setVisibility(View.VISIBLE);
        LogUtil.e("========showLoadingView");
    }

    public void hideLoadingView() {
        LogUtil.e("========hideLoadingView");
        // Stops the spinning animation started in showLoadingView.
        switchCamerProgress.clearAnimation();
        switchCamerProgress.setVisibility(View.VISIBLE);
    }
}
