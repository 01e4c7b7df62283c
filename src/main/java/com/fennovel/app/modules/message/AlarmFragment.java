/*
 * Shows a paged alarm list whose data comes from mSProxy requests; the replies arrive as
 * EventBusModel posts that onEventMainThread sorts by flag. Paging goes through PageHelper: reset
 * plus nextPage call back onNextPage, which sends "GetAlarmInfo" with the current keyword, and
 * doOnSucc or doOnFail then reports back through pageDone or pageFail. An AlarmHandler reloads the
 * first page on a 20-second cycle once onHiddenChanged shows the fragment, and after pushes and
 * deletions. Text-to-speech reads out the newest alarm when its id differs from the one stored in
 * SharedPre. A selection mode deletes chosen alarms or clears them all, and a pay click fetches
 * SIM data before opening PayActivity.
 */
package com.fennovel.app.modules.message;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.KeyBoardUtils;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.PageHelper;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.AlarmInfo;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.SimIsCardOperatorBean;
import com.fennovel.app.modules.BaseFragment;
import com.fennovel.app.modules.message.adapter.AlarmFragmentAdapter;
import com.fennovel.app.modules.setting.PayActivity;
import com.fennovel.app.utils.BuryingPointUtils;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AlarmFragment extends BaseFragment implements PageHelper.onPageHelperListener, PullToRefreshBase.OnRefreshListener, LoadingView.onNetworkRetryListener, AdapterView.OnItemClickListener, View.OnClickListener, AbsListView.OnScrollListener, TextWatcher, AlarmFragmentAdapter.OnAlarmPayClickListener {

	/**
	 * Search filter sent with every GetAlarmInfo request; set by search() and cleared on hide and
	 * on a push event.
	 */
	private String				    keyword	 = "";
	/**
	 * Holds only the most recently received page, not the whole list; the delete toggle checks it
	 * before opening selection mode.
	 */
	private List<AlarmInfo>         mAlarmInfoList;
	private AlarmFragmentAdapter    mAdapter;
	private PageHelper              mPageHelper;
	private TextToSpeech	        textToSpeech;
	private View                    mStatusBar;
	private PullToRefreshListView   mRefreshView;
	private LoadingView             mLoadingView;
	private View                    contralBar, mDeleteLl;
	private AlertDialog             mDialog;
	private TextView                tvDelete, tvClear, tvSearch;
	private EditText                mSearchText;
	private AlarmHandler    alarmHandler;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered only in onDestroy, so events still arrive while the
		// fragment is hidden; the push branch checks isHidden itself.
		EventBus.getDefault().register(this);
		closeRedPoint();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.device_alarm_page, container, false);
		mLoadingView = (LoadingView) root.findViewById(R.id.common_loadingview);
		mRefreshView = (PullToRefreshListView) root.findViewById(R.id.common_listview);
		mRefreshView.getRefreshableView().setDividerHeight(0);
		// The scroll listener goes on the inner list so onScrollStateChanged can load the next
		// page without a pull gesture.
		mRefreshView.getRefreshableView().setOnScrollListener(this);
		mSearchText = (EditText) root.findViewById(R.id.common_search_text);
		mSearchText.setHint(LanguageUtil.getInstance().getString("common_input_imei_five_or_name"));
		contralBar = root.findViewById(R.id.device_alarm_delete_contral_bar);
		root.findViewById(R.id.common_filtrate).setOnClickListener(this);
		mDeleteLl = root.findViewById(R.id.common_delete_ll);
		root.findViewById(R.id.common_delete).setOnClickListener(this);
		mStatusBar = root.findViewById(R.id.status_bar_view);
		tvDelete = (TextView) root.findViewById(R.id.device_alarm_delete_contral_delete);
		tvDelete.setText(mLanguageUtil.getString("common_delete"));
		tvDelete.setOnClickListener(this);
		tvClear = (TextView) root.findViewById(R.id.device_alarm_delete_contral_clear);
		tvClear.setText(mLanguageUtil.getString("common_emptied_text"));
		tvClear.setOnClickListener(this);
		tvSearch = (TextView) root.findViewById(R.id.tv_search);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		// Only normal users get the delete entry; onHiddenChanged checks this again on every show
		// and hide.
		if (!GlobalData.isNormalUser) {
			mDeleteLl.setVisibility(View.GONE);
		} else {
			mDeleteLl.setVisibility(View.VISIBLE);
		}
		setStatusBarView(mStatusBar);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!GlobalData.isNormalUser) {
			mDeleteLl.setVisibility(View.GONE);
		} else {
			mDeleteLl.setVisibility(View.VISIBLE);
		}
		// Hiding clears the search, leaves selection mode, stops the periodic refresh and any
		// speech in progress.
		if(hidden){
			if (!"".equals(mSearchText.getText().toString())) {
				mSearchText.setText("");
			}
			keyword = "";
			contralBar.setVisibility(View.GONE);
			mAdapter.showSelect(false);
			// With the stored id cleared, the first successful load after showing again saves the
			// newest id silently instead of speaking it (first branch in doOnSucc).
			SharedPre.getInstance(getActivity()).saveAlarmId("");
			// Drops every pending what-code 1, 2 and 3 message, so no reload runs while hidden.
			alarmHandler.removeCallbacksAndMessages(null);
			if(textToSpeech != null){
				textToSpeech.stop();
			}
		}else{
			GlobalData.isChangeUser=false;
			closeRedPoint();
			// Reloads from the first page each time the fragment becomes visible.
			mPageHelper.reset();
			mPageHelper.nextPage();
			// periodic refresh of the alarm list while visible
			alarmHandler.sendEmptyMessageDelayed(1,20*1000L);
		}
	}

	private TextView.OnEditorActionListener listener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// The event can be null for IME actions, so it is checked before reading its key code;
			// returning true consumes the search or Enter action.
			if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				search();
				return true;
			}
			return false;
		}
	};

	@Override
	public void initNavigationBar() {
		getNavigation().setNavTitle(LanguageUtil.getInstance().getString("main_alarm"));
		getNavigation().setHiddenSysLeftButton();
	}

	private void initView() {
		// The adapter starts with no data; the list fills only when the first GetAlarmInfo reply
		// reaches doOnSucc.
		mAdapter = new AlarmFragmentAdapter(getActivity(), null, this);
		mAdapter.setOnAlarmPayClickListener(this);
		mRefreshView.setOnItemClickListener(this);
		mRefreshView.setAdapter(mAdapter);
		// BOTH turns on the header pull (reload) and the footer pull (next page), which onRefresh
		// tells apart.
		mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
		mPageHelper = new PageHelper();
		mPageHelper.setOnPageHelperListener(this);
		mRefreshView.setOnRefreshListener(this);
		mLoadingView.setNetworkRetryListener(this);
		mLoadingView.setVisibility(View.VISIBLE);
		mLoadingView.showLoadingView();
		mSearchText.setOnEditorActionListener(listener);
		mSearchText.addTextChangedListener(this);
		tvSearch.setOnClickListener(this);
		// The engine is created only once; its language is set only if initialisation reports
		// SUCCESS.
		if (textToSpeech == null) {
			textToSpeech = new TextToSpeech(getActivity().getApplicationContext(), new TextToSpeech.OnInitListener() {
				@Override
				public void onInit(int status) {
					if (status == TextToSpeech.SUCCESS) {
						textToSpeech.setLanguage(Locale.CHINA);
					}
				}
			});
		}
		// The handler must exist before the first page request, because replies and hide events
		// use it.
		alarmHandler= new AlarmHandler(this);
		mPageHelper.reset();
		mPageHelper.nextPage();
	}

	/**
	 * Static, with only a weak reference, so delayed messages don't keep the fragment alive; once
	 * the fragment is collected, messages are ignored.
	 */
	private static class AlarmHandler extends Handler {
		WeakReference<AlarmFragment> fragmentReference;
		public AlarmHandler(AlarmFragment fragment) {
			this.fragmentReference= new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AlarmFragment fragment= fragmentReference.get();
			if (fragment == null) {
				return;
			}
			switch (msg.what){
				case 1:
					// Code 1 schedules itself again before reloading, so the 20-second cycle runs
					// until removeCallbacksAndMessages is called on hide or destroy.
					sendEmptyMessageDelayed(1,20*1000L);
					fragment.reset();
					break;
				case 2:
					// Code 2 is a one-shot reload, sent 1500 ms after a push event.
					fragment.reset();
					break;
				case 3:
					// Code 3 follows a successful delete: it shows the text for arg1, closes the
					// progress dialog and reloads page 1.
					fragment.showToast(RetCode.getCodeMsg(fragment.getActivity(), msg.arg1));
					fragment.closeProgressDialog();
					fragment.reset();
					break;
			}

		}
	}

	private void speakAlarm(String content) {
		if (textToSpeech == null) {
			return;
		}
		textToSpeech.setPitch(1.0f);
		// API 21 and above take the overload with a Bundle and an utterance id; older versions
		// pass the id in a HashMap. QUEUE_ADD appends, so back-to-back announcements don't cut
		// each other off.
		if (Build.VERSION.SDK_INT >= 21) {
			textToSpeech.speak(content, TextToSpeech.QUEUE_ADD, null, String.valueOf(System.currentTimeMillis()));
		} else {
			HashMap<String, String> params = new HashMap<>();
			params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, String.valueOf(System.currentTimeMillis()));
			textToSpeech.speak(content, TextToSpeech.QUEUE_ADD, params);
		}
	}

	public void onEventMainThread(EventBusModel dataSet) {
		// Any event ends the refresh indicator, even one unrelated to the list.
		mRefreshView.onRefreshComplete();
		// Success is handled only for pages requested by onNextPage, matched by caller; the
		// failure branch doesn't check the caller.
		if (dataSet.flag.equals(C.message.getSuccessFlag("GetAlarmInfo")) && dataSet.caller.equals("AlarmFragment.onNextPage")) {
			PackageModel model = dataSet.getData();
			if (model.code == 0) {
				// A reply marked isNullRecord goes to doOnFail with a model: page 1 shows the
				// no-result view, and later pages toast "data_nomore".
				if (model.isNullRecord == false) {
					mAlarmInfoList = (List<AlarmInfo>) model.getData();
					doOnSucc();
				} else {
					doOnFail(model);
				}
			} else {
				doOnFail(model);
			}
			mRefreshView.onRefreshComplete();
		} else if (dataSet.flag.equals(C.message.getFailureFlag("GetAlarmInfo"))) {
			mRefreshView.onRefreshComplete();
			mPageHelper.pageFail();
			mLoadingView.setVisibility(View.GONE);
			// The network-error view replaces the list only on page 1; on later pages the loaded
			// rows stay.
			if (mPageHelper.getCurPageIdx() == 1) {
				mLoadingView.setVisibility(View.VISIBLE);
				mLoadingView.showNetworkError();
			}
		}

		if (dataSet.flag.equals(C.message.getSuccessFlag("DeleteAlarms"))) {
			PackageModel model = dataSet.getData();
			if (model.code ==0){
				SharedPre.getInstance(getActivity()).saveAlarmId("");
				Message message = new Message();
				message.what = 3;
				message.arg1 = model.code;
				// arg1 is always 0 on this path; the reload waits 1500 ms before it runs.
				alarmHandler.sendMessageDelayed(message, 1500L);
			}else {
				showToast(RetCode.getCodeMsg(getActivity(), model.code));
				closeProgressDialog();
			}
		} else if (dataSet.flag.equals(C.message.getFailureFlag("DeleteAlarms"))) {
			closeProgressDialog();
			showToast(mLanguageUtil.getString("protocol_network_none"));
		}
		if (dataSet.flag.equals(C.message.getSuccessFlag("getSimIsCardOperator"))) {
			// Acts only while the progress dialog is still showing, which onAlarmPayClick opened;
			// a late reply after dismissal is ignored.
			if (mProgressDialog.isShow()){
				closeProgressDialog();
				PackageModel model = dataSet.getData();
				if (model.code == 0) {
					if (model.isNullRecord == false) {
						SimIsCardOperatorBean hashMap = (SimIsCardOperatorBean) model.getData();
						Bundle bundle = new Bundle();
						bundle.putString("simNo", hashMap.iccid);
						// simType is parsed as a float and truncated, so "2.0" gives 2; an empty
						// value defaults to 1.
						bundle.putInt("sim_type", TextUtils.isEmpty(hashMap.simType) ? 1 : (int)Float.parseFloat(hashMap.simType));
						startActivity(PayActivity.class, bundle);
					}
				}
			}
		} else if (dataSet.flag.equals(C.message.getFailureFlag("getSimIsCardOperator"))) {
			if (mProgressDialog.isShow()){
				closeProgressDialog();
				showToast(mLanguageUtil.getString("common_check_net_hint"));
			}
		}
		if (dataSet.flag.equals(C.message.getSuccessFlag("SetAlarmType"))) {
			PackageModel model = dataSet.getData();
			if (model.code == 0) {
				reset();
			}
		}

		// A push event of type 3 with matching flag and caller triggers a reload only while
		// attached and visible; it clears the search first so the new alarm isn't filtered out.
		if (dataSet.type == 3 && dataSet.flag.equals("com.fennovel.app.modules.message.jpush.JPushReceiver") && (dataSet.caller.equals("com.fennovel.app.modules.message.jpush.JPushReceiver")) && !isDetached() && !isHidden()) {
			keyword = "";
			mSearchText.setText("");
			closeRedPoint();
			alarmHandler.sendEmptyMessageDelayed(2,1500L);
		}
	}

	private void reset() {
		mPageHelper.reset();
		mPageHelper.nextPage();
	}

	private void doOnSucc() {
		// Page 1 replaces the adapter data, or shows the no-result view for an empty list; later
		// pages append.
		if (mPageHelper.getCurPageIdx() == 1) {
			if (mAlarmInfoList.size() == 0) {
				mLoadingView.setVisibility(View.VISIBLE);
				mLoadingView.showNoResultData();
			} else {
				mAdapter.setData(mAlarmInfoList);
				mLoadingView.setVisibility(View.GONE);
			}
		} else {
			mAdapter.addData(mAlarmInfoList);
		}
        // announce the newest alarm by voice when it differs from the last one seen
        if (TextUtils.isEmpty(SharedPre.getInstance(getActivity()).getAlarmId())&&!TextUtils.isEmpty(mAdapter.getAlarmId())){
            // No id stored yet, so the newest id is saved without speaking.
            SharedPre.getInstance(getActivity()).saveAlarmId(mAdapter.getAlarmId());
        }else if (!TextUtils.isEmpty(mAdapter.getAlarmId())&&!SharedPre.getInstance(getActivity()).getAlarmId().equals(mAdapter.getAlarmId())){
            // The id is saved only inside this branch, so while voice is off the stored id keeps
            // its older value.
            if (SharedPre.getInstance(getActivity()).getVoiceAlarmSetting()) {
                StringBuilder builder = new StringBuilder();
                String imei = mAdapter.getImei();
                if (!TextUtils.isEmpty(imei)) {
                    // Takes the last five IMEI characters, each followed by a space: for
                    // "123456789012345" the builder holds "1 2 3 4 5 ", and the status name is
                    // appended after that.
                    String lastFiveImei = imei.substring(imei.length() - 5);
                    for (int i = 0; i < lastFiveImei.length(); i++) {
                        builder.append(lastFiveImei.substring(i, i + 1)).append(" ");
                    }

                }
                speakAlarm(builder.append(mAdapter.getStatusName()).toString());
                SharedPre.getInstance(getActivity()).saveAlarmId(mAdapter.getAlarmId());
            }
        }
		// Reports the size of the page just received back to mPageHelper.
		mPageHelper.pageDone(mAlarmInfoList.size());
	}

	private void doOnFail(PackageModel model) {
		if (mPageHelper.getCurPageIdx() == 1) {
			mLoadingView.setVisibility(View.VISIBLE);
			// A null model means no usable reply and shows the network error; a non-null one means
			// an empty or failed result.
			if (model == null) {
				mLoadingView.showNetworkError();
			} else {
				mLoadingView.showNoResultData();
			}
		} else {
			if (model == null) {
				ToastUtil.showToast(getActivity(), LanguageUtil.getInstance().getString("version_operation_failed"));
			} else if (model.code == 0) {
				ToastUtil.showToast(getActivity(), LanguageUtil.getInstance().getString("data_nomore"));
			} else {
				ToastUtil.showToast(getActivity(), model.code);
			}
		}
		// Every failure path tells mPageHelper, so the page request counts as ended.
		mPageHelper.pageFail();
	}

	private void closeRedPoint() {
		// Runs only once per push flag: it clears the flag, posts a type-4 event, and cancels all
		// of this app's notifications.
		if (GlobalData.isPush) {
			GlobalData.isPush = false;
			EventBusModel eventBusModel = new EventBusModel(4);
			eventBusModel.flag = "com.fennovel.app.modules.message.jpush.JPushReceiver";
			eventBusModel.caller = "com.fennovel.app.modules.message.jpush.JPushReceiver";
			EventBus.getDefault().post(eventBusModel);
			NotificationManager manager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancelAll();
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (alarmHandler != null) {
			// Pending delayed messages are removed so none fire after destruction; the TTS engine
			// is shut down and its reference cleared.
			alarmHandler.removeCallbacksAndMessages(null);
		}
		if (textToSpeech != null) {
			textToSpeech.shutdown();
			textToSpeech = null;
		}
	}

	@Override
	public void onNextPage(int curPage, int pageSize) {
		// Sends the user id, page number and page size as strings, plus the keyword; with no
		// logged-in user, no request is sent.
		if (GlobalData.getUser() != null && GlobalData.getUser().id != null) {
			mSProxy.Method("GetAlarmInfo", GlobalData.getUser().id, "" + curPage, "" + pageSize, keyword);
		}
	}

	@Override
	public void onNetworkRetryEvent() {
		mPageHelper.reset();
		mPageHelper.nextPage();
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// A header pull reloads page 1; a footer pull loads the next page, or ends the refresh
		// with a toast when none is left.
		if (refreshView.isHeaderShown()) {
			mPageHelper.reset();
			mPageHelper.nextPage();
		} else if (refreshView.isFooterShown()) {
			if (!mPageHelper.hasNextPage()) {
				showToast(LanguageUtil.getInstance().getString("data_nomore"));
				mRefreshView.onRefreshComplete();
			} else {
				mPageHelper.nextPage();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BuryingPointUtils.onEvent(getActivity(),"c_app_tqzx_xx_sbxx_djgj");
		if (contralBar.getVisibility() == View.VISIBLE) {
			// While selection mode is open, the position minus one is used as the index into
			// mAdapter's list, while the detail branch reads through parent's adapter with the raw
			// position.
			onSelectClick(position - 1);
		} else {
			AlarmInfo alarmInfo = (AlarmInfo) parent.getAdapter().getItem(position);
			Bundle bundle  = new Bundle();
			bundle.putSerializable("alarm",alarmInfo);
			// The detail screen opens only when lat and lng are both non-null, non-empty and not
			// "0"; otherwise the click only records the event.
			if (alarmInfo.lat != null && !"".equals(alarmInfo.lat) && !"0".equals(alarmInfo.lat) && alarmInfo.lng != null && !"".equals(alarmInfo.lng) && !"0".equals(alarmInfo.lng)) {
				bundle.putInt("source", 2);
				startActivity(AlarmDetailActivity.class, bundle);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.common_delete:
				// Selection mode toggles only when the last received page had rows.
				if (mAlarmInfoList != null && mAlarmInfoList.size() > 0) {
					if (contralBar.getVisibility() == View.GONE) {
						contralBar.setVisibility(View.VISIBLE);
						mAdapter.showSelect(true);
					} else {
						contralBar.setVisibility(View.GONE);
						mAdapter.showSelect(false);
					}
				}
				break;
			case R.id.common_filtrate:
				BuryingPointUtils.onEvent(getActivity(),"c_app_tqzx_xx_sbxx_gjan");
				startActivity(FiltrateActivity.class);
				break;
			case R.id.device_alarm_delete_contral_clear:
				// An empty id string is the clear-all case; deleteAlarms picks the confirmation
				// message by it.
				deleteAlarms("");
				break;
			case R.id.device_alarm_delete_contral_delete:
				StringBuilder str = new StringBuilder();
				// Builds a comma-separated id list with a trailing comma, for example ids 7 and 9
				// give "7,9,".
				for (AlarmInfo info : mAdapter.getList()) {
					if (info.isSelect) {
						str.append(info.id).append(",");
					}
				}
				if (str.length() == 0) {
					showToast(mLanguageUtil.getString("unselect_alarm_hint"));
				} else {
					deleteAlarms(str.toString());
				}
				break;
			case R.id.tv_search:
				search();
				break;
		}
	}
	private void deleteAlarms(final String sid){
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
		// The request goes out only after the user confirms; its result comes back through
		// onEventMainThread under the "DeleteAlarms" flags.
		mDialog = builder.setMessage(sid.isEmpty() ? mLanguageUtil.getString("common_confirm_empty_2") : mLanguageUtil.getString("is_sure_delete")).setPositiveButton(mLanguageUtil.getString("common_ok"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				showProgressDialog(mLanguageUtil.getString("common_wait_text"));
				mDialog.dismiss();
				mSProxy.Method("DeleteAlarms", sid, GlobalData.getUser().id);
			}
		}).setNegativeButton(mLanguageUtil.getString("common_cancel_text"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDialog.dismiss();
			}
		}).show();

	}

	public void onSelectClick(int pos) {
		AlarmInfo info = mAdapter.getList().get(pos);
		// Only alarms without an account value can be toggled; other taps change nothing.
		if (info.account == null || info.account.isEmpty()) {
			info.isSelect = !info.isSelect;
			mAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Applies the trimmed text as the keyword, clears the stored alarm id so the new result isn't
	 * spoken, and reloads page 1 behind the loading view.
	 */
	private void search() {
		KeyBoardUtils.closeKeybord(mSearchText, getActivity());
		keyword = mSearchText.getText().toString().trim();
		SharedPre.getInstance(getActivity()).saveAlarmId("");
		mPageHelper.reset();
		mPageHelper.nextPage();
		mLoadingView.setVisibility(View.VISIBLE);
		mLoadingView.showLoadingView();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any scroll-state change with the last row visible loads the next page, if PageHelper
		// reports one.
		if (isLastItemVisible(view)) {
			if (mPageHelper.hasNextPage()) {
				mRefreshView.setAutoPullUpLoading(true);
				mPageHelper.nextPage();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	private boolean isLastItemVisible(AbsListView view) {
		final int count = view.getCount();
		// True when the last visible position is the final index of the view's item count.
		return view.getLastVisiblePosition() == count - 1;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The search button shows only while the trimmed input is non-empty.
		if (TextUtils.isEmpty(mSearchText.getText().toString().trim())) {
			tvSearch.setVisibility(View.GONE);
		} else {
			tvSearch.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onAlarmPayClick(String imeiNo, String alarmStatus) {
		// The progress dialog shown here is what lets the getSimIsCardOperator reply open
		// PayActivity.
		showProgressDialog(mLanguageUtil.getString("common_wait_text"));
		mSProxy.Method("getSimIsCardOperator",imeiNo,alarmStatus);
	}
}
