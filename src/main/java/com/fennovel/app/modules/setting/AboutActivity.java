/*
 * About screen: it shows localized labels, the installed version name and two tappable agreement
 * links, and it handles the version check, account deregistration and the logout that follows.
 * Server requests go out through mSProxy.Method with a string name. onEventMainThread matches the
 * replies by success and failure flags built from those same names. It receives them because the
 * activity registers with EventBus in onCreate and unregisters in onDestroy. The deregistration
 * chain runs reg_logOff, then "push_haiwei" when ROOM_TYPE is "1", then reg_Logout, and ends in
 * logout(). logout() clears local state and restarts at LoginActivity. The version check hands the
 * localized string map and this activity, as the dialog closer, to UpdateManager.
 */
package com.fennovel.app.modules.setting;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.MainActivity;
import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.URLSpanNoUnderline;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.ServiceProvider;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.NewFunctionActivity;
import com.fennovel.app.modules.device.PrivacyPolicyActivity;
import com.fennovel.app.modules.user.LoginActivity;
import com.fennovel.app.protocol.OkHttp3Utils;
import com.fennovel.app.utils.BuryingPointUtils;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.utils.FileSaveUtil;
import com.fennovel.app.views.AgentDialog;
import com.fennovel.app.views.AlertDialog;
import com.fennovel.version.update.ICloseDialoger;
import com.fennovel.version.update.UpdateManager;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * 关于页面
 * 
 */
@ContentView(R.layout.setting_about_activity)
public class AboutActivity extends BaseActivity implements
		ICloseDialoger {
	@ViewInject(R.id.setting_about_tv1)
	TextView tvNewVersion;

	@ViewInject(R.id.setting_about_tv)
	TextView tvCheckVersion;
	@ViewInject(R.id.setting_function_tv)
	TextView tvFunction;
	@ViewInject(R.id.privacy_policy_tv)
	TextView tvPrivacy;

	@ViewInject(R.id.privacy_policy_layout)
	View privacyPolicy;
	@ViewInject(R.id.tv_now_version)
	TextView curruntVersion;// 当前版本

	@ViewInject(R.id.privacy_agreement)
	TextView vPrivacyAgreement;
	@ViewInject(R.id.id_xieyi)
	TextView vAgreement;
	@ViewInject(R.id.gentle)
	TextView mGentle;

	/**
	 * Created lazily and shared by showChief and showUnbinding, so both messages reuse one dialog,
	 * which is only shown again if it is not already visible.
	 */
	private AgentDialog agentDialog;
	/**
	 * Filled by initUpdateString in onCreate and passed to UpdateManager in versionUpdate, so the
	 * update dialogs use the app's language strings.
	 */
	private HashMap<String, String> upDateStringMap = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this registration onEventMainThread never receives the server replies; the
		// matching unregister is in onDestroy.
		EventBus.getDefault().register(this);
		initView();
		initUpdateString();
		// The privacy policy row is made visible only when MAP_TYPE equals "google", ignoring
		// case; otherwise it keeps the visibility the layout gives it.
		if(Constant.MAP_TYPE.equalsIgnoreCase("google"))
		{
			privacyPolicy.setVisibility(View.VISIBLE);
		}

		PackageInfo pi = null;
		try {
			// The package name is looked up first and then used to fetch the PackageInfo again; if
			// either lookup throws NameNotFoundException, the current version text is simply left
			// unset.
			String pakageName = getPackageManager().getPackageInfo(
					getPackageName(), 0).packageName;
			pi = getPackageManager().getPackageInfo(pakageName, 0);
			// The version name is appended directly to the localized prefix with no separator.
			curruntVersion.setText(mLanguageUtil.getString("current_version")+pi.versionName );
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	private void initView() {
		tvCheckVersion.setText(mLanguageUtil
				.getString("common_update_text"));
		tvNewVersion.setText(mLanguageUtil
				.getString("common_vesion_text"));
		tvFunction.setText(mLanguageUtil
				.getString("common_function_text"));
		tvPrivacy.setText(mLanguageUtil
				.getString("privacy_policy_text"));


		//追踪与服务的用户协议
		SpannableString spannableString=new SpannableString(getString(R.string.agreement));
		// The URL span covers the whole text, so tapping anywhere on the label opens the
		// API_HOST-based agreement page.
		URLSpanNoUnderline urlSpanNoUnderline = new URLSpanNoUnderline(Constant.API_HOST+"api/share?ver=2&method=traceAgreement");
		spannableString.setSpan(urlSpanNoUnderline,0,spannableString.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// 0xff3e99ff is the opaque ARGB form of the same #3e99ff blue used for highlighted text
		// elsewhere.
		ForegroundColorSpan span=new ForegroundColorSpan(0xff3e99ff);
		spannableString.setSpan(span,0,spannableString.length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		vAgreement.setText(spannableString);
		// Without LinkMovementMethod the TextView would not dispatch taps to the URL span and the
		// link would not open.
		vAgreement.setMovementMethod(LinkMovementMethod.getInstance());

		//隐私协议
		SpannableString spannableString2=new SpannableString(getString(R.string.privacy_agreement));
		// Same construction as the tracking agreement above, pointing at the privacy page with
		// edition=2.
		URLSpanNoUnderline urlSpanNoUnderline2 = new URLSpanNoUnderline(Constant.API_HOST+"api/share?ver=2&method=userConceal&edition=2");
		spannableString2.setSpan(urlSpanNoUnderline2,0,spannableString2.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		ForegroundColorSpan span2=new ForegroundColorSpan(0xff3e99ff);
		spannableString2.setSpan(span2,0,spannableString2.length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		vPrivacyAgreement.setText(spannableString2);
		vPrivacyAgreement.setMovementMethod(LinkMovementMethod.getInstance());

		//该包名下不显示隐私协议
		if (getPackageName().equalsIgnoreCase("com.fennovel.tuqiang.ecar")){
			// For that one package name both the privacy agreement link and mGentle are hidden.
			vPrivacyAgreement.setVisibility(View.GONE);
			mGentle.setVisibility(View.GONE);
		}

	}

	@Override
	public void initNavigationBar() {
		getNavigation().setShowBackButton(false);
		getNavigation().setNavTitle(
				mLanguageUtil.getString("common_about_text"));
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * The xUtils annotation binds these four view ids to this handler.
	 */
	@OnClick({ R.id.setting_about_layout,R.id.log_off_layout, R.id.setting_function_layout,R.id.privacy_policy_layout })
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.privacy_policy_layout:

				startActivity(PrivacyPolicyActivity.class);

				break;
			case R.id.log_off_layout:

				// A user type that parses to 3 (for example "3" or "3.0") goes to the confirmation
				// dialog; an empty type or any other number fetches the service provider instead.
				if (!TextUtils.isEmpty(GlobalData.getUser().type)&&Float.parseFloat(GlobalData.getUser().type)==3) {

					showLogOff();

				} else {

					getMyServiceProvider();
				}

				break;
			case R.id.setting_about_layout:
				// A network state of 0 shows the no-network toast and skips the update check.
				if (Functions.getNetworkState(this) == 0) {
					showToast(mLanguageUtil
							.getString("protocol_network_none"));
					return;
				}
				// This progress dialog is closed later through closeDialog, which UpdateManager
				// calls via setStopDialog.
				showProgressDialog(mLanguageUtil
						.getString("version_update"));
				versionUpdate();
				break;

			case R.id.setting_function_layout:
				BuryingPointUtils.onEvent(this, "c_app_tqzx_wd_gywmy_gnjsdj");

				startActivity(NewFunctionActivity.class);
				break;
			default:
				break;
		}
	}

	public void onEventMainThread(EventBusModel mEvent) {

		// The progress dialog is closed for every event, whatever its flag.
		closeProgressDialog();
		if (mEvent.flag.equals(C.message
				.getSuccessFlag("GetMyServiceProvider"))) {
			PackageModel mPackage = mEvent.getData();
			if (mPackage.code == 0) {
				String tel = "";
				// tel stays "" when the record is marked null, the data is null or the list is
				// empty; otherwise the first provider's parentPhone is shown.
				if (!mPackage.isNullRecord && mPackage.getData() != null && ((List<ServiceProvider>) mPackage.getData()).size() > 0) {
					tel = ((List<ServiceProvider>) mPackage.getData()).get(0).parentPhone;
				}
				showChief(tel);
			} else {
				showToast(RetCode.getCodeMsg(this, mPackage.code));
			}
		} else if (mEvent.flag.equals(C.message
				.getFailureFlag("GetMyServiceProvider"))) {
			showToast(mLanguageUtil
					.getString("protocol_send_failure_and_error_code"));
		}

		// Code 0 continues the logout chain, code 2001 shows the unbinding notice, and any other
		// code only closes the progress dialog.
		if (mEvent.flag.equals(C.message.getSuccessFlag("reg_logOff"))) {
			if (mEvent.getCode() == 0) {

				notifyServer();

			} else if (mEvent.getCode() == 2001) {

				showUnbinding();
			}

		} else if (mEvent.flag.equals(C.message.getFailureFlag("reg_logOff"))) {
			showToast(mLanguageUtil
					.getString("protocol_send_failure_and_error_code"));
		}

		// Both success and failure of reg_Logout end in a local logout, so a failed server call
		// still signs the user out.
		if (mEvent.flag.equals(C.message.getSuccessFlag("reg_Logout")) ||
				mEvent.flag.equals(C.message.getFailureFlag("reg_Logout"))) {
			closeProgressDialog();
			logout();
		}

		//海唯：推送注销
		if (mEvent.flag.equals(C.message.getSuccessFlag("push_haiwei")) ||
				mEvent.flag.equals(C.message.getFailureFlag("push_haiwei"))) {
			// Either outcome of the push request moves on to reg_Logout, which keeps the chain
			// going even when that step fails.
			mSProxy.Method("reg_Logout", "");
		}

	}

	private void logout() {
		SharedPre.getInstance(AboutActivity.this).saveAutoLogin(false);
		SharedPre.getInstance(AboutActivity.this).setShowpanorama(true);
		SharedPre.getInstance(AboutActivity.this).saveQuitApp(true);

		//登出应用，页面取消推送订阅
		MainApplication.getInstance().token_huawei = "";

		//登出应用
		MainActivity.instance.finish();
		// Clearing all notifications keeps alerts from the signed-out account from staying in the
		// shade.
		NotificationManager notificationManager = (NotificationManager) activity
				.getSystemService(activity.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
		OkHttp3Utils.clearSession();
		FileSaveUtil.saveObject(AboutActivity.this, null);
		if ("5".equals(GlobalData.ROOM_TYPE)) {
		}
		Intent intent = new Intent(AboutActivity.this, LoginActivity.class);
		// NEW_TASK together with CLEAR_TASK empties the back stack, so Back from the login screen
		// cannot return to the signed-in screens.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();

		GlobalData.logout();


	}

	public void notifyServer() {


		showProgressDialog("");
		//海唯推送服务
		if ("1".equals(GlobalData.ROOM_TYPE)) {

			// Only ROOM_TYPE "1" sends "push_haiwei" with the user id first; every other type goes
			// straight to reg_Logout.
			mSProxy.Method("push_haiwei", GlobalData.getUser().id,"aaaaaaaa");

		} else {

			mSProxy.Method("reg_Logout", "");
		}


	}

	private void quitLogOff() {
		showProgressDialog("");
		// Reached only from the OK button of showLogOff's confirmation; the reply is handled under
		// the reg_logOff flags.
		mSProxy.Method("reg_logOff");
	}

	private void getMyServiceProvider() {
		showProgressDialog("");
		// The reply comes back as GetMyServiceProvider, and its first provider's phone is shown by
		// showChief.
		mSProxy.Method("GetMyServiceProvider",
				SharedPre.mSharedPre.getUserID());
	}

	private void showChief(String string) {
		if (agentDialog == null)
			agentDialog = new AgentDialog(this);
		// The provider phone appears with the first log-off hint; passing "" shows the hint alone.
		agentDialog.setText(string)
				.setAgentTextAll(getString(R.string.log_off_hint_01))
				.setViewCancelText(getString(R.string.close_log_off));
		if (!agentDialog.isShowing()) {
			agentDialog.show();
		}
	}

	private void showUnbinding() {
		if (agentDialog == null)
			agentDialog = new AgentDialog(this);
		// Shown for reg_logOff code 2001, with no phone text and the second hint.
		agentDialog.setText("").setAgentTextAll(getString(R.string.log_off_hint_02))
				.setViewCancelText(getString(R.string.close_log_off));
		if (!agentDialog.isShowing()) {
			agentDialog.show();
		}
	}

	private void showLogOff() {
		final AlertDialog alertDialog = new AlertDialog(this);
		alertDialog.createDialog();
		alertDialog.setMsg(getString(R.string.log_off_hint_03));
		alertDialog.setWarnIconVisibity(true);
		alertDialog.setOkOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is cancelled before the request is sent, so the progress dialog from
				// quitLogOff is not covered by it.
				alertDialog.cancel();
				quitLogOff();
			}
		});
		alertDialog.show();
	}

	/**
	 * 检测版本更新
	 */
	private void versionUpdate() {
		// If the package lookup fails, appName becomes "null" and versionNo becomes 0 in the URL
		// below.
		String packageInfo = null;
		int versionCode = 0;
		try {
			packageInfo = MainApplication.getInstance().getPackageManager()
					.getPackageInfo(getPackageName(), 0).packageName;

			PackageInfo manInfo = getApplicationContext().getPackageManager()
					.getPackageInfo(getPackageName(), 0);
			versionCode = manInfo.versionCode;

		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		// For example, versionCode 12 gives UPDATE_PATH +
		// "detectUpdate?&appName=<package>&plat=android&versionNo=12&identity=<device id>".
		String url = Constant.UPDATE_PATH + "detectUpdate?&appName="
				+ packageInfo + "&plat=android" + "&versionNo=" + versionCode
				+ "&identity=" + GlobalData.DEVICE_ID;

		// The activity is passed both as context and as the ICloseDialoger that dismisses the
		// progress dialog.
		UpdateManager mg = new UpdateManager(this, this);
		mg.mStringMap=upDateStringMap;
		mg.setStopDialog(this);//停止exilutteddialog对话框的接口
		mg.checkUpdate(url, 1);

	}



	@Override
	public void closeDialog(){
		// Callback from UpdateManager; it hides the progress dialog opened in onClick.
		closeProgressDialog();  //停止exilutteddialog对话框的接口的达到隐藏对话框的目的
		}

	private void initUpdateString(){
		// This local instance shadows the inherited mLanguageUtil field within this method.
		LanguageUtil mLanguageUtil=LanguageUtil.getInstance();
		// Each map key is the same as the string key it looks up, so UpdateManager can find texts
		// by their resource names.
		upDateStringMap.put("versionUpdateTitle",mLanguageUtil.getString("versionUpdateTitle"));
		upDateStringMap.put("versionGprsCondition",mLanguageUtil.getString("versionGprsCondition"));
		upDateStringMap.put("versionUpdateNow",mLanguageUtil.getString("versionUpdateNow"));
		upDateStringMap.put("versionNotNow",mLanguageUtil.getString("versionNotNow"));
		upDateStringMap.put("versionIgnore",mLanguageUtil.getString("versionIgnore"));
		upDateStringMap.put("version_common_action_cancel",mLanguageUtil.getString("version_common_action_cancel"));
		upDateStringMap.put("version_common_downloading",mLanguageUtil.getString("version_common_downloading"));
		upDateStringMap.put("version_common_wait",mLanguageUtil.getString("version_common_wait"));
		upDateStringMap.put("version_common_hide",mLanguageUtil.getString("version_common_hide"));
		upDateStringMap.put("download_finish",mLanguageUtil.getString("download_finish"));
		upDateStringMap.put("version_is_latest",mLanguageUtil.getString("version_is_latest"));
		upDateStringMap.put("version_operation_failed",mLanguageUtil.getString("version_operation_failed"));
		upDateStringMap.put("app_version",mLanguageUtil.getString("app_version"));
		upDateStringMap.put("common_install",mLanguageUtil.getString("common_install"));
		upDateStringMap.put("common_retry",mLanguageUtil.getString("common_retry"));
	}
}
