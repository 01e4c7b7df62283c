/*
 * Shows the strings passed as "menulist" in a list docked to the bottom edge, full width and only
 * as tall as its content. The caller learns the choice from the result.
 */
package com.fennovel.app.modules.misc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.modules.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * A list of choices ("menulist") at the bottom of the screen. Picking one ends the screen with
 * RESULT_OK and the choice's index as "dialogPosition"; cancel or back ends it with no result.
 */
@ContentView(R.layout.misc_ui_dialog_in_bottom)
public class ActivityDialogInBottom extends BaseActivity {

    @ViewInject(R.id.dialog_in_bottom_list)
    ListView mListView;
    @ViewInject(R.id.dialog_in_bottom_cancel)
    TextView mCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.BOTTOM);
        // Full width and wrapped height make the window act as a bottom sheet instead of a centred
        // dialog.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The extra must be present, since the ArrayAdapter reads the list's size to count rows.
        ArrayList<String> menuList = getIntent().getStringArrayListExtra("menulist");
        mListView.setAdapter(new ArrayAdapter<String>(this, R.layout.misc_ui_dialog_in_bottom_item, menuList));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the row's index in menuList; for example, the first entry returns 0.
                setResult(RESULT_OK, new Intent().putExtra("dialogPosition", position));
                finish();
            }
        });
        mCancel.setText(mLanguageUtil.getString("common_cancel_text"));
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult gives the caller RESULT_CANCELED and no data.
                finish();
            }
        });
    }

    /**
     * This bottom sheet sets up no navigation bar.
     */
    @Override
    public void initNavigationBar() {
    }
}
