/*
 * Handles the intent that WeChat delivers after a payment. onCreate builds the SDK API object with
 * an app ID chosen by the stored SIM type and has the SDK dispatch the intent to onResp.
 * onNewIntent does the same for intents that reach the running activity. onResp turns the pay
 * result into a status code and ends the activity.
 */
package com.fennovel.app.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.ad.AdWebViewActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * Receives WeChat Pay results, republishes them on the default EventBus and hands them to the pay
 * page (AdWebViewActivity.wxPayResult), then closes itself whether or not a payment result arrived.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private static final String TAG = "lun-" + WXPayEntryActivity.class.getSimpleName();

	private IWXAPI api;

	@Override
	public void initNavigationBar() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // A SIM type of 1 selects the world app ID and 2 selects the domestic one; no other value
        // creates the API object.
        int simType = SharedPre.getInstance(this).getSimType();
        if(simType == 1) {
            api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID_WORLD");
        }else if(simType == 2) {
            api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID_DOMESTIC");
        }
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls return this newest intent, not
		// the one that launched the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5: pay-by-WeChat response
		if (resp.getType() == 5) {
			EventBusModel<String[]> eventBusModel = new EventBusModel<>(5);
			eventBusModel.flag = "envent_bus_flag_wei_chart_pay";
			if (resp.errCode == 0) {
				showToast("微信支付成功");
				// Status strings are "0" for success, "1" for cancel (errCode -2) and "2" for any
				// other errCode; the second element is parsed back to an int below, so it must
				// stay numeric.
				eventBusModel.data = new String[]{"weixinpay", "0"};
			} else if (resp.errCode == -2) {
				LogUtil.e("取消支付");
				eventBusModel.data = new String[]{"weixinpay", "1"};
			} else {
				showToast("支付失败", 0);
				LogUtil.e("支付失败");
				eventBusModel.data = new String[]{"weixinpay", "2"};
			}
			EventBus.getDefault().post(eventBusModel);
			AdWebViewActivity.wxPayResult(Integer.parseInt(eventBusModel.data[1]));
		}
		// Runs for every response type, so the activity closes after each callback.
		finish();
	}

}
