/*
 * Shows the device search results as a paged, pull-to-refresh list. PageHelper tracks paging, and
 * onNextPage, its listener callback, sends a GetDeviceByUserId request with the user id, the
 * keyword argument and the page index and size. Replies reach the EventBus handler, which is
 * registered in onCreate and unregistered in onDestroy. Page 1 replaces the adapter data and later
 * pages append to it, and pageDone or pageFail reports each outcome back to PageHelper. The
 * LoadingView covers the list while loading, on an empty first page and on network errors, and its
 * retry restarts from the first page.
 */
package com.fennovel.app.modules.device;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.PageHelper;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseFragment;
import com.fennovel.app.modules.device.adapter.DeviceSearchResultListViewAdapter;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆搜索结果
 */
public class DeviceSearchResultListViewFragment extends BaseFragment implements LoadingView.onNetworkRetryListener, PageHelper.onPageHelperListener {
    public static final String KEYWORD = "keyword";
    private DeviceSearchResultListViewAdapter mAdapter;
    private PullToRefreshListView mListView;
    private List<Device> mAllCarList = new ArrayList<>();
    private LoadingView mLoadingView;
    private PageHelper mPageHelper;

    public static DeviceSearchResultListViewFragment newInstance(String keyWord, int type) {
        DeviceSearchResultListViewFragment fragment = new DeviceSearchResultListViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEYWORD, keyWord);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the first request is sent in onActivityCreated. The matching
        // unregister is in onDestroy, not onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_searchdevice_listview, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mListView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        mLoadingView = (LoadingView) view.findViewById(R.id.common_loadingview);
        mLoadingView.setNetworkRetryListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPageHelper = new PageHelper();
        mPageHelper.setOnPageHelperListener(this);

        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoadingView();

        // The type argument, default 2, configures the adapter. It starts without data, which the
        // first reply supplies.
        mAdapter = new DeviceSearchResultListViewAdapter(getActivity(), null, getArguments().getInt("type", 2));
        mListView.setAdapter(mAdapter);

        // Mode BOTH allows pulling down and pulling up. Pulling down reloads from page one with a
        // page size of 20, and pulling up loads the next page while PageHelper reports one.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.isHeaderShown()) {
                    mPageHelper.reset();
                    mPageHelper.setmPageSize(20);
                    mPageHelper.nextPage();
                } else {
                    // When there is no further page, no request is sent and no reply will arrive,
                    // so the refresh indicator is closed here.
                    if (!mPageHelper.hasNextPage()) {
                        ToastUtil.showToast(getActivity(), "没有更多数据了");
                        mListView.onRefreshComplete();
                    } else {
                        mPageHelper.nextPage();
                    }
                }
            }
        });

        // Starts the initial first-page load once the adapter and refresh listener are in place.
        mPageHelper.reset();
        mPageHelper.nextPage();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void initNavigationBar() {
    }

    @Override
    public void onNetworkRetryEvent() {
        mPageHelper.reset();
        mPageHelper.nextPage();
    }

    public void onEventMainThread(EventBusModel busModel) {
        // There is no caller check, so any GetDeviceByUserId result posted on the bus is handled
        // here.
        if (busModel.flag.equals(C.message.getSuccessFlag("GetDeviceByUserId"))) {
            PackageModel pkgModel = busModel.getData();
            if (pkgModel.code == 0) {
                if (!pkgModel.isNullRecord) {
                    mAllCarList = (List<Device>) pkgModel.getData();

                    // On page 1 the data and images are replaced, or the no-result view is shown
                    // if the page is empty. Later pages append to the existing rows.
                    if (mPageHelper.getCurPageIdx() == 1) {
                        if (mAllCarList.size() == 0) {
                            mLoadingView.setVisibility(View.VISIBLE);
                            mLoadingView.showNoResultData();
                        } else {
                            mAdapter.setData(mAllCarList);
                            mAdapter.setBitmaps(mAllCarList);
                            mLoadingView.setVisibility(View.GONE);
                        }
                    } else {
                        mAdapter.addData(mAllCarList);
                        mAdapter.addBitmaps(mAllCarList);
                    }
                    // Reports how many devices this page returned.
                    mPageHelper.pageDone(mAllCarList.size());
                } else {
                    // A null-record reply and a non-zero code both go through doOnFail.
                    doOnFail(pkgModel);
                }
            } else {
                doOnFail(pkgModel);
            }
            mListView.onRefreshComplete();
        } else if (busModel.flag.equals(C.message.getFailureFlag("GetDeviceByUserId"))) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showNetworkError();
            mListView.onRefreshComplete();
        }
    }

    private void doOnFail(PackageModel pkgModel) {
        // On the first page, the failure covers the list with the LoadingView. On later pages the
        // existing rows stay and a toast is shown; code 0 there means the page simply had no more
        // data.
        if (mPageHelper.getCurPageIdx() == 1) {
            mLoadingView.setVisibility(View.VISIBLE);
            if (pkgModel == null) {
                mLoadingView.showNetworkError();
            } else {
                mLoadingView.showNoResultData();
            }
        } else {
            if (pkgModel == null) {
                showToast(RetCode.getCodeMsg(getActivity(), pkgModel.code));
            } else {
                if (pkgModel.code == 0) {
                    showToast("没有更多数据");
                } else {
                    showToast(RetCode.getCodeMsg(getActivity(), pkgModel.code));
                }
            }
        }
        // PageHelper is told the page failed in every branch.
        mPageHelper.pageFail();
    }

    @Override
    public void onNextPage(int curPage, int pageSize) {
        // Page index and size are sent as strings.
        mSProxy.Method("GetDeviceByUserId", GlobalData.getUser().id, getArguments().getString(KEYWORD),
                "" + curPage, "" + pageSize);
    }
}
