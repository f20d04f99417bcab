/*
 * Keeps cached orders in the order_cache table and offers insert, update, lookup and delete calls
 * on it, all through one shared database handle. A single instance is built on the first
 * getInstance call and opens the database through DBHelper; the static helper and handle then
 * serve every method. Each public method is synchronized and runs its statement inside a
 * transaction. The endTransaction call in finally commits only when setTransactionSuccessful was
 * reached, and rolls back otherwise. SQLException failures are printed and returned as false or
 * null.
 */
package com.valnefen.purchase.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.valnefen.purchase.model.OrderCache;

import java.util.ArrayList;
import java.util.List;

public class DBManager {
	
	private final static String TAG = "DBManager";
	
	private static DBManager mDBManager = null;
	
	private static DBHelper mDBHelper;
	private static SQLiteDatabase mDatabase;

	
	/**
	 * The database is opened only on the first construction, and the handle from
	 * getReadableDatabase is used for the later writes as well.
	 */
	private DBManager(Context context){
		
		if(mDBHelper == null){
			mDBHelper = new DBHelper(context);
			mDatabase = mDBHelper.getReadableDatabase();
		}
		
	}
	
	/**
	 * Later calls get the same instance, whatever context they pass.
	 */
	public static DBManager getInstance(Context context){
		if(mDBManager == null){
			mDBManager = new DBManager(context);
		}
		return mDBManager;
	}
	
	
	
	// order keyes
	private final String ORDERCACHE_ID = "id";
	private final String ORDERCACHE_NUMBER = "order_number";
	private final String ORDERCACHE_TIME = "order_time";
	private final String ORDERCACHE_UID = "uid";
	
	/**
	 * insert OrderCache
	 * @param order
	 * @return
	 */
	public synchronized boolean addOrderCache(OrderCache order){
		
		try{
			mDatabase.beginTransaction();
			// Passing null for id lets SQLite assign the next key; the values must follow the
			// table's column order of number, time and uid.
			mDatabase.execSQL("INSERT INTO order_cache VALUES(null, ?, ?, ?)",
					new Object[]{order.getOrderNumber(), order.getOrderTime(), order.getUid()});
			mDatabase.setTransactionSuccessful();
		}catch(SQLException e){
			e.printStackTrace();
			return false;
		}finally{
			mDatabase.endTransaction();
		}
		
		return true;
		
	}
	
	/**
	 * update order cache by id
	 * @param order
	 * @return
	 */
	public synchronized boolean updateOrderCache(OrderCache order){

		try{
			mDatabase.beginTransaction();

			// Rows are matched by id and uid is left as is, so the id must be one read back from
			// the table, as getOrderCacheByUid supplies.
			mDatabase.execSQL("UPDATE order_cache SET order_number = ?, order_time = ? WHERE id = ?", 
					new Object[]{order.getOrderNumber(), order.getOrderTime(), order.getId()});

			mDatabase.setTransactionSuccessful();
		}catch(SQLException e){
			e.printStackTrace();
			return false;
		}finally{
			mDatabase.endTransaction();
		}
		
		return true;
		
	}
	
	/**
	 * get order cache by uid
	 * @param uid
	 */
	public synchronized OrderCache getOrderCacheByUid(String uid){
		try{
			mDatabase.beginTransaction();

			Cursor cursor = mDatabase.rawQuery("SELECT * FROM order_cache WHERE uid = ?", 
					new String[]{uid});

			// Only the first row with this uid is returned, and null comes back when none match.
			OrderCache order = cursorToOrder(cursor);
			cursor.close();
			
			mDatabase.setTransactionSuccessful();
			
			return order;
			
		}catch(SQLException e){
			e.printStackTrace();
			return null;
		}finally{
			mDatabase.endTransaction();
		}
		
	}
	
	/**
	 * delete recored by uid
	 * @param uid
	 * @return
	 */
	public synchronized boolean deleteOrderCacheByUid(String uid){
		try{
			mDatabase.beginTransaction();
			mDatabase.execSQL("DELETE FROM order_cache WHERE uid = ?", new Object[]{uid});

			mDatabase.setTransactionSuccessful();
		}catch(SQLException e){
			e.printStackTrace();
			return false;
		}finally{
			mDatabase.endTransaction();
		}
		
		return true;
		
	}
	
	/**
	 * delete all recored
	 */
	public synchronized void deleteAllOrder(){
		// Collects every row in one transaction and deletes them by uid after that transaction has
		// ended. When two rows share a uid, the first delete removes both and the second finds
		// nothing.
		List<OrderCache> orders = new ArrayList<OrderCache>();
		try {
			mDatabase.beginTransaction();
			Cursor c = mDatabase.rawQuery("SELECT * FROM order_cache", null);

			while (c.moveToNext()) {
				OrderCache order = new OrderCache();
				order.setId(c.getInt(c.getColumnIndex(ORDERCACHE_ID)));
				order.setOrderNumber(c.getString(c.getColumnIndex(ORDERCACHE_NUMBER)));
				order.setOrderTime(c.getString(c.getColumnIndex(ORDERCACHE_TIME)));
				order.setUid(c.getString(c.getColumnIndex(ORDERCACHE_UID)));
				orders.add(order);
			}
			c.close();
			mDatabase.setTransactionSuccessful();
			
		} catch (SQLException e) {
			e.printStackTrace();
			return;
		} finally {
			mDatabase.endTransaction();
		}
		for(int i = 0; i < orders.size(); i++){
			deleteOrderCacheByUid(orders.get(i).getUid());
		}
	}
	
	/**
	 * 数据游标转换操作
	 * @param c  数据游标
	 * @return
	 */
	private OrderCache cursorToOrder(Cursor c) {
		
		OrderCache order = null;
		
		// Reads at most one row by moving the cursor a single step; an empty cursor yields null.
		if(c.moveToNext()){
			order = new OrderCache();
			order.setId(c.getInt(c.getColumnIndex(ORDERCACHE_ID)));
			order.setOrderNumber(c.getString(c.getColumnIndex(ORDERCACHE_NUMBER)));
			order.setOrderTime(c.getString(c.getColumnIndex(ORDERCACHE_TIME)));
			order.setUid(c.getString(c.getColumnIndex(ORDERCACHE_UID)));
		}
		
		return order;
	}
	
	
	/**
	 * 获取所有缓存订单
	 * @return ArrayList<OrderCache>
	 */
	public synchronized List<OrderCache> getAllOrderCache() {

		try {
			List<OrderCache> orders = new ArrayList<OrderCache>();

			mDatabase.beginTransaction();
			Cursor c = mDatabase.rawQuery("SELECT * FROM order_cache", null);

			while (c.moveToNext()) {
				OrderCache order = new OrderCache();
				order.setId(c.getInt(c.getColumnIndex(ORDERCACHE_ID)));
				order.setOrderNumber(c.getString(c.getColumnIndex(ORDERCACHE_NUMBER)));
				order.setOrderTime(c.getString(c.getColumnIndex(ORDERCACHE_TIME)));
				order.setUid(c.getString(c.getColumnIndex(ORDERCACHE_UID)));
				orders.add(order);
			}
			c.close();
			mDatabase.setTransactionSuccessful();

			// An empty table gives an empty list, while an SQLException gives null.
			return orders;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		} finally {
			mDatabase.endTransaction();
		}

	}
	

}
