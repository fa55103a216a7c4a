/*
 * Keeps the logo text and picture path in the logoinfo table of the AbstractDao database and
 * treats that table as holding a single record.
 */
package com.mibebex.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mibebex.data.entity.LogoEntity;

public class LogoInfoDao extends AbstractDao {

	public LogoInfoDao(Context context) {
		super(context);
	}

	/**
	 * Maps the first row's content and picPath columns into a LogoEntity. An empty table, or any
	 * exception during the read, yields null.
	 */
	public LogoEntity getLogoInfo() {

		String sql = "select * from logoinfo";
		LogoEntity logoEntity = null;

		Cursor cursor = null;
		try {
			cursor = query(sql, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				logoEntity = new LogoEntity();
				String content = cursor.getString(cursor
						.getColumnIndex("content"));
				String picPath = cursor
						.getString(cursor.getColumnIndex("picPath"));
				logoEntity.setContent(content);
				logoEntity.setPicpath(picPath);
				cursor.close();
			}
		} catch (Exception e) {
			
		}

		return logoEntity;
	}

	public void addLogoInfo(LogoEntity logoEntity) {

		if (logoEntity == null) {
			return;
		}
		// Existing rows are deleted first so the table holds only the new record. The insert
		// result is ignored, so a rejected row leaves the table empty.
		if (null != getLogoInfo()) {
			execute("delete from logoinfo");
		}
		ContentValues values = new ContentValues();
		values.put("content", logoEntity.getContent());
		values.put("picPath", logoEntity.getPicPath());
		insert("logoinfo", null, values);
	}

}
