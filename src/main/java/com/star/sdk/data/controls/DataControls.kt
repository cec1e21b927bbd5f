/*
 * Collects app analytics events, checks each one against a server-supplied whitelist with
 * per-event collection limits, and stores every record in local SQLite before sending it. Records
 * are deleted once the server reports success. Construction sets the device id and requests the
 * event config. After server time sync, the whitelist is loaded into listEventConfig and the
 * install, start and device events are emitted. Each event passes through whetherToReport,
 * saveReportData, NetWorkApi.eventReport and then processEventReportResults. On failure, a
 * one-shot 60-second timer re-sends every stored record in batches of maxNum, and reportIngMap
 * lets those batches skip single reports that are still awaiting a response.
 */
package com.star.sdk.data.controls

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.star.sdk.data.bean.DataReportBean
import com.star.sdk.data.bean.DeviceMsgBean
import com.star.sdk.data.bean.EventBean
import com.star.sdk.data.bean.EventConfigBean
import com.star.sdk.data.bean.EventPropertiesBean
import com.star.sdk.data.bean.UserEventBean
import com.star.sdk.data.network.ApiConstant.isSuccess
import com.star.sdk.data.network.NetWorkApi
import com.star.sdk.data.network.ThreadPoolManager
import com.star.sdk.data.sqlite.SQLiteDB
import com.star.sdk.data.utils.DeviceUtils
import com.star.sdk.data.utils.MConstant
import com.star.sdk.data.utils.MConstant.ROLE_ID
import com.star.sdk.data.utils.SPUtil
import com.star.sdk.data.utils.WCommonUtil.getAppLastUpdateTime
import com.star.sdk.data.utils.WCommonUtil.wLogD
import com.star.sdk.data.utils.WCommonUtil.wLogW
import java.text.SimpleDateFormat
import java.util.Timer
import java.util.TimerTask

/**
 * Creating an instance starts network calls at once through init, so construct it only after the
 * network layer can be used.
 */
class DataControls(private val context: Context) {
    //是否正在开启定时上传
    private var timer: Timer? = null
    /**
     * Stays null until the config callback runs. While it is null or empty, whetherToReport finds
     * no entry, so events whose names start with st_ are dropped and all other events pass.
     */
    private var listEventConfig: ArrayList<EventConfigBean>? = null


    private val _gson: Gson by lazy {
        Gson()
    }

    /**
     * Delay in milliseconds before the single retry run that startTimer schedules.
     */
    private val postDelayed = 60 * 1000L
    /**
     * Captured at construction; appQuit measures the session length from this value.
     */
    private val startTime = System.currentTimeMillis()

    /**
     * getCurrentDate formats the time as eight digits and parses them to a Long, so a later day
     * always compares greater than an earlier one.
     */
    private val sdf: SimpleDateFormat by lazy {
        SimpleDateFormat("yyyyMMdd")
    }

    /**
     * Keys are the uids of single events sent by eventReport, each stored with the value false.
     * queryLocalEventRecords only checks whether a key is present. A key is removed when its send
     * fails or when its row is deleted.
     */
    private val reportIngMap = HashMap<String, Boolean>()

    /**
     * Read by the next appStartEvent and then reset to null, so a reason applies to one start
     * event only.
     */
    var startReason: String? = null

    /**
     * Batch size for re-sending stored records; a non-null value from the server config replaces
     * it.
     */
    var maxNum = 50

    init {
        //设备id赋值
        MConstant.DEVICE_ID = DeviceUtils.getDeviceId(context)
        // Fetches the whitelist, which in turn triggers the first events and the first flush of
        // stored records.
        init()
    }

    private fun init() {
        getEventConfig()
    }

    /****************************************************接口请求*************************************************/
    // 获取事件白名单配置
    private fun getEventConfig() {
        // The callback receives the server's batch size and the whitelist entries; either may be
        // null.
        NetWorkApi.getEventConfig { _maxNum, list ->
            if (_maxNum != null) {
                maxNum = _maxNum
            }
            // Replaced with an empty list before time sync, so events reported in between fall
            // back to the default rule in whetherToReport.
            listEventConfig = ArrayList()

            // 在服务器时间校准后统一处理事件逻辑
            NetWorkApi.syncTime {
                // Entries are processed only after syncTime, so the date-based limits in
                // initEventStatus use the synced time.
                if (list != null) {
                    for (eventConfigBean in list) {
                        //处理事件的发送机制
                        initEventStatus(eventConfigBean)
                    }
                }
                //事件白名单才进行记录以下事件,所以放到里面
                appInstallEvent() // 下面有个判断是否发送逻辑
                appStartEvent() // 启动时默认直接生成一个st_app_start事件
                deviceMsgEvent()
            }

            //没有定时器时主动遍历一次本地记录
            //有定时器时会定时调用queryLocalEventRecords()
            if (timer == null) {
                // Sends leftover records right away when no retry is pending. This call does not
                // wait for syncTime.
                queryLocalEventRecords()
            }
        }
    }

    /****************************************************事件生命周期管理*******************************************************/
    //初始化事件状态
    internal fun initEventStatus(eventConfigBean: EventConfigBean) {
        // Entries whose status is not true never enter listEventConfig, so their events follow the
        // default rule in whetherToReport.
        if (eventConfigBean.status == true) {
            var reportBean = eventConfigBean
            // The touch config goes to ScreenTouchEventControls and is still added to the list
            // unchanged.
            if (eventConfigBean.event == "st_app_screen_touch") {
                screenTouchEvent = ScreenTouchEventControls(context, eventConfigBean)
            } else {
                val configId = eventConfigBean.configId
                val eventConfig = SQLiteDB.getInstance(context)?.queryEventConfig(configId)
                wLogD("查询到的配置信息（$configId）：${_gson.toJson(eventConfig)}")

                // First time this configId is seen: its counters and start date are reset before
                // saving.
                if (eventConfig == null) {
                    // 当前事件本地数据库中没有存储,直接写入
                    eventConfigBean.starDate = null
                    eventConfigBean.clickRnk = 0
                    eventConfigBean.totalClickRnk = 0
                    SQLiteDB.getInstance(context)?.saveEventConfig(eventConfigBean)
                } else {
                    // eventConfig != null 表示 当前事件本地数据库中已有存储了event的数据
                    if (eventConfig.interval == eventConfigBean.interval && eventConfig.collection_limit == eventConfigBean.collection_limit) {
                        // 如果本地配置与新配置一致，加载旧配置
                        /*eventConfig.isCanCollect() 判断本地记录是否还能继续上传
                           如果已经达到阈值 则把状态置为false
                        */
                        if (eventConfig.isCanCollect(getCurrentDate())) {
                            // When the stored record can still collect, it replaces the fresh bean
                            // in the list so its counters carry on. Otherwise the fresh bean is
                            // listed with status false, and whetherToReport refuses this event.
                            eventConfig.status = true
                            //eventConfig为已上传过 但是没达到阈值 能继续上传
                            reportBean = eventConfig
                        } else {
                            //事件已经上传过 且达到阈值
                            eventConfigBean.status = false
                        }
                    } else {
                        // 如果事件上传存储信息配置被修改了，需要把之前的存储信息清理掉
                        eventConfigBean.starDate = null
                        // A changed interval or limit resets the period counter and start date but
                        // keeps the lifetime total from the stored record.
                        eventConfigBean.clickRnk = 0
                        eventConfigBean.totalClickRnk = eventConfig.totalClickRnk
                        SQLiteDB.getInstance(context)?.updateEventConfig(eventConfigBean)
                    }
                }
            }
            // Adds either the stored bean or the fresh bean; whetherToReport later mutates this
            // same object.
            listEventConfig?.add(reportBean)
        }
    }

    /**
     * Formats the current UTC time with sdf as yyyyMMdd and parses the digits, giving a number
     * such as an eight-digit day stamp.
     */
    private fun getCurrentDate(): Long {
        val currentTime = sdf.format(MConstant.getCurrentUtcTime())
        return currentTime.toLong()
    }

    /****************************************************事件上传*******************************************************/
    //1、自定义事件
    @Synchronized
    fun customEvent(eventName: String, eventValue: String? = null) {
        wLogD("自定义事件 eventName：$eventName\neventValue:$eventValue")
        // Empty names and names starting with st_ are ignored here; st_ names belong to the events
        // this class builds itself.
        if (TextUtils.isEmpty(eventName) || eventName.startsWith("st_")) return
        try {
            // A value starting with { is parsed to a JsonObject, and one starting with [ to a
            // List<Any> (Gson turns bare numbers there into Doubles, so [1,2] becomes 1.0, 2.0).
            // Any other string passes through unchanged, and null or empty stays as is.
            val eventData = if (!TextUtils.isEmpty(eventValue)) {
                when {
                    eventValue!!.startsWith("{") -> {
                        _gson.fromJson(eventValue, JsonObject::class.java)
                    }

                    eventValue.startsWith("[") -> {
                        val listType = object : TypeToken<List<Any>>() {}.type
                        _gson.fromJson<List<Any>>(eventValue, listType)
                    }

                    else -> {
                        eventValue
                    }
                }
            } else {
                eventValue
            }
            val eventBean = EventBean(eventName, properties = eventData).init(context)
            eventReport(eventBean)
        } catch (ex: Exception) {
            // Malformed JSON throws here, so the event is dropped without being stored or sent.
            ex.printStackTrace()
            wLogD("(上报异常)自定义事件 eventName：$eventName\neventValue:$eventValue\nerror:${ex.message}")
        }
    }

    //2、用户属性
    fun userEvent(eventValue: String? = null) {
        wLogD("（$ROLE_ID）用户属性事件eventValue:$eventValue")
        // User property events need ROLE_ID and skip the whitelist check.
        if (TextUtils.isEmpty(ROLE_ID)) {
            wLogW("上报用户属性事件必须先设置账号信息", true)
            return
        }
        try {
            val eventData = if (!TextUtils.isEmpty(eventValue)) {
                when {
                    eventValue!!.startsWith("{") -> {
                        _gson.fromJson(eventValue, JsonObject::class.java)
                    }

                    eventValue.startsWith("[") -> {
                        val listType = object : TypeToken<List<Any>>() {}.type
                        _gson.fromJson<List<Any>>(eventValue, listType)
                    }

                    else -> {
                        eventValue
                    }
                }
            } else {
                eventValue
            }
            val userEventBean = UserEventBean(properties = eventData)
            userEventReport(userEventBean)
        } catch (ex: Exception) {
            ex.printStackTrace()
            wLogD("(上报异常)用户属性事件eventValue:$eventValue\nerror:${ex.message}")
        }
    }

    private fun userEventReport(eventBean: UserEventBean) {
        val dataStr = _gson.toJson(eventBean)
        wLogD("事件-用户属性事件-准备上报 dataStr:$dataStr")
        val dataReportBean = DataReportBean(dataStr)
        // Saved to the user table first, so if sending fails, queryAllUserEventData re-sends it.
        saveReportData(dataReportBean, true)
        NetWorkApi.eventReport(dataReportBean, true) { code, _ ->
            processEventReportResults(code, dataReportBean.uid, isUserEvent = true)
        }
    }

    //3、内部通用事件上报
    private fun eventReport(eventBean: EventBean) {
        // 该事件开始上报
        val eventName = eventBean.st_event_name

        // This call also updates and persists the event's counters, so an event is counted even if
        // the network request later fails.
        val canReport = whetherToReport(eventName)
        wLogD("($eventName) 事件是否允许上报：$canReport")
        if (!canReport) return

        val dataStr = _gson.toJson(eventBean)
        val dataReportBean = DataReportBean(dataStr)
        val uid = dataReportBean.uid
        wLogD("事件-eventName：$eventName 准备上报 dataStr:$dataStr---\nuid:$uid")
        // Stored first so that the retry path can re-send the record if this request fails.
        saveReportData(dataReportBean)
        //加入队列
        reportIngMap[uid] = false
        NetWorkApi.eventReport(dataReportBean) { code, _ ->
            processEventReportResults(code, dataReportBean.uid, eventName)
        }
    }

    //判断事件是否要上报
    private fun whetherToReport(eventName: String): Boolean {
        //判断事件是否可以上传
        val event = listEventConfig?.find { it.event == eventName }
        // A whitelisted event with status false is refused. Otherwise its counters go up (clickRnk
        // 4 becomes 5), starDate is set on first use, and status is recomputed. This call
        // therefore returns true, while the next call may be refused.
        if (event != null) {
            if (event.status != true) {
                return false
            }
            //开始记录上报事件的次数
            event.apply {
                clickRnk = (clickRnk ?: 0L) + 1L
                totalClickRnk = (totalClickRnk ?: 0L) + 1L
                val currentDate = getCurrentDate()
                if ((starDate ?: 0L) == 0L) {
                    starDate = currentDate
                }
                status = isCanCollect(currentDate)
            }
            wLogD("（$eventName）事件更新》》status:${event.status}"
                    + ">>clickRnk：${event.clickRnk}"
                    + ">>>totalClickRnk:${event.totalClickRnk}")
            // Persists the counters so initEventStatus can reload them after a restart.
            SQLiteDB.getInstance(context)?.updateEventConfig(event)
            return true
        } else {
            // 非白名单内事件（st_开头的SDK事件不上报，其它事件默认允许上报）
            return !eventName.startsWith("st_")
        }
    }

    //保存到本地数据库表记录
    private fun saveReportData(dataReportBean: DataReportBean, isUserEvent: Boolean = false) {
        // Runs on the DB executor, so the row may be written after the network request has already
        // started.
        ThreadPoolManager.executeDB {
            val dataInfo = SQLiteDB.getInstance(context)?.saveEventDataInfo(dataReportBean, isUserEvent)
            wLogD("数据保存结果返回：$dataInfo")
        }
    }

    //循环上报事件数据
    private fun queryLocalEventRecords() {
        // Loads every stored event record on the IO executor and drops those whose uid is still in
        // reportIngMap.
        ThreadPoolManager.executeIO {
            val allList = SQLiteDB.getInstance(context)?.queryAllEventData(false)
            val allListFiltered = allList?.filter { pair: DataReportBean ->
                val isContained = reportIngMap[pair.uid] != null
                isContained == false
            }

            if (MConstant.isDeBug) {
                val totalSize = allList?.size ?: 0
                val resultSize = allListFiltered?.size ?: 0
                // Only in debug builds: a size difference means some records were skipped because
                // they are in flight.
                wLogD("(maxNum:$maxNum)>>批量上传\ntotalSize：$totalSize\nfilterResultSize:${allListFiltered?.size}" +
                        "\n是否存在重复上报的数据：${totalSize - resultSize > 0}")
            }

            // With 120 records and maxNum 50, this sends three requests of 50, 50 and 20; each
            // response goes to the list overload.
            allListFiltered?.chunked(maxNum)?.forEach { children ->
                if (children.isNotEmpty()) {
                    val datas = _gson.toJson(children)
                    wLogD("查询本地事件记录结果(size:${children.size})：$datas")
                    NetWorkApi.eventReport(datas) { code, msg ->
                        wLogD("收到多事件响应 code:$code" + "----msg:$msg")
                        processEventReportResults(code, children, false)
                    }
                }
            }
            // Runs on the same IO thread after the event batches are queued. User records are not
            // filtered by reportIngMap.
            queryAllUserEventData()
        }
    }

    //用户属性写到表里统一上传
    private fun queryAllUserEventData() {
        val allList = SQLiteDB.getInstance(context)?.queryAllEventData(true)
        allList?.chunked(maxNum)?.forEach { children ->
            if (children.isNotEmpty()) {
                val datas = _gson.toJson(children)
                wLogD("查询本地用户属性事件记录结果(size:${children.size})：$datas")
                NetWorkApi.eventReport(datas, true) { code, msg ->
                    wLogD("收到用户属性多事件响应 code:$code" + "----msg:$msg")
                    processEventReportResults(code, children, true)
                }
            }
        }
    }

    //显示处理事件逻辑
    /**
     *  1. app安装
     */
    internal fun appInstallEvent() {
        // The stored time is written only after a successful delete of the install event, so a new
        // install or update time triggers exactly one new report.
        val currentLastUpdateTime = getAppLastUpdateTime(context)
        if (currentLastUpdateTime == SPUtil.getSpLong(context, "st_app_install")) {
            //当前安装/更新时间已上报过 不再重复上报
            return
        }
        val eventBean = EventBean("st_app_install").init(context)
        eventReport(eventBean)
    }

    /**
     * 2. app启动
     */
    fun appStartEvent(backgroundDuration: Long? = null) {
        // A null duration means a cold start rather than a return from the background.
        val isRecoveryFromBackground = backgroundDuration != null
        val eventBean = EventPropertiesBean("st_app_start",
            st_resume_from_background = isRecoveryFromBackground,
            st_start_reason = startReason,
            st_background_duration = backgroundDuration)
            .initData(context)
        eventReport(eventBean)
        // Cleared after use so a stale reason never labels a later start.
        startReason = null
    }

    /**
     * 3. app退出
     */
    fun appQuit() {
        // Cancels any pending retry before the end event is sent.
        stopTimer()
        //在应用初始化时，记录一次起始时间；在应用销毁时，计算本次会话的时间差，并上报在线时长；
        val currentTime = System.currentTimeMillis()
        // Integer division truncates, so 125400 ms of session becomes 125 seconds.
        val onlineTime = (currentTime - startTime) / 1000  // 秒级
        wLogD("退出APP--onlineTime：$onlineTime")
        val eventBean = EventPropertiesBean("st_app_end", st_duration = onlineTime)
            .initData(context)
        eventReport(eventBean)
    }

    /**
     * 4. app崩溃
     */
    fun appCollapse(msg: String?) {
        // Sent through the same whitelist check, so it is dropped if st_app_crash is not enabled.
        val eventBean = EventPropertiesBean("st_app_crash", st_crashed_info = msg)
            .initData(context)
        eventReport(eventBean)
    }

    /**
     * 5. 屏幕触摸事件监测
     */
    var screenTouchEvent: ScreenTouchEventControls? = null

    /**
     * 6. 设备信息
     */
    fun deviceMsgEvent(
        openId: String? = null,
        openIdType: String? = null,
        email: String? = null
    ) {
        // The optional account fields are null for the automatic report made after time sync.
        val deviceMsgBean = DeviceMsgBean(st_open_id = openId,
            st_open_id_type = openIdType,
            st_email = email)
            .initInfo(context)
        eventReport(deviceMsgBean)
    }

    //事件响应统一处理
    @Synchronized
    internal fun processEventReportResults(code: Int?, dataList: List<DataReportBean>, isUserEvent: Boolean = false) {
        // On batch success, the pending timer is stopped and each record goes to the per-uid
        // handler. On failure, only the timer is restarted, and the rows stay stored for the next
        // run.
        if (isSuccess(code)) {
            // 发送成功后的处理逻辑
            if (timer != null) {
                //提前关闭定时器
                stopTimer()
            }

            dataList.forEach {
                var eventName: String? = null
                if (!isUserEvent) {
                    // The event name is read back from the stored JSON because the install event
                    // needs special handling after deletion.
                    val eventRecords = _gson.fromJson(it.data, EventBean::class.java)
                    eventName = eventRecords?.st_event_name
                }
                processEventReportResults(code, it.uid, eventName, isUserEvent)
            }
        } else {
            startTimer()
        }
    }

    /**
     * Handles one uid. On failure, it schedules a retry and removes the uid from reportIngMap so
     * the next batch includes it. On success, it deletes the row, saves the install time where
     * needed, and frees the uid only if at least one row was deleted.
     */
    @Synchronized
    private fun processEventReportResults(code: Int?, uid: String, eventName: String? = null, isUserEvent: Boolean = false) {
        try {
            //判断请求是否成功
            val isSuccess = isSuccess(code)
            wLogD("""(isSuccess:$isSuccess)收到事件响应-eventName:$eventName--code:$code---uid:${uid}""")
            //失败时开启定时重试 并移出上报队列
            if (!isSuccess) {
                // startTimer cancels any existing timer, so repeated failures push the retry to 60
                // seconds after the latest failure.
                startTimer()
                reportIngMap.remove(uid)
                return
            }
            val dataInfo = SQLiteDB.getInstance(context)?.deleteByContent(uid, isUserEvent)
            wLogD("(isUserEvent:$isUserEvent)(事件名：$eventName)(uid:$uid)数据删除结果:$dataInfo")
            //应用安装事件特殊处理缓存时间
            if ("st_app_install" == eventName) {
                //存一份安装时的最后更新时间 避免重复发送
                SPUtil.saveLongToSp(context, "st_app_install", getAppLastUpdateTime(context))
            }
            //删除成功后移出上报队列
            if (dataInfo != null && dataInfo > 0) {
                reportIngMap.remove(uid)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /***************************************************上报任务定时器************************************************/
    @Synchronized
    private fun startTimer() {
        // Schedules a single run, not a repeating one. After it fires, the timer field stays set
        // until a stopTimer call clears it.
        try {
            stopTimer()
            timer = Timer().apply {
                schedule(object : TimerTask() {
                    override fun run() {
                        try {
                            queryLocalEventRecords()
                        } catch (ex: Exception) {
                            wLogD("定时任务异常：$ex")
                            ex.printStackTrace()
                        }
                    }
                }, postDelayed)
            }
        } catch (e: IllegalStateException) {
            // Errors from scheduling are logged and not rethrown, so a failed start leaves no
            // retry pending.
            wLogW("捕获到 IllegalStateException (Timer already cancelled) 异常: ${e.message}", true)
            e.printStackTrace()
        } catch (e: Exception) {
            wLogW("启动定时器时发生未知异常: ${e.message}", true)
            e.printStackTrace()
        }
    }

    @Synchronized
    private fun stopTimer() {
        // A cancelled Timer cannot be reused, so the field is nulled and startTimer creates a new
        // one.
        timer?.cancel()
        timer = null
    }
}
