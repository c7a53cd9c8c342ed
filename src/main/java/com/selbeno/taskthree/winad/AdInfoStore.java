/*
 * Persists ad records and sign-in records in SQLite, encrypting every value this class writes with
 * CipherUtil keyed by the database file name and decrypting on read. Each operation gets the
 * singleton through getInstance, which also creates the shared AdDbHelper, then opens a writable
 * handle through openDatabase and closes it before returning. AdInfoMore holds the ads saved by
 * saveAdInfos along with their status and score flags. sign_in_table holds entries for repeated
 * sign-ins, read by querySignInInfos and changed by the insert, update and delete calls. Column
 * defaults are encrypted too, so a column left unwritten still decrypts, for example to "0" for
 * showTime.
 */
package com.selbeno.taskthree.winad;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selbeno.taskthree.wls.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AdInfoStore
{
      private static AdInfoStore instance = null;
      /**
       * Shared by every call and built once, with the Context of the first getInstance call.
       */
      private static AdDbHelper helper = null;
      /**
       * These defaults must be declared above the CREATE strings: static initialisers run in
       * textual order, so a default declared later would still be null and be embedded in the SQL
       * as the text null.
       */
      private static String defaultValue = encrypt(" ");	private static String zeroValue = encrypt("0");
      private static String waitTimeValue = encrypt("2");
	private static String showNumValue = encrypt("5");
	private static String statusValue = encrypt("1");
	private static String scoreProlongValue = encrypt("30");
      static final String CREATE_AD_INFO_UNUPLOAD_SQL = "CREATE TABLE IF NOT EXISTS AdInfoUnUpload(id text primary key, randomCode text default '" + defaultValue + "', adType text default '" + defaultValue + "', status text default '" + statusValue + "');";

      /**
       * AdInfoMore defaults are score_prolong "30", showNum "5", waitTime "2", "0" for the sign-in
       * columns, showTime and addscore, and a single space for the rest, all encrypted.
       */
      static final String CREATE_AD_INFO_MORE_SQL = "CREATE TABLE IF NOT EXISTS AdInfoMore" + "(id text primary key, "+
		  "clickeffectContent text default '" + defaultValue + "', styleTitle text default '" + defaultValue + "', styleText text default '" + defaultValue + "', stylePicUrl text default '" + defaultValue + "', desc text default '" + defaultValue + "', scores text default '" + defaultValue + "', status text default '" + defaultValue + "', randomCode text default '" + defaultValue + "', pn text default '" + defaultValue + "', remarks text default '" + defaultValue + "', score_prolong text default '" + scoreProlongValue + "',showNum text default '" + showNumValue + "', showTime text default '" + zeroValue + "', waitTime text default '" + waitTimeValue + "', signinscore String default '" + zeroValue + "',signinnum text default '" + zeroValue + "',signinalready text default '" + zeroValue + "',lastsignintime text default '" + zeroValue + "',addscore text default '" + zeroValue + "');";
	
      /**
       * sign_in_table repeats AdInfoMore's ad and sign-in columns but has no pn, showNum, showTime
       * or waitTime; lastsignintime holds milliseconds as text.
       */
      static final String CREATE_SIGN_IN_TABLE_SQL = "CREATE TABLE IF NOT EXISTS sign_in_table"+ "(id text primary key, "+"clickeffectContent text default '" + defaultValue + "', styleTitle text default '" + defaultValue + "', styleText text default '" + defaultValue + "', stylePicUrl text default '" + defaultValue + "', desc text default '" + defaultValue + "', scores text default '" + defaultValue + "', status text default '" + defaultValue + "', randomCode text default '" + defaultValue + "', remarks text default '" + defaultValue + "', score_prolong text default '" + scoreProlongValue + "',addscore text default '" + zeroValue + "',signinscore String default '" + zeroValue + "',signinnum text default '" + zeroValue + "',signinalready text default '" + zeroValue + "',lastsignintime text default '" + zeroValue + "');";
	
      static final String CREATE_TABLE_ALARM_SQL = "CREATE TABLE IF NOT EXISTS table_alarm(alarm_packname text primary key, alarm_shownum text default '" + zeroValue + "', alarm_showtime text default '" + zeroValue + "', alarm_waitTime text default '" + zeroValue + "', alarm_nowDate text default '" + defaultValue + "', alarm_alreadyshow text default '" + defaultValue + "');";
      static final String CREATE_TABLE_PACKAGE_SQL = "CREATE TABLE IF NOT EXISTS tabel_package(appname text default '" + defaultValue + "', open_time text default '" + defaultValue + "', appPackage text default '" + defaultValue + "');";
	/**
	 * database keeps the handle last returned by openDatabase; the private constructor leaves
	 * getInstance as the only way to create the store.
	 */
	private SQLiteDatabase database = null;	private AdInfoStore()
	{
		
	}	static void saveAdInfos(Context context, List<AAAppInfo> adInfos, int adType)
	{
		  // Upserts each ad into AdInfoMore: ids already present are updated, keeping their status,
		  // and the rest inserted. A null or empty list returns before the database is opened.
		  if(adInfos == null || adInfos.size() == 0)return;
		  
		  // Builds a quoted IN list of encrypted ids: for two ads whose encrypted ids are x and y
		  // the builder holds 'x','y', and the substring below drops the final comma, giving
		  // 'x','y'. The early return guarantees at least one entry.
		  StringBuilder adIds = new StringBuilder();
		  Iterator<AAAppInfo> iter = adInfos.iterator();
		  while(iter.hasNext())
		  {
			  adIds.append("").append("'").append(AdInfoStore.encrypt(iter.next().getAdId())).append("',");
		  }
		  String ids = adIds.toString().substring(0, adIds.length() - 1);
		  SQLiteDatabase db = null;
		  try {
			  db = AdInfoStore.getInstance(context).openDatabase();
			  // One query finds which of the given ids already exist, instead of one lookup per
			  // ad.
			  Cursor cursor = db.query("AdInfoMore", new String[] { "id" }, "id in ("+ids+")", null, null, null, null);
			  Map<String, Object> storedIds = new HashMap<String, Object>();

			  // With no matches storedIds stays empty and every ad in the list is inserted.
			  if(cursor==null || cursor.getCount()<=0){
			  }else {
				  cursor.moveToFirst();
				  do{
					  // Only the keys are used; the value is a placeholder.
					  storedIds.put(cursor.getString(cursor.getColumnIndex("id")), 0);
				  }while(cursor.moveToNext());
			  }
			  cursor.close();
			  
			  ContentValues values = null;
			  Iterator<AAAppInfo> infoIter = adInfos.iterator();
			  while(infoIter.hasNext())
			  {
				  AAAppInfo adInfo = infoIter.next();
				  values = toAdValues(adInfo);
				  // The lookup uses the encrypted id because storedIds keys come straight from
				  // the stored column.
				  if(storedIds.containsKey(encrypt(adInfo.getAdId()))){
					  // A row already marked DOWNLOADED therefore stays DOWNLOADED rather than
					  // being reset to the NOT_INSTALLED that toAdValues puts in.
					  values.remove("status");
					  db.update("AdInfoMore", values, String.format("%s = '%s'", new Object[] { "id", encrypt(adInfo.getAdId()) }), null);
				  }else {
					  // A new ad starts with status NOT_INSTALLED from toAdValues.
					  db.insert("AdInfoMore", null, values);
				  }
			  }
		} catch (Exception e) {
			// Errors are printed and swallowed; rows written before the failure stay, since no
			// transaction wraps the loop.
			e.printStackTrace();
		}finally{
			if(db!=null){
				db.close();
			}
		  }
	}
	/**
	 * Maps an ad onto AdInfoMore columns, encrypting each value. The package name goes into both
	 * remarks and pn, and status is always NOT_INSTALLED. addscore and lastsignintime are not set,
	 * so an insert leaves them at their column defaults. Integer counters become text through +""
	 * before encryption.
	 */
	private static ContentValues toAdValues(AAAppInfo adInfo){
        ContentValues values = new ContentValues();
        
        values.put("id", encrypt(adInfo.getAdId()));
        values.put("clickeffectContent", encrypt(adInfo.getAdDownloadUrl()));
        values.put("styleTitle", encrypt(adInfo.getAdName()));
        values.put("styleText", encrypt(adInfo.getAdSlogn()));
        values.put("stylePicUrl", encrypt(adInfo.getAdIconUrl()));
        values.put("desc", encrypt(adInfo.getAdDestription()));
        values.put("scores", encrypt(adInfo.getAdScore()));
        values.put("status", encrypt("NOT_INSTALLED"));
        values.put("randomCode", encrypt(adInfo.getRandomCode()));
        values.put("remarks", encrypt(adInfo.getPackageName()));
        values.put("score_prolong", encrypt(adInfo.getScoreProlong()));
        values.put("pn", encrypt(adInfo.getPackageName()));
        values.put("showNum", encrypt(adInfo.getShowNum()));
        values.put("showTime", encrypt(adInfo.getShowTime()));
        values.put("waitTime", encrypt(adInfo.getWaitTime()));
        values.put("signinalready", encrypt(adInfo.getSignInAlready()+""));
        values.put("signinnum", encrypt(adInfo.getSignInNum()+""));
        values.put("signinscore", encrypt(adInfo.getSignInScore()));
        return values;
	}
	
	/**
	 * Like toAdValues but for sign_in_table: status is INSTALLED, and lastsignintime is set to the
	 * current time, so each insert and each updateSignInInfo call stamps the moment of the write.
	 * Show and wait columns are not included.
	 */
	private static ContentValues toSignInValues(AAAppInfo adInfo){
        ContentValues values = new ContentValues();  
        values.put("id", encrypt(adInfo.getAdId()));
        values.put("clickeffectContent", encrypt(adInfo.getAdDownloadUrl()));
        values.put("styleTitle", encrypt(adInfo.getAdName()));
        values.put("styleText", encrypt(adInfo.getAdSlogn()));
        values.put("stylePicUrl", encrypt(adInfo.getAdIconUrl()));
        values.put("desc", encrypt(adInfo.getAdDestription()));
        values.put("scores", encrypt(adInfo.getAdScore()));
        values.put("status", encrypt("INSTALLED"));
        values.put("randomCode", encrypt(adInfo.getRandomCode()));
        values.put("remarks", encrypt(adInfo.getPackageName()));
        values.put("lastsignintime", encrypt(System.currentTimeMillis()+""));
        values.put("signinalready", encrypt(adInfo.getSignInAlready()+""));
        values.put("signinnum", encrypt(adInfo.getSignInNum()+""));
        values.put("signinscore", encrypt(adInfo.getSignInScore()));
        values.put("score_prolong", encrypt(adInfo.getScoreProlong()));
        
        return values;
	}
	/**
	 * Lazily creates the helper for "offers_winad.db" at version 13 and then the singleton.
	 * Raising the version number makes AdDbHelper.onUpgrade drop and recreate the tables.
	 */
	static AdInfoStore getInstance(Context context)
	{
		if (helper == null) {
			helper = new AdDbHelper(context, "offers_winad.db", null,13);
		}
		if (instance == null) {
			instance = new AdInfoStore();
		}
		return instance;
	}
	/**
	 * Each call replaces database with a writable handle from the helper; each caller closes it
	 * once finished.
	 */
	SQLiteDatabase openDatabase(){
		database = helper.getWritableDatabase();
		return database;
	}
	/**
	 * Sets the status of the AdInfoMore row whose id is adId. An unknown id changes no
	 * row.
	 */
	public final static void updateAdStatus(Context context, String adId, String status)
	{
		SQLiteDatabase db = null;
		try {
			db = AdInfoStore.getInstance(context).openDatabase();
			ContentValues values = new ContentValues();
			// The caller passes a plain status such as "DOWNLOADED", which is the value
			// findDownloadedInfo searches for.
			values.put("status", encrypt(status));
			db.update("AdInfoMore", values, String.format("%s = '%s'", new Object[] { "id", encrypt(adId) }), null);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db!=null){
				db.close();
			}
		}
	}
	/**
	 * 按包名查找已下载的应用
	 */
	public static AAAppInfo findDownloadedInfo(Context context,String pn )
	{
		SQLiteDatabase db = null;
		Cursor cursor = null;
		AAAppInfo appInfo = null;
		List<AAAppInfo> appList = new ArrayList<AAAppInfo>();
		try {
			db = AdInfoStore.getInstance(context).openDatabase();
			
			// Matches on remarks, which holds the package name, and on status DOWNLOADED. The
			// comparison is between ciphertexts, so it relies on encrypt giving the same text for
			// the same input.
			String selection = String.format("%s = '%s' AND %s = '%s'", new Object[]{
							"remarks", encrypt(pn),"status",encrypt("DOWNLOADED")
							});

			// A null projection returns every column, which the reads below need.
			cursor = db.query("AdInfoMore", null, selection, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					appInfo  = new AAAppInfo();
					appInfo.setId(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("id"))));
					appInfo.setClickEffectContent(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("clickeffectContent"))));
					appInfo.setStyleTitle(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("styleTitle"))));
					appInfo.setStyleText(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("styleText"))));
					appInfo.setStylePicUrl(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("stylePicUrl"))));
					appInfo.setDesc(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("desc"))));
					appInfo.setScores(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("scores"))));
					appInfo.setStatus(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("status"))));
					appInfo.setRandomCode(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("randomCode"))));
					appInfo.setRemarks(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("remarks"))));
					appInfo.setScoreProlong(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("score_prolong"))));
					appInfo.setShowNum(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("showNum"))));
					appInfo.setShowTime(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("showTime"))));
					appInfo.setWaitTime(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("waitTime"))));
					appInfo.setSignInScore(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("signinscore"))));
					// A counter that is not a number makes parseInt throw; the catch ends the loop
					// and keeps the rows read before it.
					appInfo.setSignInNum(Integer.parseInt(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("signinnum")))));
					appInfo.setSignInAlready(Integer.parseInt(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("signinalready")))));
					appList.add(appInfo);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();			
		}finally{
			if(cursor!=null){
				cursor.close();
			}
			if(db!=null){
				db.close();
			}
		}
		// Returns only the first matching row, or null when nothing matched or the first row
		// failed to read.
		return appList.size()==0?null:appList.get(0);
	} 
	/**
	 * Adds one sign-in entry; a null adInfo does nothing. A duplicate id makes the insert fail,
	 * which SQLiteDatabase.insert reports by returning -1, ignored here, so the existing row
	 * stays.
	 */
	public static void insertSignInInfo(Context context, AAAppInfo adInfo)
	{
		if (adInfo != null) {
			SQLiteDatabase db = AdInfoStore.getInstance(context).openDatabase();
			try {
				db.insert("sign_in_table", null, toSignInValues(adInfo));
			} catch (Exception e) {
				// The return still runs the finally block, so the handle is closed.
				return;
			}finally{
				if(db!=null){
					db.close();
				}
			}
		}
	}
	/**
	 * 将该应用标记为已加分
	 * */
	public final static void markScoreAdded(Context context, String adId)
	{
		SQLiteDatabase db = null;
		try {
			db = AdInfoStore.getInstance(context).openDatabase();
			ContentValues values = new ContentValues();
			// Sets the flag to encrypted "1"; the column default is encrypted "0". An unknown id
			// changes no row.
			values.put("addscore", encrypt("1"));
			db.update("AdInfoMore", values, String.format("%s = '%s'", new Object[] { "id", encrypt(adId) }), null);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(db!=null){
				db.close();
			}
		}
	}
	/**
	 * 遍历出所有签到的来源
	 */
	static ArrayList<AAAppInfo> querySignInInfos(Context context)
	{
		ArrayList<AAAppInfo> adInfoList = new ArrayList<AAAppInfo>();
		SQLiteDatabase db = AdInfoStore.getInstance(context).openDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query("sign_in_table", null, null, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					AAAppInfo adInfo = new AAAppInfo();
					adInfo.setId(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("id"))));
					adInfo.setClickEffectContent(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("clickeffectContent"))));
					adInfo.setStyleTitle(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("styleTitle"))));
					adInfo.setStyleText(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("styleText"))));
					adInfo.setStylePicUrl(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("stylePicUrl"))));
					adInfo.setDesc(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("desc"))));
					adInfo.setScores(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("scores"))));
					adInfo.setStatus(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("status"))));
					adInfo.setRandomCode(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("randomCode"))));
					adInfo.setRemarks(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("remarks"))));
					adInfo.setScoreProlong(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("score_prolong"))));
					adInfo.setSignInScore(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("signinscore"))));
					adInfo.setSignInNum(Integer.parseInt(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("signinnum")))));
					adInfo.setSignInAlready(Integer.parseInt(decrypt(cursor.getString(cursor.getColumnIndexOrThrow("signinalready")))));
					// Parsed as a long of milliseconds, as written by toSignInValues; a row never
					// stamped holds the default, which decrypts to "0".
					adInfo.setLastSignInTime(Long.parseLong(decrypt("" + cursor.getString(cursor.getColumnIndexOrThrow("lastsignintime")))));		
					adInfoList.add(adInfo);
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		finally
		{
			if(cursor!=null){
				cursor.close();
			}
			if(db!=null){
				db.close();
			}
		}
		// Returns an empty list, never null, when the table is empty or the query fails.
		return adInfoList;
	}
	/**
	 * Rewrites all sign-in columns of the row with adInfo's id and stamps lastsignintime with the
	 * current time; a null adInfo or an unknown id changes nothing.
	 */
	public static void updateSignInInfo(Context context, AAAppInfo adInfo)
	{
		if (adInfo != null) {
			SQLiteDatabase db = AdInfoStore.getInstance(context).openDatabase();
			try {
				db.update("sign_in_table", toSignInValues(adInfo), String.format("%s = '%s'", new Object[] { "id", encrypt(adInfo.getAdId()) }), null);
			} catch (Exception e) {
				return;
			}finally{
				if(db!=null){
					db.close();
				}
			}
		}
	}
	public static void deleteSignInInfo(Context context, String adId)
	{
		SQLiteDatabase db = AdInfoStore.getInstance(context).openDatabase();
		try {
			// The id is passed as a bound argument, so it is matched against the stored ciphertext
			// exactly.
			db.delete("sign_in_table", "id=?", new String[] { encrypt(adId) });
		} catch (Exception e) {
			return;
		}finally{
			if(db!=null){
				db.close();
			}
		}
	}
	

	/**
	 * A null result from CipherUtil becomes an empty string, so the setters never receive null.
	 */
	private static String decrypt(String text) {
		  String value = CipherUtil.decrypt(text, "offers_winad.db");
		  if(value == null){
			  value ="";
		  }
		  return value;
	}
	/**
	 * Input that StringUtil.isEmpty reports as empty is encrypted as the empty string; the key
	 * string matches the one decrypt uses, so values round-trip.
	 */
	private static String encrypt(String text){
		return CipherUtil.encrypt(StringUtil.isEmpty(text)?"":text, "offers_winad.db");
	}

	
}
