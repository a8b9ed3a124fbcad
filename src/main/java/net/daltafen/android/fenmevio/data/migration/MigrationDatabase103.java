/*
 * doMigration looks up each old SQLite file in three places in turn, copies its rows through the
 * DAOs of FenmevioDatabase, and deletes the file whether or not copying succeeded. Meals are
 * inserted first, and the value returned for each meal is stored in that meal's AyetMeal rows.
 * Bookmarks are read newest first. Afterwards it adds one New entry built from the last shown
 * update and marks the step done in MigrationPrefs.
 */
package net.daltafen.android.fenmevio.data.migration;

import util.DateFormats;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.data.database.FenmevioDatabase;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.data.prefs.MigrationPrefs;
import net.daltafen.android.fenmevio.model.AyetMeal;
import net.daltafen.android.fenmevio.model.Bookmark;
import net.daltafen.android.fenmevio.model.Meal;
import net.daltafen.android.fenmevio.model.New;

/**
 * Copies meals, verses and bookmarks from the old SQLite files into FenmevioDatabase, then deletes
 * the old files.
 */
public class MigrationDatabase103 extends Migration {
    private final FenmevioDatabase database;

    public MigrationDatabase103(Context context, MigrationPrefs migrationPrefs, CommonPrefs commonPrefs, FenmevioDatabase database) {
        super(context, migrationPrefs, commonPrefs);
        this.database = database;
    }

    @Override
    public boolean doMigration() {
        // Lookup order is the external files "db" folder, then the internal files "db" folder,
        // then the app's database path. The last candidate is kept even if it does not exist, and
        // the exists check below then skips it.
        File mealDatabaseFile = new File(this.context.getExternalFilesDir(null) + "/db", "fenmevio.sqlite");
        if (!mealDatabaseFile.exists()) {
            mealDatabaseFile = new File(this.context.getFilesDir() + "/db", "fenmevio.sqlite");
        }
        if (!mealDatabaseFile.exists()) {
            mealDatabaseFile = this.context.getDatabasePath("fenmevio.sqlite");
        }
        File bookmarkDatabaseFile = new File(this.context.getExternalFilesDir(null) + "/db", "fenmevio.2.sqlite");
        if (!bookmarkDatabaseFile.exists()) {
            bookmarkDatabaseFile = new File(this.context.getFilesDir() + "/db", "fenmevio.2.sqlite");
        }
        if (!bookmarkDatabaseFile.exists()) {
            bookmarkDatabaseFile = this.context.getDatabasePath("fenmevio.2.sqlite");
        }

        if (mealDatabaseFile.exists()) {
            // Opened read-only and without localized collators, so the old file is only read here.
            try (SQLiteDatabase mealDb =
                         SQLiteDatabase.openDatabase(mealDatabaseFile.getAbsolutePath(),
                                 null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY)) {

                try (Cursor mealCursor = mealDb.query("mealler", new String[]{"dosya_adi",
                                "aciklamasi", "dili", "tablo_adi", "server_tarih"}, null, null,
                        null, null, null)) {
                    mealCursor.moveToFirst();
                    do {
                        String mealName = mealCursor.getString(0);
                        String mealDescription = mealCursor.getString(1);
                        String mealLanguage = mealCursor.getString(2);
                        String mealTableName = mealCursor.getString(3);
                        String mealServerDate = mealCursor.getString(4);

                        // A date that fails to parse with DateFormats.monthYearFormat, null
                        // included, falls back to the current time.
                        long mealServerDateTime;
                        try {
                            mealServerDateTime = DateFormats.monthYearFormat.parse(mealServerDate).getTime();
                        } catch (Exception e) {
                            mealServerDateTime = System.currentTimeMillis();
                        }

                        // Stored without ".txt", as the synced meal list stores file names.
                        Meal meal = new Meal(mealName.replace(".txt", ""), mealLanguage, mealDescription,
                                mealServerDateTime);
                        // This returned value ties every verse of this meal to the inserted meal
                        // row.
                        long mealId = this.database.mealDao().insertMeal(meal);

                        // A meal's verses come from the table named in its tablo_adi column. An
                        // error there leaves only this meal without verses.
                        try (Cursor ayetCursor = mealDb.query(mealTableName, new String[]{"tr_no", "ana_metin"},
                                null, null, null, null, null)) {

                            // An empty verse table inserts nothing.
                            if (ayetCursor.moveToFirst()) {
                                do {
                                    String ayetMealAyetNo = ayetCursor.getString(0);
                                    String ayetMealAyetText = ayetCursor.getString(1);
                                    AyetMeal ayetMeal = new AyetMeal(mealId, ayetMealAyetNo,
                                            ayetMealAyetText);
                                    this.database.mealDao().insertAyetMeal(ayetMeal);
                                } while (ayetCursor.moveToNext());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } while (mealCursor.moveToNext());
                }
            } catch (Exception e) {
                // Any other error stops copying from this file. Rows already inserted stay in
                // FenmevioDatabase.
                e.printStackTrace();
            } finally {
                // Sits in finally, so the old file is deleted even after a failed copy, and a
                // later run has nothing left to copy.
                mealDatabaseFile.delete();
            }
        }

        if (bookmarkDatabaseFile.exists()) {
            try (SQLiteDatabase bookmarkDb = SQLiteDatabase.openDatabase(bookmarkDatabaseFile.getAbsolutePath(), null,
                    SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY)) {
                // rowid DESC reads the most recently added bookmarks first, and they are inserted
                // in that order.
                try (Cursor bookmarkCursor = bookmarkDb.query("bookmarks", new String[]{"page",
                                "sure", "ayet", "cuz", "date"}, null, null, null, null,
                        "rowid DESC", null)) {
                    bookmarkCursor.moveToFirst();
                    // The getCount check skips the loop for an empty table, where reading the
                    // first row would fail.
                    if (bookmarkCursor.getCount() > 0) {
                        do {
                            int bookmarkPage = bookmarkCursor.getInt(0);
                            int bookmarkSurah = bookmarkCursor.getInt(1);
                            int bookmarkAyah = bookmarkCursor.getInt(2);
                            int bookmarkCuz = bookmarkCursor.getInt(3);
                            String bookmarkDate = bookmarkCursor.getString(4);

                            long bookmarkDateTime;
                            try {
                                // Same fallback as for meals: an unparsable or null date becomes
                                // the current time.
                                bookmarkDateTime = DateFormats.dateFormat.parse(bookmarkDate).getTime();
                            } catch (Exception e) {
                                bookmarkDateTime = System.currentTimeMillis();
                            }

                            Bookmark bookmark = new Bookmark(bookmarkPage, bookmarkSurah,
                                    bookmarkAyah, bookmarkCuz, bookmarkDateTime);
                            this.database.bookmarkDao().insertBookmark(bookmark);

                        } while (bookmarkCursor.moveToNext());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                bookmarkDatabaseFile.delete();
            }
        }

        // Runs whether or not either old file existed, so each run of this step adds one such
        // entry.
        this.database.newsDao().insertNew(new New(this.commonPrefs.getLastShownUpdate(), "",
                "", true));

        // The two file copies catch their own errors, so mainly a throwing insertNew keeps this
        // flag from being set.
        this.migrationPrefs.markDatabaseMigration103Performed();
        return true;
    }

    @Override
    public int getMigrationOrder() {
        // Runs after MigrationFile103 (order 1) and before MigrationCommonPrefs103 (order 3).
        return 2;
    }

    @Override
    public String getMigrationStartMessage() {
        return context.getString(R.string.message_database_upgrade_start);
    }

    @Override
    public String getMigrationEndMessage() {
        return context.getString(R.string.message_database_upgrade_end);
    }

    @Override
    public boolean shouldDoMigration() {
        return this.migrationPrefs.shouldPerformDatabaseMigration103();
    }
}
