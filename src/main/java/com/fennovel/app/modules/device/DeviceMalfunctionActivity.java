/*
 * Shows a paged list of failure alerts for one device, taking the imei, display name and failure
 * count from the launching intent. PageHelper drives paging: reset plus nextPage calls back
 * onNextPage, which asks mSProxy for "GetFailureList". The reply arrives as an EventBus event in
 * onEventMainThread, which passes it to doOnSucc or doOnFail, and these report back through
 * pageDone or pageFail. A second path, getFailureList and request, fetches a built URL through
 * ConnectServiceImpl and feeds the same two handlers. mVehicleMalfunctionList holds only the most
 * recently received page and is shared by both paths.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.PageHelper;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.FailureList;
import com.fennovel.app.entitys.FailureListData;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.message.adapter.DeviceMaifunctionAdapter;
import com.fennovel.app.protocol.ConnectServiceImpl;
import com.fennovel.app.protocol.TObserver;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备故障警示页
 */
@ContentView(R.layout.device_vehicle_malfunction_activity)
public class DeviceMalfunctionActivity extends BaseActivity implements PageHelper.onPageHelperListener, PullToRefreshBase.OnRefreshListener, LoadingView.onNetworkRetryListener, AdapterView.OnItemClickListener, View.OnClickListener,AbsListView.OnScrollListener{

    @ViewInject(R.id.common_loadingview)
    LoadingView mLoadingView;

    @ViewInject(R.id.common_listview)
    PullToRefreshListView mRefreshView;

    @ViewInject(R.id.tvDeviceName)
    TextView tvDeviceName;
    @ViewInject(R.id.tvErroNum)
    TextView tvErroNum;

    private String keyword = "";
    private FailureListData mFailureListData;
    private String mImei;
    private String mName;
    private ArrayList<FailureList> mVehicleMalfunctionList;
    private DeviceMaifunctionAdapter mAdapter;
    private PageHelper mPageHelper;
    private int failureNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.device_vehicle_malfunction_activity);
        super.onCreate(savedInstanceState);
        // Registration comes before initView, which sends the first request, so its reply event
        // has a receiver; it is undone in onDestroy.
        EventBus.getDefault().register(this);
        // Must run before initView, which shows mName in tvDeviceName.
        getIntentDatas();
        initView();
    }

    @Override
    public void initNavigationBar() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


        }
    }

    @Override
    protected void onResume(){
        super.onResume();
    }
    /**
     * Mode BOTH enables pull-down refresh and pull-up load-more, both handled in onRefresh. The
     * adapter starts with no data. The closing reset and nextPage request the first page while the
     * loading view is shown.
     */
    private  void initView(){
        mNavigation.setNavTitle(mLanguageUtil.getString("common_vehicle_malfunction"));
        tvDeviceName.setText(mName);
        mRefreshView.getRefreshableView().setDividerHeight(0);
        mRefreshView.getRefreshableView().setOnScrollListener(this);
        mAdapter=new DeviceMaifunctionAdapter(this,null);
        mRefreshView.setOnItemClickListener(this);
        mRefreshView.setAdapter(mAdapter);
        mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        mPageHelper=new PageHelper();
        mPageHelper.setOnPageHelperListener(this);
        mRefreshView.setOnRefreshListener(this);
        mLoadingView.setNetworkRetryListener(this);
        mPageHelper.reset();
        mPageHelper.nextPage();
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoadingView();
    }

    @Override
    public void onNextPage(int nextPageIdx, int pageSize) {
        // Without a logged-in user that has an id, nothing is requested, so no reply event arrives
        // for this page.
        if (GlobalData.getUser()!= null&&GlobalData.getUser().id != null) {
            // Page index and size are sent as strings. The reply is matched in onEventMainThread
            // by flag and by the caller "DeviceMalfunctionActivity.onNextPage".
            mSProxy.Method("GetFailureList",mImei, nextPageIdx+"", pageSize+"");
        }

    }

    @Override
    public void onNetworkRetryEvent() {
        mPageHelper.reset();
        mPageHelper.nextPage();
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Pulling the header restarts from the first page. Pulling the footer loads the next page,
        // or shows "no more" when none is left. In that case the refresh animation is ended here,
        // because no reply event will arrive to end it.
        if (refreshView.isHeaderShown()){
            mPageHelper.reset();
            mPageHelper.nextPage();
        }else if (refreshView.isFooterShown()){
            if (!mPageHelper.hasNextPage()){
                showToast(LanguageUtil.getInstance().getString("data_nomore"));
                mRefreshView.onRefreshComplete();
            }else {
                mPageHelper.nextPage();

            }
        }
    }

    /**
     * On the first page, an empty or null list shows the no-result view, and any other list
     * replaces the adapter data. Later pages are appended. The received row count is reported to
     * mPageHelper, with null counted as 0.
     */
    private void doOnSucc(){
        if (mPageHelper.getCurPageIdx() == 1){
            if (mVehicleMalfunctionList==null||mVehicleMalfunctionList.size()==0){
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNoResultData();
            }else{
                // The count shown comes from the intent extra failureNum, not from the response,
                // and is set only when the first page has rows.
                tvErroNum.setText(failureNum+"");
                mAdapter.setData(mVehicleMalfunctionList);
                mLoadingView.setVisibility(View.GONE);
            }

        }else {
            mAdapter.addData(mVehicleMalfunctionList);
        }
        mPageHelper.pageDone(mVehicleMalfunctionList!=null?mVehicleMalfunctionList.size():0);
    }
    /**
     * A null model means a transport or parse failure. On the first page it shows the
     * network-error view, while a server model shows no-result. On later pages the same cases
     * become toasts instead, and a non-zero code is toasted as the code itself.
     */
    private void doOnFail(PackageModel model){
        if (mPageHelper.getCurPageIdx()==1){
            mLoadingView.setVisibility(View.VISIBLE);
            if (model==null){
                mLoadingView.showNetworkError();
            }else{
                mLoadingView.showNoResultData();
            }
        }else{
            if (model==null){
                ToastUtil.showToast(this, LanguageUtil.getInstance().getString("version_operation_failed"));
            }else{
                if (model.code == 0){
                    ToastUtil.showToast(this, LanguageUtil.getInstance().getString("data_nomore"));
                }else{
                    ToastUtil.showToast(this, model.code);
                }
            }
        }
        mPageHelper.pageFail();
    }


    /**
     * Every event ends the refresh animation first, even events meant for other screens.
     */
    public void onEventMainThread(EventBusModel msg) {
        mRefreshView.onRefreshComplete();
        if (msg.flag.equals(C.message.getSuccessFlag("GetFailureList")) && msg.caller.equals("DeviceMalfunctionActivity.onNextPage")) {
            PackageModel model = msg.getData();
            if (model.code == 0){
               // A null-record reply is turned into an empty list, so doOnSucc shows the no-result
               // view on the first page.
               if (!model.isNullRecord){
                   // Assumes the event payload for this call is a FailureListData.
                   mFailureListData= (FailureListData) model.getData();
                   mVehicleMalfunctionList=mFailureListData.failureList;
                   doOnSucc();
               }else{
                   mVehicleMalfunctionList=new ArrayList<FailureList>();
                   doOnSucc();
               }
            }else{
                doOnFail(model);
            }
            mRefreshView.onRefreshComplete();
        }else if (msg.flag.equals(C.message.getFailureFlag("GetFailureList"))) {
            mRefreshView.onRefreshComplete();
            mPageHelper.pageFail();
            mLoadingView.setVisibility(View.GONE);
            if (mPageHelper.getCurPageIdx() == 1){
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNetworkError();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    private void getIntentDatas() {
        mImei=getIntent().getExtras().getString("imei");
        mName=getIntent().getExtras().getString("devicename");
        // An empty device name falls back to the imei, e.g. name "" and imei "8612" shows "8612".
        mName=mName.isEmpty()?mImei:mName;
        // Bundle.getInt returns 0 when the extra is absent.
        failureNum=getIntent().getExtras().getInt("failureNum");

    }

    // 用于加载故障警示信息详情列表数据；
    public void getFailureList(int curPageIdx, int pageSize) {
        Map<String, String> intentMap = new HashMap<>();
        // For example, page 2 of size 20 gives
        // ".../api?method=getFailureList&imei=<imei>&ver=2&pageNo=2&pageSize=20".
        String  mUrl=Constant.API_HOST+"/api?method=getFailureList&imei="+mImei+"&ver=2"+"&pageNo="+curPageIdx+"&pageSize="+pageSize;
        intentMap.put("url", mUrl);
        request(intentMap);
    }



    /**
     * 加载故障警示数据；
     *
     * @param intentMap
     */
    public void request(final Map<String, String> intentMap) {

        // The TObserver keeps intentMap, and reload re-issues the request with the map it is
        // given.
        ConnectServiceImpl.DynamicUrl(intentMap, new TObserver(intentMap) {
            @Override
            public void tNext(String json) {
                mRefreshView.onRefreshComplete();
                LogUtil.e(json);
                Gson gson = new Gson();
                // The reply is parsed twice: once as a PackageModel to read code, then its "data"
                // member as FailureListData.
                PackageModel model = gson.fromJson(json, new TypeToken<PackageModel>() {
                }.getType());
                if (model.code == 0) {
                    try {
                        JSONObject jsonObj = new JSONObject(json);
                        mFailureListData = gson.fromJson(jsonObj.get("data").toString(), FailureListData.class);
                        mVehicleMalfunctionList=mFailureListData.failureList;
                        doOnSucc();
                    } catch (JSONException e) {
                        doOnFail(null);
                        e.printStackTrace();
                    }

                } else {
                    doOnFail(model);
                }

            }

            @Override
            public void reload(Map<String, String> v) {
                request(v);

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                doOnFail(null);

            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
