/*
 * Room entity for the bookmarks table that can also move to and from a MatrixCursor with the same
 * six column names. createCursor builds the empty cursor, and writeToCursor appends one row per
 * bookmark. The Cursor constructor reads a row back by column name, so the names used in all three
 * places must stay in step.
 */
package net.daltafen.android.fenmevio.model;

import android.database.Cursor;
import android.database.MatrixCursor;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "bookmarks")
public class Bookmark {

  @PrimaryKey(autoGenerate = true)
  public long id;
  public int page;
  public int sure;
  public int ayet;
  public int cuz;
  public long date;

  /**
   * The id of 0 leaves key assignment to Room on insert.
   */
  @Ignore
  public Bookmark(int page, int sure, int ayet, int cuz, long date) {
    this(0, page, sure, ayet, cuz, date);
  }

  /**
   * newRow fills columns by position, so this column order must match the add order in
   * writeToCursor.
   */
  public static MatrixCursor createCursor() {
    return new MatrixCursor(new String[]{"id", "page", "sure", "ayet", "cuz", "date"});
  }

  /**
   * Appends one row in the same order as the columns from createCursor: id, page, sure, ayet, cuz,
   * date.
   */
  public void writeToCursor(MatrixCursor cursor) {
    cursor.newRow()
        .add(id)
        .add(page)
        .add(sure)
        .add(ayet)
        .add(cuz)
        .add(date);
  }

  /**
   * Reads the row the cursor currently points at, so the caller must move the cursor onto a row
   * first.
   */
  @Ignore
  public Bookmark(Cursor cursor) {
    this(
        cursor.getInt(cursor.getColumnIndex("id")),
        cursor.getInt(cursor.getColumnIndex("page")),
        cursor.getInt(cursor.getColumnIndex("sure")),
        cursor.getInt(cursor.getColumnIndex("ayet")),
        cursor.getInt(cursor.getColumnIndex("cuz")),
        cursor.getLong(cursor.getColumnIndex("date"))
    );
  }

  /**
   * Full constructor that Room uses when loading rows.
   */
  public Bookmark(long id, int page, int sure, int ayet, int cuz, long date) {
    this.id = id;
    this.page = page;
    this.sure = sure;
    this.ayet = ayet;
    this.cuz = cuz;
    this.date = date;
  }
}
