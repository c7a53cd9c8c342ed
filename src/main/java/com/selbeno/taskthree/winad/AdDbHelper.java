package com.selbeno.taskthree.winad;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the five tables. Any version upgrade discards all stored data.
 */
class AdDbHelper extends SQLiteOpenHelper
{
  public AdDbHelper(Context paramContext, String paramString, SQLiteDatabase.CursorFactory paramCursorFactory, int paramInt)
  {
    super(paramContext, paramString, paramCursorFactory, paramInt);
  }

  @Override
  public void onCreate(SQLiteDatabase paramSQLiteDatabase)
  {
    paramSQLiteDatabase.execSQL(AdInfoStore.CREATE_AD_INFO_MORE_SQL);
    paramSQLiteDatabase.execSQL(AdInfoStore.CREATE_AD_INFO_UNUPLOAD_SQL);
    paramSQLiteDatabase.execSQL(AdInfoStore.CREATE_SIGN_IN_TABLE_SQL);
    paramSQLiteDatabase.execSQL(AdInfoStore.CREATE_TABLE_ALARM_SQL);
    paramSQLiteDatabase.execSQL(AdInfoStore.CREATE_TABLE_PACKAGE_SQL);
  }

  @Override
  public void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2)
  {
    // Drops every table, including push, which onCreate never creates. onCreate then recreates the
    // tables empty.
    if (paramInt2 > paramInt1)
    {
      paramSQLiteDatabase.execSQL(" DROP TABLE IF EXISTS AdInfoMore");
      paramSQLiteDatabase.execSQL(" DROP TABLE IF EXISTS push");
      paramSQLiteDatabase.execSQL(" DROP TABLE IF EXISTS AdInfoUnUpload");
      paramSQLiteDatabase.execSQL(" DROP TABLE IF EXISTS sign_in_table");
      paramSQLiteDatabase.execSQL(" DROP TABLE IF EXISTS table_alarm");
      paramSQLiteDatabase.execSQL(" DROP TABLE IF EXISTS tabel_package");
    }
    onCreate(paramSQLiteDatabase);
  }
}
