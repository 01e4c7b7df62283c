package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.view.View;

import com.fennovel.app.common.PageHelper;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.QueryInstructionLogResult;
import com.fennovel.app.modules.BaseFragment;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * The paged command-log lists (the tabs of the command log). A subclass builds its list in
 * onCreateView (mRefreshView, mLoadingView, mPageHelper, mLogList), asks for a page in getNetData
 * and hands each reply to doOnSucc or doOnFail; page one is asked for once the view is ready,
 * again on pull-down and on retry, and the next page on pull-up.
 */
public abstract class BaseCommandFragment extends BaseFragment
        implements PageHelper.onPageHelperListener, LoadingView.onNetworkRetryListener, PullToRefreshBase.OnRefreshListener2 {

    protected PullToRefreshListView mRefreshView;
    protected LoadingView mLoadingView;
    protected PageHelper mPageHelper;
    /** The page received last. */
    protected ArrayList<QueryInstructionLogResult> mLogList;
    /** For the lists that keep it: every page received since page one, i.e. the rows by position. */
    protected ArrayList<QueryInstructionLogResult> mSumLogList;

    /**
     * page and pageSize arrive as decimal text, e.g. "2" and "20".
     */
    public abstract void getNetData(String page, String pageSize);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered before page one is asked for, so its reply reaches this fragment.
        EventBus.getDefault().register(this);
        // BOTH lets pull-down reload page one and pull-up fetch the next.
        mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        firstPage();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register in onActivityCreated. EventBus refuses a second register, so a
        // rebuilt view needs this.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setVisibility(View.GONE);
    }

    /**
     * The subclasses tell their own replies apart by caller.
     */
    public void onEventMainThread(EventBusModel event) {
    }

    private void firstPage() {
        // Only some subclasses keep mSumLogList. Clearing it first keeps old rows from mixing with
        // the new page one.
        if (mSumLogList != null) {
            mSumLogList.clear();
        }
        // reset then nextPage asks for page one through onNextPage.
        mPageHelper.reset();
        mPageHelper.nextPage();
    }

    @Override
    public void onNextPage(int pageIdx, int pageSize) {
        // Indices go to the subclass as text.
        getNetData(pageIdx + "", pageSize + "");
    }

    @Override
    public void onNetworkRetryEvent() {
        firstPage();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        firstPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // With no page left the refresh spinner must still be stopped, or the list stays
        // refreshing.
        if (!mPageHelper.hasNextPage()) {
            ToastUtil.showToast(getActivity(), mLanguageUtil.getString("data_nomore"));
            mRefreshView.onRefreshComplete();
        } else {
            mPageHelper.nextPage();
        }
    }

    protected void doOnSucc(BaseViewHolderAdapter adapter) {
        // Page one replaces the list or shows the empty view; later pages append.
        if (mPageHelper.getCurPageIdx() == 1) {
            if (mLogList.size() == 0) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNoResultData();
            } else {
                adapter.setData(mLogList);
                mLoadingView.setVisibility(View.GONE);
            }
        } else {
            adapter.addData(mLogList);
        }
        mPageHelper.pageDone(mLogList.size());
    }

    /**
     * model is null when the request failed; otherwise it is an empty page or an error code.
     */
    protected void doOnFail(PackageModel model) {
        // On page one the failure replaces the list with an error view. On later pages the rows
        // stay and a toast explains.
        if (mPageHelper.getCurPageIdx() == 1) {
            mLoadingView.setVisibility(View.VISIBLE);
            if (model == null) {
                mLoadingView.showNetworkError();
            } else {
                mLoadingView.showNoResultData();
            }
        } else {
            if (model == null) {
                ToastUtil.showToast(getActivity(), mLanguageUtil.getString("common_network_error1"));
            } else if (model.code == 0) {
                ToastUtil.showToast(getActivity(), mLanguageUtil.getString("data_nomore"));
            } else {
                ToastUtil.showToast(getActivity(), RetCode.getCodeMsg(getActivity(), model.code));
            }
        }
        mPageHelper.pageFail();
    }
}
