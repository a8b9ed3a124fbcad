/*
 * Implements NewsDao over a Room database: it writes news rows to the `news` table and reads back
 * rows whose `is_notified` flag is off. Insert and update each run a prepared statement inside a
 * transaction, so the write either commits or is rolled back. The three read methods acquire a
 * pooled query and run it through DBUtil. Each maps only the first row and closes the cursor and
 * releases the statement in finally. The boolean `isNotified` is stored as 1 or 0 and read back as
 * true for any nonzero value. Every method first asserts it is not inside a suspending (coroutine)
 * transaction.
 */
package net.daltafen.android.fenmevio.data.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.Collections;
import java.util.List;

import net.daltafen.android.fenmevio.model.New;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NewsDao_Impl implements NewsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<New> __insertionAdapterOfNew;

  private final EntityDeletionOrUpdateAdapter<New> __updateAdapterOfNew;

  public NewsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNew = new EntityInsertionAdapter<New>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) binds an entity id of 0 as NULL rather than 0. OR IGNORE makes a constraint
        // conflict skip the row instead of throwing.
        return "INSERT OR IGNORE INTO `news` (`id`,`link`,`message`,`is_notified`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, New value) {
        // Bind positions are 1-based and follow the column list order in the query above.
        stmt.bindLong(1, value.id);
        if (value.link == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.link);
        }
        if (value.message == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.message);
        }
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false.
        final int _tmp = value.isNotified ? 1 : 0;
        stmt.bindLong(4, _tmp);
      }
    };
    this.__updateAdapterOfNew = new EntityDeletionOrUpdateAdapter<New>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE means a uniqueness conflict caused by the new values deletes the conflicting
        // row instead of failing the update.
        return "UPDATE OR REPLACE `news` SET `id` = ?,`link` = ?,`message` = ?,`is_notified` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, New value) {
        stmt.bindLong(1, value.id);
        if (value.link == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.link);
        }
        if (value.message == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.message);
        }
        final int _tmp = value.isNotified ? 1 : 0;
        stmt.bindLong(4, _tmp);
        // The fifth parameter is the WHERE key. It gets the same id as parameter 1, so the row
        // with the entity's id is rewritten in place; if no row has that id, nothing changes.
        stmt.bindLong(5, value.id);
      }
    };
  }

  // Empty because every mapped field is a long, String or boolean that the cursor and statement
  // handle directly.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insertNew(final New _new) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id, or -1 when OR IGNORE skipped the row.
      long _result = __insertionAdapterOfNew.insertAndReturnId(_new);
      // Without this mark, endTransaction in finally rolls the insert back, for example when the
      // insert throws.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateNew(final New _new) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, but that count is dropped, so callers cannot
      // tell whether a row matched.
      __updateAdapterOfNew.handle(_new);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public New getNotNotifiedNew() {
    // There is no ORDER BY, so which unnotified row comes back is not fixed when several exist.
    final String _sql = "SELECT * FROM news WHERE NOT is_notified LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // SELECT * relies on the table's current columns; a missing column throws here rather than
      // yielding wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfNotified = CursorUtil.getColumnIndexOrThrow(_cursor, "is_notified");
      final New _result;
      // If there is no unnotified row, the cursor is empty and the method returns null.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpLink;
        if (_cursor.isNull(_cursorIndexOfLink)) {
          _tmpLink = null;
        } else {
          _tmpLink = _cursor.getString(_cursorIndexOfLink);
        }
        final String _tmpMessage;
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _tmpMessage = null;
        } else {
          _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        }
        final boolean _tmpNotified;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfNotified);
        _tmpNotified = _tmp != 0;
        _result = new New(_tmpId,_tmpLink,_tmpMessage,_tmpNotified);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement goes back to Room's pool only after the cursor that used it is closed.
      _statement.release();
    }
  }

  @Override
  public long getNotNotifiedNewCount() {
    final String _sql = "SELECT COUNT(*) FROM news WHERE NOT is_notified";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      // COUNT(*) always yields one row, so the 0L branch is only a fallback.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean hasNewWithId(final long newId) {
    // EXISTS yields a single 1 or 0, which is converted to a boolean below.
    final String _sql = "SELECT EXISTS (SELECT * FROM news WHERE id = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, newId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
