/*
 * Shows one photo from the viewer at full size. newInstance packs the position, the IMEI passed as
 * the action, and the file into arguments; MediaBaseFragment.onCreate reads these back before
 * onCreateView loads the file's URL into the image.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.UserFileEntity;

/**
 * A photo of the viewer, shown whole.
 */
public class MediaPhotoDetailFragment extends MediaBaseFragment {

	public static MediaPhotoDetailFragment newInstance(int position, String action, UserFileEntity entity) {
		MediaPhotoDetailFragment fragment = new MediaPhotoDetailFragment();
		fragment.setArguments(getArgs(position, action, entity));
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.media_photo_detail_fragment, container, false);
		ImageView photo = (ImageView) view.findViewById(R.id.media_photo);
		// mEntity is filled in onCreate, which runs before onCreateView, so it is set here.
		new ImageHelper(getActivity()).loadImage(mEntity.getFileUrl(), photo);
		return view;
	}
}
