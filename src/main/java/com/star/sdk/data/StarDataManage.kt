/*
 * Exposes the SDK's public entry points as one lazily created shared instance. It keeps
 * credentials and account details in MConstant globals and forwards reports to a DataControls
 * object. One of the init overloads must run first: it gets the endpoint and keys from a config
 * file or from arguments, sets ApiConstant.BASE_URL, initializes StarDataApplication and only then
 * creates controls. Until then, every reporting, binding and touch method does nothing, because
 * each one goes through the null-safe controls reference. Lifecycle hooks track time spent in the
 * background and launch-intent parameters, and pass them on as a start event and a start reason.
 */
package com.star.sdk.data

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.MotionEvent

import com.star.sdk.data.base.StarDataApplication
import com.star.sdk.data.controls.DataControls
import com.star.sdk.data.network.ApiConstant
import com.star.sdk.data.utils.ClientConfigUtils
import com.star.sdk.data.utils.MConstant
import com.star.sdk.data.utils.WCommonUtil.wLogD
import com.star.sdk.data.utils.WCommonUtil.wLogE
import com.star.sdk.data.utils.devices.StarDeviceIdManager

import org.json.JSONObject

/**
 * sdk对外开放类;
 */
class StarDataManage {

    /**
     * Set only by init; initControls reads it to build controls.
     */
    private var mContext: Context? = null
    /**
     * Stays null until init finishes, so calls made earlier are dropped rather than queued.
     */
    private var controls: DataControls? = null

    /**
     * 标记是否初始化
     */
    private var isInit = false

    /**
     * 初始化方法；
     *
     * @param application    应用的 Application
     * @param configFileName 配置文件的名字（包含后缀名的全名，不传将使用默认名字）
     */
    @JvmOverloads
    fun init(application: Application, distinctId: String, configFileName: String? = null) {
        wLogD("（" + isInit + "）日志-SDK-init———application:" + application + "\ndistinctId:" + distinctId + "\nconfigFileName:"
            + configFileName, output = true)
        if (isInit) {
            wLogD("已完成日志SDK初始化", output = true)
            return
        }
        val configBean = ClientConfigUtils.getClientConfig(application, configFileName)
        // All four config values must be non-empty; otherwise nothing happens and isInit stays
        // false, so init can be called again later.
        if (configBean != null
            && !TextUtils.isEmpty(configBean.agent_uri) && !TextUtils.isEmpty(configBean.aes_id)
            && !TextUtils.isEmpty(configBean.aes_secret) && !TextUtils.isEmpty(configBean.aes_key)) {
            // The elvis fallbacks cannot apply after the checks above; aes_key is passed as
            // appSecret and aes_secret as aesSecret.
            init(application,
                configBean.agent_uri ?: "",
                configBean.aes_id ?: "",
                configBean.aes_key ?: "",
                configBean.aes_secret ?: "",
                distinctId)
        }
    }

    fun init(application: Application, baseUrl: String, secretId: String, appSecret: String, aesSecret: String, distinctId: String) {
        if (isInit) {
            wLogD("重复初始化日志SDK", output = true)
            return
        }
        // Set before any other step, so from here on both overloads return early.
        isInit = true
        mContext = application
        MConstant.SECRET_ID = secretId
        MConstant.APP_SECRET = appSecret
        MConstant.AES_SECRET = aesSecret
        MConstant.DISTINCT_ID = distinctId
        ApiConstant.BASE_URL = if (baseUrl.endsWith("/"))
            baseUrl.substring(0, baseUrl.length - 1)
        else
            baseUrl
        StarDataApplication.init(application)
        // Created last, after the globals and StarDataApplication are set up.
        initControls()
    }

    /**
     * 更新登录角色信息;
     *
     * @param accountId 账号id
     * @param roleId    角色id
     * @param serverId    region
     */
    fun setAccountInfo(accountId: String? = null, roleId: String? = null, serverId: String? = null) {
        wLogD("（$isInit）更新账号信息accountId：$accountId     roleId:$roleId", output = false)
        MConstant.ACCOUNT_ID = accountId
        MConstant.ROLE_ID = roleId
        MConstant.SERVER_ID = serverId
        // Notified after all three values are written; passing null stores null and clears an
        // earlier value.
        controls?.screenTouchEvent?.updateAccountInfo()
    }

    /**
     * 绑定设备账号 ID;
     *
     * @param openId     绑定的ID
     * @param openIdType 绑定ID的类型
     * @param email      邮箱
     */
    fun setBindInfo(openId: String? = null, openIdType: String? = null, email: String? = null) {
        controls?.deviceMsgEvent(openId, openIdType, email)
    }

    /**
     * 埋点日志-自定义事件;
     *
     * @param eventName  eventName：自定义事件名称
     * @param eventValue 事件值
     */
    fun reportEventData(eventName: String, eventValue: String? = null) {
        controls?.customEvent(eventName, eventValue)
    }

    /**
     * 埋点日志-用户属性事件;
     *
     * @param properties 事件属性
     */
    fun reportUserEvent(properties: String? = null) {
        controls?.userEvent(properties)
    }

    /**
     * 最大值限制;
     */
    fun setMaxNum(maxNum: Int) {
        // Ignored before init, since the value is not kept anywhere else.
        controls?.maxNum = maxNum
    }

    private fun initControls() {
        // mContext was assigned in init just before this call, so this path yields a DataControls.
        controls = if (mContext != null) DataControls(mContext!!) else null
    }

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Epoch milliseconds of the last move to the background; null until state 2 is first reported.
     */
    private var backgroundTime: Long? = null

    /**
     * 1. foreground(前台-打开) 2.background(后台-关闭);
     */
    fun applicationState(state: Int) {
        // Any value other than 1 is treated as background.
        if (1 == state) {
            // A foreground report with no earlier background report posts no start event.
            if (null != backgroundTime) {
                try {
                    // The duration is whole seconds by integer division, e.g. background at 10000
                    // ms and foreground at 75500 ms gives 65.
                    val startTime = System.currentTimeMillis()
                    //计算后台模式逗留时常；
                    val backgroundDuration = (startTime - backgroundTime!!) / 1000
                    wLogD("进入前台 --后台停留时长 backgroundDuration：$backgroundDuration", output = false)
                    // Runs 500 ms later on the main thread and reads controls at that moment.
                    handler.postDelayed({ controls?.appStartEvent(backgroundDuration) }, 500)
                } catch (e: Exception) {
                    wLogE("applicationState执行异常：$e", output = true)
                }
            }
        } else {
            // Overwritten on each background report, so the duration counts from the latest one.
            backgroundTime = System.currentTimeMillis()
            wLogD("进入后台 backgroundTime：$backgroundTime", output = false)
        }
    }

    fun onNewIntent(intent: Intent?) {
        wLogD("日志-SDK-onNewIntent———$intent", output = false)
        // Reuses the launch parsing with source 1, which only appears in the log.
        onActivityCreated(1, intent)
    }

    /**
     * 分析外部应用是否跳转进来；
     */
    fun onActivityCreated(source: Int, intent: Intent?) {
        wLogD("应用被创建($source)：" + intent?.action + ">>>>" + intent?.data, output = false)
        // Launcher starts are skipped; a null intent also passes this check.
        if (Intent.ACTION_MAIN != intent?.action) {
            try {
                val mData = intent?.data
                val names = mData?.queryParameterNames
                val objectJSO = JSONObject()
                // Each query parameter becomes a JSON field with the same name.
                if (null != names && names.size > 0) {
                    for (s in names) {
                        objectJSO.put(s, mData?.getQueryParameter(s))
                    }
                }
                controls?.startReason = ("{\"url\":\"" + mData.toString() + "\",\"data\":" + objectJSO + "}")
                wLogD("外部应用打开并获取到对应的参数：" + controls?.startReason, output = false)
            } catch (e: Exception) {
                wLogE("外部应用打开事件异常：$e", output = true)
            }
        }
    }

    fun onActivityDestroyed() {
        controls?.appQuit()
    }

    /**
     * 统计应用程序崩溃事件（APP或游戏主动上传）;
     *
     * @param msg 崩溃信息
     */
    fun appCollapse(msg: String?) {
        controls?.appCollapse(msg)
    }

    fun dispatchTouchEvent(event: MotionEvent?) {
        controls?.screenTouchEvent?.dispatchTouchEvent(event)
    }

    /**
     * 是否更详细的输出日志；
     */
    fun isShowLog(isShow: Boolean = false) {
        wLogD("日志-SDK-isShowLog———$isShow", output = true)
        // Stored in MConstant, so it applies to the whole process and can be set before init.
        MConstant.isDeBug = isShow
    }

    companion object {

        /**
         * Created on first read under the lock and never reset.
         */
        internal var instance: StarDataManage? = null
            @Synchronized get() {
                if (field == null) {
                    field = StarDataManage()
                }
                return field
            }

        @Synchronized
        fun getInstance(): StarDataManage {
            // The getter above creates the instance when it is absent, so this never throws.
            return instance!!
        }
    }

    fun getTraceId(context: Context): String? {
        // Works without init; it only needs the context passed in.
        return StarDeviceIdManager.getTraceId(context)
    }
}
