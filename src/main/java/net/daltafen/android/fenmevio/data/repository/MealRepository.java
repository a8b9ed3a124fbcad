/*
 * Keeps Meal records and their AyetMeal entries in MealDao. updateMealList syncs the list of meals
 * from the server, and downloadAyetMeals fills one meal's entries on demand. A meal counts as
 * downloaded only when it has exactly 6236 AyetMeal rows; isMealDownloaded, getDownloadedMeals and
 * downloadAyetMeals all rely on that count. When the server reports a newer date, updateMealList
 * deletes the meal's stored entries, so the meal reads as not downloaded until downloadAyetMeals
 * runs again. Network work runs on io, and both download paths log errors and return false.
 */
package net.daltafen.android.fenmevio.data.repository;

import logging.AppLogger;

import okhttp3.ResponseBody;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.TimeUnit;

import io.reactivex.schedulers.Schedulers;

import net.daltafen.android.fenmevio.data.api.MealApi;
import net.daltafen.android.fenmevio.data.database.MealDao;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.model.AyetMeal;
import net.daltafen.android.fenmevio.model.Meal;

import util.DateFormats;

import io.reactivex.Single;

import retrofit2.Response;

public class MealRepository {

    private static final String SPLIT_REGEX = ",";
    private static final long MIN_TIME_INTERVAL_FOR_MEAL_LIST_SYNC = TimeUnit.HOURS.toMillis(12L);

    private final MealDao dao;
    private final CommonPrefs prefs;
    private final MealApi api;

    public MealRepository(MealDao dao, CommonPrefs prefs, MealApi api) {
        this.dao = dao;
        this.prefs = prefs;
        this.api = api;
    }

    public void deleteMeal(Meal meal) {
        // Only the meal's AyetMeal rows are removed. The Meal record stays, so the meal remains
        // listed but no longer counts as downloaded.
        dao.deleteAyetMealsByMealId(meal.id);
    }

    public Single<Boolean> downloadAyetMeals(Meal meal) {
        return downloadMeal(meal.fileName)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(responseBody -> {

                    // Reads the whole body as UTF-16 lines, the same way as the other sync paths.
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(responseBody.byteStream(), "UTF-16"), 8 * 1024)) {

                        List<String> lines = new ArrayList<>();

                        String line = reader.readLine();
                        while (line != null) {
                            lines.add(line);
                            line = reader.readLine();
                        }

                        return lines;
                    }
                })
                .map(lines -> {
                    List<AyetMeal> ayetMeals = new LinkedList<>();

                    for (String mealLine : lines) {
                        // Splits on a literal asterisk. Field 0 is ignored, and fields 1 and 2
                        // become the AyetMeal values.
                        String[] parts = mealLine.split("[*]");
                        // This is break, not continue: the first line with fewer than three fields
                        // ends parsing, and every line after it is dropped.
                        if (parts.length < 3) {
                            break;
                        }

                        AyetMeal ayetMeal = new AyetMeal(meal.id, parts[1], parts[2]);
                        ayetMeals.add(ayetMeal);
                    }

                    return ayetMeals;
                })
                .map(ayetMeals -> {

                    // Only a complete set of exactly 6236 entries is stored. Any other count
                    // returns false and leaves the database untouched.
                    if (ayetMeals.size() == 6236) {
                        // Existing rows are deleted first only when a full set of 6236 is already
                        // stored. With any other stored count, insertAyetMeals runs with no
                        // deletion first.
                        if (dao.getAllAyetMealCount(meal.id) == 6236) {
                            dao.deleteAyetMealsByMealId(meal.id);
                        }
                        dao.insertAyetMeals(ayetMeals);
                        // A successful download also turns on the show-meal preference.
                        prefs.setShowMeal(true);
                        return true;
                    }

                    return false;
                })
                .doOnError(t -> AppLogger.error(t, "Error while downloading the meal %s!", meal))
                .onErrorReturnItem(false);
    }

    public Single<ResponseBody> downloadMeal(String fileName) {
        return api.getMeal(fileName, "txt").map(Response::body);
    }

    public Single<ResponseBody> downloadMealList() {
        return api.getMealList().map(Response::body);
    }

    public List<AyetMeal> getAllAyetMeal(Meal meal) {
        return dao.getAllAyetMeal(meal.id);
    }

    public List<Meal> getAllMeals() {
        return dao.getAllMeal();
    }

    public AyetMeal getAyetMeal(long mealId, String ayetKey) {
        return dao.getAyetMeal(mealId, ayetKey);
    }

    public List<Meal> getDownloadedMeals() {
        List<Meal> allMeals = dao.getAllMeal();
        // Filters in place through the iterator, which allows removal during the loop. Each meal
        // costs one count query.
        ListIterator<Meal> iterator = allMeals.listIterator();
        while (iterator.hasNext()) {
            if (!isMealDownloaded(iterator.next().id)) {
                iterator.remove();
            }
        }

        return allMeals;
    }

    public Meal getMealById(long id) {
        return dao.getMeal(id);
    }

    public Meal getSelectedMeal() {
        return dao.getMeal(prefs.getSelectedMealId());
    }

    public boolean isMealDownloaded(long mealId) {
        // Exact equality: both fewer and more than 6236 rows give false.
        return dao.getAllAyetMealCount(mealId) == 6236;
    }

    public Single<Boolean> updateMealList() {
        return updateMealList(false);
    }

    public Single<Boolean> updateMealList(boolean forceUpdate) {

        // The sync is skipped only when not forced, the last successful sync is under 12 hours old
        // and more than one meal is stored.
        if (!forceUpdate &&
            (System.currentTimeMillis() - prefs.getLastMealListSyncTime() < MIN_TIME_INTERVAL_FOR_MEAL_LIST_SYNC) &&
            dao.getMealCount() > 1) {
            return Single.just(true);
        }

        return downloadMealList()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(responseBody -> {

                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(responseBody.byteStream(), "UTF-16"), 8 * 1024)) {
                        List<String> lines = new ArrayList<>();

                        String line = reader.readLine();
                        while (line != null) {
                            lines.add(line);
                            line = reader.readLine();
                        }

                        return lines;
                    }
                })
                .map(lines -> {

                    if (lines.size() > 0) {

                        for (String line : lines) {

                            // Splits on commas. A line needs at least four fields, so shorter
                            // lines are ignored and fields past the fourth are unused. For
                            // example, "Name,abc.txt,bio,date" gives translator "Name" and file
                            // name "abc".
                            String[] parts = line.split(SPLIT_REGEX);
                            if (parts.length > 3) {

                                String translator = parts[0];
                                // Removes every ".txt" in the field, not only a trailing one.
                                String fileName = parts[1].replace(".txt", "");
                                String bio = parts[2];

                                // An unparsable date stays 0, so it never counts as newer than a
                                // stored date, and a stored meal keeps its own date.
                                long serverDate = 0L;
                                try {
                                    serverDate = DateFormats.monthYearFormat.parse(parts[3]).getTime();
                                } catch (Exception ignore) {
                                }

                                boolean shouldDeleteOldMealContents = false;

                                // Existing meals are matched by file name, so a line with a known
                                // file name updates that row instead of adding one.
                                Meal meal = dao.getMealByFileName(fileName);
                                if (meal != null) {
                                    // a newer server version invalidates the downloaded contents
                                    if (meal.serverDate < serverDate) {
                                        shouldDeleteOldMealContents = true;
                                    }

                                    // The existing id is kept, and the translator and the bio are
                                    // overwritten from the server line.
                                    meal = new Meal(meal.id, fileName, translator, bio,
                                            serverDate != 0L ? serverDate : meal.serverDate);
                                    dao.updateMeal(meal);
                                } else {
                                    // A new meal is stored with the parsed date, which is 0 if the
                                    // date failed to parse.
                                    meal = new Meal(fileName, translator, bio, serverDate);
                                    dao.insertMeal(meal);
                                }

                                // Runs after updateMeal, using the id kept from the stored row;
                                // new meals never reach this branch.
                                if (shouldDeleteOldMealContents) {
                                    dao.deleteAyetMealsByMealId(meal.id);
                                }
                            }
                        }
                    }

                    // Returns true even when the file was empty or had no usable line, so any
                    // successful read stamps the sync time.
                    return true;
                })
                .doOnSuccess(success -> {
                    if (success) {
                        prefs.setLastMealListSyncTime(System.currentTimeMillis());
                    }
                })
                .doOnError(t -> AppLogger.error(t, "Error while updating meal list!"))
                .onErrorReturnItem(false);
    }
}
