/*
 * Shows a dialog of four location-type checkboxes and reports the user's choice to an
 * OnChooseTypeListener. The constructor copies the caller's list of type strings, and show() uses
 * it to pre-check the matching boxes. show() also hides or reveals boxes according to
 * supportPosType. onCheckedChanged keeps at least one box checked when the user taps one.
 * Confirming rebuilds the list from the checked boxes' tags and sends them to the listener as one
 * comma-joined string. Because confirm refills the same list, a later show() re-checks what was
 * last confirmed. The nested VerticalCenterSpan draws its text at a fixed size, centred vertically
 * in the line.
 */
package com.fennovel.app.modules.device;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.fennovel.app.R;

import java.util.ArrayList;
import java.util.List;

public class TrajectoryDialog extends Dialog implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * These four strings are stored as checkbox tags in onCreate, copied into the result by
     * comparative(), and matched against the list in show().
     */
    public static String gps = "gps";
    public static String lbs = "lbs";
    public static String wifi = "wifi";
    public static String inertia = "inertia";
    /**
     * This list is both input and output: show() reads it to pre-check boxes, and confirmClick()
     * clears and refills it.
     */
    private List<String> locationTypeList;
    private OnChooseTypeListener onChooseTypeListener;

    private CheckBox mMoonType;
    private CheckBox mStationType;
    private CheckBox mWifiType;
    private CheckBox mInertialType;

    /**
     * Picks the visibility branch in show(); -1 or any value outside 0..4 leaves the layout's own
     * visibility untouched.
     */
    private int supportPosType;

    public TrajectoryDialog(@NonNull Context context, List<String> locationTypeList, int supportPosType) {
        super(context, R.style.CommonDialogStyle);
        // Copying means confirmClick()'s clear() never touches the caller's list; a null argument
        // throws here.
        this.locationTypeList = new ArrayList<String>(locationTypeList);
        this.supportPosType = supportPosType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_trajectory);
        mMoonType = (CheckBox) findViewById(R.id.moon_type);
        // The tag is the exact string comparative() adds to the result when this box is checked.
        mMoonType.setTag(gps);
        mMoonType.setOnCheckedChangeListener(this);

        mStationType = (CheckBox) findViewById(R.id.station_type);
        mStationType.setTag(lbs);
        mStationType.setOnCheckedChangeListener(this);

        mWifiType = (CheckBox) findViewById(R.id.wifi_type);
        mWifiType.setTag(wifi);
        mWifiType.setOnCheckedChangeListener(this);

        mInertialType = (CheckBox) findViewById(R.id.inertial_type);
        mInertialType.setTag(inertia);
        mInertialType.setOnCheckedChangeListener(this);

        initCb(getContext().getString(R.string.trajectory_moon_type), getContext().getString(R.string.trajectory_moon_type_explain), mMoonType);
        initCb(getContext().getString(R.string.trajectory_wifi_type), getContext().getString(R.string.trajectory_wifi_type_explain), mWifiType);
        initCb(getContext().getString(R.string.trajectory_station_type), getContext().getString(R.string.trajectory_station_type_explain), mStationType);
        initCb(getContext().getString(R.string.trajectory_inertial_type), getContext().getString(R.string.trajectory_moon_type_explain), mInertialType);

        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    /**
     * The title is coloured dark and the explanation grey, for example title length 3 and total 13
     * gives 0–3 dark and 3–13 grey; INCLUSIVE on the second span's end lets appended text keep the
     * grey.
     */
    private void initCb(String firstStr, String secondStr, CheckBox checkBox) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(firstStr + secondStr);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.common_color_313131)),
                0, firstStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.common_color_999999)),
                firstStr.length(), spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        checkBox.setText(spannableStringBuilder);
    }

    /**
     * Results are collected in the fixed order gps, lbs, wifi, inertia, whatever order the input
     * had; for example, moon and wifi checked gives "gps,wifi," and then "gps,wifi".
     */
    private void confirmClick() {
        locationTypeList.clear();
        comparative(mMoonType);
        comparative(mStationType);
        comparative(mWifiType);
        comparative(mInertialType);

        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < locationTypeList.size(); i++) {
            stringBuilder.append(locationTypeList.get(i));
            stringBuilder.append(",");
        }
        if (onChooseTypeListener != null) {
            // With nothing checked the builder is empty, and length()-1 would be -1, so "" is sent
            // instead.
            if (TextUtils.isEmpty(stringBuilder)) {
                onChooseTypeListener.onChooseType("");
            } else {
                onChooseTypeListener.onChooseType(stringBuilder.substring(0, stringBuilder.length() - 1));
            }
        }
        // The dialog closes even when no listener is set.
        cancel();
    }

    private void comparative(CheckBox cb) {
        if (cb.isChecked()) {
            locationTypeList.add(cb.getTag().toString());
        }
    }

    /**
     * super.show() must come first: on the first show the Dialog runs onCreate, which assigns the
     * checkbox fields used below.
     */
    @Override
    public void show() {
        super.show();
        switch (supportPosType) {
            case -1:
                break;
            case 0:
                mMoonType.setVisibility(View.VISIBLE);
                mStationType.setVisibility(View.VISIBLE);
                mWifiType.setVisibility(View.VISIBLE);
                mInertialType.setVisibility(View.VISIBLE);
                break;
            case 1:
                mMoonType.setVisibility(View.VISIBLE);
                mStationType.setVisibility(View.GONE);
                mWifiType.setVisibility(View.GONE);
                mInertialType.setVisibility(View.GONE);
                break;
            case 2:
                mMoonType.setVisibility(View.GONE);
                mStationType.setVisibility(View.VISIBLE);
                mWifiType.setVisibility(View.GONE);
                mInertialType.setVisibility(View.GONE);
                break;
            case 3:
                mMoonType.setVisibility(View.GONE);
                mStationType.setVisibility(View.GONE);
                mWifiType.setVisibility(View.VISIBLE);
                mInertialType.setVisibility(View.GONE);
                break;
            case 4:
                mMoonType.setVisibility(View.GONE);
                mStationType.setVisibility(View.GONE);
                mWifiType.setVisibility(View.GONE);
                mInertialType.setVisibility(View.VISIBLE);
                break;
        }

        // All boxes are reset and then re-checked from the list; these programmatic changes are
        // not pressed, so onCheckedChanged leaves them alone.
        mMoonType.setChecked(false);
        mStationType.setChecked(false);
        mWifiType.setChecked(false);
        mInertialType.setChecked(false);

        // Strings that match no tag are ignored, and duplicates just re-check the same box.
        for (int i = 0; i < locationTypeList.size(); i++) {
            if (locationTypeList.get(i).equals(gps)) {
                mMoonType.setChecked(true);
            } else if (locationTypeList.get(i).equals(wifi)) {
                mWifiType.setChecked(true);
            } else if (locationTypeList.get(i).equals(lbs)) {
                mStationType.setChecked(true);
            } else if (locationTypeList.get(i).equals(inertia)) {
                mInertialType.setChecked(true);
            }
        }
    }

    /**
     * Receives the comma-joined tags of the checked boxes, or "" when none are checked.
     */
    public interface OnChooseTypeListener {
        void onChooseType(String type);
    }

    public void setOnChooseTypeListener(OnChooseTypeListener onChooseTypeListener) {
        this.onChooseTypeListener = onChooseTypeListener;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only user taps are checked; programmatic setChecked calls from show() are not pressed
        // and skip the minimum rule.
        if (buttonView.isPressed()) {
            // Counts all four boxes, including any that show() hid.
            int lastSpan = 0;
            if (mMoonType.isChecked()) {
                lastSpan++;
            }
            if (mStationType.isChecked()) {
                lastSpan++;
            }
            if (mWifiType.isChecked()) {
                lastSpan++;
            }
            if (mInertialType.isChecked()) {
                lastSpan++;
            }
            // at least one type must stay selected
            if (lastSpan == 0) {
                // Re-checking calls this listener again with one box now checked, so it does not
                // loop.
                buttonView.setChecked(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The two buttons are told apart by view id; cancel closes without calling the listener.
        switch (v.getId()) {
            case R.id.tv_cancel:
                cancel();
                break;
            case R.id.tv_confirm:
                confirmClick();
                break;
        }
    }

    /**
     * A replacement span that redraws its characters with a copy of the line's paint set to
     * fontSizePx, centred vertically within the line's top and bottom.
     */
    public class VerticalCenterSpan extends ReplacementSpan {

        private float fontSizePx;

        public VerticalCenterSpan(float fontSizePx) {
            this.fontSizePx = fontSizePx;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end,
                           Paint.FontMetricsInt fm) {
            // The width is measured with the resized paint; fm is left unchanged, so line height
            // still comes from the surrounding text.
            CharSequence sourceText = text.subSequence(start, end);
            TextPaint customTextPaint = getCustomTextPaint(paint);
            return (int) customTextPaint.measureText(sourceText.toString());
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                         int top, int y, int bottom, Paint paint) {


            CharSequence sourceText = text.subSequence(start, end);
            TextPaint customTextPaint = getCustomTextPaint(paint);
            Paint.FontMetricsInt fmi = customTextPaint.getFontMetricsInt();

            // Picks a baseline that puts the glyphs' middle, y+(ascent+descent)/2, on the line's
            // middle; for example top 0, bottom 60, y 45, ascent -20, descent 5 gives 45-37+30 =
            // 38.
            int transY = y - (y + fmi.descent + y + fmi.ascent) / 2 + (bottom + top) / 2;
            canvas.drawText(sourceText.toString(), x, transY, customTextPaint);

        }

        private TextPaint getCustomTextPaint(Paint srcPaint) {

            // Works on a copy so that the size change does not leak into the paint the layout
            // reuses for other text.
            TextPaint paint = new TextPaint(srcPaint);
            paint.setTextSize(fontSizePx);

            return paint;
        }
    }

}
