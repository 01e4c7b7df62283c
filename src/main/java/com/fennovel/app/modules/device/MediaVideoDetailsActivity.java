/*
 * Shows a swipeable pager of photo and video detail fragments, built from a parcelable file list
 * passed in the launching intent and opened at the given position. Entries of type "PIC" or
 * "VIDEO" each become one fragment. The right navigation icon asks the current fragment to delete
 * itself. A "fragment"-tagged EventBus event then removes that fragment from the pager, and the
 * activity finishes once none remain. The static mInstance points at the live activity from
 * onCreate until onDestroy.
 */
package com.fennovel.app.modules.device;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.gyf.immersionbar.ImmersionBar;
import com.fennovel.app.R;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.UserFileEntity;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.MediaComentDetailAdapter;
import com.fennovel.app.views.HackyViewPager;
import com.fennovel.app.views.NavigationView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MediaVideoDetailsActivity extends BaseActivity {

    public NavigationView mNv;
    private View mBarView;
    private HackyViewPager mVp;
    private List<UserFileEntity> mDatas;
    /**
     * Becomes true once the delete icon is tapped; nothing in this class resets it.
     */
    public boolean isClickToCel = false;

    private List<MediaBaseFragment> mFragments = new ArrayList<>();
    private MediaComentDetailAdapter mAdapter;
    /**
     * Static handle to the running activity, set in onCreate and cleared in onDestroy.
     */
    public static MediaVideoDetailsActivity mInstance;

    private int mPosition;
    private String mAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_activity_video_details);
        // Registered before the null check below, so the early finish path still reaches
        // onDestroy, which unregisters.
        EventBus.getDefault().register(this);

        mInstance = this;
        mNv = findViewById(R.id.frame_nv);
        mBarView = findViewById(R.id.bar_view);

        mAction = getIntent().getStringExtra("action");
        mPosition = getIntent().getIntExtra("position", 0);
        mDatas = getIntent().getParcelableArrayListExtra("userFileDatas");

        // With no list extra the activity shows a toast and closes, and return skips all pager
        // setup.
        if (mDatas == null) {
            showToast("没有可显示照片或视频");
            finish();
            return;
        }

        // i advances for every entry, unknown types included, and is passed to each fragment as
        // its index.
        int i = 0;
        for (UserFileEntity entity : mDatas) {
            if (entity.getFileType().equals("PIC")) {
                if (i == mPosition) {
                    mNv.setNavTitle("照片");
                }
                mFragments.add(MediaPhotoDetailFragment.newInstance(i, mAction, entity));
            } else if (entity.getFileType().equals("VIDEO")) {
                if (i == mPosition) {
                    mNv.setNavTitle("视频");
                    // Only the video at the start position gets true; with position 2, a video in
                    // the third entry gets true and every other video gets false.
                    mFragments.add(MediaVideoDetailsFragment.newInstance(i, mAction, true, entity));
                } else {
                    mFragments.add(MediaVideoDetailsFragment.newInstance(i, mAction, false, entity));
                }
            }
            i++;
        }

        mVp = findViewById(R.id.frame_view_pager);
        mAdapter = new MediaComentDetailAdapter(getSupportFragmentManager());
        mAdapter.setdata(mFragments);
        mVp.setAdapter(mAdapter);
        mVp.setCurrentItem(mPosition);

        mNv.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaVideoDetailsActivity.this.finish();
            }
        });

        mNv.getRightIv().setVisibility(View.VISIBLE);
        mNv.getRightIv().setImageResource(R.drawable.frame_clean_all_icon);
        mNv.getRightIv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isClickToCel = true;
                // Deletion is left to the fragment; the list only shrinks later, when its removal
                // event arrives in onEventMainThread.
                MediaBaseFragment fragment = mFragments.get(mVp.getCurrentItem());
                if (fragment != null) {
                    fragment.delete();
                }
            }
        });

        setBarScreen();

        ImmersionBar.setStatusBarView(this, mBarView);
    }

    @Override
    public void initNavigationBar() {
    }

    protected void setBarScreen() {
        ImmersionBar.with(this).fitsSystemWindows(false)
                .transparentStatusBar() //透明状态栏，不写默认透明色
                .init();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Every pass applies the same setting: landscape hides the navigation bar and locks
        // swiping, portrait restores both. An empty list changes nothing.
        for (MediaBaseFragment fragment : mFragments) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mNv.setVisibility(View.GONE);
                mVp.setCanScroll(false);
            } else {
                mNv.setVisibility(View.VISIBLE);
                mVp.setCanScroll(true);

            }
        }

    }

    /**
     * EventBus delivers this on the main thread; any other tag or payload type is ignored.
     */
    public void onEventMainThread(EventBusModel model) {
        if (!"fragment".equals(model.tag)) {
            return;
        }
        if (!(model.event instanceof MediaBaseFragment)) {
            return;
        }
        Log.e("yzy", "size------: " + mFragments.size() + "");
        MediaBaseFragment event = (MediaBaseFragment) model.event;
        // The pager moves to the removed fragment's page before removal. The adapter is then given
        // the shorter list, so with 3 fragments, deleting one leaves 2 pages.
        mVp.setCurrentItem(mFragments.indexOf(event));
        mFragments.remove(event);
        mAdapter.setdata(mFragments);
        mAdapter.notifyDataSetChanged();


        // Removing the last fragment closes the activity.
        if (mFragments.size() <= 0) {
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        // The static reference is cleared first, so it no longer points at a destroyed activity.
        mInstance = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
