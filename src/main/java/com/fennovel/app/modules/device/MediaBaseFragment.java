package com.fennovel.app.modules.device;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fennovel.app.common.C;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.UserFileEntity;
import com.fennovel.app.service.ServiceProcessProxy;

import de.greenrobot.event.EventBus;

/**
 * One page of MediaVideoDetailsActivity: a photo or clip a device took. Its arguments are the
 * file's index in the viewer's list, the viewer's "action" (the IMEI of the device the files
 * belong to) and the file. delete() removes the file at the platform and then posts the page
 * under the tag "fragment", on which the viewer drops it.
 */
public abstract class MediaBaseFragment extends Fragment {

	protected LanguageUtil mLanguageUtil = LanguageUtil.getInstance();
	protected int mPosition;
	protected String mAction;
	protected UserFileEntity mEntity;
	/**
	 * Every page gets every DeleteUserFile reply. Only the page that sent the request, with this
	 * flag set, acts on it.
	 */
	private boolean mDeleting = false;

	protected static Bundle getArgs(int position, String action, UserFileEntity entity) {
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		bundle.putString("action", action);
		bundle.putParcelable("entity", entity);
		return bundle;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The page must be built through getArgs; without those arguments this throws.
		mPosition = getArguments().getInt("position");
		mAction = getArguments().getString("action");
		mEntity = getArguments().getParcelable("entity");
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public int getPosition() {
		return mPosition;
	}

	public void delete() {
		new AlertDialog.Builder(getActivity()).setMessage(mLanguageUtil.getString("is_sure_delete"))
				.setPositiveButton(mLanguageUtil.getString("common_ok"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDeleting = true;
						// mAction is the device's IMEI, and the file is named by its URL.
						ServiceProcessProxy.getInstance().Method("DeleteUserFile", mAction, mEntity.getFileUrl());
					}
				}).setNegativeButton(mLanguageUtil.getString("common_cancel_text"), null).show();
	}

	public void onEventMainThread(EventBusModel model) {
		if (!mDeleting) {
			return;
		}
		if (C.message.getSuccessFlag("DeleteUserFile").equals(model.flag)) {
			// Cleared on success and on failure, so later replies for other pages are ignored.
			mDeleting = false;
			PackageModel pack = model.getData();
			if (pack.code == 0) {
				// Only a code of 0 posts the page, and posting it is what makes the viewer drop
				// it.
				EventBus.getDefault().post(new EventBusModel("fragment", this));
			} else {
				ToastUtil.showToast(getActivity(), RetCode.getCodeMsg(getActivity(), pack.code));
			}
		} else if (C.message.getFailureFlag("DeleteUserFile").equals(model.flag)) {
			mDeleting = false;
			ToastUtil.showToast(getActivity(), mLanguageUtil.getString("version_operation_failed"));
		}
	}
}
