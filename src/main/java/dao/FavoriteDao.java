/*
 * Room generates the queries for these three operations. Delete matches a row by its primary key.
 */
package dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import entity.FavoriteItem;

/**
 * The favourite templates. Adding a template that is already a favourite replaces its row.
 */
@Dao
public interface FavoriteDao {
    /**
     * Returns every row with no ORDER BY, so the order is not fixed.
     */
    @Query("SELECT * FROM favoritelist")
    List<FavoriteItem> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(FavoriteItem item);

    @Delete
    void delete(FavoriteItem item);
}
