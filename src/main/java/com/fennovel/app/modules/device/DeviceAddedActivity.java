/*
 * Lets the user pick devices, grouped by organization, and either attach them to a fence or hand
 * them back to the calling screen. Server requests go out through mSProxy.Method. Their replies
 * arrive as EventBusModel events in onEventMainThread, matched by each method's success or failure
 * flag. The group list loads first, and each group's devices are fetched on first expand and
 * cached in mChildMap by group id; a keyword search instead replaces both groups and devices from
 * one reply. Save either posts the choice to the server for mGeoBean's fence or, with no fence,
 * returns it through setResult(99).
 */
package com.fennovel.app.modules.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.KeyBoardUtils;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.GEOBean;
import com.fennovel.app.entitys.Organize;
import com.fennovel.app.entitys.OrganizeDetail;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.SaveGeoBean;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.DeviceAddedExAdapter;
import com.fennovel.app.protocol.ConnectServiceImpl;
import com.fennovel.app.utils.BuryingPointUtils;
import com.fennovel.app.views.LoadingView;
import com.fennovel.map.listener.OnResultListener;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备添加
 */
@ContentView(R.layout.device_added_activity)
public class DeviceAddedActivity extends BaseActivity implements LoadingView.onNetworkRetryListener {

    /**
     * Fence the chosen devices are saved to. When the intent carries none, save hands the
     * selection back to the caller instead of calling the server.
     */
    public GEOBean mGeoBean;
    public ArrayList<String> mImeis;//关联的设备imei
    /**
     * Read from the intent with default false, and sent as the text "true" or "false" with each
     * device query.
     */
    private boolean isQueryNoExpired;
    /**
     * Bound to the same view id as mSelectAll, so both fields refer to one checkbox; this one only
     * gets its label set in initView.
     */
    @ViewInject(R.id.device_add_all_btn)
    CheckBox chekedAll;//全部按钮
    /**
     * 搜索
     */
    @ViewInject(R.id.tv_search)
    TextView mSearch;
    private EditText mBoomText;
    private ExpandableListView mExListView;
    private LoadingView mLoadingView;
    private DeviceAddedExAdapter mAdapter;
    /**
     * Device lists cached by group id. A first expand adds one entry, a keyword search replaces
     * all entries, and an empty search clears them so groups are fetched again.
     */
    private Map<String, List<OrganizeDetail>> mChildMap = new HashMap<>();
    /**
     * Groups in adapter order; the group position from a click is used as an index into this list.
     */
    private List<Organize> mOrganizes = new ArrayList<>();
    private List<OrganizeDetail> mOrganizeDetails = new ArrayList<>();
    private String mFilterImeis;
    /**
     * 全选CheckBox
     */
    @ViewInject(R.id.device_add_all_btn)
    public CheckBox mSelectAll;
    /**
     * 保存
     */
    @ViewInject(R.id.device_add_save_btn)
    Button mButtonSave;
    private String mGroupId;//当前点击的组Id
    /**
     * Trimmed text of the last search, null before any search. Save sends the "-1" all-devices
     * request only while this is null or empty.
     */
    private String mKeyword = null;
    private DeviceAddedExAdapter.GroupHolder mHolder;
    private boolean mLoadingDevices;//组设备请求进行中
    /**
     * 埋点数据来源
     */
    private int source;
    /**
     * 是否全选
     */
    private boolean allSelect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so server replies reach onEventMainThread
        // only while this screen exists.
        EventBus.getDefault().register(this);
        // Intent extras give the fence, the query flag and source; a source of 0 turns off every
        // BuryingPointUtils event in this screen.
        mGeoBean = (GEOBean) getIntent().getSerializableExtra("geobean");
        mImeis = getIntent().getStringArrayListExtra("imeis");
        isQueryNoExpired = getIntent().getBooleanExtra("isQueryNoExpired",false);
        source = getIntent().getIntExtra("source",0);
        initView();
        // The back handler records event 2 when source is set, then finishes without setting a
        // result.
        getNavigation().setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (source!=0){
                    BuryingPointUtils.onFenceEvent(DeviceAddedActivity.this,source, 2);
                }
                finish();
            }
        });
    }

    /**
     * 初始化界面
     */
    private void initView() {
        chekedAll.setText(mLanguageUtil.getString("common_all_text"));
        mButtonSave.setText(mLanguageUtil.getString("common_save_text"));
        // The adapter holds the selection state that save reads: mSaveList, mCancleSelectList,
        // appFlagList and mAllSelect.
        mAdapter = new DeviceAddedExAdapter(this,source);
        mExListView = (ExpandableListView) findViewById(R.id.ex_listview);
        mLoadingView = (LoadingView) findViewById(R.id.ex_loadingview);
        mLoadingView.setNetworkRetryListener(this);
        mExListView.setAdapter(mAdapter);
        mExListView.setGroupIndicator(null);
        mBoomText = (EditText) findViewById(R.id.device_group_bomb_edit);
        mBoomText.setHint(mLanguageUtil.getString("device_search_words"));
        mExListView.setAdapter(mAdapter);
        mExListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, final int i, long l) {
                // While a group's devices are loading, group clicks are consumed so mHolder and
                // mGroupId stay with the group that asked.
                if (mLoadingDevices) {
                    return true;
                }
                // The holder comes from the clicked row's tag and is kept so the reply handler can
                // hide this group's progress bar.
                mHolder = (DeviceAddedExAdapter.GroupHolder) view.getTag();
                if (!expandableListView.isGroupExpanded(i)) {
                    // mGroupId is the key the next GetDeviceByOrgId reply is stored under. Group
                    // clicks are ignored until that reply arrives.
                    mGroupId = mOrganizes.get(i).id;
                    // A cached group is only redrawn; an uncached one shows its row spinner and
                    // asks the server for its devices.
                    if (mChildMap.size() >= 0 && mChildMap.containsKey(mOrganizes.get(i).id)) {
                        mAdapter.setChildData(mChildMap);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mHolder.progressBar.setVisibility(View.VISIBLE);
                        mSProxy.Method("GetDeviceByOrgId",mOrganizes.get(i).id,String.valueOf(isQueryNoExpired));
                        mLoadingDevices = true;
                    }
                }
                // Returning false lets the list expand or collapse the group itself; clicking an
                // expanded group just collapses it and sends no request.
                return false;
            }
        });
        mExListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                // Returning true consumes child clicks, so the list takes no action of its own on
                // them.
                return true;
            }
        });
        // First group list request; the loading view stays up until its reply arrives.
        mSProxy.Method("GetOrganize",GlobalData.getUser().id);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoadingView();
        mBoomText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search runs on the keyboard's search key, and returning false leaves the
                // editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //完成搜索请求
                    search();
                }
                return false;
            }
        });

        mBoomText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (source!=0){
                    BuryingPointUtils.onFenceEvent(DeviceAddedActivity.this,source, 3);
                }
            }
        });


        mBoomText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The search button shows for any non-empty text, even spaces only; search trims,
                // so "  " becomes an empty keyword and reloads the full group list.
                if (!s.toString().equals("")) {
                    mSearch.setVisibility(View.VISIBLE);
                } else {
                    mSearch.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Bound to three views by xUtils annotation; each branch records its own event number when
     * source is non-zero.
     */
    @OnClick({R.id.tv_search, R.id.device_add_all_btn, R.id.device_add_save_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_search:
                if (source!=0){
                    BuryingPointUtils.onFenceEvent(DeviceAddedActivity.this,source, 4);
                }
                search();
                break;
            case R.id.device_add_all_btn:
                Log.e("yzy", "onClick: ");
                if (source!=0){
                    BuryingPointUtils.onFenceEvent(DeviceAddedActivity.this,source, 6);
                }
                // The checkbox has already toggled when this runs, so its new state sets allSelect
                // and switches the label between the "all" and "cancel all" texts.
                if (!mSelectAll.isChecked()) {
                    mSelectAll.setText(mLanguageUtil.getString("common_all_text"));
                    allSelect = false;
                } else {
                    mSelectAll.setText(mLanguageUtil.getString("cancel_check_all"));
                    allSelect = true;
                }
                mAdapter.setAllSelect(allSelect,mKeyword);
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.device_add_save_btn:
                if (source!=0){
                    BuryingPointUtils.onFenceEvent(DeviceAddedActivity.this,source, 7);
                }
                // Select-all without a keyword saves as imei "-1" with the unchecked imeis as
                // filter; every other case sends the checked imeis with an empty filter. Example:
                // all selected, then "a" unchecked, gives imei "-1" and filter "a", unless "a" is
                // in appFlagList.
                if (mAdapter.mAllSelect && (mKeyword == null || "".equals(mKeyword))) {
                    if (mGeoBean != null) {
                        reqSaveGeoAlarmSetJson("-1", appendList(mAdapter.mCancleSelectList));
                        // The all-devices save blocks with the loading view and the other with a
                        // progress dialog; saveGeoAlarmSetSuccess and saveGeoAlarmSetFailure close
                        // both.
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.showLoadingView();
                    } else {
                        returnResult("-1");
                    }
                } else {
                    if (mGeoBean != null) {
                        reqSaveGeoAlarmSetJson(appendList(mAdapter.mSaveList), "");
                        showProgressDialog(mLanguageUtil.getString("saving_hint"));
                    } else {
                        returnResult("");
                    }
                }
                break;
        }
    }

    /**保存添加设备到围栏，异步请求*/
    private void reqSaveGeoAlarmSetJson(String imei, String filterImeis) {
        // Builds the request from the fence id, the imei field and the filter string. The
        // callback's reply text is parsed as an integer code and goes to the same handlers as the
        // SaveGeoAlarmSet event.
        SaveGeoBean geo = new SaveGeoBean();
        geo.filterParameters = filterImeis;
        geo.imei = imei;
        geo.geoId = mGeoBean.fenceId;
        ConnectServiceImpl.saveGeoAlarmSetJson(geo, new OnResultListener() {

            @Override
            public void onResult(String t) {
                saveGeoAlarmSetSuccess(Integer.parseInt(t));
            }

            @Override
            public void onError(String error) {
                saveGeoAlarmSetFailure();
            }
        });

    }

    /**
     * 将该集合以字符串的格式返回 imei,imei
     *
     * @param selectList 要拼接的集合
     */
    private String appendList(ArrayList<String> selectList) {
        //找出点击缓存中不在初始化数据内的imei，然后做拼接上传
        StringBuffer buffer = new StringBuffer();
        // Skips imeis already in appFlagList, so only additions are sent. Example: ["a","b","c"]
        // with appFlagList ["b"] gives "a,c".
        for (String imei : selectList) {
            if (!mAdapter.appFlagList.contains(imei)) {
                buffer.append(imei + ",");
            }
        }
        // Drops the trailing comma; when nothing was appended the result is "".
        return buffer.length() != 0 ? buffer.substring(0, buffer.length() - 1) : "";
    }

    /**
     * Result code 99 carries "imeis", the chosen imeis not already in appFlagList, and "imei",
     * which is either "-1" for all or "".
     */
    private void returnResult(String imei) {
        Intent intent = new Intent();
        //只回调点击缓存中新增的imei，增量
        ArrayList<String> list = new ArrayList<>();
        for (String imei1 : mAdapter.mSaveList) {
            if (!mAdapter.appFlagList.contains(imei1)) {
                list.add(imei1);
            }
        }
        intent.putStringArrayListExtra("imeis", list);
        intent.putExtra("imei", imei);
        // Only the all-devices result carries "cancle_imeis", the imeis unchecked after
        // select-all.
        if (imei.equals("-1")) {//全选
            intent.putStringArrayListExtra("cancle_imeis", mAdapter.mCancleSelectList);
        }
        setResult(99, intent);
        finish();
    }

    private void search() {
        //隐藏键盘
        KeyBoardUtils.closeKeybord(mBoomText, DeviceAddedActivity.this);
        mKeyword = mBoomText.getText().toString().trim();
        // A new search drops select-all in both the adapter and the checkbox, so it never carries
        // over to the new list.
        if (allSelect){
            mAdapter.setAllSelect(false);
            mSelectAll.setChecked(false);
            mSelectAll.setText(mLanguageUtil.getString("common_all_text"));
            allSelect = false;
        }
        // A non-empty keyword fetches matching groups with their devices in one request. An empty
        // one reloads the groups, clears the device cache and collapses every group, so the next
        // expand fetches fresh devices.
        if (mKeyword != null && !mKeyword.isEmpty()) {
            mSProxy.Method("GetOrgAndDevice", GlobalData.getUser().id, mKeyword,String.valueOf(isQueryNoExpired));
        } else {
            //当框内无数据时的请求
            mSProxy.Method("GetOrganize", GlobalData.getUser().id);
            //将之前的结果清空
            mChildMap.clear();
            for (int i = 0; i < mOrganizes.size(); i++) {
                mExListView.collapseGroup(i);
            }
        }
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoadingView();
    }


    /**
     * EventBus calls this on the main thread for each posted EventBusModel. Each block reacts to
     * one request's success or failure flag, and a success event with a non-zero p.code is shown
     * as no data.
     */
    public void onEventMainThread(EventBusModel model) {
        if (model.flag.equals(C.message.getSuccessFlag("GetOrganize"))) {
            /**左侧分组节点*/
            PackageModel p = (PackageModel) model.getData();
            // Code 0 with records replaces the group list; an empty reply keeps the old list and
            // shows the no-result view.
            if (p.code == 0) {
                if (!p.isNullRecord) {
                    mOrganizes = (List<Organize>) p.getData();
                    mAdapter.setGroupData(mOrganizes);
                    mAdapter.notifyDataSetChanged();
                    mLoadingView.setVisibility(View.GONE);
                } else {
                    mLoadingView.showNoResultData();
                }
            } else {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNoResultData();
                Toast.makeText(DeviceAddedActivity.this, mLanguageUtil.getString("no_group_data"), Toast.LENGTH_SHORT).show();
            }
        } else if (model.flag.equals(C.message.getFailureFlag("GetOrganize"))) {
            ToastUtil.showToast(DeviceAddedActivity.this, mLanguageUtil.getString("login_failed_hint"));
            mLoadingView.setVisibility(View.VISIBLE);
            // The network error view offers retry, which calls onNetworkRetryEvent.
            mLoadingView.showNetworkError();
        }
        if (model.flag.equals(C.message.getSuccessFlag("GetDeviceByOrgId"))) {
            // Clearing the flag lets group clicks through again; the failure branch clears it too.
            mLoadingDevices = false;
            mLoadingView.setVisibility(View.GONE);
            closeProgressDialog();
            // Uses the holder saved in onGroupClick, so this hides the spinner of the group that
            // sent the request.
            mHolder.progressBar.setVisibility(View.GONE);
            PackageModel p = (PackageModel) model.getData();
            if (p.code == 0) {
                if (!p.isNullRecord) {
                    mOrganizeDetails = (List<OrganizeDetail>) p.getData();
                    mChildMap.put(mGroupId, mOrganizeDetails);
                    mAdapter.setChildData(mChildMap);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // An empty reply caches nothing, so expanding this group later sends the
                    // request again.
                    Toast.makeText(DeviceAddedActivity.this, mLanguageUtil.getString("no_group_data"), Toast.LENGTH_SHORT).show();
                    mAdapter.setChildData(mChildMap);
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNoResultData();
                Toast.makeText(DeviceAddedActivity.this, mLanguageUtil.getString("no_group_data"), Toast.LENGTH_SHORT).show();
            }
        } else if (model.flag.equals(C.message.getFailureFlag("GetDeviceByOrgId"))) {
            mLoadingDevices = false;
            ToastUtil.showToast(DeviceAddedActivity.this, mLanguageUtil.getString("login_failed_hint"));
        }


        if (model.flag.equals(C.message.getSuccessFlag("GetOrgAndDevice"))) {
            /**搜索结果的分组及其设备*/
            PackageModel p = (PackageModel) model.getData();
            if (p.code == 0) {
                if (!p.isNullRecord) {
                    // The map is cleared before rebuilding, so groups missing from the search
                    // result leave no cached devices; each group's devList becomes its cache
                    // entry.
                    mOrganizes.clear();
                    mChildMap.clear();
                    mOrganizes = (List<Organize>) p.getData();
                    /**左侧分组节点*/
                    for (Organize organize : mOrganizes) {
                        mChildMap.put(organize.id, organize.devList);
                    }
                    mAdapter.setGroupData(mOrganizes);
                    mAdapter.setChildData(mChildMap);
                    mAdapter.notifyDataSetChanged();
                    // Every result group is expanded. Example: a reply with two groups gives two
                    // map entries and two expanded groups, while one with no groups leaves the map
                    // empty and shows the no-result view.
                    for (int i = 0; i < mOrganizes.size(); i++) {
                        mExListView.expandGroup(i);
                    }
                    if (mChildMap.size() == 0) {
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.showNoResultData();
                    } else {
                        mLoadingView.setVisibility(View.GONE);
                    }
                } else {
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.showNoResultData();
                    Toast.makeText(DeviceAddedActivity.this, mLanguageUtil.getString("no_group_data"), Toast.LENGTH_SHORT).show();
                }
            } else {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNoResultData();
                Toast.makeText(DeviceAddedActivity.this, mLanguageUtil.getString("no_group_data"), Toast.LENGTH_SHORT).show();
            }
        } else if (model.flag.equals(C.message.getFailureFlag("GetOrgAndDevice"))) {
            ToastUtil.showToast(DeviceAddedActivity.this, mLanguageUtil.getString("login_failed_hint"));
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showNetworkError();
        }

        // Save replies can also arrive as events, and they use the same handlers as the callback
        // in reqSaveGeoAlarmSetJson.
        if (model.flag.equals(C.message.getSuccessFlag("SaveGeoAlarmSet"))) {
            saveGeoAlarmSetSuccess(model.getCode());
        } else if (model.flag.equals(C.message.getFailureFlag("SaveGeoAlarmSet"))) {
            saveGeoAlarmSetFailure();
        }
    }

    /**
     * On failure the screen stays open behind the network error view.
     */
    private void saveGeoAlarmSetFailure() {
        ToastUtil.showToast(DeviceAddedActivity.this, mLanguageUtil.getString("login_failed_hint"));
        closeProgressDialog();
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showNetworkError();
    }

    private void saveGeoAlarmSetSuccess(int code) {
        closeProgressDialog();
        mLoadingView.setVisibility(View.GONE);
        // Codes 0 and 5019 set result 99 and close the screen, 5019 with the fence_alarm_set_fail
        // text. Codes 5022 and 5023 show fixed limit messages and any other code gets its text
        // from RetCode; in all three cases the screen stays open.
        if (code == 0) {
            Toast.makeText(DeviceAddedActivity.this, mLanguageUtil.getString("common_save_success"), Toast.LENGTH_SHORT).show();
            setResult(99);
            DeviceAddedActivity.this.finish();
        } else if (code == 5019) {
            showToast(mLanguageUtil.getString("fence_alarm_set_fail"), 5000);
            setResult(99);
            DeviceAddedActivity.this.finish();
        }else if (code==5022){
            showToast("围栏关联用户不能超过20个");
        } else if (code == 5023) {
            showToast("围栏最多关联设备数量1000个");
        }else {
            showToast(RetCode.getCodeMsg(DeviceAddedActivity.this, code));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("common_device_added_text"));
    }

    @Override
    public void onNetworkRetryEvent() {
        // Retry always reloads the group list, whichever request put up the error view, and shows
        // the loading view again.
        mSProxy.Method("GetOrganize", GlobalData.getUser().id);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoadingView();
    }

}
