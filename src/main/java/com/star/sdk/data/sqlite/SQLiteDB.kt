/*
 * Stores the SDK's analytics data in one on-device SQLite database. It holds event configuration
 * rows, queued event payloads split between a regular table and a user-event table, and
 * screen-touch records tagged with a configuration id and a click rank. One shared instance from
 * getInstance opens the writable database once, and every method uses that handle. Most write and
 * delete methods catch exceptions and return 0 instead, so a 0 can mean a failure as well as
 * nothing done. Screen-touch rows are read either in pages of 100, with a memory check before each
 * page, or one row at a time through a callback; they are then deleted by click-rank range.
 */
package com.star.sdk.data.sqlite

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.os.Debug
import android.text.TextUtils

import com.star.sdk.data.bean.DataReportBean
import com.star.sdk.data.bean.EventConfigBean
import com.star.sdk.data.utils.MConstant
import com.star.sdk.data.utils.WCommonUtil

/**
 * Built only through getInstance, so the process shares a single database handle.
 */
class SQLiteDB private constructor(context: Context) {
    /**
     * The helper and writable database are opened in the constructor and kept for the life of the
     * instance; this class never closes them.
     */
    private val dbHelper: OpenHelper = OpenHelper(context, DB_NAME, null, VERSION)
    private val db: SQLiteDatabase = dbHelper.writableDatabase
    /**
     * Used as the LIMIT for each page and as the end-of-data signal: a page shorter than this ends
     * the paging loop.
     */
    private val PAGE_SIZE = 100 // 每页大小
    /**
     * Inserts one configuration row and returns the new row id; an exception is logged and gives
     * 0.
     */
    fun saveEventConfig(bean: EventConfigBean): Long {
        try {
            val contentValues = ContentValues().apply {
                // Falls back to configId when eventConfigId is null, so the stored key can come
                // from either field.
                put("eventConfigId", bean.eventConfigId?:bean.configId)
                put("uid", bean.uid)
                put("event", bean.event)
                // A null status is stored as 0, the same as false.
                put("status", if (bean.status ?: false) 1 else 0)
                put("interval", bean.interval)
                put("collectionLimit", bean.collection_limit)
                put("starDate", bean.starDate)
                put("clickRnk", bean.clickRnk)
                put("totalClickRnk", bean.totalClickRnk)
            }
            return db.insert(TABLE_NAME_EVENT_CONFIG, null, contentValues)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    /**
     * Returns a bean built from the first matching row, or null when no row matches or the read
     * throws. A column missing from the row makes getColumnIndex return -1; the getter then
     * throws, and that exception is logged and gives null.
     */
    fun queryEventConfig(eventConfigId: String): EventConfigBean? {
        try {
            WCommonUtil.wLogD("事件配置查询eventConfigId:$eventConfigId")
            var eventConfigBean: EventConfigBean? = null
            val cursor = db.rawQuery(
                "SELECT * FROM $TABLE_NAME_EVENT_CONFIG WHERE eventConfigId=?",
                arrayOf(eventConfigId)
            )
            if (cursor.moveToFirst()) {
                val uid = cursor.getString(cursor.getColumnIndex("uid"))
                val event = cursor.getString(cursor.getColumnIndex("event"))
                val interval = cursor.getInt(cursor.getColumnIndex("interval"))
                val collection_limit =
                    cursor.getLong(cursor.getColumnIndex("collectionLimit"))
                val starDate = cursor.getLong(cursor.getColumnIndex("starDate"))
                val clickRnk = cursor.getLong(cursor.getColumnIndex("clickRnk"))
                val totalClickRnk =
                    cursor.getLong(cursor.getColumnIndex("totalClickRnk"))
                val status =
                    cursor.getInt(cursor.getColumnIndex("status")) == 1

                // The bean's id is the argument passed in, not a value read back from the row.
                eventConfigBean = EventConfigBean(
                    event,
                    status,
                    interval,
                    collection_limit,
                    starDate,
                    clickRnk,
                    totalClickRnk,
                    uid,
                    eventConfigId
                )
            }
            cursor.close()
            return eventConfigBean
        } catch (e: Exception) {
            WCommonUtil.wLogE(
                "数据查询失败(eventConfigId:${eventConfigId})e：$e",
                isReport = true
            )
        }
        return null
    }

    /**
     * Rewrites only the schedule, limit, rank and status columns; uid and event keep their stored
     * values. It matches on eventConfigId alone, without the configId fallback used when saving.
     * Returns the number of rows changed, or 0 on exception.
     */
    fun updateEventConfig(bean: EventConfigBean): Int {
        try {
            val contentValues = ContentValues().apply {
                put("starDate", bean.starDate)
                put("interval", bean.interval)
                put("collectionLimit", bean.collection_limit)
                put("clickRnk", bean.clickRnk)
                put("totalClickRnk", bean.totalClickRnk)
                put("status", if (bean.status == true) 1 else 0)
            }
            return db.update(
                TABLE_NAME_EVENT_CONFIG,
                contentValues,
                "eventConfigId=?",
                arrayOf(bean.eventConfigId)
            )
        } catch (e: Exception) {
            WCommonUtil.wLogE("更新事件(${bean.event})配置异常：$e", isReport = true)
        }
        return 0
    }

    /**
     * With isUserEvent false the payload goes to TABLE_NAME, and with true to TABLE_USER_EVENT;
     * the return value is the insert's row id, or 0 on exception.
     */
    fun saveEventDataInfo(bean: DataReportBean, isUserEvent: Boolean = false): Long {
        try {
            val contentValues = ContentValues().apply {
                put("uid", bean.uid)
                put("data", bean.data)
            }
            return db.insert(
                if (isUserEvent.not()) TABLE_NAME
                else TABLE_USER_EVENT, null, contentValues
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    /**
     * 根据uid删除
     */
    @Synchronized
    fun deleteByContent(uid: String?, isUserEvent: Boolean = false): Int {
        // A null or empty uid returns 0 without touching the database.
        if (TextUtils.isEmpty(uid)) return 0
        try {
            // Removes every row with this uid in the chosen table, not just one row.
            return db.delete(
                if (isUserEvent.not()) TABLE_NAME
                else TABLE_USER_EVENT, "uid=?", arrayOf(uid)
            )
        } catch (e: Exception) {
            WCommonUtil.wLogE("数据($uid)删除异常e：$e", isReport = true)
        }
        return 0
    }

    /**
     * 查询集合
     */
    fun queryAllEventData(isUserEvent: Boolean = false): List<DataReportBean> {
        val dataList = mutableListOf<DataReportBean>()
        try {
            val table = if (isUserEvent.not()) TABLE_NAME
            else TABLE_USER_EVENT
            db.rawQuery("SELECT * FROM $table", null).use { cursor ->
                while (cursor.moveToNext()) {
                    val uid = cursor.getString(cursor.getColumnIndex("uid"))
                    val data = cursor.getString(cursor.getColumnIndex("data"))
                    dataList.add(
                        DataReportBean(
                            data,
                            uid
                        )
                    )
                }
            }
        } catch (e: Exception) {
            WCommonUtil.wLogE("数据查询失败e：$e", isReport = true)
        }
        WCommonUtil.wLogD("（$isUserEvent）查询本地事件存储记录结果dataList：${dataList.size}")
        return dataList
    }

    /**
     * 屏幕事件本地化
     */
    fun saveEventScreenTouch(
        bean: DataReportBean,
        clickRnk: Long,
        eventConfigId: String
    ): Long {
        try {
            val contentValues = ContentValues().apply {
                put("uid", bean.uid)
                put("data", bean.data)
                put("clickRnk", clickRnk)
                put("eventConfigId", eventConfigId)
            }
            return db.insert(TABLE_NAME_SCREEN_TOUCH, null, contentValues)
        } catch (e: Exception) {
            WCommonUtil.wLogE("屏幕事件数据保存异常：$e", isReport = true)
        }
        return 0
    }

    /**
     * Hands screen-touch rows to the callback page by page, in rank order. With 250 rows, pages 0,
     * 1 and 2 hold 100, 100 and 50 rows, and the short last page ends the loop. With exactly 200
     * rows, a third query comes back empty and the method returns. The callback runs
     * synchronously, and its exceptions are caught and logged here.
     */
    fun queryAllWithPaging(eventConfigId: String, callback: (List<DataReportBean>) -> Unit) {
        try {
            var pageIndex = 0
            var hasMore: Boolean
            do {
                // Checked before each page, so paging can stop partway and later pages never reach
                // the callback.
                if (isMemoryCritical()) {
                    WCommonUtil.wLogW("内存超过限制-立即停止", isReport = true)
                    return
                }
                // Post-increment means the first query is page 0.
                val pageData = queryByPage(eventConfigId, pageIndex++)
                WCommonUtil.wLogD("屏幕打点-本地记录size:${pageData.size}")
                if (pageData.isEmpty()) return
                callback(pageData)
                hasMore = pageData.size == PAGE_SIZE
            } while (hasMore)
        } catch (e: Exception) {
            WCommonUtil.wLogW("屏幕打点事件异常e:${e.stackTraceToString()}", isReport = true)
        }
    }

    /**
     * Returns true when the used Java heap exceeds 85% of the maximum heap, or native allocations
     * exceed half of it. Example: with a 512 MB maximum and 450 MB used, the ratio is 0.88, so it
     * returns true. A failure while measuring returns false, so paging goes on.
     */
    private fun isMemoryCritical(): Boolean {
        try {
            val runtime = Runtime.getRuntime()

            // 统一单位为字节，取自真实数值
            val maxMem = runtime.maxMemory()     // -Xmx 限制
            val totalMem = runtime.totalMemory() // 已分配 Java 堆
            val freeMem = runtime.freeMemory()   // 空闲 Java 堆
            val usedMem = totalMem - freeMem     // 已用 Java 堆
            val nativeAllocated = Debug.getNativeHeapAllocatedSize() // native heap

            // 真实占比
            val jvmUsageRatio = usedMem.toFloat() / maxMem
            // Native heap is measured against the Java maximum heap, not against total memory.
            val totalUsageRatio = nativeAllocated.toFloat() / maxMem

            if (MConstant.isDeBug) {
                WCommonUtil.wLogD(
                    "内存占用\nmaxMemory：${maxMem / 1024}kb" +
                            "\ntotalMemory:${totalMem / 1024}kb" +
                            "\nusedMemory:${usedMem / 1024}kb" +
                            "\nnativeMem:${nativeAllocated / 1024}kb" +
                            "\nfreeMemory:${freeMem / 1024}kb" +
                            "\nJVM占比:$jvmUsageRatio" +
                            "\nNative/MaxJVM占比：$totalUsageRatio"
                )
            }

            return jvmUsageRatio > MAX_JVM_HEAP_USAGE_RATIO ||
                    totalUsageRatio > MAX_NATIVE_HEAP_TO_JVM_MAX_HEAP_RATIO
        } catch (e: Exception) {
            WCommonUtil.wLogE("检查内存状态时发生异常: $e", isReport = true)
            return false
        }
    }

    /**
     * Fetches one page of up to PAGE_SIZE rows, sorted by clickRnk ascending. Page 2 gives the
     * limit string "200,100", meaning skip 200 rows and take 100.
     */
    private fun queryByPage(eventConfigId: String, page: Int): List<DataReportBean> {
        val offset = page * PAGE_SIZE
        return db.query(
            TABLE_NAME_SCREEN_TOUCH,
            arrayOf(
                "uid",
                "data",
                "clickRnk"
            ),
            "eventConfigId=?",
            arrayOf(eventConfigId),
            null, null,
            "clickRnk ASC",
            "$offset,$PAGE_SIZE"
        ).use(::parseCursorToBeans)
    }

    /**
     * Pre-sizes the list to the cursor's row count. If any of the three columns is missing,
     * return@apply leaves the list empty. The caller's use block closes the cursor.
     */
    private fun parseCursorToBeans(cursor: Cursor): List<DataReportBean> {
        return ArrayList<DataReportBean>(cursor.count).apply {
            val colUid = cursor.getColumnIndex("uid").takeIf { it >= 0 } ?: return@apply
            val colData = cursor.getColumnIndex("data").takeIf { it >= 0 } ?: return@apply
            val colClick = cursor.getColumnIndex("clickRnk").takeIf { it >= 0 } ?: return@apply
            while (cursor.moveToNext()) {
                add(
                    DataReportBean(
                        cursor.getString(colData),
                        cursor.getString(colUid),
                        cursor.getLong(colClick)
                    )
                )
            }
        }
    }

    /**
     * Streams rows to the processor one at a time, ordered by rank, without building a list. Only
     * SQLiteException is caught here, so other exceptions, including a failed require, reach the
     * caller.
     */
    fun processScreenEventData(eventConfigId: String, processor: (DataReportBean) -> Unit) {
        try {
            db.rawQuery(
                """
            SELECT uid, data, clickRnk 
            FROM $TABLE_NAME_SCREEN_TOUCH 
            WHERE eventConfigId=? 
            ORDER BY clickRnk ASC
        """.trimIndent(), arrayOf(eventConfigId)
            ).use { cursor ->
                val uidIndex = cursor.getColumnIndex("uid")
                val dataIndex = cursor.getColumnIndex("data")
                val clickRankIndex = cursor.getColumnIndex("clickRnk")

                // Throws IllegalArgumentException before any row is read if a selected column
                // cannot be found.
                require(uidIndex >= 0 && dataIndex >= 0 && clickRankIndex >= 0)

                while (cursor.moveToNext()) {
                    processor(
                        DataReportBean(
                            cursor.getString(dataIndex),
                            cursor.getString(uidIndex),
                            cursor.getLong(clickRankIndex)
                        )
                    )
                }
            }
        } catch (e: SQLiteException) {
            WCommonUtil.wLogE("流式查询失败: ${e.message}")
        }
    }

    /**
     * 根据点击触发排行删除
     */
    fun deleteEventScreenTouch(starClickRnk: Long, endClickRnk: Long, eventConfigId: String): Int {
        try {
            return db.delete(
                TABLE_NAME_SCREEN_TOUCH,
                "clickRnk >= ? AND clickRnk <= ? AND eventConfigId = ?",
                arrayOf(
                    starClickRnk.toString(),
                    endClickRnk.toString(),
                    eventConfigId
                )
            )
        } catch (e: Exception) {
            WCommonUtil.wLogE(
                "数据(starClickRnk:${starClickRnk}>>>endClickRnk:${endClickRnk})删除异常e：$e",
                isReport = true
            )
        }
        return 0
    }

    companion object {
        /**
         * Thresholds for isMemoryCritical, given as fractions of runtime.maxMemory().
         */
        private const val MAX_JVM_HEAP_USAGE_RATIO = 0.85f  // 85% JVM堆大小 
        private const val MAX_NATIVE_HEAP_TO_JVM_MAX_HEAP_RATIO = 0.5f  // native heap 不能超过 JVM 最大堆的一半
        const val DB_NAME = "Star_Sdk_Data_Sqlite"

        const val VERSION = 1 //数据库版本

        //普通事件数据
        const val TABLE_NAME = "sdk_data_table"

        //用户事件数据
        const val TABLE_USER_EVENT = "sdk_data_table_user_event"

        //事件配置
        const val TABLE_NAME_EVENT_CONFIG = "sdk_data_table_event_config"

        //点击事件数据
        const val TABLE_NAME_SCREEN_TOUCH = "sdk_data_table_screen_touch"

        /**
         * Holds the shared instance; reads and writes go through the synchronized getInstance.
         */
        private var sqliteDB: SQLiteDB? = null

        /**
         * Synchronized so that two threads cannot both create an instance. The context from the
         * first call builds the database, and contexts passed later are ignored.
         */
        @Synchronized
        fun getInstance(context: Context): SQLiteDB {
            return sqliteDB ?: SQLiteDB(context).also {
                sqliteDB = it
            }
        }
    }

}
