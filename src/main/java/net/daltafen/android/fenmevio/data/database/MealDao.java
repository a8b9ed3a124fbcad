/*
 * Room DAO for translations (meals) and their per-verse texts (ayet_meals), which are tied to a
 * meal through meal_id.
 */
package net.daltafen.android.fenmevio.data.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import net.daltafen.android.fenmevio.model.AyetMeal;
import net.daltafen.android.fenmevio.model.Meal;

@Dao
public interface MealDao {

    /**
     * Returns the new row id, the value that the mealId-filtered queries below expect.
     */
    @Insert
    long insertMeal(Meal meal);

    @Update
    void updateMeal(Meal meal);

    @Insert
    void insertAyetMeal(AyetMeal ayetMeal);

    @Insert
    void insertAyetMeals(List<AyetMeal> ayetMeals);

    /**
     * Clears only the verse texts of one meal; its meals row stays.
     */
    @Query("DELETE FROM ayet_meals WHERE meal_id = :mealId")
    void deleteAyetMealsByMealId(long mealId);

    @Query("SELECT COUNT(*) FROM ayet_meals WHERE meal_id = :mealId")
    int getAllAyetMealCount(long mealId);

    @Query("SELECT * FROM ayet_meals WHERE meal_id = :mealId")
    List<AyetMeal> getAllAyetMeal(long mealId);

    /**
     * LIMIT 1 takes the first match; Room returns null when the verse has no row for this meal.
     */
    @Query("SELECT * FROM ayet_meals WHERE meal_id = :mealId AND ayet_id = :ayetKey LIMIT 1")
    AyetMeal getAyetMeal(long mealId, String ayetKey);

    @Query("SELECT * FROM meals")
    List<Meal> getAllMeal();

    @Query("SELECT * FROM meals WHERE id = :id")
    Meal getMeal(long id);

    @Query("SELECT COUNT(*) FROM meals")
    int getMealCount();

    @Query("SELECT * FROM meals WHERE file_name = :fileName LIMIT 1")
    Meal getMealByFileName(String fileName);
}
