/*
 * Runs as a thread that copies the remote file to a temp file. Then, in one transaction, it
 * creates the table and inserts a row per verse line plus the mealler row. Only after the commit
 * does it save the table name and description in the settings, switch the meal on and send
 * MEAL_CHANGED. Any IOException or SQLException sends WORK_DONE with the network-failure text
 * instead, and the temp file is deleted either way.
 */
package net.daltafen.android.fenmevio.helpers;

import android.content.ContentValues;
import android.content.res.Resources;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;

import common.android.ui.BaseActivity;

import net.daltafen.android.fenmevio.FenmevioApplication;
import net.daltafen.android.fenmevio.R;

/**
 * Downloads a meal file into the temp folder and imports it into the meal database: a mealler row
 * and a table (tr_no, ana_metin) named after the file without its extension, which becomes the
 * selected meal. The file is UTF-16 text of "*"-separated lines whose fields 1 and 2 are the ayet
 * key and its text; it ends at the first line with fewer fields.
 */
public class MealDownloadThread extends Thread {

	private final Handler handler;
	private final String mealFileName;
	private final String mealDescription;
	private final String mealLanguage;
	private final String tempDir;
	private final String mealFolderUrl;
	private final String dbFilePath;
	private final Resources res;

	public MealDownloadThread(Handler handler, String mealFileName, String mealDescription, String mealLanguage,
			String tempDir, String mealFolderUrl, String dbFilePath, Resources res) {
		this.handler = handler;
		this.mealFileName = mealFileName;
		this.mealDescription = mealDescription;
		this.mealLanguage = mealLanguage;
		this.tempDir = tempDir;
		this.mealFolderUrl = mealFolderUrl;
		this.dbFilePath = dbFilePath;
		this.res = res;
	}

	@Override
	public void run() {
		// Paths are joined by plain concatenation, so tempDir and mealFolderUrl must end with a
		// separator.
		File tempFile = new File(tempDir + mealFileName);
		try {
			tempFile.getParentFile().mkdirs();
			try (InputStream in = new URL(mealFolderUrl + mealFileName).openStream();
					OutputStream out = new FileOutputStream(tempFile)) {
				byte[] buffer = new byte[8192];
				int count;
				while((count = in.read(buffer)) > 0)
					out.write(buffer, 0, count);
			}
			// Part before the first dot, e.g. "abc.txt" gives table abc; the same name is stored
			// as tablo_adi.
			String tableName = mealFileName.split("[.]")[0];
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(tempFile), "UTF-16"), 8 * 1024);
					SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFilePath, null, SQLiteDatabase.OPEN_READWRITE)) {
				// Everything up to setTransactionSuccessful is one unit: a failure anywhere rolls
				// back the table and all rows, including an existing table name failing at CREATE
				// TABLE.
				db.beginTransaction();
				try {
					db.execSQL("CREATE TABLE \"" + tableName + "\" (tr_no TEXT, ana_metin TEXT)");
					String line;
					while((line = reader.readLine()) != null)
					{
						String parts[] = line.split("[*]");
						// A trailing blank line splits into one field and ends the import here.
						if(parts.length < 3)
							break;
						ContentValues ayet = new ContentValues();
						ayet.put("tr_no", parts[1]);
						ayet.put("ana_metin", parts[2]);
						// Throws on a failed insert, leaving the transaction uncommitted.
						db.insertOrThrow(tableName, null, ayet);
					}
					ContentValues meal = new ContentValues();
					meal.put("dosya_adi", mealFileName);
					meal.put("aciklamasi", mealDescription);
					meal.put("dili", mealLanguage);
					meal.put("tablo_adi", tableName);
					db.insertOrThrow("mealler", null, meal);
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}
			// Reached only after the commit, so the settings never name a table that was rolled
			// back.
			FenmevioApplication.settings.setMeal(tableName, mealDescription);
			FenmevioApplication.settings.setMealActive(true);
			handler.sendEmptyMessage(BaseActivity.MEAL_CHANGED);
		} catch (IOException | SQLException e) {
			e.printStackTrace();
			handler.sendMessage(handler.obtainMessage(BaseActivity.WORK_DONE, res.getString(R.string.network_faiulre)));
		} finally {
			tempFile.delete();
		}
	}
}
