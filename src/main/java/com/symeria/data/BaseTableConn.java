/*
 * Supplies ORMLite access to MyDownTable rows by way of BaseDao.
 */
package com.symeria.data;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class BaseTableConn{

	/**
	 * Being a non-static inner class, creating it needs a BaseTableConn instance.
	 */
	public class MyDownTable_Dao extends BaseDao<MyDownTable, Integer> {
		public MyDownTable_Dao(Context context) { super(context); }
		@Override
		public Dao<MyDownTable, Integer> getDao() throws SQLException {
			return getHelper().getDao(MyDownTable.class);
		}
	}

}
