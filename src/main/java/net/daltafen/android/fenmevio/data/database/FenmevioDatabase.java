/*
 * Room database whose meal, bookmark and memorization DAOs Room generates, while the news DAO is
 * built here by hand and cached.
 */
package net.daltafen.android.fenmevio.data.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import net.daltafen.android.fenmevio.model.AyetMeal;
import net.daltafen.android.fenmevio.model.Bookmark;
import net.daltafen.android.fenmevio.model.Meal;
import net.daltafen.android.fenmevio.model.New;
import net.daltafen.android.fenmevio.model.SavedMemorization;

/**
 * The app's Room database ("hatimdb"). The news DAO is the hand-written NewsDao_Impl.
 */
@Database(entities = {Meal.class, AyetMeal.class, New.class, Bookmark.class, SavedMemorization.class},
        version = 1, exportSchema = false)
@TypeConverters(SavedMemorization.RepeatTypeConverter.class)
public abstract class FenmevioDatabase extends RoomDatabase {

    // Created on the first newsDao() call and reused after that; it is built around this database.
    private NewsDao newsDao;

    public abstract MealDao mealDao();

    public abstract BookmarkDao bookmarkDao();

    public abstract MemorizationDao memorizationDao();

    // Synchronized so that two threads calling at once cannot each build a separate NewsDao_Impl.
    public synchronized NewsDao newsDao() {
        if (newsDao == null) {
            newsDao = new NewsDao_Impl(this);
        }
        return newsDao;
    }
}
