package com.dorvotor.lyricalvideo.favorite;

import androidx.room.RoomDatabase;

import dao.FavoriteDao;

// This class represents the database
public abstract class FavoriteDatabase extends RoomDatabase {

    /**
     * Room generates the concrete subclass, and callers reach favorites only through this DAO
     * accessor.
     */
    public abstract FavoriteDao getFavoriteDao();

}
