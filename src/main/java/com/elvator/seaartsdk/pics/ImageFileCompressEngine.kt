/*
 * Implements the picture selector's compress engine by handing the source Uris to Luban and
 * reporting each result through the key-value callback, keyed by source. ignoreBy(100) leaves
 * files under 100 KB uncompressed. Success passes the compressed file's absolute path; failure
 * passes null.
 */
package com.elvator.seaartsdk.pics

import android.content.Context
import android.net.Uri
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import com.luck.picture.lib.utils.DateUtils
import com.elvator.seaartsdk.tools.WCommonUtil
import java.io.File
import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener

class ImageFileCompressEngine : CompressFileEngine {

    override fun onStartCompress(
        context: Context,
        source: java.util.ArrayList<Uri>,
        call: OnKeyValueResultCallbackListener?
    ) {
        Luban.with(context).load(source).ignoreBy(100)
            .setRenameListener { filePath ->
                val indexOf = filePath.lastIndexOf(".")
                // Keeps the source extension, e.g. "/x/b.png" gives ".png", and falls back to
                // ".jpg" when there is no dot. The new name is CMP_ plus a name from DateUtils.
                val postfix = if (indexOf != -1) filePath.substring(indexOf) else ".jpg"
                DateUtils.getCreateFileName("CMP_") + postfix
            }.setCompressListener(object : OnNewCompressListener {
                override fun onStart() {
                    WCommonUtil.wLogD("压缩图片 onStart")
                }

                override fun onSuccess(source: String, compressFile: File) {
                    WCommonUtil.wLogD("压缩图片 onSuccess>>source:${source}>>>>compressFile:$compressFile")
                    call?.onCallback(source, compressFile.absolutePath)
                }

                override fun onError(source: String, e: Throwable) {
                    WCommonUtil.wLogD("压缩图片 onError>>source:${source}>>>>e:$e")
                    call?.onCallback(source, null)
                }
            }).launch()
    }

}
