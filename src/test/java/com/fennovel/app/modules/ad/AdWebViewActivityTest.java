/*
 * Opens the in-app web page with the extras the shop screen uses and drives both payment routes it
 * offers. The first is an intercepted payment address passed to shouldOverrideUrlLoading. The
 * second is the wechatpay method on the "JimiApp" JavaScript interface. Neither payment can
 * complete in the test runtime, so each must leave its toast and keep the page open. A failed
 * result delivered to WXPayEntryActivity must show its toast, move the page's WebView back one
 * step and finish the callback screen.
 */
package com.fennovel.app.modules.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.fennovel.app.R;
import com.fennovel.app.testsupport.StandIn;
import com.fennovel.app.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdWebViewActivityTest {

    @Before
    public void setUp() {
        StandIn.setUp();
        StandIn.logIn();
    }

    @Test
    public void paymentsStartedFromThePageEndUnpaid() {
        AdWebViewActivity page = orderPage();
        WebView web = (WebView) page.findViewById(R.id.mall_fragment_webview);

        // Alipay: the page's order address goes to PayTask, which can't pay here.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "http://mclient.alipay.com/cashier/mobilepay.htm?out_trade_no=SIM1&total_fee=10.00");
        // waitFor polls until the failure toast appears.
        StandIn.waitFor(() -> "Payment failed".equals(ShadowToast.getTextOfLatestToast()));
        // The page must stay open after the failure.
        assertFalse(page.isFinishing());

        // WeChat: no WeChat app here.
        ((AdWebViewActivity.JsBind) shadowOf(web).getJavascriptInterface("JimiApp")).wechatpay(
                "{\"partnerid\":\"p\",\"prepayid\":\"SIM1\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}");
        StandIn.waitFor(() -> "未检测到手机微信客户端，无法调用微信支付！".equals(ShadowToast.getTextOfLatestToast()));
        // As with the first route, a failed start must leave the page open.
        assertFalse(page.isFinishing());
    }

    @Test
    public void aFailedWeChatPaymentTakesThePageBack() {
        WebView web = (WebView) orderPage().findViewById(R.id.mall_fragment_webview);
        // Makes the WebView report history, so the failure handling has a page to go back to.
        shadowOf(web).setCanGoBack(true);   // the payment page after the order page
        WXPayEntryActivity callback = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        // errCode -1 is a failed payment; the callback must toast, call goBack on the page's
        // WebView exactly once and finish itself.
        resp.errCode = -1;
        callback.onResp(resp);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(callback.isFinishing());
    }

    /** An order page, as the shop page (PayActivity) opens it. */
    private static AdWebViewActivity orderPage() {
        // The intent carries the same three extras the shop screen sets: the page address, the SIM
        // type and the clear flag.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdWebViewActivity.class)
                .putExtra("mUrl", "http://app.sim-vendor.example/app/order?simNo=89860000000000000001&plan=month")
                .putExtra("sim_type", 1).putExtra("clear", false);
        return Robolectric.buildActivity(AdWebViewActivity.class, intent).setup().get();
    }
}
