/*
 * Room entity for saved memorization settings: a sure index, a start and end index, a repeat
 * count, and whether repeats go by verse or by page. RepeatType is stored as its ordinal. This
 * holds both in the Room column, through RepeatTypeConverter, and in the MatrixCursor form used by
 * createCursor, writeToCursor and the Cursor constructor. Reordering or inserting RepeatType
 * constants would therefore change the meaning of rows already stored.
 */
package net.daltafen.android.fenmevio.model;

import android.database.Cursor;
import android.database.MatrixCursor;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverter;

@Entity(tableName = "saved_memorizations")
public class SavedMemorization {

    @PrimaryKey(autoGenerate = true)
    public long id;
    @ColumnInfo(name = "sure_index")
    public int sureIndex;
    @ColumnInfo(name = "start_index")
    public int startIndex;
    @ColumnInfo(name = "end_index")
    public int endIndex;
    @ColumnInfo(name = "repeat_count")
    public int repeatCount;
    @ColumnInfo(name = "repeat_type")
    public RepeatType repeatType;

    /**
     * The id of 0 lets Room assign the key on insert.
     */
    @Ignore
    public SavedMemorization(
        int sureIndex,
        int startIndex,
        int endIndex,
        int repeatCount,
        RepeatType repeatType
    ) {
        this(0, sureIndex, startIndex, endIndex, repeatCount, repeatType);
    }

    /**
     * The column order must match the add order in writeToCursor. The trailing comma in the array
     * is legal Java and adds no column.
     */
    public static MatrixCursor createCursor() {
        return new MatrixCursor(new String[]{
            "id",
            "sure_index",
            "start_index",
            "end_index",
            "repeat_count",
            "repeat_type",
        });
    }

    /**
     * Compares every field, including id, so an unsaved copy with id 0 differs from its stored
     * twin.
     */
    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof SavedMemorization)) return false;
        SavedMemorization sm = (SavedMemorization) obj;
        return id == sm.id && sureIndex == sm.sureIndex && startIndex == sm.startIndex
            && endIndex == sm.endIndex && repeatCount == sm.repeatCount
            && repeatType == sm.repeatType;
    }

    /**
     * Writes repeatType as its ordinal; for example, PAGE becomes 1, which the Cursor constructor
     * turns back with values()[1].
     */
    public void writeToCursor(MatrixCursor cursor) {
        cursor.newRow()
            .add(id)
            .add(sureIndex)
            .add(startIndex)
            .add(endIndex)
            .add(repeatCount)
            .add(repeatType.ordinal());
    }

    /**
     * Reads the row the cursor currently points at. A stored repeat_type outside 0..1 makes the
     * values() index throw.
     */
    @Ignore
    public SavedMemorization(Cursor cursor) {
        this(
            cursor.getInt(cursor.getColumnIndex("id")),
            cursor.getInt(cursor.getColumnIndex("sure_index")),
            cursor.getInt(cursor.getColumnIndex("start_index")),
            cursor.getInt(cursor.getColumnIndex("end_index")),
            cursor.getInt(cursor.getColumnIndex("repeat_count")),
            RepeatType.values()[cursor.getInt(cursor.getColumnIndex("repeat_type"))]
        );
    }

    public SavedMemorization(
        long id,
        int sureIndex,
        int startIndex,
        int endIndex,
        int repeatCount,
        RepeatType repeatType
    ) {
        this.id = id;
        this.sureIndex = sureIndex;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.repeatCount = repeatCount;
        this.repeatType = repeatType;
    }

    /**
     * The declaration order sets the stored ordinal: VERSE is 0 and PAGE is 1.
     */
    public enum RepeatType {
        VERSE,
        PAGE
    }

    public static class RepeatTypeConverter {

        @TypeConverter
        public int fromRepeatTypeToInt(SavedMemorization.RepeatType rt) {
            return rt.ordinal();
        }

        /**
         * An ordinal outside 0..1 throws ArrayIndexOutOfBoundsException.
         */
        @TypeConverter
        public SavedMemorization.RepeatType fromIntToRepeatType(int ordinal) {
            return SavedMemorization.RepeatType.values()[ordinal];
        }
    }
}
