/*
 * Plays one clip from the viewer in a texture video view with a MediaController. The isPlay flag
 * that newInstance adds to the base arguments decides whether playback starts as soon as the view
 * is built. Playback pauses when the page stops being visible, and the player is released when the
 * view is destroyed.
 */
package com.fennovel.app.modules.device;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;

import com.fennovel.app.R;
import com.fennovel.app.entitys.UserFileEntity;
import com.fennovel.app.views.FixedTextureVideoView;

/**
 * A clip of the viewer, with play controls. The clip the viewer was opened on plays at once; a
 * clip stops when its page is swiped away.
 */
public class MediaVideoDetailsFragment extends MediaBaseFragment {

	private FixedTextureVideoView mVideoView;

	public static MediaVideoDetailsFragment newInstance(int position, String action, boolean isPlay, UserFileEntity entity) {
		MediaVideoDetailsFragment fragment = new MediaVideoDetailsFragment();
		Bundle bundle = getArgs(position, action, entity);
		bundle.putBoolean("isPlay", isPlay);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.media_video_detail_fragment, container, false);
		mVideoView = (FixedTextureVideoView) view.findViewById(R.id.media_video);
		mVideoView.setMediaController(new MediaController(getActivity()));
		mVideoView.setVideoURI(Uri.parse(mEntity.getFileUrl()));
		if (getArguments().getBoolean("isPlay")) {
			mVideoView.start();
		}
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The hint can arrive before onCreateView or after onDestroyView, when mVideoView is null,
		// so the null check covers both cases.
		if (!isVisibleToUser && mVideoView != null && mVideoView.isPlaying()) {
			mVideoView.pause();
		}
	}

	@Override
	public void onDestroyView() {
		// Releases the player before the view goes away; clearing the field makes later visibility
		// changes skip the pause.
		mVideoView.stopPlayback();
		mVideoView = null;
		super.onDestroyView();
	}
}
