/*
 * Opens the SQLite file symeria.db through ORMLite and keeps the MyDownTable table in step with
 * the schema version. A fresh install creates the table. Finding an older version number drops the
 * table and recreates it.
 */
package com.symeria.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DataHelper extends OrmLiteSqliteOpenHelper {
	
    private final static String DATABASE_NAME = "symeria.db";
	/**
	 * Raising this number makes existing installs run onUpgrade, which wipes all stored download
	 * rows.
	 */
	private final static int DATABASE_VERSION = 4;
	
	public DataHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * 创建数据库的表
	 */
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
            TableUtils.createTable(connectionSource, MyDownTable.class);
		} catch (SQLException e) {
			// The error is only logged, so opening the database carries on even if the table was
			// not made.
			Log.e(DataHelper.class.getName(), "创建数据库失败", e);
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新数据库的表
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// The true flag ignores errors, for example when the table does not exist yet.
			TableUtils.dropTable(connectionSource, MyDownTable.class, true);
			onCreate(database, connectionSource);
		} catch (SQLException e) {
			Log.e(DataHelper.class.getName(), "更新数据库失败", e);
			e.printStackTrace();
		}
	}

}
