/*
 * Room entity for the news table: one message with a link, and a flag recording whether it has
 * been notified.
 */
package net.daltafen.android.fenmevio.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "news")
public class New {

  @PrimaryKey(autoGenerate = true)
  public long id;
  public String link;
  public String message;
  @ColumnInfo(name = "is_notified")
  public boolean isNotified;

  /**
   * The id of 0 lets Room assign the key on insert.
   */
  @Ignore
  public New(String link, String message, boolean isNotified) {
    this(0, link, message, isNotified);
  }

  public New(long id, String link, String message, boolean isNotified) {
    this.id = id;
    this.link = link;
    this.message = message;
    this.isNotified = isNotified;
  }
}
