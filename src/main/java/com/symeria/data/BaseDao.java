package com.symeria.data;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

/**
 * ORMLite DAO base: a subclass only says which Dao to use. Conditions are columns[i] = values[i],
 * joined with AND; the values are bound as arguments. Column names are the entity's field names.
 */
public abstract class BaseDao<T, ID> {

	private Context context;
	private DataHelper helper;

	public BaseDao(Context context) {
		this.context = context;
	}

	public abstract Dao<T, ID> getDao() throws SQLException;

	protected DataHelper getHelper() {
		if (helper == null) {
			helper = OpenHelperManager.getHelper(context, DataHelper.class);
		}
		return helper;
	}

	/**
	 * 新增
	 * */
	public int save(T t) throws SQLException {
		return getDao().create(t);
	}

	/**
	 * 按主键修改
	 * */
	public int update(T t) throws SQLException {
		return getDao().update(t);
	}

	/**
	 * 按条件删除
	 * */
	public int delete(String[] columns, String[] values) throws SQLException {
		DeleteBuilder<T, ID> builder = getDao().deleteBuilder();
		where(builder.where(), columns, values);
		return builder.delete();
	}

	/**
	 * 按条件查询
	 * */
	public List<T> query(String[] columns, String[] values) throws SQLException {
		QueryBuilder<T, ID> builder = getDao().queryBuilder();
		where(builder.where(), columns, values);
		return builder.query();
	}

	/**
	 * 全部记录
	 * */
	public List<T> queryAll() throws SQLException {
		return getDao().queryForAll();
	}

	private void where(Where<T, ID> where, String[] columns, String[] values) throws SQLException {
		for (int i = 0; i < columns.length; i++) {
			if (i > 0) {
				where.and();
			}
			where.eq(columns[i], new SelectArg(values[i]));
		}
	}
}
