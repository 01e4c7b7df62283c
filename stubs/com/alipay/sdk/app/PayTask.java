// Stands in for the Alipay SDK's com.alipay.sdk.app.PayTask. The served Alipay SDK (15.8.40) has this
// class, but its h5Pay takes an SDK-internal context before the URL (h5Pay(<internal>, String,
// boolean)), while AdWebViewActivity calls the two-argument form h5Pay(String, boolean) of an earlier
// release; the served class can't be called as the code calls it, so this class takes its place (it
// is compiled over the served one in target/classes). No payment service can be reached from here:
// every payment ends unpaid.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {

    /** The result status of a payment that could not be made: no payment service reached. */
    static final String UNPAID = "6002";

    public PayTask(Activity activity) {
    }

    /**
     * The order of an Alipay page address (a host under alipay.com): the address's query. Any other
     * address gives "".
     */
    public synchronized String fetchOrderInfoFromH5PayUrl(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null || !(host.equals("alipay.com") || host.endsWith(".alipay.com"))) {
            return "";
        }
        String query = uri.getEncodedQuery();
        return query == null ? "" : query;
    }

    /** Pays through the Alipay app: never paid here. */
    public synchronized String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={" + UNPAID + "};memo={no payment service can be reached};result={}";
    }

    /** Pays on Alipay's web page: never paid here. */
    public synchronized H5PayResultModel h5Pay(String orderInfo, boolean showLoading) {
        H5PayResultModel result = new H5PayResultModel();
        result.setResultCode(UNPAID);
        result.setReturnUrl("");
        return result;
    }
}
