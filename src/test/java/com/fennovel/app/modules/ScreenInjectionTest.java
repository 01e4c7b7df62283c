package com.fennovel.app.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennovel.app.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreenInjectionTest {

    // Injects after super.onCreate, as BaseActivity does; the field here stands for one declared in a base class.
    public abstract static class BaseScreen extends Activity {
        @ViewInject(R.id.confirm)
        Button confirm;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            ViewUtils.inject(this);
        }
    }

    @ContentView(R.layout.disturb_window)
    public static class Screen extends BaseScreen {
        @ViewInject(R.id.common_msg_time_tv1)
        private TextView startTime;
        View clicked;

        @OnClick({R.id.common_msg_time_tv1, 2131297455})
        public void onClick(View v) {
            clicked = v;
        }
    }

    @Test
    public void screenOpensWithItsLayoutFieldsAndClicks() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

        assertSame(screen.findViewById(R.id.common_msg_time_tv1), screen.startTime);
        assertSame(screen.findViewById(R.id.confirm), screen.confirm);
        screen.startTime.performClick();
        assertSame(screen.startTime, screen.clicked);
        // A numeric id, as MainActivity and DisturbWindow write them, names the same view as R.id.confirm.
        screen.confirm.performClick();
        assertEquals(R.id.confirm, screen.clicked.getId());
    }
}
