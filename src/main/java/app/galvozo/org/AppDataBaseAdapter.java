/*
 * Stores settings, bookmarks and notifications in three SQLite tables whose schema strings are
 * defined here, each keyed by an autoincrement ID. A caller must construct the adapter, call
 * open() to put the writable database in the shared db field, use the query and update methods,
 * then call close(). Inserting a setting, bookmark or notification acts as a replace: a matching
 * row is deleted first, so the new row gets a fresh ID. Notifications carry a READ flag stored as
 * 0 or 1, which the read methods and the unread count work on.
 */
package app.galvozo.org;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class AppDataBaseAdapter {
	static final String DATABASE_NAME = "database.db";
	static final int DATABASE_VERSION = 1;
	public static final int NAME_COLUMN = 1;
 
	// Create table query
	static final String CREATE_SETTINGS_TABLE = "create table " + "SETTINGS"
			+ "( " + "ID" + " integer primary key autoincrement,"
			+ "KEY " + " text,"
			+ "VALUE" + " text); ";

	// Create table query
	static final String CREATE_BOOKMARKS_TABLE = "create table " + "BOOKMARKS"
			+ "( " + "ID" + " integer primary key autoincrement,"
			+ "URL " + " text,"
			+ "TITLE" + " text,"
			+ "FAVICON" + " blob); ";
	
	// Create table query
	static final String CREATE_NOTIFICATIONS_TABLE = "create table " + "NOTIFICATIONS"
			+ "( " + "ID" + " integer primary key autoincrement,"
			+ "TITLE" + " text, "
			+ "BODY" + " text , "
			+ "URL " + " text, "
			+ "IMAGE" + " text , "
			+ "READ" + " integer); ";
	
	/**
	 * Null until open() runs; every query and update method uses it directly, so calling one
	 * before open() or after close() fails.
	 */
	public SQLiteDatabase db;
	private final Context context;
	private final DataBaseHelper dbHelper;
	/**
	 * Only builds the helper; no database is opened until open().
	 */
	public AppDataBaseAdapter(Context _context) {
		context = _context;
		dbHelper = new DataBaseHelper(context, DATABASE_NAME,
				null, DATABASE_VERSION);
	}
 
	public AppDataBaseAdapter open() throws SQLException {
		db = dbHelper.getWritableDatabase();
		return this;
	}
 
	public void close() {
		db.close();
	}
 
	public SQLiteDatabase getDatabaseInstance() {
		return db;
	}
	/**
	 * Deletes any row with this key before inserting, which keeps one row per key; the row gets a
	 * new ID each time.
	 */
	public void insertSetting(String key, String value)
	{
		if(getSingleSetting(key) != null){
			deleteSetting(key);
		}
		
		ContentValues newValues = new ContentValues();
		newValues.put("KEY", key);
		newValues.put("VALUE", value);
		// Insert the row into your table
		db.insert("SETTINGS", null, newValues);
	}
	
	/**
	 * Same replace-by-delete as insertSetting, keyed by URL; favi is stored as a raw blob.
	 */
	public void insertBookmark(String url, String title, byte[] favi)
	{
		if(getSingleBookmark(url) != null){
			deleteBookmark(url);
		}
		
		ContentValues newValues = new ContentValues();
		newValues.put("URL", url);
		newValues.put("TITLE", title);
		newValues.put("FAVICON", favi);
		// Insert the row into your table
		db.insert("BOOKMARKS", null, newValues);
	}
	
	public int deleteSetting(String key)
	{
		String where="KEY=?";

		return db.delete("SETTINGS", where, new String[]{key});
	}
	
	public int deleteBookmark(String url)
	{
		String where="URL=?";

		return db.delete("BOOKMARKS", where, new String[]{url});
	}
	 
	/**
	 * Returns the first matching VALUE, or null when no row matches; a stored null value also
	 * yields null.
	 */
	public String getSingleSetting(String key)
	{
		Cursor cursor = db.query("SETTINGS", null, " KEY=?", new String[]{key}, null, null, null);
		if(cursor.getCount()<1)
		{
			cursor.close();
			return null;
		}
		cursor.moveToFirst();
		String value 	=	cursor.getString(cursor.getColumnIndex("VALUE"));
		cursor.close();
		return value;
	}
	
	/**
	 * Returns the stored TITLE, not the URL; insertBookmark treats a non-null result as the sign
	 * that the URL exists.
	 */
	public String getSingleBookmark(String url)
	{
		Cursor cursor = db.query("BOOKMARKS", null, " URL=?", new String[]{url}, null, null, null);
		if(cursor.getCount()<1)
		{
			cursor.close();
			return null;
		}
		cursor.moveToFirst();
		String value 	=	cursor.getString(cursor.getColumnIndex("TITLE"));
		cursor.close();
		return value;
	}
	/**
	 * Matches rows by url and writes the same url back, so in effect only TITLE changes; an
	 * unknown url updates nothing.
	 */
	public void updateEntry(String url,String title )
	{
		// Define the updated row content.
		ContentValues updatedValues = new ContentValues();
		// Assign values for each row.
		updatedValues.put("URL", url);
		updatedValues.put("TITLE", title);
 
		String where="URL = ?";
		db.update("BOOKMARKS",updatedValues, where, new String[]{url});
	}
	
	/**
	 * Returns the new row's ID, read back by content, or null if that lookup finds nothing.
	 * Re-inserting identical content deletes the old row, so the entry comes back unread with a
	 * higher ID and sorts first in getAllNotifications: an existing row with ID 3 is removed, and
	 * if 7 was the highest ID used, the new row gets 8.
	 */
	public String insertNotification(String title, String body, String url, String image) {
		/* check if same entry exist, if yes then replace */
		DhirNotification existingnotification = getNotificationByCombination(title, body,url, image);
		if(existingnotification != null) {
			deleteNotification(existingnotification.getId());
		}
		
		ContentValues newValues = new ContentValues();
		newValues.put("TITLE", title);
		newValues.put("BODY", body);
		newValues.put("URL", url);
		newValues.put("IMAGE", image);
		newValues.put("READ", 0);
		db.insert("NOTIFICATIONS", null, newValues);
		
		existingnotification = getNotificationByCombination(title, body,url, image);
		
		if(existingnotification != null) {
			return existingnotification.getId();
		} else {
			return null;
		}
	}
	
	public int deleteNotification(String id){
		String where="ID=?";
		return db.delete("NOTIFICATIONS", where, new String[]{id});
	}
	
	public DhirNotification getSingleNotification(String id){
		Cursor cursor = db.query("NOTIFICATIONS", null, " ID=?", new String[]{id}, null, null, null);
		if(cursor.getCount()<1)
		{
			cursor.close();
			return null;
		}
		cursor.moveToFirst();
		DhirNotification dn = new DhirNotification(
			cursor.getString(cursor.getColumnIndex("ID")),
			cursor.getString(cursor.getColumnIndex("TITLE")),
			cursor.getString(cursor.getColumnIndex("BODY")),
			cursor.getString(cursor.getColumnIndex("URL")),
			cursor.getString(cursor.getColumnIndex("IMAGE")),
			cursor.getInt(cursor.getColumnIndex("READ")) == 1
		);
		cursor.close();
		return dn;
	}
	
	public DhirNotification getNotificationByCombination(String title, String body, String url, String image){
		// A null url or image matches rows where that column is null or empty: with url null the
		// clause becomes (URL is null or URL =?) and its argument is the empty string. Title and
		// body must match exactly, and the first matching row is returned.
		Cursor cursor = db.query("NOTIFICATIONS", null,
			" TITLE=? AND BODY=? AND "
			+ ( (url != null)
				? "URL=?"
				: "(URL is null or URL =?)"
			) + " AND "
			+ ( (image != null)
				? "IMAGE=?"
				: "(IMAGE is null or IMAGE =?)"
			)
			, new String[]{
			title,
			body,
			(url != null) ? url : "",
			(image != null) ? image : ""
			}, null, null, null);
		if(cursor.getCount()<1)
		{
			cursor.close();
			return null;
		}
		cursor.moveToFirst();
		DhirNotification dn = new DhirNotification(
			cursor.getString(cursor.getColumnIndex("ID")),
			cursor.getString(cursor.getColumnIndex("TITLE")),
			cursor.getString(cursor.getColumnIndex("BODY")),
			cursor.getString(cursor.getColumnIndex("URL")),
			cursor.getString(cursor.getColumnIndex("IMAGE")),
			cursor.getInt(cursor.getColumnIndex("READ")) == 1
		);
		cursor.close();
		return dn;
	}
	
	public List<DhirNotification> getAllNotifications(){
		// Ordered by ID DESC, so newest rows come first; an empty table gives an empty list, never
		// null.
		Cursor cursor = db.query("NOTIFICATIONS", null, null, null, null, null,"ID DESC");
		if(cursor.getCount()<1)
		{
			cursor.close();
			return new ArrayList<>();
		}
		
		cursor.moveToFirst();
		List<DhirNotification> notificationlist = new ArrayList<DhirNotification>();
		
		
		
		for(int fcnt=0; fcnt<cursor.getCount(); fcnt++) {
			
			int columnindexurl = cursor.getColumnIndex("URL");
			int columnindextitle = cursor.getColumnIndex("TITLE");
			int columnindexid = cursor.getColumnIndex("ID");
			int columnindexbody = cursor.getColumnIndex("BODY");
			int columnindeximage = cursor.getColumnIndex("IMAGE");
			int columnindexread = cursor.getColumnIndex("READ");
			String nurl        = cursor.getString(columnindexurl);
			String nid         = cursor.getString(columnindexid);
			String ntitle      = cursor.getString(columnindextitle);
			String nbody       = cursor.getString(columnindexbody);
			String nimage      = cursor.getString(columnindeximage);
			// Any READ value other than 1 maps to false.
			Boolean nread      = (cursor.getInt(columnindexread) == 1) ;
			
			notificationlist.add(new DhirNotification(
				nid,
				ntitle,
				nbody,
				nurl,
				nimage,
				nread
			));
			cursor.moveToNext();
			
		}
		cursor.close();
		return notificationlist;
	}
	
	public void readNotification(String id){
		ContentValues updatedValues = new ContentValues();
		// Assign values for each row.
		updatedValues.put("READ", 1);
		String where="ID = ?";
		db.update("NOTIFICATIONS",updatedValues, where, new String[]{id});
	}
	
	/**
	 * Flips only unread rows, those with READ 0, to 1.
	 */
	public void readAllNotifications(){
		ContentValues updatedValues = new ContentValues();
		// Assign values for each row.
		updatedValues.put("READ", 1);
		String where="READ = ?";
		db.update("NOTIFICATIONS",updatedValues, where, new String[]{"0"});
	}
	
	public int getNotificationCount(){
		// Counts unread rows; SQLite column names are case-insensitive, so Read matches the READ
		// column.
		Cursor cursor = db.query("NOTIFICATIONS", null, " Read=?", new String[]{"0"}, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
}
