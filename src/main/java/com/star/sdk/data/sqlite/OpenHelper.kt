/*
 * The SDK's four SQLite tables are created on first open and rebuilt empty whenever the version
 * passed to the constructor rises. Three tables key rows by a text uid. The event config table is
 * keyed by eventConfigId, and the screen-touch table shares its eventConfigId and clickRnk
 * columns.
 */
package com.star.sdk.data.sqlite

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class OpenHelper(context: Context?, name: String?, factory: SQLiteDatabase.CursorFactory?,
                 version: Int
) : SQLiteOpenHelper(context, name, factory, version) {
    /**
     * This runs only when the database file does not exist yet, so changes to these statements
     * reach existing installs only through a version bump.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(CREATE_TABLE)
        db.execSQL(CREATE_TABLE_USER_EVENT)
        db.execSQL(CREATE_TABLE_SCREEN_TOUCH)
        db.execSQL(CREATE_TABLE_EVENT_CONFIG)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Every upgrade discards all stored rows: going from version 1 to 2 drops all four tables,
        // and onCreate then recreates them empty.
        db.execSQL("drop table if exists sdk_data_table")
        // onCreate 会重建所有表，需先删除其余表
        db.execSQL("drop table if exists sdk_data_table_user_event")
        db.execSQL("drop table if exists sdk_data_table_screen_touch")
        db.execSQL("drop table if exists sdk_data_table_event_config")
        onCreate(db)
    }

    companion object {
        const val CREATE_TABLE = "create table sdk_data_table (uid text primary key, data text, extend text)"
        const val CREATE_TABLE_USER_EVENT = "create table sdk_data_table_user_event (uid text primary key, data text, extend text)"
        const val CREATE_TABLE_SCREEN_TOUCH =
            "create table sdk_data_table_screen_touch (" +
                    "uid text primary key, " +
                    "data text, " +
                    "eventConfigId TEXT, " +
                    "clickRnk INTEGER" +
                    ")"
        const val CREATE_TABLE_EVENT_CONFIG =
            "create table sdk_data_table_event_config (" +
                    "eventConfigId TEXT primary key, " +
                    "uid TEXT, " +
                    "event TEXT, " +
                    "status INTEGER NULL, " +
                    "interval INTEGER, " +
                    "collectionLimit INTEGER, " +          // 用户数据采集上限
                    "starDate INTEGER NULL, " +
                    "clickRnk INTEGER NULL, " +
                    "totalClickRnk INTEGER NULL" +
                    ")"

    }
}
