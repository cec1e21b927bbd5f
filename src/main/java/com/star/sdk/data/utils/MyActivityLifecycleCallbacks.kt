/*
 * Counts started activities to tell when the app as a whole enters the foreground or background.
 * It reports state 1 or 0 to StarDataManage.instance and also forwards creation and destruction
 * events there.
 */
package com.star.sdk.data.utils

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import com.star.sdk.data.StarDataManage

/**
 * des:Activity生命周期监听
 */
class MyActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    /**
     * Rises in onActivityStarted and falls in onActivityStopped. The next activity starts before
     * the previous one stops, so moving from A to B goes 1, 2, 1 and reports nothing.
     */
    private var activityCount = 0

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        WCommonUtil.wLogD("Activity 创建时的回调方法activityCount:$activityCount")
        // Only forwarded when no activity is started, as on a cold launch or a return from the
        // background.
        if (activityCount == 0) {
            StarDataManage.instance?.onActivityCreated(0, activity.intent)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        //应用从后台回到前台时，activityCount=1
        activityCount++
        val isFrontAppFlag = activityCount <= 1
        WCommonUtil.wLogD("Activity 可见时的回调方法-activityCount:$activityCount-----应用是否进入前台：$isFrontAppFlag>>${activity.intent.action}")
        if (isFrontAppFlag) {
            //应用切换到前台时上报，state:1
            StarDataManage.instance?.applicationState(1)
        }
    }

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        //应用从前台回到后台时，activityCount=0
        activityCount--
        val isBackAppFlag = activityCount <= 0
        WCommonUtil.wLogD("Activity 不可见时的回调方法-activityCount:$activityCount-----应用是否进入后台：$isBackAppFlag")
        if (isBackAppFlag) {
            //应用切换到后台时上报，state:0
            StarDataManage.instance?.applicationState(0)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        WCommonUtil.wLogD("Activity 销毁时的回调方法")
        // Called for every destroyed activity, not only the last one.
        StarDataManage.instance?.onActivityDestroyed()
    }

    fun onActivityNewIntent(activity: Activity?, intent: Intent?) {}
}
