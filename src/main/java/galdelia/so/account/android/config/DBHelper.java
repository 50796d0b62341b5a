/*
 * Manages one SQLite file cached in a static handle. getSQLiteDatabaseSD drops a handle that has
 * been closed, reopens the file when needed and runs the create statements before returning.
 * Callers therefore get either an open database with both tables present or null. closeDb releases
 * and clears the cache. After dropTable, the next getSQLiteDatabaseSD call recreates both tables
 * empty.
 */
package galdelia.so.account.android.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import mitetra.rtiai.util.io.IOUtil;

public class DBHelper {

	/**
	 * Changing this name makes the app open a different, empty file.
	 */
	public static final String DBNAME = "accountInfo32.db";

	public static SQLiteDatabase sddatabase = null;

	public static String mClassTableName = "u_accountClassInfo";
	public static String mTypeTableName = "u_accountTypeInfo";

	private static void createTable(SQLiteDatabase database) {
		if (database != null) {

			// MID is the primary key in both tables, so a plain insert of an existing MID fails
			// with a constraint error.
			String sqlcreate = "create table if not exists " + mClassTableName
					+ " "
					+ "(MID integer,Title text,Info text,Remark text,Type integer,Status integer,Flag integer,IsUp integer,primary key('MID'))";
			database.execSQL(sqlcreate);
			
			
			sqlcreate = "create table if not exists " + mTypeTableName
					+ " "
					+ "(MID integer,Title text,Info text,Remark text,Type integer,Status integer,ClassID integer,ClassName text,Flag integer,IsUp integer,primary key('MID'))";
			database.execSQL(sqlcreate);
		}
	}

	public static void dropTable(SQLiteDatabase database) {
		if (database != null) {
			String sqlDrop = "drop table if exists " + mTypeTableName + " ";
			database.execSQL(sqlDrop);
			
			sqlDrop = "drop table if exists " + mClassTableName + " ";
			database.execSQL(sqlDrop);
		}
	}

	/**
	 * Returns null when IOUtil gives no path or when opening throws.
	 */
	public static SQLiteDatabase openOrCreateDatabase(String dbname) {
		SQLiteDatabase db = null;
		try {
			File dbpath = IOUtil.getDatabasePath(dbname);
			if (dbpath != null) {
				db = SQLiteDatabase.openOrCreateDatabase(
						IOUtil.getDatabasePath(dbname), null);
			}
		} catch (Exception e) {
		}
		return db;
	}

	public static void closeDb() {
		try {
			if (sddatabase != null) {
				sddatabase.close();
			}
		} catch (Exception e) {
		}
		sddatabase = null;
	}

	public static SQLiteDatabase getSQLiteDatabaseSD(Context context) {

		// A handle that was closed elsewhere is dropped here so that a fresh one is opened below.
		if (sddatabase != null && !sddatabase.isOpen()) {
			sddatabase = null;
		}

		if (sddatabase == null) {
			sddatabase = openOrCreateDatabase(DBNAME);
			if (sddatabase != null && !sddatabase.isOpen()) {
				sddatabase = null;
			}
		}

		if (sddatabase != null) {
			createTable(sddatabase);
		}

		return sddatabase;
	}

}
