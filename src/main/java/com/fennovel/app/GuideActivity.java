package com.fennovel.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.modules.user.LoginActivity;

/**
 * The guide of a first start (SharedPre.getJustInstall): shown once, then the login screen. It goes
 * on when its button is pressed or, like the splash screen, when its time is up.
 */
public class GuideActivity extends Activity {

    private CountDownTimer timer;
    /**
     * Guards toLogin, so a button press and the timer ending together open the login screen once.
     */
    private boolean started = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_activity);
        TextView text = (TextView) findViewById(R.id.guide_text);
        Button enter = (Button) findViewById(R.id.guide_enter);
        text.setText(LanguageUtil.getInstance().getString("guide_text"));
        enter.setText(LanguageUtil.getInstance().getString("guide_enter"));
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toLogin();
            }
        });

        // Three seconds in all; ticks every second, but onTick does nothing.
        timer = new CountDownTimer(1000 * 3, 1000) {
            @Override
            public void onTick(long millis) {

            }

            @Override
            public void onFinish() {
                toLogin();
            }
        };
        timer.start();
    }

    private void toLogin() {
        if (started) {
            return;
        }
        started = true;
        // Cancelled so the timer does not finish after a button press.
        timer.cancel();
        // The guide is shown once only.
        SharedPre.getInstance(this).saveJustInstall(false);
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer from opening the login screen after this screen is gone, e.g. after
        // back.
        timer.cancel();
    }
}
