/*
 * Creates the local SQLite database that caches orders, with one order_cache table holding an
 * order number, an order time and a user id per row. SQLiteOpenHelper runs onCreate only when the
 * database file is first made, and onUpgrade leaves the table as it is.
 */
package com.valnefen.purchase.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper{
	
	private static final String DB_NAME = "nine_rebate";
	private static final int DB_VERSION = 1;

	
	/**
	 * SQLite fills id on each insert, and the other three columns reject null.
	 */
	private final static String ORDER_CACHE = 
			"CREATE TABLE order_cache" +
			"(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
			"order_number NVARCHAR NOT NULL, " + 
			"order_time NVARCHAR NOT NULL " + 
			",uid NVARCHAR NOT NULL)";
	
	protected DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	protected DBHelper(Context context, String name,SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createOrderCacheTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	private void createOrderCacheTable(SQLiteDatabase db){
		db.execSQL(ORDER_CACHE);
	}

}
