/*
 * Runs the launch screen: it shows a fixed picture for three seconds while the app sets its API
 * host, starts a helper service, fetches a system notice and, once the language pack loads in
 * onStart, either opens the guide or sends a saved-credential login through ServiceProcessProxy.
 * The login result comes back through EventBus into onEventMainThread. Navigation happens only
 * when both the timer and login have settled, because toMain and toLogin do nothing until
 * timeFinish is true. The two callbacks share the logined, timeFinish, isClickAd and isPrepared
 * flags, and whichever finishes second performs the move to MainActivity or LoginActivity. showAds
 * holds a separate path that rotates cached image or video ads with a skip countdown.
 */
package com.fennovel.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.app.common.C;
import com.fennovel.app.common.Des;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.ADListBean;
import com.fennovel.app.entitys.ADbean;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.NotifiPushModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.modules.ad.AdWebViewActivity;
import com.fennovel.app.modules.user.LoginActivity;
import com.fennovel.app.modules.user.SystemNoticeActivity;
import com.fennovel.app.protocol.ConnectServiceImpl;
import com.fennovel.app.service.ServiceProcessProxy;
import com.fennovel.app.utils.FileSaveUtil;
import com.fennovel.app.views.FixedTextureVideoView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import rx.Observer;

public class SplashActivity extends Activity {
    private ServiceProcessProxy serviceProcessProxy;
    private Des mDes;
    private UserInfo mUserInfo;
    private SharedPre mSP;
    private NotifiPushModel mTOMainNotifyMesseg = null;
    private String mSystemMsg = "";

    /**
     * Set only after a successful reg_login reply; toMain refuses to navigate while it is false.
     */
    private boolean logined = false;
    /**
     * Gate for every navigation: becomes true when the countdown ends, the skip button cancels it,
     * the activity is destroyed, or showAds finds no ad to show.
     */
    private boolean timeFinish = false;

    private ImageView mBottomIv;
    private FixedTextureVideoView mVideoView;
    private ImageView mImageView;
    private TextView mTimeTv;
    private Bitmap mBm;
    private CountDownTimer timer;

    private String mClickUrl = "";
    /**
     * True once any reg_login reply, success or failure, has arrived; the skip button may end the
     * countdown early only after that.
     */
    private boolean requstFinish = false;
    /**
     * Stops toLogin from launching the guide twice.
     */
    private boolean isStartGuide = false;
    // 广告文件缺失时已重试的次数
    int adRetryCount = 0;
    /**
     * Root folder on external storage for cached ad files; files are looked up here by the last
     * path segment of each ad URL.
     */
    public static final String adPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + C.ADS_PATH;
    private MediaPlayer mMediaPlayer;
    private View mAdLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already set while the rest of setup runs.
        MainApplication.APP_STATUS = 1;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        ImageView normalPic = (ImageView) findViewById(R.id.normal_pic);
        mBottomIv = (ImageView) findViewById(R.id.bottom_iv);
        mAdLayout = findViewById(R.id.ad_layout);
        mVideoView = (FixedTextureVideoView) findViewById(R.id.splash_video);
        mImageView = (ImageView) findViewById(R.id.splash_img);
        mTimeTv = (TextView) findViewById(R.id.splash_time);
        mSP = SharedPre.getInstance(this);
        EventBus.getDefault().register(this);


        initApiHost();
        //开辅助进程
        Intent mIntentAssist = new Intent();
        mIntentAssist.setAction("com.fennovel.app.service.assistprocess");
        mIntentAssist.setPackage(getPackageName());
        startService(mIntentAssist);

        getSystemNotice();

        mTOMainNotifyMesseg = (NotifiPushModel) getIntent().getSerializableExtra("msg_model");
        try {
            // If the proxy cannot be obtained, the field stays null, and the later login call in
            // loginTask throws and also falls back to the login screen.
            serviceProcessProxy = ServiceProcessProxy.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
            toLogin();
        }

        //把用户的目录移到对应的单独的目录下
        new Thread() {
            @Override
            public void run() {
                String oldPath = Environment.getExternalStorageDirectory() + "/tuqianyuying";
                String newPath = Environment.getExternalStorageDirectory() + C.FILE_PATH;
                File f = new File(oldPath);
                if (f.exists()) {
                    Functions.copyDir(oldPath, newPath);
                    Functions.deleteDir(f);
                }
            }
        }.start();
        //屏蔽广告
        normalPic.setVisibility(View.VISIBLE);
        mAdLayout.setVisibility(View.GONE);
        mBottomIv.setVisibility(View.GONE);

        // Fixed three-second splash; on finish it retries navigation, so if login already
        // succeeded the app goes to main, otherwise to login.
        timer = new CountDownTimer(1000 * 3, 1000) {
            @Override
            public void onTick(long millis) {

            }

            @Override
            public void onFinish() {
                timeFinish = true;
                if (logined) {
                    toMain();
                } else {
                    toLogin();
                }
            }
        };
        timer.start();
    }

    /**
     * Removes a plain file that occupies the ad folder path, so the path can be used as a
     * directory again.
     */
    private void deletedErrorFile() {
        File file = new File(adPath);
        if (file.exists() && !file.isDirectory()) {
            file.delete();
        }
    }

    /**
     * Chooses the API host from a stored preference: 1 selects the test host, 2 the other
     * alternative, and any other value leaves the default.
     */
    private void initApiHost() {
        if (SharedPre.getInstance(this).isApiHost() == 1) {
            GlobalData.toTestApiHost();
        } else if (SharedPre.getInstance(this).isApiHost() == 2) {
            GlobalData.toTakeApiHost();
        }
    }

    private void showAds() {
        deletedErrorFile();
        // Ads come from a list saved to disk earlier; with no list, the ad area is hidden and the
        // timer gate is opened at once.
        ADListBean listBean = FileSaveUtil.getObject(this);

        if (listBean != null) {
            ArrayList<ADbean> mList = listBean.getBeans(1);
            // Round-robin over type-1 ads: the saved index moves forward by one and wraps to 0
            // after the last. With 3 ads, saved index 0 gives 1, and saved index 2 gives 0. The
            // new index is saved before any file check, so a skipped ad still advances the
            // rotation.
            int currentIndex = mSP.getLastAdIndex(1);
            if (mList == null || mList.size() == 0) {
                mAdLayout.setVisibility(View.INVISIBLE);
                timeFinish = true;
                return;
            }
            if (mList != null && mList.size() > 0 && currentIndex < mList.size() - 1) {
                currentIndex++;
            } else {
                currentIndex = 0;
            }
            ADbean mADBean = mList.get(currentIndex);
            mSP.saveCurrentAdIndex(1, currentIndex);
            if (mADBean.getAdType() == 2) {
                String picUrl = mADBean.getPics();
                String[] picStrings = picUrl.split("/");
                String picName = picStrings[picStrings.length - 1];
                File file = new File(adPath, picName);
                if (!file.exists()) {
                    // When the ad's cached file is missing, showAds calls itself to try the next
                    // ad. The post-increment compares the old count, so with 3 ads the checks with
                    // counts 0, 1 and 2 recurse, and the fourth miss, at count 3, gives up and
                    // hides the ad area.
                    if (adRetryCount++ == mList.size()) {
                        mAdLayout.setVisibility(View.INVISIBLE);
                        timeFinish = true;
                        return;
                    }
                    showAds();
                    return;
                }

            } else if (mADBean.getAdType() == 3) {
                String videoUrl = mADBean.getVideoUrl();
                String[] videoStrings = videoUrl.split("/");
                String videoName = videoStrings[videoStrings.length - 1];
                File file = new File(adPath, videoName);
                if (!file.exists()) {
                    if (adRetryCount++ == mList.size()) {
                        mAdLayout.setVisibility(View.INVISIBLE);
                        timeFinish = true;
                        return;
                    }
                    showAds();
                    return;
                }
            }
            mClickUrl = mADBean.getClickUrl();
            // Ads outside their start and end times (epoch milliseconds) are hidden instead of
            // shown, and navigation is unblocked.
            if (System.currentTimeMillis() < mADBean.getStartTime() || System.currentTimeMillis() > mADBean.getEndTime()) {
                mAdLayout.setVisibility(View.INVISIBLE);
                timeFinish = true;
                return;
            }
            int type = mADBean.getAdType();
            mAdLayout.setVisibility(View.VISIBLE);
            switch (type) {
                // Type 1 only makes the ad area visible, with no image or video loaded.
                case 1:

                    break;
                case 2:
                    mVideoView.setVisibility(View.GONE);
                    mImageView.setVisibility(View.VISIBLE);
                    String picUrl = mADBean.getPics();
                    String[] picStrings = picUrl.split("/");
                    String picName = picStrings[picStrings.length - 1];
                    mBm = BitmapFactory.decodeFile(adPath + picName);
                    mImageView.setImageBitmap(mBm);
                    break;
                case 3:
                    mVideoView.setVisibility(View.VISIBLE);
                    mImageView.setVisibility(View.GONE);
                    mBottomIv.setVisibility(View.GONE);
                    String videoUrl = mADBean.getVideoUrl();
                    String[] videoStrings = videoUrl.split("/");
                    String videoName = videoStrings[videoStrings.length - 1];
                    File file = new File(adPath, videoName);
                    if (!file.exists()) {
                        mAdLayout.setVisibility(View.INVISIBLE);
                        timeFinish = true;
                        return;
                    }
                    // Posted so that the view has been laid out and getWidth and getHeight return
                    // real sizes before the fixed size is set and playback starts.
                    mVideoView.post(new Runnable() {
                        @Override
                        public void run() {
                            mVideoView.setFixedSize(mVideoView.getWidth(), mVideoView.getHeight());
                            mVideoView.invalidate();
                            mVideoView.setVideoPath(adPath + videoName);
                            mVideoView.start();
                        }
                    });
                    // Keeps the MediaPlayer and loops the video, so it plays until the countdown
                    // or a skip ends the splash.
                    mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mMediaPlayer = mp;
                            mp.start();
                            mp.setVolume(8, 8);
                            mp.setLooping(true);
                        }
                    });

                    // Returning true marks the error as handled, so the default error handling is
                    // skipped.
                    mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {


                            return true;
                        }
                    });


                    break;
            }
            // The countdown lasts the ad's showTime in seconds, and each tick shows the remaining
            // whole seconds in front of the localized skip label. When it finishes, it opens the
            // gate and navigates as the plain splash timer does.
            timer = new CountDownTimer(mADBean.getShowTime() * 1000, 1000) {
                @Override
                public void onTick(long millis) {
                    mTimeTv.setText(millis / 1000 + "s" + LanguageUtil.getInstance().getString("splash_ad_skip"));
                }

                @Override
                public void onFinish() {
                    mTimeTv.setText(LanguageUtil.getInstance().getString("splash_ad_skip"));
                    timeFinish = true;
                    if (logined) {
                        toMain();
                    } else {
                        toLogin();
                    }
                }
            };
            mTimeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Before the login reply arrives, timeFinish stays false, so the toLogin or
                    // toMain call below does nothing and the tap has no effect.
                    if (requstFinish) {
                        timer.cancel();
                        timeFinish = true;
                    }
                    //密码为888888时回到登录页
                    if (mSP.getUserPswd().equals("888888")) {
                        toLogin();
                    } else {
                        if (logined) {
                            toMain();
                        } else {
                            toLogin();
                        }
                    }
                }
            });
            timer.start();
        } else {
            mAdLayout.setVisibility(View.INVISIBLE);
            timeFinish = true;
        }
        // Tapping the ad opens its click URL in AdWebViewActivity for a result and pauses the
        // video. isClickAd then holds back any navigation until that activity returns.
        mAdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ADListBean listBean = FileSaveUtil.getObject(SplashActivity.this);
                if (listBean != null && mClickUrl != null && !mClickUrl.isEmpty()) {
                    Intent intent = new Intent(SplashActivity.this, AdWebViewActivity.class);
                    intent.putExtra("mUrl", mClickUrl);
                    intent.putExtra("clear", true);
                    startActivityForResult(intent, 1);
                    if (mVideoView.isPlaying()) mVideoView.pause();
                    isClickAd = true;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the ad page: if a navigation was held back while the ad was open (isPrepared),
        // perform it now; otherwise resume the video.
        if (requestCode == 1) {
            Log.e("yzy", "onActivityResult: ----------------------------");
            isClickAd = false;
            if (isPrepared) {
                if (logined) {
                    toMain();
                } else {
                    toLogin();
                }
            } else {
                if (!mVideoView.isPlaying()) {
                    mVideoView.start();
                }
            }
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // The language pack must load before anything else, because later toasts and labels read
        // strings from LanguageUtil. A fresh install goes straight to the guide; other launches
        // start the login. If loading fails, only a toast appears and no navigation starts from
        // here.
        LanguageUtil.getInstance().loading(new LanguageUtil.ILoadingLanguageListener() {
            @Override
            public void onSuccess() {
                if (mSP.getJustInstall()) {
                    Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    loginTask();
                }
            }

            @Override
            public void onFail() {
                ToastUtil.showToast(SplashActivity.this,  "Network error!");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled so that its onFinish cannot call toMain or toLogin on a destroyed
        // activity; the decoded ad bitmap is recycled to free its memory.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timeFinish = true;
        }
        if (mBm != null) {
            mBm.recycle();
        }
        mBm = null;
    }
    private boolean isClickAd=false;

    /**
     * Fetches the notice text asynchronously into mSystemMsg. If the reply has not arrived by the
     * time the splash navigates, showNotice finds the field empty and shows nothing.
     */
    private void getSystemNotice() {
        Map<String, String> params = new HashMap<>();
        String temp = "http://203.0.113.10:9080/download/notice?action=GET";
        params.put("url", temp);
        ConnectServiceImpl.DynamicUrl(params, new Observer<ResponseBody>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    mSystemMsg = responseBody.string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Without auto-login, this goes straight to toLogin, which waits for the timer if it has not
     * finished. With auto-login, the account and password are encrypted with Des and sent as a
     * reg_login call, and the reply arrives later in onEventMainThread.
     */
    private void loginTask() {
        if (!mSP.getAutoLogin()) {
            toLogin();
        } else {
            try {
                mDes = new Des("YOUR_DES_KEY");
                serviceProcessProxy.Method("reg_login", mDes.encrypt(mSP.getAccount()), mDes.encrypt(mSP.getUserPswd()));
            } catch (Exception e) {
                e.printStackTrace();
                toLogin();
            }
        }
    }

    /**
     * Called from the timer, the skip button, failures and the EventBus handler; it acts only once
     * the timer gate is open. Setting isPrepared before the isClickAd check lets onActivityResult
     * finish the navigation after the ad page closes.
     */
    private void toLogin() {
        if (isStartGuide) {
            return;
        }
        if (timeFinish) {
            isPrepared = true;
            if (isClickAd) return;
            if (mSP.getJustInstall()) {
                isStartGuide = true;
                startActivity(new Intent(SplashActivity.this, GuideActivity.class));
            } else {
                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                showNotice();
            }
            finish();
        }
    }

    /**
     * Needs both an open timer gate and a successful login. When the splash was opened from a push
     * notification, it forwards the notification model and id so that MainActivity can handle the
     * click.
     */
    private void toMain() {
        if (timeFinish) {
            if (logined) {
                isPrepared = true;
                if (isClickAd) return;
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                if (mTOMainNotifyMesseg != null) {
                    intent.putExtra("msg_click", true);
                    intent.putExtra("msg_model", mTOMainNotifyMesseg);
                    intent.putExtra("nid", getIntent().getIntExtra("nid", 0));
                }
                startActivity(intent);
                showNotice();
                finish();
            }
        }
    }

    /**
     * Opens the notice screen on top of the activity just started, and only when notice text was
     * received.
     */
    private void showNotice() {
        if (mSystemMsg != null && !mSystemMsg.isEmpty()) {
            Intent intent = new Intent(this, SystemNoticeActivity.class);
            intent.putExtra("top_title", mSystemMsg);
            startActivity(intent);
        }
    }

    private boolean isPrepared = false;

    //EventBus调用
    public void onEventMainThread(EventBusModel model) {
        if (model.flag.equals(C.message.getSuccessFlag("reg_login"))) {
            try {
                requstFinish = true;
                PackageModel authorizationModelPack = model.getData();
                if (authorizationModelPack != null && authorizationModelPack.getData() != null && authorizationModelPack.code == 0) {
                    mUserInfo = (UserInfo) authorizationModelPack.getData();
                    GlobalData.setUser(mUserInfo);
                    GlobalData.isFirstLoad = true;

                    mSP.saveAccount(mUserInfo.account);
                    mSP.saveUserName(mUserInfo.name);
                    mSP.saveUserID(mUserInfo.id);
                    mSP.saveUserCompany(mUserInfo.companyName);
                    mSP.saveUserType(mUserInfo.type);
                    mSP.saveUserParentFlag(mUserInfo.parentFlag);

                    logined = true;
                    //密码为888888时回到登录页
                    if (mSP.getUserPswd().equals("888888")) {
                        toLogin();
                    } else {
                        toMain();
                    }
                } else {
                    ToastUtil.showToast(this, RetCode.getCodeMsg(this, authorizationModelPack.code));
                    toLogin();
                }
            } catch (Exception e) {
                e.printStackTrace();
                toLogin();
            }
        } else if (model.flag.equals(C.message.getFailureFlag("reg_login"))) {
            requstFinish = true;
            String json = model.json;
            ToastUtil.showToast(SplashActivity.this, LanguageUtil.getInstance().getString("protocol_send_failure_and_error_code"));
            toLogin();
        }
    }

    @Override
    protected void onStop() {
        // Pauses ad playback while hidden; onRestart resumes it when the activity comes back.
        if(mVideoView.isPlaying()){
            mVideoView.pause();
        }
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if(!mVideoView.isPlaying()) {
            mVideoView.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports resume and pause of this screen to the analytics agent.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
