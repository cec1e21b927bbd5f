/*
 * Holds one image or video entry plus its sender details, with display helpers: a missing width or
 * height reads as 0, the thumbnail falls back to the full image path, and imgType 1 shows the
 * video icon.
 */
package com.elvator.chat.sdk.bean

import android.view.View
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.utils.Util

data class ImgListBean(
    var imgPath:String?=null,//原始地址
    var thumbPath:String?=null,//缩略图地址
    var videoUrl:String?=null,//视频地址
    var imgType: Int =0,//1=视频
    var msgId: String? = null,
    var nickName: String? = null,
    var sendTime: Long? = null,
    var headPath: String? = null,
    var txtContent: String? = null,
    var txtContentCharSequence: CharSequence? = null,
    var width:Float?=null,
    var height:Float?=null,
    var duration: String? = "0"//视频时长
){
    val imgWidth
    get() = width?:0f
    val imgHeight
    get() = height?:0f
    val thumbUrl: String?
        get() {
            return thumbPath?:imgPath
        }

    public fun isShowVideoIcon(): Int {
        return if(imgType==1) View.VISIBLE else View.GONE
    }
    public fun showDuration():String{
        // A numeric duration such as "75" is turned into text by Util.second2Time; any other text
        // is shown as it is, and null gives an empty string.
        return if (duration!=null&&WCommonUtil.isNumeric(duration!!)){
            Util.second2Time((duration?:"0").toDouble())
        }else{
            duration?:""
        }
    }
}
