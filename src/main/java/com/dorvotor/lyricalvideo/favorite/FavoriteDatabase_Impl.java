/*
 * Supplies the concrete Room database for favorites, built around a single `favoritelist` table at
 * schema version 6. createOpenHelper wraps a delegate that creates, drops and validates that
 * table, then hands the callback to the configured SQLite helper factory. Room drives the delegate
 * during create, open and migration, and each step forwards to any registered callbacks. The
 * invalidation tracker watches the same table. clearAllTables empties it in a transaction, and
 * getFavoriteDao lazily builds one DAO bound to this database.
 */
package com.dorvotor.lyricalvideo.favorite;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import dao.FavoriteDao;
import dao.FavoriteDao_Impl;

public final class FavoriteDatabase_Impl extends FavoriteDatabase {
  /**
   * Volatile so that the double-checked creation in getFavoriteDao makes a fully built DAO visible
   * to other threads.
   */
  private volatile FavoriteDao _favoriteDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // 6 is the schema version. The first string passed after the delegate is the same identity
    // hash that createAllTables writes into room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Only id, created, views and premium are NOT NULL, and id is the sole primary key. The
        // `group` column is backquoted because GROUP is an SQL keyword.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `favoritelist` (`id` INTEGER NOT NULL, `code` TEXT, `group` TEXT, `title` TEXT, `no_of_image` TEXT, `thumb_link` TEXT, `video_link` TEXT, `zip_link` TEXT, `template_json` TEXT, `category` TEXT, `user_name` TEXT, `created` INTEGER NOT NULL, `views` INTEGER NOT NULL, `premium` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps exactly one identity row, even if this runs
        // again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8e4f9986aeefe5f0df153e6e24a5a06e')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the data table is dropped; room_master_table survives, and callbacks are then told
        // a destructive migration happened.
        _db.execSQL("DROP TABLE IF EXISTS `favoritelist`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The opened database is stored before the invalidation tracker is initialised on it, so
        // both refer to the same connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's FTS sync triggers so migrations run without them.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsFavoriteList = new HashMap<String, TableInfo.Column>(14);
        // The third argument marks NOT NULL and the fourth is the primary-key position, so id is
        // key column 1 and every other column has position 0.
        _columnsFavoriteList.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsFavoriteList.put("code", new TableInfo.Column("code", "TEXT", false, 0, null, 1));
        _columnsFavoriteList.put("group", new TableInfo.Column("group", "TEXT", false, 0, null, 1));
        _columnsFavoriteList.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsFavoriteList.put("no_of_image", new TableInfo.Column("no_of_image", "TEXT", false, 0, null, 1));
        _columnsFavoriteList.put("thumb_link", new TableInfo.Column("thumb_link", "TEXT", false, 0, null, 1));
        _columnsFavoriteList.put("video_link", new TableInfo.Column("video_link", "TEXT", false, 0, null, 1));
        _columnsFavoriteList.put("zip_link", new TableInfo.Column("zip_link", "TEXT", false, 0, null, 1));
        _columnsFavoriteList.put("template_json", new TableInfo.Column("template_json", "TEXT", false, 0, null, 1));
        _columnsFavoriteList.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, 1));
        _columnsFavoriteList.put("user_name", new TableInfo.Column("user_name", "TEXT", false, 0, null, 1));
        _columnsFavoriteList.put("created", new TableInfo.Column("created", "INTEGER", true, 0, null, 1));
        _columnsFavoriteList.put("views", new TableInfo.Column("views", "INTEGER", true, 0, null, 1));
        _columnsFavoriteList.put("premium", new TableInfo.Column("premium", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavoriteList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavoriteList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFavoriteList = new TableInfo("favoritelist", _columnsFavoriteList, _foreignKeysFavoriteList, _indicesFavoriteList);
        // Reads the schema actually on disk. Any difference in columns, keys or indices returns a
        // failed result whose message shows both the expected and the found schema.
        final TableInfo _existingFavoriteList = TableInfo.read(_db, "favoritelist");
        if (!_infoFavoriteList.equals(_existingFavoriteList)) {
          return new RoomOpenHelper.ValidationResult(false, "favoritelist(com.dorvotor.lyricalvideo.favorite.FavoriteList).\n"
                  + " Expected:\n" + _infoFavoriteList + "\n"
                  + " Found:\n" + _existingFavoriteList);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "8e4f9986aeefe5f0df153e6e24a5a06e", "4ccad6336595fd6b43db0b69fa083750");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The factory in the configuration decides which SQLite implementation backs the helper.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow tables or views are mapped, so only favoritelist is watched for changes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "favoritelist");
  }

  @Override
  public void clearAllTables() {
    // Clearing does disk work and is refused on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `favoritelist`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint runs, then VACUUM, which SQLite cannot
      // run inside a transaction; that is why VACUUM is skipped while an outer transaction is
      // still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public FavoriteDao getFavoriteDao() {
    // Fast path without locking once the DAO exists; the synchronized block re-checks so that only
    // one instance is ever created.
    if (_favoriteDao != null) {
      return _favoriteDao;
    } else {
      synchronized(this) {
        if(_favoriteDao == null) {
          _favoriteDao = new FavoriteDao_Impl(this);
        }
        return _favoriteDao;
      }
    }
  }
}
