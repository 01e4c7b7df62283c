/*
 * Lets the user turn a do-not-disturb checkbox on or off and choose start and end hours, then
 * saves them with a "SetConfigure" request. The settings arrive as the string array extra "arg"
 * and are edited in place. Index 2 is "0" when the checkbox is checked, index 3 holds the start
 * time and index 4 the end time, as "HH:00". Tapping an hour field fills one shared ListView with
 * hours 0 to 23. Picking an hour writes the plain value to the field and the padded value into
 * mArgs. On the success event the edited array is returned as the result and the activity closes;
 * on failure a toast is shown.
 */
package com.fennovel.app.modules.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

@ContentView(R.layout.disturb_window)
public class DisturbWindow extends BaseActivity {
    @ViewInject(R.id.common_msg_notice1_cb)
    private CheckBox mCheckBox;
    @ViewInject(R.id.common_msg_time_tv1)
    private TextView mStartTime;
    @ViewInject(R.id.common_msg_time_tv2)
    private TextView mEndTime;
    @ViewInject(R.id.disturb_window_bottom_pop)
    private View mPopView;
    @ViewInject(R.id.common_msg_start_tv)
    TextView tvStartTime;
    @ViewInject(R.id.common_msg_end_tv)
    TextView tvEndTime;
    @ViewInject(R.id.confirm)
    Button btConfirm;
    @ViewInject(R.id.common_msg_notice1_tv)
    TextView tvNoDistub;

    @ViewInject(R.id.time_listview)
    private ListView mListview;
    /**
     * The two lists match by index: position 7 shows "7" and commits "07:00".
     */
    private ArrayList<String> mShowTimeList;
    private ArrayList<String> mCommitTimeList;
    private ArrayAdapter<String> mAdapter;
    /**
     * The caller's settings. Indexes 2, 3 and 4 are read and overwritten, and the whole array is
     * sent as the request arguments and returned as the result, so it needs at least five entries.
     */
    private String[] mArgs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mArgs = getIntent().getStringArrayExtra("arg");
        initview();
    }

    private void initview() {
        btConfirm.setText(mLanguageUtil.getString("common_ok"));
        tvEndTime.setText(mLanguageUtil.getString("common_ends_time_text"));
        tvStartTime.setText(mLanguageUtil.getString("common_start_time_text"));
        tvNoDistub.setText(mLanguageUtil.getString("common_distub_text"));
        mShowTimeList = new ArrayList<>();
        mCommitTimeList = new ArrayList<>();
        // Display values are unpadded hours, the same form the fields get below once the leading
        // zero is stripped.
        for (int i = 0; i < 24; i++) {
            mShowTimeList.add("" + i);
        }

        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                mCommitTimeList.add("0" + i + ":00");
            } else {
                mCommitTimeList.add(i + ":00");
            }
        }

        // Checked when index 2 is "0". Confirm writes this same mapping back.
        mCheckBox.setChecked(mArgs[2].equals("0"));
        // Keeps the hour before the colon and drops one leading zero. "08:00" becomes "8", "00:00"
        // becomes "0" and "10:00" stays "10".
        String startHour = mArgs[3].split(":")[0];
        if(startHour.startsWith("0") && startHour.length() == 2){
            startHour = startHour.substring(1,2);
        }
        String endHour = mArgs[4].split(":")[0];
        if(endHour.startsWith("0") && endHour.length() == 2){
            endHour = endHour.substring(1,2);
        }
        mStartTime.setText(startHour);
        mEndTime.setText(endHour);

        // Swallows clicks so they don't reach the outer layout
        mPopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void initNavigationBar() {
    }

    @OnClick({2131297436, 2131298887, 2131297455, 2131297446, 2131297447})
    public void onClick(View v) {
        // Each click is routed by view id; ids without a case do nothing.
        switch (v.getId()) {
            case R.id.common_msg_time_tv1:
                // A fresh adapter is built each time the list opens, always over the same hour
                // list; showPopup binds it.
                mAdapter = new ArrayAdapter<>(this, R.layout.spiner_style, mShowTimeList);
                // Passing the field in the first slot makes the choice go to index 3; the second
                // slot sends it to index 4.
                showPopup(mStartTime, null);
                break;
            case R.id.common_msg_time_tv2:
                mAdapter = new ArrayAdapter<>(this, R.layout.spiner_style, mShowTimeList);
                showPopup(null, mEndTime);
                break;
            case R.id.confirm:
                // Checked maps to "0" and unchecked to "1". The times were already written when
                // chosen, so confirm sends whatever the array holds now.
                String noDis = mCheckBox.isChecked() ? "0" : "1";
                mArgs[2] = noDis;
                mSProxy.Method("SetConfigure", mArgs);
                break;
            case R.id.other_layout:
                // An outside tap first closes an open hour list. Only a tap made while the list is
                // hidden finishes the activity, without saving.
                if (mListview.getVisibility() == View.GONE) {
                    finish();
                } else {
                    mListview.setVisibility(View.GONE);
                }
                break;
        }
    }

    public void showPopup(final TextView tvStart, final TextView tvEnd) {
        // One ListView serves both fields. The click listener is replaced on each opening so it
        // captures the field that opened it.
        mListview.setVisibility(View.VISIBLE);

        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (tvStart != null) {
                    // The position indexes both lists: position 9 stores "09:00" and shows "9".
                    mArgs[3] = mCommitTimeList.get(position);

                    tvStart.setText(mShowTimeList.get(position));
                    mListview.setVisibility(View.GONE);
                }
                if (tvEnd != null) {
                    mArgs[4] = mCommitTimeList.get(position);

                    tvEnd.setText(mShowTimeList.get(position));
                    mListview.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * On success the edited array goes back under "arg" with RESULT_OK. On failure the screen
     * stays open with a toast, so the user can confirm again.
     */
    public void onEventMainThread(EventBusModel model) {
        if (model.flag.equals(C.message.getSuccessFlag("SetConfigure"))) {
            Intent intent = new Intent();
            intent.putExtra("arg", mArgs);
            setResult(RESULT_OK, intent);
            finish();
        } else if (model.flag.equals(C.message.getFailureFlag("SetConfigure"))) {
            showToast(mLanguageUtil.getString("set_fail"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops a late SetConfigure reply from reaching the destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
