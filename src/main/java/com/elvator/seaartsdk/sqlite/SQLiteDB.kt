package com.elvator.seaartsdk.sqlite

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.elvator.seaartsdk.bean.DBVerifyOrderBean

/**
 * 待验证订单的本地存储：验单失败的请求按订单号保存，定时器取出重试，验单成功后删除
 */
class SQLiteDB private constructor(context: Context) {
    /**
     * The writable database is opened once in the constructor and held for the singleton's
     * lifetime.
     */
    private val db: SQLiteDatabase = OpenHelper(context).writableDatabase

    /**
     * 取一条待验证的订单，没有时返回 null
     */
    @Synchronized
    fun queryVerifyOrderInfo(): DBVerifyOrderBean? {
        // No order is given, so any one pending row may come back.
        db.rawQuery("select order_id, rq_bean from $TABLE_VERIFY_ORDER limit 1", null).use { cursor ->
            return if (cursor.moveToFirst()) DBVerifyOrderBean(cursor.getString(0), cursor.getString(1)) else null
        }
    }

    /**
     * 保存验单请求，同一订单号只保留最新的一条
     */
    @Synchronized
    fun saveVerifyOrderInfo(orderId: String?, rqJson: String) {
        val values = ContentValues()
        // A null order id is stored as the empty string, so all null ids share one row and replace
        // each other.
        values.put("order_id", orderId ?: "")
        values.put("rq_bean", rqJson)
        // CONFLICT_REPLACE with order_id as primary key keeps only the latest request per order.
        db.insertWithOnConflict(TABLE_VERIFY_ORDER, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    @Synchronized
    fun deleteByContent(orderId: String?) {
        // Null maps to the empty string here too, matching how it was saved.
        db.delete(TABLE_VERIFY_ORDER, "order_id = ?", arrayOf(orderId ?: ""))
    }

    private class OpenHelper(context: Context) : SQLiteOpenHelper(context, DB_NAME, null, VERSION) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("create table if not exists $TABLE_VERIFY_ORDER (order_id text primary key, rq_bean text)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    companion object {
        private const val DB_NAME = "selraVex_sdk.db"
        private const val VERSION = 1
        private const val TABLE_VERIFY_ORDER = "verify_order"

        @Volatile
        private var instance: SQLiteDB? = null

        fun getInstance(context: Context): SQLiteDB {
            return instance ?: synchronized(this) {
                // applicationContext is kept so the singleton never holds an Activity; the second
                // null check stops two threads building two instances.
                instance ?: SQLiteDB(context.applicationContext).also { instance = it }
            }
        }
    }
}
