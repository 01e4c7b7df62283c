/*
 * Shows a bottom popup where the user picks a share duration and ticks an agreement checkbox, then
 * routes the share either to the Android system chooser or to a ShareSDK platform picker.
 * showShareWindow inflates the popup and stores its checkbox, confirm button, duration label and
 * duration list in fields; contorlShareStyle and setSelectTiem read those fields, so both must run
 * only after showShareWindow has run. The confirm button only reports the tap through
 * ShareConfirmListener and leaves the next step to the host. openShareWindow builds the share
 * parameters and forwards each platform result to SharePlatformActionListener. init and stopSDK
 * start and stop the ShareSDK library around this use.
 */
package com.fennovel.app.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.fennovel.app.R;
import com.fennovel.app.modules.device.HomeFragment;
import com.fennovel.app.modules.misc.ui.ActivityDialogInBottom;
import com.fennovel.app.utils.BuryingPointUtils;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.ShareDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps the popup, its key views and both host listeners in fields between calls, so one instance
 * serves one popup at a time and a new showShareWindow call replaces the previous popup
 * references.
 */
public class ShareHelper {
    /**
     * Supplies every localized label and message in this class by string key.
     */
    protected LanguageUtil mLanguageUtil = LanguageUtil.getInstance();
    private ShareDialog shareDialog;
    protected Context mContext;
    private PopupWindow mPopupWindow;
    private CheckBox mCheckBox;
    protected SharePlatformActionListener mPlatformActionListener;
    protected ShareConfirmListener mShareListener;
    private TextView mShareConfirm;
    private LinearLayout mCancleShare;
    private TextView mSpener;
    /**
     * Six duration labels, from one hour to one month, in menu order; index 0 matches the default
     * label set on the duration text.
     */
    private ArrayList<String> meunList;
    /**
     * When the running app's package name equals any of these ten values, contorlShareStyle uses
     * the system share path instead of the platform dialog.
     */
    private final String QQT_PACKAGENAME = "com.fennovel.tuqiang.qtt";
    private final String BJX_PACKAGENAME = "com.fennovel.tuqiang.beijixing";
    private final String WUKONG_PACKAGENAME = "com.fennovel.tuqiang.wukong";
    private final String PACKAGENAME_TIANYAN = "com.fennovel.tuqiang.tianyan";
    private final String PACKAGENAME_QIULONG = "com.fennovel.tuqiang.qiulong";
    private final String PACKAGENAME_ZHAOCHEBANG = "com.fennovel.tuqiang.zhaochebang";
    private final String PACKAGENAME_CHELIUZAIXIAN = "com.fennovel.tuqiang.cheliuzaixian";
    private final String PACKAGENAME_QBHCGPS = "com.fennovel.tuqiang.qbhcgps";
    private final String PACKAGENAME_ZHONGYIKANG = "com.fennovel.tuqiang.zhongyikang";
    private final String PACKAGENAME_ZHITONGBEIDOU = "com.fennovel.tuqiang.zhitongbeidou";

    /**
     * The context is cast to Activity whenever its class simple name is not MainActivity, so
     * callers outside MainActivity must pass an Activity.
     */
    public ShareHelper(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * onConfirmShare fires on every confirm tap, whether or not the checkbox is ticked;
     * onSystemShare fires from contorlShareStyle only when the host class is MainActivity.
     */
    public interface ShareConfirmListener {
        void onConfirmShare();
        void onSystemShare();
    }

    /**
     * Call once sharing is finished, after init, to release the ShareSDK state.
     */
    public void stopSDK() {
        ShareSDK.stopSDK(mContext);
    }

    /**
     * Must run before openShareWindow looks up any platform through ShareSDK.
     */
    public void init() {
        ShareSDK.initSDK(mContext);
    }

    /**
     * Receives the ShareSDK callbacks that openShareWindow forwards unchanged for the chosen
     * platform.
     */
    public interface SharePlatformActionListener {
        void onComplete(Platform platform, int i, HashMap<String, Object> hashMap);

        void onError(Platform platform, int i, Throwable throwable);

        void onCancel(Platform platform, int i);
    }

    /**
     * @param view  anchor view for the popup window
     * @param type  type=3 selects the tracking statistics events
     */
    @SuppressLint("NewApi")
    public void showShareWindow(final HomeFragment mapFragment, View view, final int type) {
        // Any exception while inflating or wiring the views is caught and printed, so the popup
        // just does not appear and the fields may be left half set.
        try {
            final View contentView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_confirm, null);
            ((TextView)contentView.findViewById(R.id.tv_share_time)).setText(mLanguageUtil.getString("common_share_time_text"));
            // The popup fills the screen; the content layout decides where the visible panel sits.
            mPopupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mCheckBox = (CheckBox) contentView.findViewById(R.id.checkbox);
            mCheckBox.setText(mLanguageUtil.getString("device_share_protocol_text_left"));
            mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            final TextView textAgreement = (TextView) contentView.findViewById(R.id.id_xieyi);//用户协议
            final TextView mPrivacyAgreement = (TextView) contentView.findViewById(R.id.privacy_agreement);//隐私协议
            final TextView alert = (TextView) contentView.findViewById(R.id.gentle);
            mShareConfirm = (TextView) contentView.findViewById(R.id.share_confirm);
            mShareConfirm.setText(mLanguageUtil.getString("comfirm_share"));
            mCancleShare = (LinearLayout) contentView.findViewById(R.id.ll_share);
            /* spener里面的控件 */
            mSpener = (TextView) contentView.findViewById(R.id.sp_time);
            // Starts on the first entry of meunList, index 0.
            mSpener.setText(mLanguageUtil.getString("one_hour"));
            /* 给spener设置数据 */
            meunList = new ArrayList<String>();
            meunList.add(mLanguageUtil.getString("one_hour"));
            meunList.add(mLanguageUtil.getString("three_hour"));
            meunList.add(mLanguageUtil.getString("six_hour"));
            meunList.add(mLanguageUtil.getString("twelve_hour"));
            meunList.add(mLanguageUtil.getString("common_one_day"));
            meunList.add(mLanguageUtil.getString("common_one_month"));
            /* 设置选择时间的spener显示 */
            contentView.findViewById(R.id.spinner_right).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // type 3 logs one tracking event and every other type logs the other one.
                    if (type == 3) {
                        BuryingPointUtils.onEvent(mContext, "c_app_tqzx_sbczxq_zz_gxsj");
                    } else {
                        BuryingPointUtils.onEvent(mContext, "c_app_tqzx_sbczxq_xcfxtk_fxsj");
                    }
                    Intent intent = new Intent(mContext, ActivityDialogInBottom.class);
                    intent.putStringArrayListExtra("menulist", meunList);
                    // Inside MainActivity the menu is started through the fragment, so the result
                    // for request code 2 reaches the fragment rather than the activity.
                    if (mContext.getClass().getSimpleName().equals("MainActivity")) {
                        mapFragment.startActivityForResult(intent, 2);
                    } else {
                        ((Activity) mContext).startActivityForResult(intent, 2);
                    }
                }
            });
            mSpener.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type == 3) {
                        BuryingPointUtils.onEvent(mContext, "c_app_tqzx_sbczxq_zz_gxsj");
                    } else {
                        BuryingPointUtils.onEvent(mContext, "c_app_tqzx_sbczxq_xcfxtk_fxsj");
                    }
                    Intent intent = new Intent(mContext, ActivityDialogInBottom.class);
                    intent.putStringArrayListExtra("menulist", meunList);
                    if (mContext.getClass().getSimpleName().equals("MainActivity")) {
                        mapFragment.startActivityForResult(intent, 2);
                    } else {
                        ((Activity) mContext).startActivityForResult(intent, 2);
                    }
                }
            });
            // Ticking the box only restyles the confirm button and never disables it; the real
            // check is in contorlShareStyle.
            mCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Drawable drawable = null;
                    if (isChecked) {
                        drawable = mContext.getResources().getDrawable(R.drawable.device_share_agree_shape_clickble);
                        mShareConfirm.setTextColor(mContext.getApplicationContext().getResources().getColor(R.color.common_white));
                    } else {
                        drawable = mContext.getResources().getDrawable(R.drawable.device_share_agree_shape_unclicke);
                        mShareConfirm.setTextColor(mContext.getApplicationContext().getResources().getColor(R.color.common_item_gray_text));
                    }
                    mShareConfirm.setBackground(drawable);
                }
            });
            mCancleShare.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
            // Confirming does not check the agreement box here; the listener is expected to call
            // contorlShareStyle, which does.
            mShareConfirm.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (type == 3) {
                        BuryingPointUtils.onEvent(mContext, "c_app_tqzx_sbczxq_zz_qrfxan");
                    } else {
                        BuryingPointUtils.onEvent(mContext, "c_app_tqzx_sbczxq_xcfxtk_qrfxan");
                    }
                    // mShareListener must be set through setShareConfirmListener before the user
                    // can tap confirm.
                    mShareListener.onConfirmShare();
                }
            });
            // The whole agreement text becomes one link to the agreement page under
            // Constant.API_HOST, with a colour span laid over the same range.
            SpannableString spanString = new SpannableString(mContext.getString(R.string.agreement));
            spanString.setSpan(new URLSpanNoUnderline(Constant.API_HOST + "api/share?ver=2&method=traceAgreement"), 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan span = new ForegroundColorSpan(0xff3e99ff);
            spanString.setSpan(span, 0, spanString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            textAgreement.setText(spanString);
            // LinkMovementMethod is what makes a tap on the span open the link; without it the
            // text only looks like a link.
            textAgreement.setMovementMethod(LinkMovementMethod.getInstance());
            SpannableString mPrivacySpannableString = new SpannableString(mContext.getString(R.string.privacy_agreement));
            mPrivacySpannableString.setSpan(new URLSpanNoUnderline(Constant.API_HOST + "api/share?ver=2&method=userConceal&edition=2"), 0, mPrivacySpannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan mPrivacySpan = new ForegroundColorSpan(0xff3e99ff);
            mPrivacySpannableString.setSpan(mPrivacySpan, 0, mPrivacySpannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            mPrivacyAgreement.setText(mPrivacySpannableString);
            mPrivacyAgreement.setMovementMethod(LinkMovementMethod.getInstance());
            // For one specific package name the privacy link and the notice view are hidden,
            // leaving only the user agreement.
            if (mContext.getPackageName().equalsIgnoreCase("com.fennovel.tuqiang.ecar")) {
                mPrivacyAgreement.setVisibility(View.GONE);
                alert.setVisibility(View.GONE);
            }
            // Outside touch together with a background drawable lets a tap outside the panel
            // dismiss the popup.
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x888888));
            mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With the box ticked, the popup closes and the share is routed: for the "google" map type or
     * a listed package, MainActivity gets onSystemShare and any other host opens a plain-text
     * ACTION_SEND chooser; otherwise only the "baidu" map type opens openShareWindow, and any
     * other map type ends after the dismiss. With the box unticked, a toast asks for agreement and
     * the popup stays open.
     */
    public void contorlShareStyle(String msg) {
        // mCheckBox is null until showShareWindow has set it, so this method depends on that call
        // having run first.
        if (mCheckBox.isChecked()) {
            mPopupWindow.dismiss();
            if (Constant.MAP_TYPE.equalsIgnoreCase("google") ||
                    QQT_PACKAGENAME.equals(mContext.getPackageName()) ||
                    BJX_PACKAGENAME.equals(mContext.getPackageName()) ||
                    WUKONG_PACKAGENAME.equals(mContext.getPackageName()) ||
                    PACKAGENAME_QIULONG.equals(mContext.getPackageName()) ||
                    PACKAGENAME_TIANYAN.equals(mContext.getPackageName()) ||
                    PACKAGENAME_CHELIUZAIXIAN.equals(mContext.getPackageName()) ||
                    PACKAGENAME_QBHCGPS.equals(mContext.getPackageName()) ||
                    PACKAGENAME_ZHONGYIKANG.equals(mContext.getPackageName()) ||
                    PACKAGENAME_ZHITONGBEIDOU.equals(mContext.getPackageName()) ||
                    PACKAGENAME_ZHAOCHEBANG.equals(mContext.getPackageName())) {
                if (mContext.getClass().getSimpleName().equals("MainActivity")) {
                    mShareListener.onSystemShare();
                } else {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, mLanguageUtil.getString("my_position"));
                    // The shared text is the localized prefix followed directly by msg, with no
                    // separator added.
                    intent.putExtra(Intent.EXTRA_TEXT, mLanguageUtil.getString("point_me_my_position") + msg);
                    // NEW_TASK lets the chooser start even when the context is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(Intent.createChooser(intent, mLanguageUtil.getString("my_share")));
                }
            } else{
                if (Constant.MAP_TYPE.equalsIgnoreCase("baidu")) {
                    // msg is passed as the link and also becomes the copied or Weibo text through
                    // openShareWindow's parameters.
                    openShareWindow(msg,mLanguageUtil.getString("my_position"), mLanguageUtil.getString("point_me_my_position") );
                }
            }
        } else {
            ToastUtil.showToast(mContext, mLanguageUtil.getString("agree_agreement"));
        }
    }

    /**
     * This sets up the dialog and its listeners; the dialog shows itself when it is made. The
     * platform action listener must be set before any platform other than copy is picked.
     */
    public void openShareWindow(final String shareUrl, final String shareTitle, final String shareContent) {
        shareDialog = new ShareDialog(mContext);
        // The QR code section is hidden in this dialog.
        shareDialog.setQRcodeGone(true);
        shareDialog.setCancelButtonOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
        shareDialog.setOnItemClickListener(new OnItemClickListener() {

            @SuppressWarnings("deprecation")
            @SuppressLint("NewApi")
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int index, long id) {

                // Each grid item is a map whose "ItemText" label is matched against the localized
                // platform names; "QQ" is matched as a literal.
                @SuppressWarnings("unchecked")
                HashMap<String, Object> item = (HashMap<String, Object>) parent.getItemAtPosition(index);
                ShareParams sp = new ShareParams();
                sp.setTitle(shareTitle);
                sp.setText(shareContent);
                sp.setUrl(shareUrl);
                sp.setTitleUrl(shareUrl);
                // These parameters are filled before the platform branch, so every platform shares
                // the same title, link, icon and webpage type unless a branch overrides one of
                // them.
                sp.setImagePath(Functions.getIconPath(mContext, "shareIcon.png"));
                sp.setShareType(Platform.SHARE_WEBPAGE);
                if (item.get("ItemText").equals(mLanguageUtil.getString("copy"))) {
                    String shareTitle_copy = shareTitle + shareUrl;
                    ClipboardManager cbm = (ClipboardManager) mContext.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    cbm.setPrimaryClip(ClipData.newPlainText("text", shareTitle_copy));
                    ToastUtil.showToast(mContext, mLanguageUtil.getString("copy_succ"));
                } else {
                    Platform platform = null;
                    if (item.get("ItemText").equals(mLanguageUtil.getString("wechat"))) {
                        platform = ShareSDK.getPlatform(Wechat.NAME);
                    } else if (item.get("ItemText").equals(mLanguageUtil.getString("friend"))) {
                        platform = ShareSDK.getPlatform(WechatMoments.NAME);

                    } else if (item.get("ItemText").equals("QQ")) {
                        platform = ShareSDK.getPlatform(QQ.NAME);

                    } else if (item.get("ItemText").equals(mLanguageUtil.getString("qzone"))) {
                        platform = ShareSDK.getPlatform(QZone.NAME);

                    } else if (item.get("ItemText").equals(mLanguageUtil.getString("weibo"))) {
                        platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                        //微博的分享内容包含标题和分享链接
                        sp.setText(shareTitle + shareUrl);
                    }
                    // Wraps the SDK callback so each result reaches mPlatformActionListener, which
                    // must already be set.
                    platform.setPlatformActionListener(new PlatformActionListener() {

                        @Override
                        public void onError(Platform errorPlatform, int action, Throwable throwable) {
                            mPlatformActionListener.onError(errorPlatform, action, throwable);
                        }

                        @Override
                        public void onComplete(Platform completePlatform, int action, HashMap<String, Object> result) {
                            mPlatformActionListener.onComplete(completePlatform, action, result);
                        }

                        @Override
                        public void onCancel(Platform cancelPlatform, int action) {
                            mPlatformActionListener.onCancel(cancelPlatform, action);
                        }
                    });
                    platform.share(sp);
                }
                // Whatever item was picked, both the share dialog and the confirmation popup are
                // closed.
                shareDialog.dismiss();
                dismiss();
            }
        });
    }

    /**
     * Safe to call before showShareWindow or after the popup is gone; it does nothing then.
     */
    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Reports false both when no popup was ever built and when it was built and has since closed.
     */
    public boolean isShow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * index must be between 0 and 5 to address the six entries of meunList, and showShareWindow
     * must have built that list first.
     */
    public void setSelectTiem(int index) {
        mSpener.setText(meunList.get(index));
    }

    /**
     * Needed before any non-copy platform is picked in openShareWindow.
     */
    public void setSharePlatformActionListener(SharePlatformActionListener mPlatformActionListener) {
        this.mPlatformActionListener = mPlatformActionListener;
    }

    /**
     * Needed before the confirm button is tapped and before contorlShareStyle runs in
     * MainActivity.
     */
    public void setShareConfirmListener(ShareConfirmListener mShareListener) {
        this.mShareListener = mShareListener;
    }
}
