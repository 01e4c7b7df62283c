package com.fennovel.app.modules.device;

import com.fennovel.app.entitys.MessageEntity;

import java.util.Comparator;

/**
 * Orders the recording list by time, oldest first, so that the newest sits at the bottom.
 */
public class SortClass implements Comparator<MessageEntity> {

	@Override
	public int compare(MessageEntity lhs, MessageEntity rhs) {
		// It compares rather than subtracting, so large timestamps cannot overflow the int result.
		// Equal timestamps return 0.
		return lhs.getTimestamps() < rhs.getTimestamps() ? -1 : (lhs.getTimestamps() == rhs.getTimestamps() ? 0 : 1);
	}
}
