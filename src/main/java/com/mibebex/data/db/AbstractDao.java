/*
 * Base class for the SQLite data-access classes. Each instance opens its own writable handle to
 * the RingSetting.db3 file at schema version 13 through DBUtil. Subclasses reach that handle only
 * through the protected wrappers for raw SQL, insert, update, delete, query and transactions. A
 * transaction opened with beginTransaction must be ended by exactly one call to commit or
 * rollback, and no wrapper can be used after dispose closes the handle.
 */
package com.mibebex.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.mibebex.util.DBUtil;

public class AbstractDao {

	public static boolean mTransaction = false;
	
	private SQLiteDatabase db;
	
	private Context mContext;
	
	private static final int DATABASE_VERSION = 13;
	
	public AbstractDao(Context context) {

		mContext = context;
		
		DBUtil dbUtil = new DBUtil(mContext, "RingSetting.db3", null, DATABASE_VERSION);
		
		db = dbUtil.getWritableDatabase();
	}
	
	protected void execute(String sql) throws SQLException {
		
		db.execSQL(sql);
	}
	
	protected int delete(String table, String whereClause, String[] whereArgs) {
		
		return db.delete(table, whereClause, whereArgs);
	}
	
	/**
	 * Returns the new row id, or 0 when a constraint such as a unique key rejects the row. Any
	 * other SQL error still propagates to the caller.
	 */
	protected long insert(String table, String nullColumnHack, ContentValues values) throws SQLException {
		
		long rrVal = 0;
		try {
			
			rrVal = db.insertOrThrow(table, nullColumnHack, values);
		} catch (SQLiteConstraintException ex) {
			
			rrVal = 0;
		}
		return rrVal;
	}
	
	protected int update(String table, ContentValues values, String whereClual, String[] whereArgs) {
		
		return db.update(table, values, whereClual, whereArgs);
	}
	
	protected Cursor query(String sql, String[] selectionArgs) {
		
		return db.rawQuery(sql, selectionArgs);
	}
	
	protected Cursor query(String table, String[] columns, String selection, String[] selectionArgs) {
		
		return db.query(table, columns, selection, selectionArgs, null, null, null);
	}
	
	/**
	 * Reads column 0 of the first result row as an int and returns 0 when the query yields no
	 * rows. The cursor is closed before returning.
	 */
	protected int getScalarValue(String sql, String[] selectionArgs) {

		int intVal = 0;
		Cursor cur = query(sql, selectionArgs); // 可以添加参数
		if (cur != null) {
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				intVal = cur.getInt(0);
			}
			cur.close();
		}
		return intVal;
	}
	
	/**
	 * Counts sqlite_master entries of type table with the given name, so the result is 1 when the
	 * table exists and 0 otherwise.
	 */
	public int isCreateTable(String tableName) {
		String sql = "Select Count(*) From sqlite_master Where type='table' And name=?";
		return getScalarValue(sql, new String[]{tableName});
	}
	
	
	protected void beginTransaction() {
		db.beginTransaction();
	}

	protected void commit() {
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Ending without setTransactionSuccessful makes SQLite discard every change made since
	 * beginTransaction.
	 */
	protected void rollback() {
		db.endTransaction();
	}

	public void dispose() {
		
		synchronized(db) {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
	}
}
