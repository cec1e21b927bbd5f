package com.elvator.chat.sdk.common.vm

import com.elvator.chat.sdk.vm.BaseViewModel

/**
 * 公共web页面的 ViewModel
 */
class PublicViewModel : BaseViewModel()
