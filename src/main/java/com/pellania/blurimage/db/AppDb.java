/*
 * Declares the Room database that holds the project table at schema version 1 and hands out its
 * ProjectDao.
 */
package com.pellania.blurimage.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import data.ProjectDao;
import data.ProjectItem;

/** The app's Room database: table project. */
@Database(entities = {ProjectItem.class}, version = 1)
public abstract class AppDb extends RoomDatabase {
    public abstract ProjectDao projectDao();
}
