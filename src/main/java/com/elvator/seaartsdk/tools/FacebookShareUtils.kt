/*
 * Shares either a local image file or a URL through the Facebook share dialog, and passes the
 * dialog's result code to the callback given by the caller. share picks the content kind from
 * type: 0 shares a photo, 1 shares a link, and any other value or a null content does nothing. It
 * builds the SDK content, and the matching showShareDialog overload registers the logging callback
 * and then shows the dialog. The host activity has to forward its onActivityResult calls here, or
 * neither the callback manager nor the caller's callback sees the outcome.
 */
package com.elvator.seaartsdk.tools

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.widget.ShareDialog

class FacebookShareUtils(activity: Activity,private val callback: (Int) -> Unit) {
    /**
     * Created on first use and shared by both dialog overloads and onActivityResult, so every
     * result is fed into the same manager that the callback was registered with.
     */
    private val callbackManager: CallbackManager by lazy {
        CallbackManager.Factory.create()
    }

    private val shareDialog by lazy {
        ShareDialog(activity)
    }

    /**
     * Only logs success, cancel or error; the caller learns the outcome through callback in
     * onActivityResult, not from here.
     */
    private val facebookCallback = object :FacebookCallback<Sharer.Result>{
        override fun onSuccess(result: Sharer.Result) {
            WCommonUtil.wLogD("FaceBook分享 成功：$result")
        }
        override fun onCancel() {
            WCommonUtil.wLogD("FaceBook分享 取消")
        }

        override fun onError(error: FacebookException) {
            WCommonUtil.wLogD("FaceBook分享 异常：$error")
        }
    }

    fun share(type: Int, content: String?) {
        if (content == null) return
        when (type) {
            0 -> this.sharePhoto(content)
            1 -> this.shareLink(content)
        }
    }

    private fun sharePhoto(imagePath: String) {
        val bitmap = BitmapFactory.decodeFile(imagePath)
        val share = SharePhoto.Builder().setBitmap(bitmap).build()
        /* Facebook 사진 타입 */
        val photoContent = SharePhotoContent.Builder().addPhoto(share).build()
        this.showShareDialog(photoContent)
    }

    private fun shareLink(url: String) {
        /* Facebook 링크 타입 */
        val linkContent =
            ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).build()
        this.showShareDialog(linkContent)
    }

    private fun showShareDialog(content: ShareLinkContent) {
        // The callback is registered again on every show, before the dialog opens, so the manager
        // can deliver this dialog's result.
        shareDialog.registerCallback(callbackManager, facebookCallback)
        // When the SDK reports it cannot show link content, nothing opens and no callback fires.
        if(ShareDialog.canShow(ShareLinkContent::class.java)){
            shareDialog.show(content)
        }
    }

    private fun showShareDialog(content: SharePhotoContent) {

        shareDialog.registerCallback(callbackManager, facebookCallback)
        // Same check for photo content; if it fails, the share is silently dropped.
        if(ShareDialog.canShow(SharePhotoContent::class.java)){
            shareDialog.show(content)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Runs first for every request code, so facebookCallback logs before the caller is told.
        this.callbackManager.onActivityResult(requestCode, resultCode, data)
        /* Facebook 공유 요청 코드 */
        if (requestCode == 64207) {
            // The caller receives the raw resultCode, and only for this one request code; any
            // other code is ignored here.
            this.callback(resultCode)
        }
    }
}
