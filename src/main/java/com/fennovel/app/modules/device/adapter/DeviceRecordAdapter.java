/*
 * Binds each MessageEntity to a row and forwards the row's taps to the owning
 * DeviceRecordActivity. Every tap passes the position, and voice and share taps also pass the
 * holder and the whole list. Each bind also stores the holder on the entity, so the activity can
 * reach that row's voice bubble and loading view through the entity. mSelectStatus shows the check
 * boxes and blocks voice playback, but setSelectStatus does not redraw the list.
 */
package com.fennovel.app.modules.device.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.DateToStringUtils;
import com.fennovel.app.entitys.MessageEntity;
import com.fennovel.app.modules.device.DeviceRecordActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of DeviceRecordActivity: a recording of the device (stype 0) is a voice bubble to play
 * and share; a recording command sent from here (stype 1) shows its state, and a failed one can be
 * sent again. In select mode every row has a check box.
 */
public class DeviceRecordAdapter extends BaseAdapter {

	private DeviceRecordActivity mActivity;
	private List<MessageEntity> mList;
	private boolean mSelectStatus = false;

	public DeviceRecordAdapter(DeviceRecordActivity activity, List<MessageEntity> list) {
		mActivity = activity;
		// A null list becomes an empty one so getCount works before data arrives. setData expects
		// a non-null list.
		mList = list == null ? new ArrayList<MessageEntity>() : list;
	}

	public void setData(List<MessageEntity> list) {
		mList = list;
		notifyDataSetChanged();
	}

	public List<MessageEntity> getList() {
		return mList;
	}

	public void setSelectStatus(boolean selectStatus) {
		// Does not call notifyDataSetChanged; the caller must refresh the list for the check boxes
		// to appear or vanish.
		mSelectStatus = selectStatus;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHoder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.device_record_item, parent, false);
			holder = new ViewHoder();
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.record_checkbox);
			holder.time = (TextView) convertView.findViewById(R.id.record_time);
			holder.voice = (TextView) convertView.findViewById(R.id.record_voice);
			holder.loadSound = convertView.findViewById(R.id.record_load_sound);
			holder.share = (ImageView) convertView.findViewById(R.id.record_share);
			holder.notes = (TextView) convertView.findViewById(R.id.record_notes);
			holder.fail = (ImageView) convertView.findViewById(R.id.record_fail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHoder) convertView.getTag();
		}
		final MessageEntity entity = mList.get(position);
		// Set again on every getView so the entity points at the views that currently show it.
		entity.setHolder(holder);

		holder.time.setText(DateToStringUtils.timeStamp2Date(entity.getTimestamps(), null));
		holder.checkBox.setVisibility(mSelectStatus ? View.VISIBLE : View.GONE);
		holder.checkBox.setChecked(entity.isChecked());
		// A fresh listener on each bind captures this position, so a recycled row reports the row
		// it now shows.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.onCheckboxClick(holder.checkBox, position);
			}
		});

		boolean recording = entity.getStype() == 0;
		holder.voice.setVisibility(recording ? View.VISIBLE : View.GONE);
		holder.notes.setVisibility(recording ? View.GONE : View.VISIBLE);
		// The retry icon appears only for a sent command whose status is 1.
		holder.fail.setVisibility(!recording && entity.getStatus() == 1 ? View.VISIBLE : View.GONE);
		holder.share.setVisibility(recording && entity.isShowShareIcon ? View.VISIBLE : View.GONE);
		holder.notes.setText(entity.getNotes());
		// Example: a duration of 5 shows as 5 followed by a double quote.
		holder.voice.setText(entity.getDuration() + "\"");
		if (recording) {
			// Loaded anew on each bind and started only while the entity is marked as playing;
			// otherwise it rests on its first frame.
			Drawable drawable = mActivity.getResources().getDrawable(R.drawable.device_record_voice_anim);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.voice.setCompoundDrawables(drawable, null, null, null);
			if (entity.isPlaying()) {
				((AnimationDrawable) drawable).start();
			}
		}

		holder.voice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps on the voice bubble are ignored while in select mode.
				if (!mSelectStatus) {
					mActivity.onVoiceClick(holder, mList, position);
				}
			}
		});
		holder.share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.onShareIconClick(holder, mList, position);
			}
		});
		holder.fail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.onFailClick(position);
			}
		});
		return convertView;
	}

	/**
	 * The views of one row. The row's MessageEntity keeps its holder, and Gson reads that entity
	 * from the server's reply, so the views are transient: Gson leaves them alone.
	 */
	public static class ViewHoder {
		transient CheckBox checkBox;
		transient TextView time;
		transient TextView voice;
		transient View loadSound;
		transient ImageView share;
		transient TextView notes;
		transient ImageView fail;

		public TextView getVoice() {
			return voice;
		}

		public View getLoadSound() {
			return loadSound;
		}
	}
}
