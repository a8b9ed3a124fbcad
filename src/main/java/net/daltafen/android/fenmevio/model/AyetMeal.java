/*
 * Room entity for the ayet_meals table. Each row holds the translation text of one ayet within the
 * meal given by mealId.
 */
package net.daltafen.android.fenmevio.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "ayet_meals")
public class AyetMeal {

  @PrimaryKey(autoGenerate = true)
  public long id;
  @ColumnInfo(name = "meal_id")
  public long mealId;
  @ColumnInfo(name = "ayet_id")
  public String ayetId;
  public String translate;

  /**
   * Builds a row that is not yet stored. The id of 0 lets Room's autoGenerate assign the key on
   * insert.
   */
  @Ignore
  public AyetMeal(long mealId, String ayetId, String translate) {
    this(0, mealId, ayetId, translate);
  }

  public AyetMeal(long id, long mealId, String ayetId, String translate) {
    this.id = id;
    this.mealId = mealId;
    this.ayetId = ayetId;
    this.translate = translate;
  }
}
