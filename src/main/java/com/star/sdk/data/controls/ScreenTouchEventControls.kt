/*
 * Records the screen's touch-down and touch-up events as records in local SQLite and uploads them
 * in batches. The constructor reads the stored event config and decides whether collection may
 * run. If so, it starts a 10-second Timer. dispatchTouchEvent turns each down or up into an
 * EventScreenTouchBean, which saveEventData stores on the DB executor together with the updated
 * config. Each timer tick stops the timer, pages all stored records to NetWorkApi.eventReport and
 * deletes each page once the upload succeeds. The timer is restarted only by the next touch-up.
 */
package com.star.sdk.data.controls

import android.content.Context
import android.hardware.Sensor
import android.view.MotionEvent
import com.google.gson.Gson
import com.star.sdk.data.bean.DataReportBean
import com.star.sdk.data.bean.EventConfigBean
import com.star.sdk.data.bean.EventScreenTouchBean
import com.star.sdk.data.network.ApiConstant
import com.star.sdk.data.network.NetWorkApi
import com.star.sdk.data.network.ThreadPoolManager
import com.star.sdk.data.sqlite.SQLiteDB
import com.star.sdk.data.utils.MConstant
import com.star.sdk.data.utils.UniqueIdGenerator
import com.star.sdk.data.utils.WCommonUtil
import com.star.sdk.data.utils.WCommonUtil.wLogD
import java.text.SimpleDateFormat
import java.util.Timer
import java.util.TimerTask

/**
 *  屏幕交互事件数据上报
 * */
class ScreenTouchEventControls(val context: Context, private var config: EventConfigBean) {
    internal val _gson by lazy { Gson() }
    private var isOpen = false
    /**
     * Dates come out as an eight-digit number in year, month, day order, so later days compare as
     * larger values.
     */
    private val sdf by lazy { SimpleDateFormat("yyyyMMdd") }
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    /**
     * Used both as the first delay and as the period of the upload timer.
     */
    private val postDelayed = 10 * 1000L
    /**
     * Sequence number of each stored record, raised by both down and up, and used as the range key
     * when records are deleted.
     */
    private var clickRnk = 0L
    /**
     * Counts interactions, one per down, or one per up that has no matching down.
     */
    private var totalClickRnk = 0L
    private var randomUUID: String? = null

    init {
        // Runs before initConfig, so the pressure-sensor flag is set before any touch record is
        // built.
        MConstant.IS_SENSOR_PRESSURE = WCommonUtil.getSensor(context, Sensor.TYPE_PRESSURE) != null
        initConfig()
    }

    /**
     * 初始化配置信息
     * */
    private fun initConfig() {
        val bean = SQLiteDB.getInstance(context)?.queryEventConfig(config.configId)
        wLogD("查询到的配置信息：${_gson.toJson(bean)}")
        // A first-time config starts with no start date and zero counts, and is persisted before
        // collection begins.
        if (bean == null) { //db中没有这个配置信息
            config.starDate = null
            config.clickRnk = 0
            config.totalClickRnk = 0
            //先保存这个配置信息
            SQLiteDB.getInstance(context)?.saveEventConfig(config)
        } else { //存在此配置
            // 配置信息发生变化，需要重新收集，同时更新db中的配置
            if (bean.interval != config.interval || bean.collection_limit != config.collection_limit) {
                // A changed interval or collection limit starts a new collection window but keeps
                // the stored running total.
                config.starDate = null
                config.clickRnk = 0 //本次数据
                config.totalClickRnk = bean.totalClickRnk //配置下的总次数
                SQLiteDB.getInstance(context)?.updateEventConfig(config)
            } else {
                //同样配置下，判断是否还能收集
                if (!bean.isCanCollect(getCurrentDate())) {
                    // Returns before startTimer, so with the limit reached nothing is collected or
                    // scheduled.
                    isOpen = false
                    return
                }
                // Adopts the stored config, including its counts and start date.
                config = bean
            }


        }
        // 总次数重新设置，为本地库查询出来的所有次数
        totalClickRnk = config.totalClickRnk ?: 0
        // Each interaction normally stores two records, so a stored total of 5 resumes record
        // ranks after 10, and the next down gets 11.
        clickRnk = totalClickRnk * 2

        isOpen = true
        //开始轮询获取数据
        startTimer()
    }

    /**
     * 更新 账号信息，角色信息 ** 更新完之后需要重新初始化下
     * */
    fun updateAccountInfo() {
        // Reruns the whole config check, which may reopen collection and restart the timer.
        initConfig()
    }

    /**
     * 查询所有数据并上报，在线程池中执行
     * */
    private fun queryAllScreenEventData() {
        ThreadPoolManager.executeIO {
            // Stopped while uploading. The next touch-up restarts it, so when there are no touches
            // the uploads stop.
            stopTimer() //停止计时器
            // Records are stored under the same key, eventConfigId or else configId, so the lookup
            // and the delete must use this same fallback.
            val eventConfigId = config.eventConfigId ?: config.configId
            //获取db中所有数据
            SQLiteDB.getInstance(context)?.queryAllWithPaging(eventConfigId) { dataList ->
                try {
                    if (dataList.isNotEmpty()) {
                        val jsons = _gson.toJson(dataList)
                        NetWorkApi.eventReport(jsons) { code, msg ->
                            wLogD("收到多事件响应(屏幕行为收集) code:$code----msg:$msg")
                            if (ApiConstant.isSuccess(code)) {
                                //只需要首尾数据的click_rank
                                val size = dataList.size
                                // The page's first and last clickRnk become the delete range. For
                                // example, a page holding ranks 11 to 20 deletes 11 through 20 for
                                // this config.
                                val min = dataList.get(0).clickRnk ?: 0
                                val max = if (size > 1) {
                                    dataList[size - 1].clickRnk ?: 0
                                } else {
                                    min
                                }
                                val deleteNum = SQLiteDB.getInstance(context)?.deleteEventScreenTouch(
                                    min,
                                    max,
                                    eventConfigId
                                )
                                wLogD("清除本地数据eventConfigId:${eventConfigId}>>>min（$min）>>max（$max）>>> deleteNum：$deleteNum")
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    }

    /**
     * Serialises touch handling so the counters and randomUUID are not updated by two events at
     * once.
     */
    @Synchronized
    fun dispatchTouchEvent(event: MotionEvent?) {
        val action = event?.actionMasked
        if (!isOpen) {
            //不需要收集
            return
        }

        // 如果是这个动作，就重新生产个随机数，用于作为当前交互行为的唯一字段
        if (action != null && action == MotionEvent.ACTION_DOWN) {
            // Down and up records of one interaction share this id.
            randomUUID = UniqueIdGenerator.getUUID()
            totalClickRnk++
            clickRnk++
            //记录次数
            config.clickRnk = (config.clickRnk ?: 0) + 1
            config.totalClickRnk = totalClickRnk
            val data = EventScreenTouchBean(
                config.interval,
                config.collection_limit,
                totalClickRnk,
                randomUUID = randomUUID
            ).init(context,event)
            //保存数据
            saveEventData(data,clickRnk)
            // 还没有开始日期时，记录当前日期
            if (config.starDate ?: 0 == 0L) {
                config.starDate = getCurrentDate()

            }

        } else if (action == MotionEvent.ACTION_UP) {
            // An up with no recorded down still gets its own id and counts as a new interaction.
            if (randomUUID == null || totalClickRnk == 0L) {
                randomUUID = UniqueIdGenerator.getUUID()
                //没有对应的按下记录时，补记一次交互
                totalClickRnk++
                config.totalClickRnk = totalClickRnk
            }
            clickRnk++
            val data = EventScreenTouchBean(
                config.interval,
                config.collection_limit,
                totalClickRnk,
                randomUUID = randomUUID
            ).init(context,event)
            //保存数据
            saveEventData(data,clickRnk)
            //判断是否需要收集
            isOpen = config.isCanCollect(getCurrentDate())

            //本次交互行为结束，清空随机id
            randomUUID = null


            // Restarts the upload schedule that queryAllScreenEventData stopped.
            if (timer == null) {
                startTimer()
            }
        }

    }

    /**
     * JSON is built on the caller's thread. The insert and the config update run later on the DB
     * executor, using the shared config object.
     */
    private fun saveEventData(data:EventScreenTouchBean,clickRnk:Long){
        val jsonStr = _gson.toJson(data)
        val reportBean = DataReportBean(jsonStr)
        ThreadPoolManager.executeDB {
            val saveNumber =
                SQLiteDB.getInstance(context)
                    ?.saveEventScreenTouch(reportBean, clickRnk, config.eventConfigId?:config.configId)
            //更新配置
            SQLiteDB.getInstance(context)?.updateEventConfig(config)
            wLogD("(saveNumber:$saveNumber)屏幕点击事件jsonStr：$jsonStr")
        }
    }

    private fun getCurrentDate(): Long {
        val format = sdf.format(MConstant.getCurrentUtcTime())
        return format.toLong()
    }
    @Synchronized
    private fun startTimer() {

        // Cancels any existing timer first, so at most one upload schedule runs.
        stopTimer()
        timerTask = object : TimerTask() {
            override fun run() {
                queryAllScreenEventData()
            }
        }
        timer = Timer()

        timer?.schedule(timerTask!!, postDelayed, postDelayed)
    }

    private fun stopTimer() {
        if (timer != null) {
            timer?.cancel()
            timer = null
            timerTask = null//TimerTask一旦cancel了就不能再执行了,所以这里置空,后续执行会重新创建
        }
    }


}
