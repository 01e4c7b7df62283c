// Stands in for the QR scanner activity com.ning.app.zxing.MipcaActivityCapture (not served here).
// There is no camera to scan with: it returns at once. If a test has set scanResult, the result is
// RESULT_OK with scanResult under the "result" extra, as a scan would give; otherwise RESULT_CANCELED.
package com.ning.app.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MipcaActivityCapture extends Activity {
    public static String scanResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (scanResult != null) {
            Intent data = new Intent();
            data.putExtra("result", scanResult);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
