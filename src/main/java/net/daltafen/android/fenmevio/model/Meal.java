/*
 * Room entity for the meals table. Each row describes one translation by file name, language,
 * display name and a server date value.
 */
package net.daltafen.android.fenmevio.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "meals")
public class Meal {

  @PrimaryKey(autoGenerate = true)
  public long id;
  @ColumnInfo(name = "file_name")
  public String fileName;
  public String language;
  public String name;
  @ColumnInfo(name = "server_date")
  public long serverDate;

  /**
   * The id of 0 lets Room assign the key on insert.
   */
  @Ignore
  public Meal(String fileName, String language, String name, long serverDate) {
    this(0, fileName, language, name, serverDate);
  }

  /**
   * Equality looks only at id. Two Meal objects with the same id are equal even if their names
   * differ, and two unsaved ones with id 0 are equal too.
   */
  @Override
  public boolean equals(Object obj) {
    if(!(obj instanceof Meal)) {
      return false;
    }
    return id == ((Meal)obj).id;
  }

  /**
   * Full constructor that Room uses when loading rows.
   */
  public Meal(long id, String fileName, String language, String name, long serverDate) {
    this.id = id;
    this.fileName = fileName;
    this.language = language;
    this.name = name;
    this.serverDate = serverDate;
  }


}
