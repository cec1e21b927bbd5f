package com.elvator.chat.sdk.common.tools.language

import android.content.Context
import android.content.res.Configuration
import android.text.TextUtils
import android.view.View
import com.elvator.chat.sdk.common.tools.MConstant
import java.util.Locale

/**
 * 按接入方设置的语言代码（如 zh-TW、ar）切换页面语言；代码为空时沿用系统语言
 */
object LanguageUtil {

    /**
     * "zh_TW" becomes "zh-TW" because forLanguageTag reads only hyphenated tags.
     */
    private fun localeOf(languageCode: String?): Locale? =
        if (TextUtils.isEmpty(languageCode)) null else Locale.forLanguageTag(languageCode!!.replace('_', '-'))

    /**
     * 修改当前 Context 的语言配置，并记录是否从右到左显示
     */
    @Suppress("DEPRECATION")
    fun changeLanguage(context: Context, languageCode: String?) {
        val locale = localeOf(languageCode) ?: return
        val resources = context.resources
        val config = Configuration(resources.configuration)
        config.setLocale(locale)
        config.setLayoutDirection(locale)
        // Changes this context's resources in place. The new language applies to resources read
        // after this call.
        resources.updateConfiguration(config, resources.displayMetrics)
        // This is one global flag, so the most recent call wins. For example, "ar" sets it to
        // true.
        MConstant.isRTL = TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL
    }

    /**
     * 页面 attachBaseContext 时使用：返回带目标语言配置的 Context
     */
    fun getAttachBaseContext(context: Context, languageCode: String?): Context {
        // With an empty code the given context is returned and MConstant.isRTL is left as it was.
        val locale = localeOf(languageCode) ?: return context
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        config.setLayoutDirection(locale)
        MConstant.isRTL = TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL
        // Returns a new context; the passed one keeps its configuration.
        return context.createConfigurationContext(config)
    }
}
