/*
 * Holds the device's files in mFiles, which the grid adapter reads directly, so replacing the list
 * and calling notifyDataSetChanged redraws the grid. Every request goes through mSProxy with the
 * IMEI. Replies return on the main thread over EventBus, so the activity registers in onCreate and
 * unregisters in onDestroy. Files load on every onResume, and again when a photo or clip command
 * comes back with code 255. Tapping a cell hands the whole list and the tapped position to the
 * viewer.
 */
package com.fennovel.app.modules.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.UserFileEntity;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.views.LoadingView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos and clips the device's camera has taken, with buttons that ask it for a photo or a
 * clip (shown as the device can take them, from RemoteControlActivity's "photoFlag" and
 * "videoFlag"). The device sends the file to the platform, and the list is read again once the
 * command is delivered and whenever the screen comes back. A file opens in
 * MediaVideoDetailsActivity.
 */
@ContentView(R.layout.activity_media_photograph)
public class MediaPhotographActivity extends BaseActivity {

	/** The commands the camera takes. */
	private static final String CMD_PHOTO = "PHOTO";
	/**
	 * Sent unchanged as the instruction text by sendCommand, as is CMD_PHOTO.
	 */
	private static final String CMD_VIDEO = "VIDEO";

	@ViewInject(R.id.media_grid)
	private GridView mGridView;

	@ViewInject(R.id.common_loadingview)
	private LoadingView mLoadingView;

	@ViewInject(R.id.media_take_photo)
	private Button mPhotoButton;

	@ViewInject(R.id.media_take_video)
	private Button mVideoButton;

	/**
	 * The IMEI from the launching intent keys every request, and the viewer receives it as its
	 * action.
	 */
	private String mImei;
	/**
	 * Declared as an ArrayList because putParcelableArrayListExtra accepts only that type.
	 */
	private ArrayList<UserFileEntity> mFiles = new ArrayList<UserFileEntity>();
	private MediaAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		mImei = getIntent().getStringExtra("imei");
		mPhotoButton.setText(mLanguageUtil.getString("activity_remote_control_paizhao"));
		mVideoButton.setText(mLanguageUtil.getString("activity_remote_control_shiping"));
		// A missing flag counts as false and hides the button.
		mPhotoButton.setVisibility(getIntent().getBooleanExtra("photoFlag", false) ? View.VISIBLE : View.GONE);
		mVideoButton.setVisibility(getIntent().getBooleanExtra("videoFlag", false) ? View.VISIBLE : View.GONE);

		mAdapter = new MediaAdapter(this);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MediaPhotographActivity.this, MediaVideoDetailsActivity.class);
				// The viewer receives the IMEI as "action", which its pages send with
				// DeleteUserFile. It also receives the position to open on; for example, tapping
				// the fourth cell passes 3.
				intent.putExtra("action", mImei);
				intent.putExtra("position", position);
				intent.putParcelableArrayListExtra("userFileDatas", mFiles);
				startActivity(intent);
			}
		});
	}

	@Override
	public void initNavigationBar() {
		getNavigation().setShowRightImage(false);
		getNavigation().setNavTitle(mLanguageUtil.getString("activity_remote_control_shipingpaizhao"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume also shows files deleted in the viewer once the user comes
		// back.
		loadFiles();
	}

	private void loadFiles() {
		mSProxy.Method("GetUserFile", mImei);
	}

	public void takePhoto(View view) {
		sendCommand(CMD_PHOTO);
	}

	public void takeVideo(View view) {
		sendCommand(CMD_VIDEO);
	}

	private void sendCommand(String command) {
		// The dialog stays open until the instruction's success or failure reply closes it.
		showProgressDialog(mLanguageUtil.getString("common_wait_text"));
		mSProxy.Method("send_Custom_Instruct", mImei, command);
	}

	public void onEventMainThread(EventBusModel model) {
		// Other screens send custom instructions too: only this screen's replies count.
		if (model.caller == null || !model.caller.startsWith("MediaPhotographActivity.")) {
			return;
		}
		if (model.flag.equals(C.message.getSuccessFlag("GetUserFile"))) {
			PackageModel pack = model.getData();
			if (pack.code == 0) {
				// Copied into a new ArrayList so mFiles stays the type the intent extra needs; an
				// empty record gives an empty list.
				mFiles = pack.isNullRecord ? new ArrayList<UserFileEntity>() : new ArrayList<UserFileEntity>((List<UserFileEntity>) pack.getData());
				mAdapter.notifyDataSetChanged();
				if (mFiles.isEmpty()) {
					mLoadingView.setVisibility(View.VISIBLE);
					mLoadingView.showNoResultData();
				} else {
					mLoadingView.setVisibility(View.GONE);
				}
			} else {
				showToast(RetCode.getCodeMsg(this, pack.code));
			}
		} else if (model.flag.equals(C.message.getFailureFlag("GetUserFile"))) {
			// A failed load shows the network error and leaves the previous files in mFiles.
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadingView.showNetworkError();
		} else if (model.flag.equals(C.message.getSuccessFlag("send_Custom_Instruct"))) {
			closeProgressDialog();
			int code = model.getCode();
			// 255: the device has taken the command, and its file is on the platform.
			if (code == 255) {
				loadFiles();
			}
			// The message for the code is shown for every delivered reply, not only for 255.
			showToast(RetCode.getCodeMsg(this, code));
		} else if (model.flag.equals(C.message.getFailureFlag("send_Custom_Instruct"))) {
			closeProgressDialog();
			showToast(mLanguageUtil.getString("version_operation_failed"));
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * An inner class that reads the outer mFiles, so it always shows the current list without
	 * keeping its own copy.
	 */
	private class MediaAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		MediaAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mFiles.size();
		}

		@Override
		public Object getItem(int position) {
			return mFiles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A recycled cell is reused when one is passed in; only a null convertView
				// inflates a new one.
				convertView = mInflater.inflate(R.layout.media_photograph_item, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.media_item_image);
			UserFileEntity file = mFiles.get(position);
			// Only files typed PIC load a thumbnail; any other type gets the video icon.
			if ("PIC".equals(file.getFileType())) {
				mImageHelper.loadImage(file.getFileUrl(), image);
			} else {
				image.setImageResource(R.drawable.media_video_icon);
			}
			return convertView;
		}
	}
}
