/*
 * Shows one device's recordings and record commands in a pull-to-refresh list, and lets the user
 * send record commands, delete or clear entries, play recordings and share them. Server records
 * arrive page by page and are merged with locally stored entries from MessageCenterDao, and the
 * two are sorted together into mTotalMessage, which the adapter displays. Requests go out through
 * mSProxy.Method, and their results come back as EventBus events, which onEventMainThread routes
 * by success or failure flag. A sent command is first appended to mTotalMessage as a pending row,
 * and the result handlers then update that last row, so mIsSendSound holds off further sends and
 * reloads until the result arrives. Playback downloads each file to external storage on worker
 * threads, and a MediaPlayer then plays it on the UI thread.
 */
package com.fennovel.app.modules.device;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennovel.app.GlobalData;
import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Des;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.PageHelper;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.ShareHelper;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.MessageEntity;
import com.fennovel.app.entitys.NotifiPushModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.RecordCommandEntity;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.DeviceRecordAdapter;
import com.fennovel.app.modules.device.adapter.SelectRecordTimeAdapter;
import com.fennovel.app.modules.misc.db.dao.MessageCenterDao;
import com.fennovel.app.protocol.ConnectServiceImpl;
import com.fennovel.app.protocol.TObserver;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.app.views.wheelview.views.OnWheelChangedListener;
import com.fennovel.app.views.wheelview.views.OnWheelScrollListener;
import com.fennovel.app.views.wheelview.views.WheelView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The layout and the annotated view fields below are bound through xUtils annotations, and
 * initView reads these fields during onCreate.
 */
@ContentView(R.layout.activity_device_record)
public class DeviceRecordActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener,
		PageHelper.onPageHelperListener, ShareHelper.ShareConfirmListener, ShareHelper.SharePlatformActionListener {

	@ViewInject(R.id.common_listview)
	private PullToRefreshListView mRefreshListView;
	
	/**
	 * Visible only in selection mode, which the navigation bar's right icon turns on and cancle
	 * turns off; it holds the delete, clear and cancel actions.
	 */
	@ViewInject(R.id.device_record_control_bar)
	private View controlBar;
	
	@ViewInject(R.id.common_loadingview)
	private LoadingView mLoadingView;
	
	/**
	 * Stays hidden until GetImeRecoredTimeConfig returns a non-empty command name, because
	 * selectTime splits that name to build its choices.
	 */
	@ViewInject(R.id.bt_send)
	private Button send;
	
	@ViewInject(R.id.tv_delete)
	TextView textDelete;
	
	@ViewInject(R.id.tv_clear)
	TextView textClear;

	@ViewInject(R.id.tv_cancel)
	TextView tvCancel;

	/**
	 * Receives mTotalMessage through setData, so positions reported back by its row callbacks
	 * index into mTotalMessage.
	 */
	private DeviceRecordAdapter mAdapter;

	/**
	 * Created in initView, so onCreate must call initView before it calls reset and nextPage on
	 * this helper.
	 */
	private PageHelper mPageHelper;
	private ShareHelper mShareHelper;
	private String mImei;
	private String mMcType;
	/**
	 * Merged, sorted list of server records and local entries on screen. Stype 0 rows are server
	 * recordings, which can be deleted by key. Other rows live only in the local database.
	 */
	private List<MessageEntity> mTotalMessage;
	/**
	 * Local entries for the current page, queried either for a time window or in full, depending
	 * on how many server records the page returned.
	 */
	private List<MessageEntity> mTotalDB;
	/**
	 * Server records from the latest page response; an empty list when the response reports no
	 * record.
	 */
	private List<MessageEntity> mTotalWeb;
	/**
	 * Previous page's server records; its first timestamp bounds the local query for the next,
	 * older page.
	 */
	private List<MessageEntity> mTotalWebLast;
	private AlertDialog mAlertDialog;

	private MediaPlayer mediaPlayer;
	/**
	 * Row holder of the recording being loaded or played; the handler and the prepared listener
	 * swap its spinner and voice icon.
	 */
	private DeviceRecordAdapter.ViewHoder mViewHoder;
	/**
	 * Current load job, kept so that tapping another row can restore this row's icon before a new
	 * load starts.
	 */
	private LoadSource mLoadSource;
	
	private PopupWindow mPopupWindow;
	
	// 是否开启|关闭长录音
	private final String  TURN_ON_LONG_RECORD = mLanguageUtil.getString("turn_on_long_record_flag");
	private final String  TURN_OFF_LONG_RECORD = mLanguageUtil.getString("turn_off_long_record_flag");
	
	// 录音时长名称
	private String mRecordTimesName;
	// 指令值
	private String mRecordTimesValue;
	// 选择时间的指令值和发送指令时的取值
	private ArrayList<String> mSelectTimes;
	private SelectRecordTimeAdapter mTimeAdapter;
	
	//判断是否开启长录音
	private String  mLongRecordFlag;

	/**
	 * Decides which success note the send_Custom_Instruct result writes on the pending row;
	 * sendSoundComment resets it to NORMAL.
	 */
	private RecordFlag mRecordFlag = RecordFlag.NORMAL;
	
	/**
	 * Index into mTotalMessage of the row being played or loaded, or -1 when none; startAnim and
	 * stopAnim act on it.
	 */
	private int currentPlaying = -1;
	private String mIsSetTime;
	
	/**
	 * Holds the command values from mRecordTimesValue split on semicolons. For names "A;B" and
	 * values "x;y", picking B on the wheel sets mCurrentIndex to 1, and "y" is sent.
	 */
	private String[] mTimeValues;
	// 选择项字体大小
	private int maxSize = 24, minSize = 18;
	/**
	 * Wheel position, which both wheel listeners update; it indexes mSelectTimes and mTimeValues
	 * alike.
	 */
	private int mCurrentIndex;
	/**
	 * Text of the selected wheel item, which getSelectTime parses and selectTime compares with the
	 * long-record labels.
	 */
	private String mCurrentText = DEF_TIMES;
	private static final String DEF_TIMES = "30\u79d2";  //定义默认的选项值

	/**
	 * Download URL of the row last tapped for playback; it is saved and restored with the instance
	 * state.
	 */
	private String mFilePath = "";
	private String mFileName = "";
	/**
	 * Local file path that LoadSource builds and preSound passes to the player.
	 */
	private String mPath = "";

	/**
	 * Set after the first page loads, so the list scrolls to its last row. Cleared when an older
	 * page is appended.
	 */
	private boolean mIsNeedShowLast = false;
	private boolean isOpenSwitch = false;
	
	/**
	 * Load failures on worker threads send what 101 here, so that the spinner is hidden and the
	 * voice icon restored on the UI thread, where views may be touched.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 101) {
				mViewHoder.getLoadSound().setVisibility(View.GONE);
				Drawable drawable = getResources().getDrawable(R.drawable.device_record_voice_anim);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				mViewHoder.getVoice().setCompoundDrawables(drawable, null, null, null);
			}
		};
	};
	
	/**
	 * Kind of command the pending row stands for: a normal record command, long record on, or long
	 * record off.
	 */
	public enum RecordFlag{
		NORMAL,
		ON,
		OFF
	}
	/**
	 * Set by clear so that deleteMethod removes every row, not only checked ones. It is reset when
	 * the dialog is cancelled or when a delete or clear result arrives.
	 */
	private boolean mIsClear = false;



	/**
	 * Reads the device extras, registers for events, then requests the first page and the command
	 * config. The events registration comes before any request so that no result event is missed.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mShareHelper = new ShareHelper(this);
		mShareHelper.init();

		// The extras must be present and must carry imei and mctype; mMcType is compared with
		// equalsIgnoreCase below, so it cannot be null.
		mImei = (String) getIntent().getExtras().get("imei");
		mMcType = (String) getIntent().getExtras().get("mctype");
		mIsSetTime = (String) getIntent().getExtras().get("isSetTime");
		mLongRecordFlag = getIntent().getStringExtra("longRecordValue");
		
		EventBus.getDefault().register(this);

		// Each list starts empty so the page handler can call size and addAll on it before any
		// data has arrived.
		mTotalMessage = new ArrayList<MessageEntity>();
		mTotalDB = new ArrayList<MessageEntity>();
		mTotalWeb = new ArrayList<MessageEntity>();
		mTotalWebLast = new ArrayList<MessageEntity>();

		initView();
		// Shows the refresh indicator; it stays up until onRefreshComplete in the page result
		// handler.
		mRefreshListView.setRefreshing();

		// Paging starts again at the first page; the request itself is sent from onNextPage.
		mPageHelper.reset();
		mPageHelper.nextPage();

		// Its result decides whether the send button appears and fills mRecordTimesName and
		// mTimeValues.
		getImeRecoredTimeConfig();
		
		// Device types matched here get a different title, which replaces the one set in
		// initNavigationBar.
		if (mMcType.equalsIgnoreCase("GX08") || mMcType.equalsIgnoreCase("GT300C")) {
			getNavigation().setNavTitle(mLanguageUtil.getString("common_redio_file"));
		} else {
			getNavigation().setNavTitle(mLanguageUtil.getString("common_redio"));
		}
		
	}

	/**
	 * The server answers under the GetImeRecoredTimeConfig success flag, which onEventMainThread
	 * handles.
	 */
	private void getImeRecoredTimeConfig(){
		mSProxy.Method("GetImeRecoredTimeConfig", mImei);
	}

	private void  initView(){
		send.setText(mLanguageUtil.getString("send_record_command"));
		tvCancel.setText(mLanguageUtil.getString("common_cancel_text"));
		textDelete.setText(mLanguageUtil.getString("common_delete"));
		textClear.setText(mLanguageUtil.getString("common_emptied_text"));

		mPageHelper = new PageHelper();

		mPageHelper.setOnPageHelperListener(this);
		// Both ends refresh. Pulling the header loads the next, older page, and pulling the footer
		// reloads from the first page.
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshListView.setOnRefreshListener(this);
		mRefreshListView.setBackgroundColor(getResources().getColor(R.color.common_white));
		// Starts without data; the first page result calls setData with mTotalMessage.
		mAdapter = new DeviceRecordAdapter(this, null);
		mRefreshListView.setAdapter(mAdapter);

		mShareHelper.setShareConfirmListener(this);
		mShareHelper.setSharePlatformActionListener(this);

		send.setVisibility(View.GONE);
	}


	/**
	 * The right icon switches the list into selection mode for delete and clear.
	 */
	@Override
	@SuppressLint("NewApi")
	public void initNavigationBar() {
			getNavigation().setNavTitle(mLanguageUtil.getString("common_redio"));
			getNavigation().setShowBackButton(false);
			getNavigation().setShowRightImage(true);
			getNavigation().getRightIv().setBackgroundResource(R.drawable.delete_record_item_icon);
			getNavigation().getRightIv().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// With no rows there is nothing to select, so selection mode is not entered.
					if (mTotalMessage.size() == 0) {
						showToast(mLanguageUtil.getString("no_data_to_delete"));
						return;
					}
					// Stops and releases any playing recording before rows turn into checkboxes.
					// Nulling the player makes the next tap in startVideo build a new one.
					if (mediaPlayer != null) {
						mediaPlayer.pause();
						mediaPlayer.seekTo(0);
						mediaPlayer.release();
						mediaPlayer = null;
						stopAnim();
					}
					getNavigation().setShowRightImage(false);
					getNavigation().getRightButton().setText(mLanguageUtil.getString("common_all_text"));
					getNavigation().getRightButton().setBackgroundResource(0);
					mAdapter.setSelectStatus(true);
					mAdapter.notifyDataSetChanged();
					controlBar.setVisibility(View.VISIBLE);
					// Hides send while selecting; cancle shows it again if a command name is
					// known.
					send.setVisibility(View.GONE);
				}
			});

	}

	/**
	 * Asks for confirmation only when at least one row is checked. The loop stops at the first
	 * checked row.
	 */
	public void delete(View view) {
		boolean ischeck = false;
		for (int i = 0; i < mTotalMessage.size(); i++) {
			ischeck = mTotalMessage.get(i).isChecked();
			if (ischeck) {
				break;
			}
		}
		if (ischeck) {
			mAlertDialog = new AlertDialog.Builder(this).setMessage(mLanguageUtil.getString("is_sure_delete")).setPositiveButton(mLanguageUtil.getString("common_ok"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mAlertDialog.dismiss();
					StringBuffer del_wayID = new StringBuffer();
					List<MessageEntity> vEntities = new ArrayList<MessageEntity>();
					// Walks backwards and sorts checked rows by kind. Stype 0 keys go into a
					// comma-separated list for the server, and other rows are deleted locally.
					for (int i = (mTotalMessage.size() - 1); i > -1; i--) {
						if (mTotalMessage.get(i).isChecked()) {
							if (mTotalMessage.get(i).getStype() == 0) {
								del_wayID.append(mTotalMessage.get(i).getKey() + ",");
							} else {
								vEntities.add(mTotalMessage.get(i));
							}
						}
					}
					// With no server rows selected, local rows are removed from the database and
					// list at once, without a request. When both kinds are checked, only the
					// server request is sent, and deleteMethod later removes every checked row on
					// success.
					if (del_wayID.length() == 0) {
						if (vEntities.size() != 0) {
							for (MessageEntity entity : vEntities) {
								MessageCenterDao.getInstance(DeviceRecordActivity.this).delete(GlobalData.getUser().account, mImei, entity.getStype(), entity.getTimestamps());
							}
							mTotalMessage.removeAll(vEntities);
							mAdapter.setData(mTotalMessage);
							cancle(null);
						}
					} else {
						mLoadingView.setVisibility(View.VISIBLE);
						mLoadingView.showLoadingView();
						// Drops the trailing comma, so that "12,34," becomes "12,34".
						StringBuffer buffer = del_wayID.delete(del_wayID.length() - 1, del_wayID.length());
						mSProxy.Method("DeleteRecord", buffer.toString());
					}

				}
			}).setNegativeButton(mLanguageUtil.getString("common_cancel_text"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mAlertDialog.dismiss();
				}
			}).show();
		} else {
			showToast(mLanguageUtil.getString("common_filtrate_selecte_hint"));
		}

	}

	/**
	 * Runs after a successful DeleteRecord or ClearRecord. It removes each checked row, or every
	 * row while mIsClear is set, from the database and the list, and for stype 0 rows it also
	 * removes the cached audio file.
	 */
	public void deleteMethod() {
		List<MessageEntity> vEntities = new ArrayList<MessageEntity>();
		// Iterates backwards and collects rows to remove, then removes them after the loop, so no
		// index is skipped.
		for (int i = (mTotalMessage.size() - 1); i > -1; i--) {
			if (mTotalMessage.get(i).isChecked() || mIsClear) {
				//删除数据库中的录音数据
				Log.e("yzy", "删除了数据库中的数据: -----------");
				MessageCenterDao.getInstance(DeviceRecordActivity.this).delete(GlobalData.getUser().account, mImei, mTotalMessage.get(i).getStype(), mTotalMessage.get(i).getTimestamps());
				vEntities.add(mTotalMessage.get(i));
				if (mTotalMessage.get(i).getStype()==0){
					String FileName = Environment.getExternalStorageDirectory() + C.FILE_PATH + mTotalMessage.get(i).getFname();
					// A file is deleted only when its resolved path lies inside the recording
					// directory, so a name that climbs out of it is left alone.
					if (isInRecordDir(FileName)) {
						File f = new File(FileName);
						f.delete();
					}
				}
			}
		}
		mTotalMessage.removeAll(vEntities);
		mIsClear = false;
		mAdapter.setData(mTotalMessage);
		// Leaves selection mode and unchecks whatever remains.
		cancle(null);
	}

	public void clear(View view) {
		// Set before the dialog opens, so that a successful ClearRecord result makes deleteMethod
		// drop every row.
		mIsClear = true;
		mAlertDialog = new AlertDialog.Builder(this).setMessage(mLanguageUtil.getString("common_confirm_empty")).setPositiveButton(mLanguageUtil.getString("common_ok"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mAlertDialog.dismiss();
				mLoadingView.setVisibility(View.VISIBLE);
				mLoadingView.showLoadingView();
				// The server clears all records of this device. Local rows go only when the
				// success event calls deleteMethod.
				mSProxy.Method("ClearRecord", mImei);
			}
		}).setNegativeButton(mLanguageUtil.getString("common_cancel_text"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mIsClear = false;
				mAlertDialog.dismiss();
			}
		}).show();

	}

	/**
	 * Leaves selection mode. Every check mark is cleared so a later delete starts from none, and
	 * send reappears only if a command name was loaded.
	 */
	public void cancle(View view) {
		for (int i = 0; i < mTotalMessage.size(); i++) {
			mTotalMessage.get(i).setChecked(false);
		}
		getNavigation().setShowRightImage(true);
		mAdapter.setSelectStatus(false);
		controlBar.setVisibility(View.GONE);
		send.setVisibility(mRecordTimesName != null && !mRecordTimesName.equals("") ? View.VISIBLE : View.GONE);
		mAdapter.setData(mTotalMessage);
	}

	/**
	 * The header loads older pages until none remain, and the footer reloads from the first page.
	 */
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		if (refreshView.isHeaderShown()) {
			if (!mPageHelper.hasNextPage()) {
				showToast(mLanguageUtil.getString("data_nomore"));
				mRefreshListView.onRefreshComplete();
				return;
			}
			mPageHelper.nextPage();

		} else if (refreshView.isFooterShown()) {
			// While a command is pending, a reload would replace mTotalMessage, but the result
			// handler updates its last row, so the reload is skipped.
			if(mIsSendSound){
				mRefreshListView.onRefreshComplete();
				return;
			}
			// Playback stops before reloading, because currentPlaying indexes rows that the reload
			// will replace.
			if(mediaPlayer != null){
				mediaPlayer.pause();
				mediaPlayer.seekTo(0);
				mediaPlayer.release();
				mediaPlayer = null;
			}
			stopAnim();
			mPageHelper.reset();
			mPageHelper.nextPage();
		}

	}

	/**
	 * Called for each page to fetch; page and limit go out as strings, and nothing is sent without
	 * a logged-in user id.
	 */
	@Override
	public void onNextPage(int page, int limit) {
			if (GlobalData.getUser() != null && GlobalData.getUser().id != null) {
				mSProxy.Method("GetDownloadWaypoint", GlobalData.getUser().id, mImei, "" + page, "" + limit);
			}

	}

	/**
	 * EventBus calls this on the main thread for every posted EventBusModel, and the code sorts
	 * events by flag. Push events reload the list, and the other flags carry request results.
	 */
	public void onEventMainThread(EventBusModel model) {
		// A type 5 push from the push receiver for this device reloads the first page. Skipped
		// while finishing or while a command is pending, for the same reason as the footer reload.
		if (model.type == 5
				&& model.flag.equals("com.fennovel.app.modules.message.jpush.JPushReceiver")
				&& model.caller.equals("com.fennovel.app.modules.message.jpush.JPushReceiver")) {
			if (!((NotifiPushModel) model.data).imei.equals(mImei) || isFinishing() || mIsSendSound) {
				return;
			}
			mPageHelper.reset();
			mPageHelper.nextPage();

		}


		if (model.flag.equals(C.message.getSuccessFlag("GetDownloadWaypoint"))) {
			PackageModel pack = model.getData();

			// Code 0 merges this page; any other code only shows the server message.
			if (pack.code == 0) {
				if (pack.isNullRecord) {
					mTotalWeb = new ArrayList<MessageEntity>();
				} else {
					mTotalWeb = (List<MessageEntity>) pack.getData();
				}
				// A page with at least ten server records gets local entries from a time window
				// only. Page 1 uses the first sorted server timestamp up to now. Later pages use
				// that timestamp up to the first timestamp of the previous page, so local rows
				// land among the server rows they belong with.
				if (mTotalWeb.size() != 0 && mTotalWeb.size() >= 10) {
					SortClass rangeComparator = new SortClass();
					Collections.sort(mTotalWeb, rangeComparator);

					if (mPageHelper.getCurPageIdx() == 1) {
						mTotalDB = MessageCenterDao.getInstance(this).queryMessage(GlobalData.getUser().account,
								mImei, mTotalWeb.get(0).getTimestamps(), new Date().getTime());
					} else {
						mTotalDB = MessageCenterDao.getInstance(this).queryMessage(GlobalData.getUser().account,
								mImei, mTotalWeb.get(0).getTimestamps(), mTotalWebLast.size() == 0?mTotalWeb.get(mTotalWeb.size() - 1).getTimestamps():mTotalWebLast.get(0).getTimestamps());
					}

				}else{
					mTotalDB = MessageCenterDao.getInstance(this).queryAllMessage(GlobalData.getUser().account,
							mImei);
					if (mPageHelper.getCurPageIdx()!= 1){
						List<MessageEntity> vEntities = new ArrayList<MessageEntity>();
						for (MessageEntity entity : mTotalMessage){
							if (entity.getStype()!=1){
								vEntities.add(entity);
							}
						}
						mTotalMessage = vEntities;
					}
				}
				// This page becomes the previous page for the next window query.
				if (mTotalWeb != null || mTotalWeb.size()>0){
					mTotalWebLast = mTotalWeb;
				}
				// Page 1 replaces the list, or shows the no-result view when both sources are
				// empty. Later pages append to the list, and the whole list is sorted again.
				if (mPageHelper.getCurPageIdx() == 1) {
					if (mTotalWeb.size() == 0 && mTotalDB.size() == 0) {
						mLoadingView.setVisibility(View.VISIBLE);
						mLoadingView.showNoResultData();
					} else {
						mTotalMessage.clear();
						mTotalMessage.addAll(mTotalWeb);
						mTotalMessage.addAll(mTotalDB);
						SortClass c = new SortClass();
						Collections.sort(mTotalMessage,c);
						mAdapter.setData(mTotalMessage);
						mLoadingView.setVisibility(View.GONE);
						mIsNeedShowLast = true;

					}
				}else{
					mIsNeedShowLast = false;
					mTotalMessage.addAll(mTotalWeb);
					mTotalMessage.addAll(mTotalDB);
					SortClass c = new SortClass();
					Collections.sort(mTotalMessage,c);
					mAdapter.setData(mTotalMessage);
				}
				// Reports how many server records this page held to the page helper.
				mPageHelper.pageDone(mTotalWeb.size());
				mAdapter.notifyDataSetChanged();

			} else {
				showToast(pack.msg);
			}
			mRefreshListView.onRefreshComplete();
			// After an older page is added, the list moves by the number of new server records
			// plus one.
			if (mPageHelper.getCurPageIdx() != 1) {
				mRefreshListView.setSelection(mTotalWeb.size() + 1);
			}
			if (mIsNeedShowLast) {
				mRefreshListView.setSelection(mAdapter.getCount() - 1);
			}
		}
		// The result of the command sent from sendSoundComment, changeLongRecordFlag or showPop.
		// The row updated is the last row of mTotalMessage, which those methods appended, and it
		// is stored so later page loads merge it back.
		if (model.flag.equals(C.message.getSuccessFlag("send_Custom_Instruct"))) {
			mIsSendSound = false;
			PackageModel pack = model.getData();
			// For this command, 255 means sent, and the note follows mRecordFlag. 10009 marks the
			// row as waiting, and any other code marks it failed and shows a toast.
			if (pack.code == 255) {
				Log.e("yzy", "onEventMainThread: " + (String)pack.getData());
				MessageEntity entity = mTotalMessage.get(mTotalMessage.size() - 1);
				entity.setStatus(0);
				switch (mRecordFlag) {
					case OFF:
						entity.setNotes(mLanguageUtil.getString("off_record_send_successful"));
						break;
					case ON:
						entity.setNotes(mLanguageUtil.getString("on_record_send_successful"));
						break;
					default:
						entity.setNotes(mLanguageUtil.getString("record_send_successful"));
						break;
				}
				MessageCenterDao.getInstance(this).add(entity);
			} else if (pack.code == 10009) {

				MessageEntity entity = mTotalMessage.get(mTotalMessage.size() - 1);
				entity.setStatus(1);
				entity.setNotes(mLanguageUtil.getString("record_sending_wait"));
				MessageCenterDao.getInstance(this).add(entity);
			} else {
				showToast(RetCode.getCodeMsg(this, pack.code));
				MessageEntity entity = mTotalMessage.get(mTotalMessage.size() - 1);
				entity.setStatus(1);
				entity.setNotes(mLanguageUtil.getString("record_send_failed"));
				MessageCenterDao.getInstance(this).add(entity);
			}
			mAdapter.setData(mTotalMessage);
			mAdapter.notifyDataSetChanged();
		}
		// A failed page request shows the network error view; the refresh indicator is not
		// completed here.
		if (model.flag.equals(C.message.getFailureFlag("GetDownloadWaypoint"))) {
			LogUtil.e("lun_Error", model.msg);
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadingView.showNetworkError();
		}
		if (model.flag.equals(C.message.getFailureFlag("send_Custom_Instruct"))) {
			LogUtil.e("lun_Error", model.msg);
			mIsSendSound = false;
			MessageEntity entity = mTotalMessage.get(mTotalMessage.size() - 1);
			entity.setStatus(1);
			entity.setNotes(mLanguageUtil.getString("record_send_failed"));
			MessageCenterDao.getInstance(this).add(entity);
			mAdapter.setData(mTotalMessage);
			mAdapter.notifyDataSetChanged();
		}
		
		// Keeps the command names and values, whose positions match after splitting on semicolons.
		// A non-empty name makes the send button visible.
		if(model.flag.equals(C.message.getSuccessFlag("GetImeRecoredTimeConfig"))){
			PackageModel model2 = model.getData();
			if(model2.code == 0 && !model2.isNullRecord){
				RecordCommandEntity entity = (RecordCommandEntity) model2.getData();
				mRecordTimesName = entity.getRecordTimesName();
				mRecordTimesValue = entity.getRecordTimesValue();
				mTimeValues = mRecordTimesValue.split(";");
				LogUtil.e("指令名称："+mRecordTimesName);
				if (mRecordTimesName != null && !mRecordTimesName.equals("")) {
					send.setVisibility(View.VISIBLE);
				} else {
					send.setVisibility(View.GONE);
				}
			}
		}

		// Only code 0 removes rows locally, and the returned code is shown as a toast either way.
		// mIsClear is reset in both cases, so the next delete removes only checked rows.
		if (model.flag.equals(C.message.getSuccessFlag("DeleteRecord"))
				|| model.flag.equals(C.message.getSuccessFlag("ClearRecord"))) {
			PackageModel model2 = model.getData();
			if (model2.code == 0) {
				deleteMethod();
			}
			mIsClear = false;
			mLoadingView.setVisibility(View.GONE);
			showToast(RetCode.getCodeMsg(this, model2.code));
		}
		if (model.flag.equals(C.message.getFailureFlag("DeleteRecord")) || model.flag.equals(C.message.getFailureFlag("ClearRecord"))) {
			mIsClear = false;
			mLoadingView.setVisibility(View.GONE);
			PackageModel model2 = model.getData();
			showToast(RetCode.getCodeMsg(this, model2.code));
		}

		// For this command, code 0 means sent, and the row also gets the current time as its
		// timestamp. 10009 and other codes are treated as in the custom command result.
		if(model.flag.equals(C.message.getSuccessFlag("send_LongTime_RecordCommand"))){
			mIsSendSound = false;
			PackageModel model2 = model.getData();
			if(model2.code == 0){
				MessageEntity entity = mTotalMessage.get(mTotalMessage.size() - 1);
				entity.setTimestamps(System.currentTimeMillis());
				entity.setStatus(0);
				entity.setNotes(mLanguageUtil.getString("record_send_successful"));
				MessageCenterDao.getInstance(this).add(entity);
			} else if (model2.code == 10009) {

				MessageEntity entity = mTotalMessage.get(mTotalMessage.size() - 1);
				entity.setStatus(1);
				entity.setNotes(mLanguageUtil.getString("record_sending_wait"));
				MessageCenterDao.getInstance(this).add(entity);
			} else {
				showToast(RetCode.getCodeMsg(this, model2.code));
				MessageEntity entity = mTotalMessage.get(mTotalMessage.size() - 1);
				entity.setStatus(1);
				entity.setNotes(mLanguageUtil.getString("record_send_failed"));
				MessageCenterDao.getInstance(this).add(entity);
			}
			mAdapter.setData(mTotalMessage);
			mAdapter.notifyDataSetChanged();
		}
		if(model.flag.equals(C.message.getFailureFlag("send_LongTime_RecordCommand"))){
			mIsSendSound = false;
			MessageEntity entity = mTotalMessage.get(mTotalMessage.size() - 1);
			entity.setStatus(1);
			entity.setNotes(mLanguageUtil.getString("record_send_failed"));
			MessageCenterDao.getInstance(this).add(entity);
			mAdapter.setData(mTotalMessage);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * Appends a pending stype 1 row, scrolls to it, and sends the command value at mCurrentIndex.
	 * The time argument only sets the row's duration and must parse as an integer. selectTime
	 * passes "0" when there is a single choice.
	 */
	private void sendSoundComment(String time){
		if(mLoadingView.getVisibility() == View.VISIBLE){
			mLoadingView.setVisibility(View.GONE);
		}
		MessageEntity vEntity = new MessageEntity();
		vEntity.setUsername(GlobalData.getUser().account);
		vEntity.setDevice(mImei);
		vEntity.setStype(1);
		vEntity.setTimestamps(new Date().getTime());
		vEntity.setDuration(Integer.parseInt(time));
		vEntity.setNotes(mLanguageUtil.getString("record_command_sending_wait"));
		mTotalMessage.add(vEntity);
		mAdapter.setData(mTotalMessage);
		mAdapter.notifyDataSetChanged();
		mRefreshListView.setSelection(mAdapter.getCount() - 1);
		mIsSendSound = true;
		// A normal send resets the flag, so an ON left over from a cancelled long-record popup
		// does not pick the success note.
		mRecordFlag = RecordFlag.NORMAL;
		Log.e("yzy", "onClick: " + mTimeValues[mCurrentIndex]);
		mSProxy.Method("send_Custom_Instruct", mImei, mTimeValues[mCurrentIndex]);
		log("yzy",  "----------" + getSelectTime());
	}
	
	/**
	 * ON only opens the confirmation popup, which sends on confirm. OFF appends a pending row with
	 * a duration of 30 and sends at once. Both send the value at mCurrentIndex.
	 */
	private void changeLongRecordFlag(String flag){
		if(mLoadingView.getVisibility() == View.VISIBLE){
			mLoadingView.setVisibility(View.GONE);
		}
		//开启|关闭长录音操作
		if(flag.equalsIgnoreCase("ON")){
			showPop();
			// Set before the user confirms; cancelling the popup leaves it at ON until the next
			// send resets it.
			mRecordFlag = RecordFlag.ON;
		}else{
			MessageEntity vEntity = new MessageEntity();
			vEntity.setUsername(GlobalData.getUser().account);
			vEntity.setDevice(mImei);
			vEntity.setStype(1);
			vEntity.setTimestamps(new Date().getTime());
			vEntity.setDuration(30);
			vEntity.setNotes(mLanguageUtil.getString("record_command_sending_wait"));
			mTotalMessage.add(vEntity);
			mAdapter.setData(mTotalMessage);
			mAdapter.notifyDataSetChanged();
			mRefreshListView.setSelection(mAdapter.getCount() - 1);
			mIsSendSound = true;
			mRecordFlag = RecordFlag.OFF;
			Log.e("yzy", "onClick: " + mTimeValues[mCurrentIndex]);
			mSProxy.Method("send_Custom_Instruct", mImei, mTimeValues[mCurrentIndex]);
		}
	}

	//显示pop
	private void showPop(){
			
			View inflate = View.inflate(this, R.layout.cxly_pop_layout, null);
			TextView top_tv = (TextView) inflate.findViewById(R.id.top_tv);
			TextView middle_tv = (TextView) inflate.findViewById(R.id.middle_tv);
			TextView bottom_tv_sure = (TextView) inflate.findViewById(R.id.bottom_tv_sure);
			TextView bottom_tv_cancel = (TextView) inflate.findViewById(R.id.bottom_tv_cancel);
			top_tv.setText(mLanguageUtil.getString("activity_record_hint"));
			middle_tv.setText(mLanguageUtil.getString("activity_record_hint_long_record"));
			bottom_tv_sure.setText(mLanguageUtil.getString("common_text_OK"));
			bottom_tv_cancel.setText(mLanguageUtil.getString("common_cancel_text"));

			// The -1 sizes make the popup fill the screen. Passing true makes it focusable, so it
			// takes touches until dismissed.
			final PopupWindow popupWindow = new PopupWindow(inflate,-1,-1,true);
			
			inflate.findViewById(R.id.bottom_tv_sure).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// On confirm, a pending row is appended and the command sent, just as in a
					// normal send. The flag stays ON, which the caller set.
					popupWindow.dismiss();
					
					MessageEntity vEntity = new MessageEntity();
					vEntity.setUsername(GlobalData.getUser().account);
					vEntity.setDevice(mImei);
					vEntity.setStype(1);
					vEntity.setTimestamps(new Date().getTime());
					vEntity.setDuration(30);
					vEntity.setNotes(mLanguageUtil.getString("record_command_sending_wait"));
					mTotalMessage.add(vEntity);
					mAdapter.setData(mTotalMessage);
					mAdapter.notifyDataSetChanged();
					mRefreshListView.setSelection(mAdapter.getCount() - 1);
					mIsSendSound = true;
					Log.e("bottom_tv", "onClick: " + mTimeValues[mCurrentIndex]);
					mSProxy.Method("send_Custom_Instruct", mImei, mTimeValues[mCurrentIndex]);
				}
			});
			
			bottom_tv_cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
		
		popupWindow.showAtLocation(mNavigation, Gravity.CENTER, 0, 0);
	}

	/**
	 * Turns the selected text into seconds. If the first two characters parse as a number, they
	 * are returned as is, so text starting "30" gives "30". Otherwise the first character is read
	 * as minutes, so text starting "5" followed by a non-digit gives "300". The text must be at
	 * least two characters long and start with a digit.
	 */
	private String getSelectTime(){
		String text = mCurrentText.substring(0, 2);
		try {
			int i = Integer.parseInt(text);
			return text;
		}catch (NumberFormatException e)
		{
			Log.e("yzy", "getSelectTime: " + e);
			return Integer.parseInt(mCurrentText.substring(0, 1)) * 60 + "";
		}

	}

	/**
	 * Retries a row through a direct HTTP request rather than the service proxy. The row shows
	 * status -1 while sending, and the instruct value is the one at the current wheel index.
	 */
	public void onFailClick(int postion) {
		mIsSendSound = true;
		MessageEntity vEntity = mTotalMessage.get(postion);
		vEntity.setStatus(-1);//发送中状态
		vEntity.setNotes(mLanguageUtil.getString("record_command_sending_wait"));

		mAdapter.setData(mTotalMessage);
		Map<String, String> params = new HashMap<String, String>();
		params.put("url", Constant.API_HOST + "/api?method=sendCustomInstruct&imei=" + mImei + "&instruct=" + mTimeValues[mCurrentIndex]);
		LogUtil.e("====url===",Constant.API_HOST + "/api?method=sendCustomInstruct&imei=" + mImei + "&instruct=" + mTimeValues[mCurrentIndex]);
		request(params, vEntity);
	}

	/**
	 * Sends the request and updates the given row from the reply. Code 0 and 10009 are stored
	 * through update. Any other code marks the row failed only in memory and shows a toast.
	 */
	private void request(Map<String, String> params, final MessageEntity vEntity) {
		ConnectServiceImpl.DynamicUrl(params, new TObserver(params) {
			@Override
			public void tNext(String result) {
				mIsSendSound = false;
				LogUtil.e(result);
				PackageModel pack = new Gson().fromJson(result, new TypeToken<PackageModel>() {
				}.getType());
				if (pack.code == 0) {
					vEntity.setStatus(0);
					vEntity.setNotes(mLanguageUtil.getString("record_send_successful"));
					MessageCenterDao.getInstance(DeviceRecordActivity.this).update(vEntity);
				} else if (pack.code == 10009) {
					vEntity.setStatus(1);
					vEntity.setNotes(mLanguageUtil.getString("record_sending_wait"));
					MessageCenterDao.getInstance(DeviceRecordActivity.this).update(vEntity);
				} else {
					showToast(RetCode.getCodeMsg(MainApplication.getInstance(), pack.code));
					vEntity.setStatus(1);
					vEntity.setNotes(mLanguageUtil.getString("record_send_failed"));
				}
				mAdapter.setData(mTotalMessage);
			}

			// A reload repeats the same request for the same row.
			@Override
			public void reload(Map<String, String> params) {
				request(params, vEntity);
			}

			// A transport error clears the pending flag and marks the row failed in memory only.
			@Override
			public void onError(Throwable error) {
				mIsSendSound = false;
				vEntity.setStatus(1);//发送失败状态
				vEntity.setNotes(mLanguageUtil.getString("record_send_failed"));
				mAdapter.setData(mTotalMessage);
				mAdapter.notifyDataSetChanged();
				error.printStackTrace();
			}
		});
	}

	/**
	 * Marks the current row as playing and shows its share icon; the adapter redraws from the
	 * flags.
	 */
	public void startAnim() {
		if (currentPlaying != -1) {
			mTotalMessage.get(currentPlaying).setPlaying(true);
			mTotalMessage.get(currentPlaying).isShowShareIcon = true;
			mAdapter.setData(mTotalMessage);
		}

	}

	/**
	 * currentPlaying can point past the end after the list was replaced or shrank. In that case
	 * every row is reset instead.
	 */
	public void stopAnim() {
		if (currentPlaying != -1) {
			try {
				mTotalMessage.get(currentPlaying).setPlaying(false);
				mTotalMessage.get(currentPlaying).isShowShareIcon = false;
			}catch (IndexOutOfBoundsException e){
				for(MessageEntity item:mTotalMessage){
					item.setPlaying(false);
					item.isShowShareIcon = false;
				}
			}
			mAdapter.setData(mTotalMessage);
		}
	}

	/**
	 * Adapter callback for a tap on a row's voice control.
	 */
	public void onVoiceClick(DeviceRecordAdapter.ViewHoder viewHolder, List<MessageEntity> list, int position) {
		startVideo(viewHolder, list, position);
	}

	/**
	 * Shares a link whose fileInfo parameter is the row id, encrypted with Des. One package name
	 * shares through the system chooser, and every other build opens the ShareHelper window. Any
	 * exception is only printed.
	 */
	public void onShareIconClick(DeviceRecordAdapter.ViewHoder viewHolder, List<MessageEntity> list, int position) {
		try {
			MessageEntity vEntity = list.get(position);
			Des des = new Des("YOUR_DES_KEY");
			String url = Constant.API_HOST + "api/interface?ver=2&method=getFileResponseNew&fileInfo=" + des.encrypt(vEntity.getId());
			String title = mLanguageUtil.getString("my_record");
			String content = mLanguageUtil.getString("point_me_my_record");
			if ("com.fennovel.tuqiang.qbhcgps".equals(getPackageName())) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "点击查看我的录音");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(Intent.EXTRA_TEXT, url);
				startActivity(Intent.createChooser(intent, "我的录音"));
			} else {
				mShareHelper.openShareWindow(url, title, content);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//listview的播放视频录音主要方法
	private void startVideo(final DeviceRecordAdapter.ViewHoder viewHolder, List<MessageEntity> list, final int position) {
		this.mViewHoder = viewHolder;
		mFilePath = mTotalMessage.get(position).getDownloadRUL();
		mFileName = mTotalMessage.get(position).getFname();
		if (currentPlaying == position && mediaPlayer != null) {
			// 判断点击的是否是正在播放的录音
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				mediaPlayer.seekTo(0);
				stopAnim();
			} else {
				startAnim();
				mediaPlayer.start();
			}
		} else {
			if (mLoadSource != null) {
				mLoadSource.stopDownloadAnim();
			}
			if (mediaPlayer != null) {
				mediaPlayer.pause();
				mediaPlayer.seekTo(0);
				mediaPlayer.release();
				mediaPlayer = null;
				stopAnim();
			}
			mViewHoder.getVoice().setCompoundDrawables(null, null, null, null);
			mViewHoder.getLoadSound().setVisibility(View.VISIBLE);
			// The player must exist before LoadSource is constructed, because LoadSource captures
			// mediaPlayer in a field initializer. Later callbacks check that captured player
			// against the current one.
			mediaPlayer = new MediaPlayer();
			mLoadSource = new LoadSource(mViewHoder);
			new Thread(mLoadSource).start();
			this.currentPlaying = position;
		}

	}

	/**
	 * Restores the tapped file and the paused position saved in onSaveInstanceState.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		mFileName = savedInstanceState.getString("filename");
		mFilePath = savedInstanceState.getString("filepath");
		mPosition = savedInstanceState.getInt("position");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("filename", mFileName);
		outState.putString("filepath", mFilePath);
		outState.putInt("position", mPosition);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Loads end on their own threads, and a later tap releases their player and makes another, so
	 * the player is set up on the UI thread, and only while it is still the current one.
	 */
	private void preSound(final MediaPlayer player) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (player == mediaPlayer) {
					preSound();
				}
			}
		});
	}

	/**
	 * Must run on the UI thread while mediaPlayer is the player the load started with. It prepares
	 * asynchronously from mPath, and onPrepared then starts playback through playVoid.
	 */
	private void preSound() {
		try {
			mediaPlayer.setDataSource(mPath);
			mediaPlayer.prepareAsync();// 准备播放
		} catch (IOException e) {
			e.printStackTrace();
		}
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer player) {
				// Preparing finished, so the spinner gives way to the voice icon on the row being
				// loaded.
				mViewHoder.getLoadSound().setVisibility(View.GONE);
				mAdapter.notifyDataSetChanged();
				Drawable drawable = getResources().getDrawable(R.drawable.device_record_voice_anim);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				mViewHoder.getVoice().setCompoundDrawables(drawable, null, null, null);
				playVoid();
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Reacts only when something actually played. It stops the animation, then
				// continues only if the finished row allows playing the next one.
				if (mp.getCurrentPosition() > 0) {
					stopAnim();
					if (currentPlaying < mAdapter.getList().size()) {
						if (!((MessageEntity) mAdapter.getItem(currentPlaying)).isPlayNext()) {
							return;
						}
					}
					// Starts the first later row that has not been played, using the holder stored
					// on that entry. It stops at the end of the adapter's list.
					for (int i = currentPlaying + 1; i < mTotalMessage.size(); i++) {
						if (i < mAdapter.getList().size()) {
							if (!((MessageEntity) mAdapter.getItem(i)).hasPlayed()) {
								startVideo(((MessageEntity) mAdapter.getList().get(i)).getHolder(),mAdapter.getList(), i);
								break;
							}
						} else {
							return;
						}
					}
				}

			}
		});

	}

	/**
	 * Resolves the local path for the tapped file, then plays it directly or downloads it first.
	 * It runs on its own thread.
	 */
	class LoadSource implements Runnable {
		private DeviceRecordAdapter.ViewHoder vHoder;
		/**
		 * Captured from mediaPlayer when the job is built, so a load finishing after a newer tap
		 * targets its own player, which preSound then ignores.
		 */
		private final MediaPlayer player = mediaPlayer;

		public LoadSource(DeviceRecordAdapter.ViewHoder vHoder) {
			this.vHoder = vHoder;
		}

		/**
		 * Restores this job's row from spinner to voice icon; startVideo calls it when another row
		 * is tapped.
		 */
		public void stopDownloadAnim() {
			vHoder.getLoadSound().setVisibility(View.GONE);
			Drawable drawable = getResources().getDrawable(R.drawable.device_record_voice_anim);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			vHoder.getVoice().setCompoundDrawables(drawable, null, null, null);
		}

		@Override
		public void run() {
			// mFileName is read when the thread runs, not when the job is built.
			String file = mFileName;
			mPath = Environment.getExternalStorageDirectory() + C.FILE_PATH + file;
			// A file name that resolves outside the recording directory is not played; the handler
			// restores the row icon.
			if (!isInRecordDir(mPath)) {
				Message message = new Message();
				message.what = 101;
				mHandler.sendMessage(message);
				return;
			}
			if (!new File(mPath).exists()) {
				DownLoadFileThreadTask task = new DownLoadFileThreadTask(mFilePath, mPath, player);
				new Thread(task).start();// 开启下载语音线程
			} else {
				// 直接播放
				preSound(player);
			}

		}
	}

	/**
	 * Downloads one recording to its local path on a separate thread, then hands the player to
	 * preSound.
	 */
	private class DownLoadFileThreadTask implements Runnable {

		private String path;
		private String filepath;
		private MediaPlayer player;

		public DownLoadFileThreadTask(String path, String filepath, MediaPlayer player) {
			this.path = path;
			this.filepath = filepath;
			this.player = player;
		}

		@Override
		public void run() {
			try {
				// A null file, meaning no 200 reply or an empty body, and any exception both send
				// what 101 so the UI thread clears the spinner.
				if (getFile(path, filepath) != null) {
					preSound(player);
				} else {
					Message message = new Message();
					message.what = 101;
					mHandler.sendMessage(message);
				}
			} catch (Exception e) {
				Message message = new Message();
				message.what = 101;
				mHandler.sendMessage(message);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Toggles playback. A playing recording is paused and rewound to the start, and otherwise the
	 * animation starts and playback begins. Exceptions from a released or unprepared player are
	 * only printed.
	 */
	public void playVoid() {
		try {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				mediaPlayer.seekTo(0);
				stopAnim();
			} else {
				startAnim();
				mediaPlayer.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The path counts only if its canonical form lies under the recording directory plus a
	 * separator. With base "/a/b", "/a/b/f" passes, while "/a/b/../c" and "/a/bc/f" fail. A
	 * failure to resolve either path counts as outside.
	 */
	private static boolean isInRecordDir(String path) {
		try {
			String base = new File(Environment.getExternalStorageDirectory() + C.FILE_PATH).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Stores the check state on the row, and delete reads it from there.
	 */
	public void onCheckboxClick(CheckBox checkBox, int postion) {
		mTotalMessage.get(postion).setChecked(checkBox.isChecked());
		mAdapter.setData(mTotalMessage);
	}

	/**
	 * Creates the recording directory if needed, then fetches the URL with GET and a five second
	 * connect timeout. A body is written to filepath only for a 200 reply with a positive content
	 * length. Any other reply, including one without a known length, returns null.
	 */
	public static File getFile(String path, String filepath) throws IOException {
		File f = new File(Environment.getExternalStorageDirectory() + C.FILE_PATH);
		if (!f.exists() && !f.isDirectory()) {

			f.mkdirs();
		}
		URL url = new URL(path);
		Log.e("yzy", "下载语音: " + path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(5 * 1000);
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			if (conn.getContentLength() > 0) {

				InputStream is = conn.getInputStream();
				File file = new File(filepath);
				FileOutputStream fos = new FileOutputStream(file);

				try {
					byte[] buffer = new byte[1024];
					int len;
					while ((len = is.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
					}
					fos.flush();
				} catch (IOException e) {
					// A part of the file would be played as the whole recording next time.
					file.delete();
					throw e;
				} finally {
					// Both streams are closed whether the copy finished or failed.
					fos.close();
					is.close();
				}
				return file;
			} else {
				return null;
			}
		}
		return null;
	}

	/**
	 * True from the moment a pending command row is appended until its result or error arrives.
	 * While it is set, selectTime refuses to send, and the footer and push reloads are skipped.
	 */
	private boolean mIsSendSound = false;
	/**
	 * Playback position saved in onPause and resumed from in onResume; zero means nothing to
	 * resume.
	 */
	private int mPosition;

	/**
	 * Only a playing recording is paused and its position kept; a paused one keeps mPosition as it
	 * was.
	 */
	@Override
	protected void onPause() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mPosition = mediaPlayer.getCurrentPosition();
			mediaPlayer.pause();
			stopAnim();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Resumes only when a position was saved, then clears it so a later resume does not jump
		// back.
		if (mediaPlayer != null && mPosition > 0 && mFilePath != null) {
			try {
				mediaPlayer.start();
				mediaPlayer.seekTo(mPosition);
				mPosition = 0;
				startAnim();
			} catch (Exception e) {
				Log.e("lun", e.toString());
			}
		}

		super.onResume();
	}

	/**
	 * Releases the player and unregisters from EventBus, so no result event reaches a destroyed
	 * screen.
	 */
	@Override
	protected void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	@Override
	public void onConfirmShare() {
		
	}

	@Override
	public void onSystemShare() {

	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		
	}

	//选择录音时间的按钮事件
	public void selectTime(View view) {

		//透明背景的pop 用于显示选择时间的菜单
        View inflate_view = View.inflate(this, R.layout.device_record_time_pop, null);

		final WheelView time_select_view = (WheelView) inflate_view.findViewById(R.id.time_select_view);
		TextView time_select_complete = (TextView) inflate_view.findViewById(R.id.time_select_complete);
		TextView time_select_cancle = (TextView) inflate_view.findViewById(R.id.time_select_cancle);
        TextView tv_select_time = (TextView) inflate_view.findViewById(R.id.tv_select_time);

		time_select_cancle.setText(mLanguageUtil.getString("common_cancel_text"));
        time_select_complete.setText(mLanguageUtil.getString("common_complete"));
        tv_select_time.setText(mLanguageUtil.getString("select_time"));

		mSelectTimes = new ArrayList<>();

		// For "A;B;C", the wheel lists three items, and index 1 later sends the second command
		// value.
		String[] split = mRecordTimesName.split(";");
		if (split.length == 1){
			mCurrentIndex = 0;
			sendSoundComment("0");
			return;
		}
		for (String time:split){
			mSelectTimes.add(time);
		}

		// The selection resets on each opening; the wheel listeners overwrite it once the wheel
		// moves.
		mCurrentText = DEF_TIMES;
		mCurrentIndex = 0;
		mTimeAdapter = new SelectRecordTimeAdapter(this, mSelectTimes, 0, maxSize, minSize);
		// 阴影项比例
		time_select_view.setShadowItems(1.5f);
		// 可见项数目
		time_select_view.setVisibleItems(5);
		// 是否循环滚动
		time_select_view.setCyclic(true);
		time_select_view.setViewAdapter(mTimeAdapter);
		time_select_view.setCurrentItem(0);
		time_select_view.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView view) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				mCurrentIndex = wheel.getCurrentItem();
				mCurrentText = (String) mTimeAdapter.getItemText(mCurrentIndex);
				setTextviewSize(mCurrentText, mTimeAdapter);
			}

		});
		time_select_view.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mCurrentIndex = wheel.getCurrentItem();
				mCurrentText = (String) mTimeAdapter.getItemText(mCurrentIndex);
				setTextviewSize(mCurrentText, mTimeAdapter);
			}
		});

		mPopupWindow = new PopupWindow(inflate_view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPopupWindow.setOutsideTouchable(true);
		// A background drawable is set so that touches outside the popup dismiss it.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00888888));
		mPopupWindow.showAtLocation(mRefreshListView, Gravity.BOTTOM, 0, 0);

		time_select_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});

		// Closes the popup, then routes by the selected text. The long-record labels go to
		// changeLongRecordFlag, and any other text is sent as a normal command with its seconds
		// from getSelectTime. While a command is pending, only a toast is shown.
		time_select_complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				if (!mIsSendSound) {
					// 判断回调值是否包含"开启长录音"和"关闭长录音"
					if (TURN_ON_LONG_RECORD.equals(mCurrentText)) {
						// 开启长录音
						changeLongRecordFlag("ON");
					} else if (TURN_OFF_LONG_RECORD.equals(mCurrentText)) {
						// 关闭长录音
						changeLongRecordFlag("OFF");
					} else {
						// 正常的录音
						sendSoundComment(getSelectTime());
					}
				}else{
					showToast(mLanguageUtil.getString("record_command_sending"));
				}
			}
		});
	}

	/**
	 * Enlarges the wheel item whose text, without the adapter's type suffix, equals the selection,
	 * and shrinks all others. Only the text views the adapter currently holds are changed.
	 */
	public void setTextviewSize(String curriteItemText, SelectRecordTimeAdapter adapter) {
		ArrayList<View> arrayList = adapter.getTestViews();
		int size = arrayList.size();
		String currentText;
		for (int i = 0; i < size; i++) {
			TextView textvew = (TextView) arrayList.get(i);
			currentText = textvew.getText().toString().replace(adapter.getType(), "");
			if (curriteItemText.equals(currentText)) {
				textvew.setTextSize(maxSize);
			} else {
				textvew.setTextSize(minSize);
			}
		}
	}

	
	
}
