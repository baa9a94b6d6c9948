/*
 * Implements FavoriteDao on a RoomDatabase. The constructor prepares an insert statement and a
 * delete statement, each with its own bind step. insert and delete run those statements inside a
 * transaction. getAll maps each cursor row back to a FavoriteItem column by column. Stored strings
 * may be null, and premium is kept as an integer flag.
 */
package dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import entity.FavoriteItem;

public final class FavoriteDao_Impl implements FavoriteDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FavoriteItem> __insertionAdapterOfFavoriteItem;

  /**
   * Used only for delete. It binds just the id.
   */
  private final EntityDeletionOrUpdateAdapter<FavoriteItem> __deletionAdapterOfFavoriteItem;

  public FavoriteDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Bind indexes follow the column order of the statement, starting at 1. NULL strings are
    // bound with bindNull, and premium is stored as 0 or 1.
    this.__insertionAdapterOfFavoriteItem = new EntityInsertionAdapter<FavoriteItem>(__db) {
      @Override
      public String createQuery() {
        // The column list must match the bind indexes below. `group` is quoted because GROUP is an
        // SQL keyword. OR REPLACE drops the old row with the same id and inserts the new one.
        return "INSERT OR REPLACE INTO `favoritelist` (`id`,`code`,`group`,`title`,`no_of_image`,`thumb_link`,`video_link`,`zip_link`,`template_json`,`category`,`user_name`,`created`,`views`,`premium`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavoriteItem value) {
        stmt.bindLong(1, value.getId());
        bindString(stmt, 2, value.getCode());
        bindString(stmt, 3, value.getGroup());
        bindString(stmt, 4, value.getTitle());
        // The no_of_image column is stored from getResImageNum.
        bindString(stmt, 5, value.getResImageNum());
        bindString(stmt, 6, value.getThumbLink());
        bindString(stmt, 7, value.getVideoLink());
        bindString(stmt, 8, value.getZipLink());
        bindString(stmt, 9, value.getTemplateJson());
        bindString(stmt, 10, value.getCategory());
        bindString(stmt, 11, value.getUserName());
        // created and views are widened to long when bound. getAll reads them back with getInt.
        stmt.bindLong(12, value.getCreated());
        stmt.bindLong(13, value.getViews());
        stmt.bindLong(14, value.getPremium() ? 1 : 0);
      }
    };
    this.__deletionAdapterOfFavoriteItem = new EntityDeletionOrUpdateAdapter<FavoriteItem>(__db) {
      @Override
      public String createQuery() {
        // Only the id matters here. If no row has that id, nothing is deleted and no error is
        // raised.
        return "DELETE FROM `favoritelist` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavoriteItem value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  /**
   * Turns a null Java string into SQL NULL, because bindString takes only a non-null value.
   */
  private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insert(final FavoriteItem item) {
    __db.assertNotSuspendingTransaction();
    // endTransaction in finally commits only when setTransactionSuccessful was reached. An
    // exception from the insert rolls it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFavoriteItem.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final FavoriteItem item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted, which is ignored here.
      __deletionAdapterOfFavoriteItem.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<FavoriteItem> getAll() {
    final String _sql = "SELECT * FROM favoritelist";
    // Acquires a pooled query with 0 arguments. It must be released, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow throws if the table lacks a column. The indexes are looked up once,
      // before the row loop.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "group");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfResImageNum = CursorUtil.getColumnIndexOrThrow(_cursor, "no_of_image");
      final int _cursorIndexOfThumbLink = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_link");
      final int _cursorIndexOfVideoLink = CursorUtil.getColumnIndexOrThrow(_cursor, "video_link");
      final int _cursorIndexOfZipLink = CursorUtil.getColumnIndexOrThrow(_cursor, "zip_link");
      final int _cursorIndexOfTemplateJson = CursorUtil.getColumnIndexOrThrow(_cursor, "template_json");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfViews = CursorUtil.getColumnIndexOrThrow(_cursor, "views");
      final int _cursorIndexOfPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "premium");
      // Presizes the list to the row count. An empty table returns an empty list, not null.
      final List<FavoriteItem> _result = new ArrayList<FavoriteItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FavoriteItem _item = new FavoriteItem();
        // The id is read as an int, so values beyond the int range would not survive.
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        // Checking isNull keeps a stored NULL as a Java null instead of text.
        _item.setCode(_cursor.isNull(_cursorIndexOfCode) ? null : _cursor.getString(_cursorIndexOfCode));
        _item.setGroup(_cursor.isNull(_cursorIndexOfGroup) ? null : _cursor.getString(_cursorIndexOfGroup));
        _item.setTitle(_cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle));
        _item.setResImageNum(_cursor.isNull(_cursorIndexOfResImageNum) ? null : _cursor.getString(_cursorIndexOfResImageNum));
        _item.setThumbLink(_cursor.isNull(_cursorIndexOfThumbLink) ? null : _cursor.getString(_cursorIndexOfThumbLink));
        _item.setVideoLink(_cursor.isNull(_cursorIndexOfVideoLink) ? null : _cursor.getString(_cursorIndexOfVideoLink));
        _item.setZipLink(_cursor.isNull(_cursorIndexOfZipLink) ? null : _cursor.getString(_cursorIndexOfZipLink));
        _item.setTemplateJson(_cursor.isNull(_cursorIndexOfTemplateJson) ? null : _cursor.getString(_cursorIndexOfTemplateJson));
        _item.setCategory(_cursor.isNull(_cursorIndexOfCategory) ? null : _cursor.getString(_cursorIndexOfCategory));
        _item.setUserName(_cursor.isNull(_cursorIndexOfUserName) ? null : _cursor.getString(_cursorIndexOfUserName));
        _item.setCreated(_cursor.getInt(_cursorIndexOfCreated));
        _item.setViews(_cursor.getInt(_cursorIndexOfViews));
        // Any nonzero value reads as premium, matching the 0/1 written by insert.
        _item.setPremium(_cursor.getInt(_cursorIndexOfPremium) != 0);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and returns the statement to the pool even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
