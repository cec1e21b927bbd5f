/*
 * Base activity that builds its view binding and view model by reflection from its two type
 * arguments, then runs setup hooks in a fixed order. onCreate stores the activity in two static
 * holders, shows the binding's root, initializes the application, creates the view model and then
 * calls both initView overloads, initData and observe. The language from MConstant.LANGUAGE_CODE
 * is applied when the context attaches and again on configuration changes.
 */
package com.elvator.chat.sdk.common.base

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.star.sdk.network.tools.NConstant
import com.star.sdk.network.view.LoadingDialog
import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.activity.BaseActivity
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.language.LanguageUtil
import java.lang.reflect.ParameterizedType

abstract class WBaseActivity<VB : ViewBinding, VM : ViewModel> : BaseActivity(), BaseInterface {
    /**
     * Created on first access, which can be the onPause check even if it was never shown.
     */
    private val loading by lazy { LoadingDialog(this) }
    lateinit var binding: VB
    lateinit var viewModel: VM
    var page= 0


    // Inflates the binding class given as the first type argument via its static inflate method
    private val bindings: VB by lazy {
        (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
            .let { it as Class<*> }
            .getDeclaredMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as VB
    }


    private val className: String
        get() = this.javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NConstant.cActivity = this
        ChatApplication.curActivity = this
        // Reading the lazy property performs the inflation; binding must be set before
        // setContentView and any hook that touches it.
        binding = bindings
        setContentView(binding.root)
        ChatApplication.init(application)
        // Runs before the hooks so initView, initData and observe can use viewModel.
        initViewModel()
        initView(savedInstanceState)
        initView()
        initData()
        observe()

    }

    override fun onResume() {
        super.onResume()
        // Reassigned so both static holders point to the activity returning to the foreground.
        ChatApplication.curActivity = this
        NConstant.cActivity = this
    }

    open fun observe() {

    }

    // Creates the view model of the class given as the second type argument
    private fun initViewModel() {
        // Works only when a subclass names concrete type arguments directly on WBaseActivity;
        // index 1 is the VM type.
        val type = javaClass.genericSuperclass as ParameterizedType
        val tClass = type.actualTypeArguments[1] as Class<VM>
        viewModel = ViewModelProvider(this).get(tClass)
    }


    /**
     * Builds a new instance straight from the application factory, so it is not stored in this
     * activity's ViewModelProvider like viewModel.
     */
    fun <T : ViewModel> createViewModel(claaz: Class<T>): T {
        val application = this.application
        return ViewModelProvider.AndroidViewModelFactory.getInstance(application)
            .create(claaz)
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun onPause() {
        super.onPause()
        loadingDismiss()
    }

    fun loadingShow() {
        loading.loadingShow()
    }

    fun loadingDismiss() {
        // Calls loadingDismiss only while the dialog is showing.
        if (loading.isShowing)
            loading.loadingDismiss()
    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(
            if (newBase != null) {
                // A null base context is passed through unchanged; otherwise the context is
                // wrapped with the configured language.
                LanguageUtil.getAttachBaseContext(
                    newBase,
                    MConstant.LANGUAGE_CODE
                )
            } else {
                null
            }
        )
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LanguageUtil.changeLanguage(this, MConstant.LANGUAGE_CODE)
    }
}
