/*
 * Inflates a rating bar into a focusable popup that spans the screen width. showWindow stores the
 * current time as the last rate time before showing, so the time is recorded even if the user
 * never rates. When the user picks stars, the popup closes, the whole-star count goes to the
 * listener, and the app's store page opens.
 */
package com.fennovel.app.views;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import com.fennovel.app.R;
import com.fennovel.app.common.SharedPre;

/**
 * The prompt to rate the app in its store, shown at the bottom of the screen on the way out. Once
 * shown, the prompt waits its 30 days again (SharedPre.saveAppRateTime).
 */
public class RatePopWindow extends PopupWindow {

    public interface RateWindowClickListener {
        void onSelectedRate(int rate);
    }

    private Activity mActivity;
    private RateWindowClickListener mListener;

    public RatePopWindow(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.rate_pop_window, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mActivity = activity;
        // Paired with setOutsideTouchable, so a touch outside the popup closes it.
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
        setOutsideTouchable(true);
        RatingBar ratingBar = (RatingBar) getContentView().findViewById(R.id.rate_bar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Only changes made by the user count, so setting the rating in code opens no
                // store page.
                if (fromUser) {
                    // The rating is cut to whole stars, e.g. 3.5 becomes 3.
                    rate((int) rating);
                }
            }
        });
    }

    public void setRateWindowClickListener(RateWindowClickListener listener) {
        mListener = listener;
    }

    public void showWindow() {
        SharedPre.getInstance(mActivity).saveAppRateTime(System.currentTimeMillis());
        // Anchored to the activity's decor view, so the activity's window must already be attached
        // when this runs.
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Hands the stars to the listener and opens the app's page in the store.
     */
    private void rate(int rate) {
        dismiss();
        if (mListener != null) {
            mListener.onSelectedRate(rate);
        }
        try {
            // Opens a market: link built from the package name; if no app can open it, the
            // exception is only logged.
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + mActivity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
