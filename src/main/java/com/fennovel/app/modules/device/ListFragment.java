/*
 * Hosts the device list screen: four tab pages (all, online, offline and not-activated devices)
 * inside a ViewPager linked to a CustomTabLayout. It also sets up the navigation bar according to
 * the account type, shows a rotating top ad banner, and posts an EventBus message when the
 * name-sort checkbox changes. Static fields flag, set and tablPposition are shared with
 * ListItemFragment.refresh. Each refresh adds the page to set and increments flag, and set is
 * cleared whenever flag becomes a multiple of 4. onPageSelected and setUserVisibleHint refresh a
 * page only if flag is not a multiple of 4 and the page is not yet in set, so each tab loads once
 * per cycle.
 */
package com.fennovel.app.modules.device;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.SplashActivity;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.ADListBean;
import com.fennovel.app.entitys.ADbean;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseFragment;
import com.fennovel.app.modules.ad.AdWebViewActivity;
import com.fennovel.app.modules.device.adapter.HomeListAdapter;
import com.fennovel.app.utils.BuryingPointUtils;
import com.fennovel.app.utils.FileSaveUtil;
import com.fennovel.app.views.CustomTabLayout;

import de.greenrobot.event.EventBus;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * <p/>
 * 列表页fragment
 */
public class ListFragment extends BaseFragment implements ViewPager.OnPageChangeListener, CompoundButton.OnCheckedChangeListener {
    private HomeListAdapter mHomeListAdapter;
    private ViewPager mViewPager;
    /**
     * Static, so that other classes can reach the tab bar.
     */
    public static CustomTabLayout mTab;
    /**
     * Counts page loads in the current cycle, and is set to 1 when onResume marks tab 0 as loaded.
     */
    public static int flag;
    /**
     * Reset to true in onDestroy.
     */
    public static boolean isAllflag = true;
    /**
     * Index of the selected tab, which picks the page to refresh or reload. It is reset to 0 in
     * onDestroy because the static value outlives this fragment.
     */
    public static int tablPposition = 0;
    private ArrayList<Fragment> mFragmentList;//翻页的fragment集合
    private LinearLayout mListLayout;
    public static int mDevTotal = 0;

    private FrameLayout topAd;
    private Button closeAd;
    private ImageView topAdImg;
    private SharedPre sharedPre;

    /**
     * Mirrors the sort checkbox, so it is true when the box is checked.
     */
    public static boolean isSortBy中文 = false;

    private CheckBox mSortBox;
    private View mView1, mView2;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_list_exclusive_page, container, false);
        mTab = view.findViewById(R.id.ct_tab);
        // Each tab label is a format string and starts out with a count of 0.
        mTab.setTabText(0, String.format(mLanguageUtil.getString("main_list_title_all"), 0));
        mTab.setTabText(1, String.format(mLanguageUtil.getString("main_list_title_on"), 0));
        mTab.setTabText(2, String.format(mLanguageUtil.getString("main_list_title_off"), 0));
        mTab.setTabText(3, String.format(mLanguageUtil.getString("main_list_title_active"), 0));//未激活设备
        topAd = view.findViewById(R.id.list_frame_top_ad);
        closeAd = view.findViewById(R.id.list_frame_close_top_ad);
        topAdImg = (ImageView) view.findViewById(R.id.list_top_ad);
        mListLayout = (LinearLayout) view.findViewById(R.id.list_frame_all_layout);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mSortBox = view.findViewById(R.id.id_change);
        mViewPager.setOnPageChangeListener(this);
        mSortBox.setOnCheckedChangeListener(this);
        // A limit of 3 with four pages keeps every page alive, so each ListItemFragment in
        // mFragmentList stays attached while the user swipes.
        mViewPager.setOffscreenPageLimit(3);
        sharedPre = SharedPre.getInstance(getActivity());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //分别为每个fragent设置适配器,实例化对象
        initView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            initNavigationBar();

            // When the screen is shown again, only the selected tab reloads.
            if (!mFragmentList.isEmpty()) {
                ListItemFragment itemFragment = (ListItemFragment) mFragmentList.get(tablPposition);
                if (itemFragment != null)
                    itemFragment.refresh();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On a forced change, tab 0 is marked as already loaded with flag 1 and the selection
        // jumps back to the first tab. The onPageSelected(0) call finds tab 0 in set and so does
        // not load it a second time.
        if (GlobalData.isChangeForListFragment) {
            set.add(mFragmentList.get(0));
            flag = 1;
            onPageSelected(0);
            mTab.toFirstTab();
        } else if (GlobalData.isFirstLoad) {
            set.add(mFragmentList.get(0));
            flag = 1;
        }

        // The selected tab reloads its data on every resume, whether or not it is in set.
        if (mFragmentList != null && mFragmentList.size() > ListFragment.tablPposition) {
            ListItemFragment itemFragment = (ListItemFragment) mFragmentList.get(ListFragment.tablPposition);
            itemFragment.getNetData();
        }
    }


    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void initNavigationBar() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The title width is capped at 180 dp. For example, a density of 2.0 gives 360 px.
        getNavigation().getNavTitleView().setMaxWidth((int) (dm.density * 180));
        getNavigation().getNavTitleView().setMaxLines(1);
        String userName = (GlobalData.getUser() != null && !TextUtils.isEmpty(GlobalData.getUser().name)) ? GlobalData.getUser().name : "";
        getNavigation().setNavTitle(userName);

        //根据账号属性不同,显示不同按钮
        if (GlobalData.getUser() != null && GlobalData.getUser().type.equalsIgnoreCase("3")) {
            //设备账号
            getNavigation().setShowRightButton(true);
            getNavigation().getRightButton().setText("添加设备");
        } else {
            //用户账号
            if (GlobalData.getUser() != null && GlobalData.getUser().parentFlag.equalsIgnoreCase("1")) {
                //子账户
                getNavigation().setShowRightImage(true);
                getNavigation().getRightIv().setImageResource(R.drawable.devicelist_account_swich);

            } else {
                //主账户
                getNavigation().setShowRightImage(false);
            }
        }

        getNavigation().getMenuBtn().setImageResource(R.drawable.common_search_icon);
        getNavigation().getMenuBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                mBundle.putInt("type", 3);
                startActivity(DeviceSearchActivity.class, mBundle);
            }
        });


        closeAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topAd.setVisibility(View.GONE);
                if (sharedPre != null)
                    sharedPre.saveListAdShowtime(String.valueOf(System.currentTimeMillis()));
            }
        });
        topAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner opens only when saved ad data exists and a non-empty click URL has
                // been stored.
                if (FileSaveUtil.getObject(getMainActivity()) != null
                        && sharedPre.getListAdUrl() != null && !sharedPre.getListAdUrl().equals("")) {
                    Intent intent = new Intent(getActivity(), AdWebViewActivity.class);
                    intent.putExtra("mUrl", sharedPre.getListAdUrl());
                    intent.putExtra("clear", true);
                    startActivity(intent);
                }
            }
        });
        getNavigation().getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 75 equals REQUESTCODE, so the result comes back to
                // onActivityResult.
                ListFragment.this.startActivity(DeviceAddActivity.class, 75);
            }
        });

        getNavigation().getRightIv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the account checks at click time. A trial account gets a toast instead
                // of navigation, and an account with parentFlag other than "1" does nothing.
                if (GlobalData.getUser().type.equalsIgnoreCase("3")) {
                    //设备账号
                    if (Functions.isTasteAccount(getActivity()))
                        showToast(mLanguageUtil.getString("protocol_test_account_no_right"));
                    else
                        startActivity(DeviceAddActivity.class, 75);
                } else {
                    //用户账号
                    if (GlobalData.getUser().parentFlag.equalsIgnoreCase("1")) {
                        //子账户
                        if (Functions.isTasteAccount(getActivity()))
                            showToast(mLanguageUtil.getString("protocol_test_account_no_right"));
                        else {
                            BuryingPointUtils.onEvent(getActivity(), "c_app_tqzx_lb_qhyh_an");
                            startActivity(SwitchUserActivity.class, 75);
                        }
                    }
                }
            }
        });
    }

    /**
     * 列表页的属性绑定
     */
    private void initView() {
        // The list order gives the tab indexes 0 to 3 that onPageSelected and tablPposition use.
        mFragmentList = new ArrayList<>();

        ListItemFragmentAll mListAllFragment = new ListItemFragmentAll();
        ListItemFragmentOnline mListOnlineFragment = new ListItemFragmentOnline();
        ListItemFragmentOffline mListOfflineFragment = new ListItemFragmentOffline();
        ListItemFragmentActive mListActiveFragment = new ListItemFragmentActive();
        mFragmentList.add(mListAllFragment);
        mFragmentList.add(mListOnlineFragment);
        mFragmentList.add(mListOfflineFragment);
        mFragmentList.add(mListActiveFragment);


        // Uses the activity's fragment manager, not this fragment's child manager.
        mHomeListAdapter = new HomeListAdapter(getActivity().getSupportFragmentManager(), mFragmentList, getActivity());
        mViewPager.setAdapter(mHomeListAdapter);
        mTab.setViewPager(mViewPager);
        mTab.selectTab(0);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The navigation bar is rebuilt after an add or switch screen returns, because the account
        // may have changed.
        if (requestCode == REQUESTCODE) {
            initNavigationBar();


            if (resultCode == 55) {
                // Result code 55 posts the "isAlpha" event.
                EventBus.getDefault().post(new EventBusModel<>("isAlpha"));
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int i) {
        switch (i) {
            case 0:
                BuryingPointUtils.onEvent(getActivity(), "c_app_tqzx_lb_qbcdan");
                break;
            case 1:
                BuryingPointUtils.onEvent(getActivity(), "c_app_tqzx_lb_zxcdan");
                break;
            case 2:
                BuryingPointUtils.onEvent(getActivity(), "c_app_tqzx_lb_lxcdan");
                break;
            case 3:
                BuryingPointUtils.onEvent(getActivity(), "c_app_tqzx_lb_wjhcdan");
                break;
        }
        mTab.selectTab(i);
        tablPposition = i;
        // Example: onResume leaves flag at 1 with tab 0 in set. Selecting tabs 1, 2 and 3
        // refreshes each one and raises flag to 4, at which point refresh clears set. After that,
        // page changes load nothing until another refresh, such as a pull or the screen being
        // shown again, makes flag 5.
        if ((flag % 4) != 0) {
            ListItemFragment itemFragment = (ListItemFragment) mFragmentList.get(tablPposition);
            if (!set.contains(itemFragment))
                itemFragment.refresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Uses the same gate as onPageSelected.
            if ((flag % 4) != 0) {
                ListItemFragment itemFragment = (ListItemFragment) mFragmentList.get(tablPposition);
                if (!set.contains(itemFragment))
                    itemFragment.refresh();
            }
        }
    }

    /**
     * Gives EventBus a handler method on this subscriber, so register in onCreate succeeds. The
     * events themselves are ignored.
     */
    public void onEvent(EventBusModel event) {

    }

    public static final int REQUESTCODE = 75;

    @Override
    public void onDestroy() {
        // These fields are static and outlive the instance, so they go back to their start values
        // here.
        isAllflag = true;
        tablPposition = 0;
        super.onDestroy();
    }


    /**
     * Static and shared with ListItemFragment.refresh, which adds the pages loaded in the current
     * cycle.
     */
    public static HashSet<Fragment> set = new HashSet<>();

    /**
     * Decodes the image stored under SplashActivity.adPath with the given file name, and returns
     * null if the file is missing.
     */
    public Bitmap getADBitmap(String picUrl) {

        Bitmap bitmap = null;
        try {
            FileInputStream fileInputStream = new FileInputStream(SplashActivity.adPath + picUrl);
            bitmap = BitmapFactory.decodeStream(fileInputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * Rotates through the ads of type 3 and shows the chosen one in the banner when its timing
     * allows.
     */
    public void getADdata() {
        if (sharedPre == null)
            sharedPre = SharedPre.getInstance(getActivity());
        ADListBean aBeans = FileSaveUtil.getObject(getActivity());
        if (aBeans == null) {
            return;
        }
        long version = aBeans.getVersion();
        ArrayList<ADbean> beans = aBeans.getBeans(3);
        int listIndex = sharedPre.getLastAdIndex(3);
        if (beans == null || beans.size() == 0) {
            return;
        }
        final ADbean adBean;
        // The index advances by one and wraps at the end. With three ads, a saved index of 0 gives
        // 1, and a saved index of 2 gives 0.
        if (beans != null && beans.size() > 0 && listIndex < (beans.size() - 1)) {
            listIndex++;
        } else {
            listIndex = 0;
        }
        adBean = beans.get(listIndex);
        if (adBean == null) {
            return;
        }

        sharedPre.saveCurrentAdIndex(3, listIndex);
        long time = System.currentTimeMillis();
        long sharedPreShowTime =
                sharedPre.getListAdShowtime().equals("") ? 0 : Long.parseLong(sharedPre.getListAdShowtime());
        // The click URL is saved before the time gate, so clicks always use the ad chosen most
        // recently.
        sharedPre.saveListAdUrl(adBean.getClickUrl());
        // The banner stays hidden until at least 31104000000 ms have passed since it was last
        // closed, and in that case the version is not saved.
        if ((time - sharedPreShowTime) < 31104000000L) {
            return;
        }
        sharedPre.saveCurrentAdVersion(3, version);
        //满足条件,进行展示
        if (time > adBean.getStartTime() && time < adBean.getEndTime()) {
            if (adBean.getPics() != null && !adBean.getPics().equals("")) {
                // Only the last path segment is used as the file name, so "a/b/c.png" becomes
                // "c.png".
                String[] subPicsUrl = adBean.getPics().split("/");
                String picUrl = subPicsUrl[subPicsUrl.length - 1];


                Bitmap mBitmap = getADBitmap(picUrl);
                if (mBitmap != null) {
                    topAd.setVisibility(View.VISIBLE);
                    topAdImg.setImageBitmap(mBitmap);

                }
            }
        }
    }


    /**
     * checkceBox 中英文状态监听,发起eventBus进行通知更新数据顺序
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        BuryingPointUtils.onEvent(getActivity(), "c_app_tqzx_lb_sblb_pxqh");

        // Payload 6 with flag "devicename" is the sort message. Its caller field is "1" for the
        // checked state and "0" otherwise.
        EventBusModel<Integer> eventBusModel = new EventBusModel<>(6);
        eventBusModel.flag = "devicename";

        if (isChecked) {
            isSortBy中文 = true;
            eventBusModel.caller = "1";
        } else {
            isSortBy中文 = false;
            eventBusModel.caller = "0";
        }
        EventBus.getDefault().post(eventBusModel);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
