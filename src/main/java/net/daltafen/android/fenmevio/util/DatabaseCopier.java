package net.daltafen.android.fenmevio.util;

import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;

import net.daltafen.android.fenmevio.utils.FileUtils;

/**
 * The older screens' SQLite files: copies one from the assets into its folder when it is not there
 * yet, and opens one for queries.
 */
public class DatabaseCopier
{
	// true while the database file is open
	public boolean isOpen = false;

	private SQLiteDatabase database = null;


	/**
	 * Opens the database file at the given path. A file that cannot be opened leaves isOpen false.
	 */
	public DatabaseCopier(String databaseFilePath)
	{
		try
		{
			database = SQLiteDatabase.openDatabase(databaseFilePath, null, SQLiteDatabase.OPEN_READWRITE);
			isOpen = true;
		} catch (SQLiteException e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * Copies the asset of this name to directory/fileName unless that file exists. Returns false
	 * when the copy fails; a partial copy is deleted.
	 */
	public static boolean copyDatabase(String directory, String fileName, AssetManager assets)
	{
		File databaseFile = new File(directory, fileName);
		if (databaseFile.exists())
		{
			return true;
		}
		databaseFile.getParentFile().mkdirs();
		if (FileUtils.copyFromAssets(assets, fileName, databaseFile))
		{
			return true;
		}
		databaseFile.delete();
		return false;
	}


	public Cursor query(String table, String[] columns)
	{
		return database.query(table, columns, null, null, null, null, null);
	}


	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit)
	{
		return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}


	public void close()
	{
		if (database != null)
		{
			database.close();
		}
		isOpen = false;
	}
}
