/*
 * Shows instruction log records that match the keyword passed in the intent, as a paged list that
 * can be refreshed by pulling down or up. PageHelper drives paging: reset plus nextPage leads to
 * onNextPage, which calls getNetData, which sends QueryInstructionLog with the keyword. Replies
 * arrive on EventBus and are handled in onEventMainThread when the caller matches this activity;
 * doOnSucc and doOnFail update the list and the loading view, and each reports back to PageHelper.
 * Every page loaded is also gathered in mAllList, so that a CancelInstruction reply can mark the
 * row at itemPosition.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.PageHelper;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.QueryInstructionLogResult;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.app.modules.device.adapter.SearchCommandAllAdapter;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

@ContentView(R.layout.command_list_item_fragment)
public class CommandSearchResultActivity extends BaseActivity
        implements PageHelper.onPageHelperListener, LoadingView.onNetworkRetryListener, PullToRefreshBase.OnRefreshListener2 {

    /**
     * Index into mAllList of the row that a CancelInstruction reply applies to; it is static, so
     * every instance shares it, and it must be set before the reply arrives.
     */
    public static int itemPosition = 0;

    @ViewInject(R.id.common_loadingview)
    LoadingView mLoadingView;
    @ViewInject(R.id.common_listview)
    PullToRefreshListView mRefreshView;
    @ViewInject(R.id.status_bar_view)
    View mStatusBar;

    private SearchCommandAllAdapter mCommandAllAdapter;

    /**
     * Holds only the most recent page; each successful reply replaces it.
     */
    private ArrayList<QueryInstructionLogResult> mLogList = new ArrayList<>();

    /**
     * Holds every page loaded since the last page-1 load, in order, so its indexes match the rows
     * in the list.
     */
    private ArrayList<QueryInstructionLogResult> mAllList = new ArrayList<>();

    private PageHelper mHelper;

    private String mKeyword;
    private EditText mSearch_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers before initView starts the first fetch, so the reply cannot arrive before this
        // activity is listening.
        EventBus.getDefault().register(this);
        // The keyword is sent as is; a missing extra gives null here and in the hint.
        mKeyword = getIntent().getStringExtra("keyword");
        initNav();
        initView();
    }

    private void initView() {
        mHelper = new PageHelper();
        mHelper.setOnPageHelperListener(this);
        mLoadingView.setNetworkRetryListener(this);
        mCommandAllAdapter = new SearchCommandAllAdapter(this);
        mRefreshView.setAdapter(mCommandAllAdapter);
        // BOTH turns on pull-down, which reloads page 1, and pull-up, which loads the next page.
        mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshView.setOnRefreshListener(this);
        mRefreshView.getRefreshableView().setDividerHeight(16);

        // reset followed by nextPage makes PageHelper call onNextPage for page 1, which starts the
        // first request.
        mHelper.reset();
        mHelper.nextPage();
    }

    private void initNav() {
        findViewById(R.id.common_search_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CommandSearchResultActivity.this.finish();
            }
        });
        mSearch_tv = (EditText) findViewById(R.id.common_search_et);
        // The keyword is shown only as a hint; tapping the field closes this screen and goes back
        // to the screen that opened it.
        mSearch_tv.setHint(mKeyword);
        mSearch_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommandSearchResultActivity.this.finish();
            }
        });
        setStatusBarView(mStatusBar);
    }

    public void onEventMainThread(EventBusModel object) {
        // The caller check ignores QueryInstructionLog replies that were requested by other
        // screens.
        if (object.flag.equals(C.message.getSuccessFlag("QueryInstructionLog")) && object.caller.equals("CommandSearchResultActivity.getNetData")) {
            PackageModel model = object.getData();

            if (model.code == 0) {
                if (!model.isNullRecord) {
                    mLogList = (ArrayList<QueryInstructionLogResult>) model.getData();
                    doOnSucc(mCommandAllAdapter);
                } else {
                    doOnFail(model);
                }
            } else {
                doOnFail(model);
            }

            mRefreshView.onRefreshComplete();
        } else if (object.flag.equals(C.message.getFailureFlag("QueryInstructionLog")) && object.caller.equals("CommandSearchResultActivity.getNetData")) {
            mRefreshView.onRefreshComplete();
            doOnFail(null);
        }


        // Cancel replies are not checked by caller, so any CancelInstruction reply on the bus
        // shows a toast here while this activity is registered.
        if (object.flag.equals(C.message.getSuccessFlag("CancelInstruction"))) {
            if (object.getCode() == 0) {
                showToast(mLanguageUtil.getString("cancle_suss"));
                // Marks the row at itemPosition with "4" and redraws; the position must still
                // index into the current mAllList.
                mAllList.get(itemPosition).isExecute = "4";
                mCommandAllAdapter.setData(mAllList);
            } else if (object.getCode() == 100001) {
                showToast(RetCode.getCodeMsg(this, object.getCode()));
            } else {
                showToast(mLanguageUtil.getString("cancle_fail"));
            }
        } else if (object.flag.equals(C.message.getFailureFlag("CancelInstruction"))) {
            showToast(mLanguageUtil.getString("cancle_fail"));
        }
    }

    @Override
    public void initNavigationBar() {

    }

    public void getNetData(String page, String pageSize) {
        // Unlike the fragments, this request sends the keyword first and empty strings for both of
        // the next two arguments.
        mSProxy.Method("QueryInstructionLog", mKeyword, "", "", page, pageSize);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters to match the register in onCreate, so a finished activity stops receiving
        // events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onNextPage(int pageIdx, int pageSize) {
        // PageHelper supplies ints; the request takes them as strings, so page 2 with size 10
        // becomes "2" and "10".
        getNetData(pageIdx + "", pageSize + "");
    }

    @Override
    public void onNetworkRetryEvent() {
        mHelper.reset();
        mHelper.nextPage();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        mHelper.reset();
        mHelper.nextPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // With no further page there is no request and so no reply to end the gesture, so it is
        // ended here.
        if (!mHelper.hasNextPage()) {
            showToast(mLanguageUtil.getString("data_nomore"));
            mRefreshView.onRefreshComplete();
        } else {
            mHelper.nextPage();
        }
    }

    /**
     * On page 1, mAllList is cleared before the new rows are appended, so a pull-down starts it
     * over; for example, two pages of 10 rows give 20 entries, and pageDone(10) after each page
     * lets PageHelper work out whether another page exists.
     */
    protected void doOnSucc(BaseViewHolderAdapter adapter) {
        if (mHelper.getCurPageIdx() == 1) {
            mAllList.clear();
        }
        mAllList.addAll(mLogList);
        if (mHelper.getCurPageIdx() == 1) {
            // An empty first page shows the no-result view and leaves whatever the adapter last
            // held.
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

        mHelper.pageDone(mLogList.size());
    }

    /**
     * On page 1 the full-screen loading view shows the error: network error for a null model, no
     * results otherwise. On later pages the list stays and a toast shows instead, where a model
     * with code 0 can only be an empty result and so shows "no more data".
     */
    protected void doOnFail(PackageModel model) {
        if (mHelper.getCurPageIdx() == 1) {
            mLoadingView.setVisibility(View.VISIBLE);
            if (model == null) {
                mLoadingView.showNetworkError();
            } else {
                mLoadingView.showNoResultData();
            }
        } else {
            if (model == null) {
                showToast(mLanguageUtil.getString("common_network_error1"));
            } else if (model.code == 0) {
                showToast(mLanguageUtil.getString("data_nomore"));
            } else {
                showToast(RetCode.getCodeMsg(this, model.code));
            }
        }

        // Tells PageHelper the request failed, so paging can try the same page again.
        mHelper.pageFail();
    }
}
