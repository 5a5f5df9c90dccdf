/*
 * Manages the app's SQLite database. onCreate builds the current schema of three tables:
 * alarm_data, imei_data and server_data. onUpgrade brings an older file up to version 7 in one
 * transaction, running only the steps that the old version lacks. executeQuery and executeUpdate
 * pass raw SQL and bound arguments straight through to the database, which the helper opens on
 * first use.
 */
package com.gartalix.mirutoru.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * DB服務。
 */
public class DBService extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "palybackData.db";
	/**
	 * Raising this number makes existing installs run onUpgrade. Each new version needs a matching
	 * case there, because onCreate runs only for a brand-new database.
	 */
	private static final int DATABASE_VERSION = 7;
	Context cont = null;

	public DBService(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.cont = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String Sql = null;

		// All columns are text, and the is_* flags hold 'Y' or 'N' with 'N' as the default. An
		// insert that leaves ip_address, event_time, device_type or event_num null fails with an
		// error.
		Sql = " CREATE TABLE [alarm_data] (  [ip_address] VARCHAR2(100) NOT NULL ON CONFLICT FAIL," 
		+ "  [event_time] VARCHAR2(20) NOT NULL ON CONFLICT FAIL," 
		+ "  [device_type] VARCHAR2(2) NOT NULL ON CONFLICT FAIL,"
		+ "  [channel] VARCHAR2(2),"
		+ "  [device_id] VARCHAR2(30) DEFAULT '',"
		+ "  [location] VARCHAR2(128) DEFAULT '',"
		+ "  [stream_port] VARCHAR2(5),"
		+ "  [account] VARCHAR2(20),"
		+ "  [password] VARCHAR2(20),"
		+ "  [event_num] VARCHAR2(5) NOT NULL ON CONFLICT FAIL,"
		+ "  [is_read] VARCHAR2(1) DEFAULT 'N'," 
		+ "  [is_display] VARCHAR2(1) DEFAULT 'N',"
		+ "  [is_send_to_server] VARCHAR2(1) DEFAULT 'N',"
		+ "  [reason] VARCHAR2(512)) ";
		db.execSQL(Sql);

		Sql = " CREATE TABLE [imei_data] ([imei] VARCHAR2(100) NOT NULL ON CONFLICT FAIL)";
		db.execSQL(Sql);

		Sql = " CREATE TABLE [server_data] ( [servername] VARCHAR2(50) NOT NULL ON CONFLICT FAIL, [servertime] VARCHAR2(50) NOT NULL ON CONFLICT FAIL)";
		db.execSQL(Sql);
		}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Old version 1 adds is_display and is_send_to_server, copies is_read into is_display and
		// marks existing alarms as sent. Version 2 adds is_send_to_server and marks alarms as
		// sent. Versions up to 3 also create imei_data, up to 4 create server_data, up to 5 add
		// device_id, and up to 6 add location. For example, upgrading from 4 runs Sql42, Sql43 and
		// Sql44.
		if (newVersion > oldVersion) {
			db.beginTransaction();
			boolean success = false;

			String Sql41 = " CREATE TABLE [imei_data] ([imei] VARCHAR2(100) NOT NULL ON CONFLICT FAIL)";
			String Sql42 = " CREATE TABLE [server_data] ( [servername] VARCHAR2(50) NOT NULL ON CONFLICT FAIL, [servertime] VARCHAR2(50) NOT NULL ON CONFLICT FAIL)";
			String Sql43 = "ALTER TABLE [alarm_data] ADD COLUMN [device_id] VARCHAR2(30) DEFAULT '' ";
			String Sql44 = "ALTER TABLE [alarm_data] ADD COLUMN [location] VARCHAR2(128) DEFAULT '' ";

			try {
				switch (oldVersion) {
				case 1:
					db.execSQL("ALTER TABLE [alarm_data] ADD COLUMN [is_display] VARCHAR2(1) DEFAULT 'N' ");
					db.execSQL("ALTER TABLE [alarm_data] ADD COLUMN [is_send_to_server] VARCHAR2(1) DEFAULT 'N' ");

					db.execSQL("UPDATE alarm_data SET is_display = is_read ");
					db.execSQL("UPDATE alarm_data SET is_send_to_server = 'Y' ");

					db.execSQL(Sql41);
					db.execSQL(Sql42);
					db.execSQL(Sql43);
					db.execSQL(Sql44);

					success = true;
					break;
				case 2:
					db.execSQL("ALTER TABLE [alarm_data] ADD COLUMN [is_send_to_server] VARCHAR2(1) DEFAULT 'N' ");

					db.execSQL("UPDATE alarm_data SET is_send_to_server = 'Y' ");

					db.execSQL(Sql41);
					db.execSQL(Sql42);
					db.execSQL(Sql43);
					db.execSQL(Sql44);
					success = true;
					break;
				case 3:
					db.execSQL(Sql41);
					db.execSQL(Sql42);
					db.execSQL(Sql43);
					db.execSQL(Sql44);

					success = true;
					break;
				case 4:

					db.execSQL(Sql42);
					db.execSQL(Sql43);
					db.execSQL(Sql44);

					success = true;
					break;
				case 5:
					db.execSQL(Sql43);
					db.execSQL(Sql44);
					success = true;
					break;

				case 6:
					db.execSQL(Sql44);
					success = true;
					break;

				}

				// A failing statement skips setTransactionSuccessful, so none of this upgrade's
				// changes are committed and the error is only logged. An oldVersion with no case
				// also leaves success false.
				if (success)
					db.setTransactionSuccessful();
			} catch (Exception e) {
				Log.e("TAG", "DB onUpgrade:" + e.getMessage());
			}

			db.endTransaction();
		}
	}

	/**
	 * The caller owns the returned Cursor and must close it, while the database stays open in the
	 * helper.
	 */
	public Cursor executeQuery(String sql, String[] selArgs) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor rs = db.rawQuery(sql, selArgs);

		return rs;
	}

	/**
	 * Runs non-query SQL such as INSERT or UPDATE, binding ? placeholders from bindArgs. SQL
	 * errors propagate to the caller.
	 */
	public void executeUpdate(String sql, Object[] bindArgs) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(sql, bindArgs);
	}
}
