/*
 * Keeps MessageEntity rows in one local SQLite table through a single SQLiteOpenHelper. add
 * inserts every field, update and delete find rows by account, device, stype and time, and the two
 * queries return rows sorted by time. The DAO is a process-wide singleton built on the application
 * context. Each call opens the database on the caller's own thread.
 */
package com.fennovel.app.modules.misc.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fennovel.app.entitys.MessageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's own store of the recording commands sent from DeviceRecordActivity (MessageEntity
 * rows of stype 1, with their state and notes), per account and device; the recordings
 * themselves stay on the platform. One row is told by account, device, stype and time.
 */
public class MessageCenterDao {

	private static final String DB_NAME = "message_center.db";
	private static final String TABLE = "message_center";
	/**
	 * The four keys that pick out a row; args must give them in this same order. Nothing in the
	 * schema makes them unique, so update and delete act on every row that matches all four.
	 */
	private static final String WHERE_ENTITY = "username = ? AND device = ? AND stype = ? AND timestamps = ?";

	private static MessageCenterDao mInstance;
	private final SQLiteOpenHelper mHelper;

	private MessageCenterDao(Context context) {
		// Schema version 1; the first open of the database runs onCreate.
		mHelper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, device TEXT,"
						+ " stype INTEGER, timestamps INTEGER, duration INTEGER, status INTEGER, notes TEXT)");
			}

			// With one schema version there is nothing to migrate; raising the version would call
			// this and leave the table as it is.
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static synchronized MessageCenterDao getInstance(Context context) {
		if (mInstance == null) {
			// The application context is kept instead of the caller's, so the singleton does not
			// hold on to a finished screen.
			mInstance = new MessageCenterDao(context.getApplicationContext());
		}
		return mInstance;
	}

	public void add(MessageEntity entity) {
		ContentValues values = new ContentValues();
		values.put("username", entity.getUsername());
		values.put("device", entity.getDevice());
		values.put("stype", entity.getStype());
		values.put("timestamps", entity.getTimestamps());
		values.put("duration", entity.getDuration());
		values.put("status", entity.getStatus());
		values.put("notes", entity.getNotes());
		// insert reports failure through its return value rather than by throwing, and that value
		// is not read here.
		mHelper.getWritableDatabase().insert(TABLE, null, values);
	}

	/** Keeps the new state and notes of a stored row. */
	public void update(MessageEntity entity) {
		ContentValues values = new ContentValues();
		values.put("status", entity.getStatus());
		values.put("notes", entity.getNotes());
		// Only status and notes change. The four key fields select the row, and if no row matches,
		// nothing changes and no error is raised.
		mHelper.getWritableDatabase().update(TABLE, values, WHERE_ENTITY, args(entity.getUsername(), entity.getDevice(),
				entity.getStype(), entity.getTimestamps()));
	}

	public void delete(String username, String device, int stype, long timestamps) {
		mHelper.getWritableDatabase().delete(TABLE, WHERE_ENTITY, args(username, device, stype, timestamps));
	}

	/** The rows of the device whose time is from start to end. */
	public List<MessageEntity> queryMessage(String username, String device, long start, long end) {
		// Both ends are inclusive: with start 1000 and end 2000, rows at 1000 and at 2000 are both
		// returned.
		return query("username = ? AND device = ? AND timestamps >= ? AND timestamps <= ?",
				new String[]{username, device, String.valueOf(start), String.valueOf(end)});
	}

	public List<MessageEntity> queryAllMessage(String username, String device) {
		return query("username = ? AND device = ?", new String[]{username, device});
	}

	private List<MessageEntity> query(String where, String[] args) {
		List<MessageEntity> list = new ArrayList<MessageEntity>();
		// All columns are read and sorted by timestamps, ascending. The cursor is closed in
		// finally, even if a read throws.
		Cursor cursor = mHelper.getReadableDatabase().query(TABLE, null, where, args, null, null, "timestamps");
		try {
			while (cursor.moveToNext()) {
				MessageEntity entity = new MessageEntity();
				// Columns are looked up by name, so their order in the table does not matter.
				entity.setUsername(cursor.getString(cursor.getColumnIndex("username")));
				entity.setDevice(cursor.getString(cursor.getColumnIndex("device")));
				entity.setStype(cursor.getInt(cursor.getColumnIndex("stype")));
				entity.setTimestamps(cursor.getLong(cursor.getColumnIndex("timestamps")));
				entity.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
				entity.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				entity.setNotes(cursor.getString(cursor.getColumnIndex("notes")));
				list.add(entity);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	private static String[] args(String username, String device, int stype, long timestamps) {
		// The numbers travel as text; SQLite converts them to match the INTEGER columns, so a row
		// stored with stype 1 is found with "1".
		return new String[]{username, device, String.valueOf(stype), String.valueOf(timestamps)};
	}
}
