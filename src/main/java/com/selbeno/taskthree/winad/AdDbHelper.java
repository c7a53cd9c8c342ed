/*
 * Creates and rebuilds the local SQLite schema for the ad store, taking every CREATE statement
 * from AdInfoStore. On first creation onCreate runs the five statements. When the version rises,
 * onUpgrade drops the tables and recreates them, so their rows are lost.
 */
package com.selbeno.taskthree.winad;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class AdDbHelper extends SQLiteOpenHelper
{
  public AdDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
  {
    super(context, name, factory, version);
  }

  @Override
  public void onCreate(SQLiteDatabase db)
  {
    db.execSQL(AdInfoStore.CREATE_AD_INFO_MORE_SQL);
    db.execSQL(AdInfoStore.CREATE_AD_INFO_UNUPLOAD_SQL);
    db.execSQL(AdInfoStore.CREATE_SIGN_IN_TABLE_SQL);
    db.execSQL(AdInfoStore.CREATE_TABLE_ALARM_SQL);
    db.execSQL(AdInfoStore.CREATE_TABLE_PACKAGE_SQL);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
    if (newVersion > oldVersion)
    {
      db.execSQL(" DROP TABLE IF EXISTS AdInfoMore");
      db.execSQL(" DROP TABLE IF EXISTS push");
      db.execSQL(" DROP TABLE IF EXISTS AdInfoUnUpload");
      db.execSQL(" DROP TABLE IF EXISTS sign_in_table");
      db.execSQL(" DROP TABLE IF EXISTS table_alarm");
      db.execSQL(" DROP TABLE IF EXISTS tabel_package");
    }
    // onCreate runs here even when the version did not rise; its statements all use IF NOT EXISTS,
    // so tables that already exist are left as they are.
    onCreate(db);
  }
}
