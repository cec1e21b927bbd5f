/*
 * Reads, writes, sizes and deletes files in the app's private internal storage through a Context,
 * and does nothing when the context is null. fileRead checks whether the last line ends with "]";
 * if it does not, it calls fileWrite in append mode to add one. I/O failures are logged or turned
 * into false or -1, except that fileRead lets a missing file surface as FileNotFoundException.
 */
package com.star.sdk.data.utils

import android.content.Context
import java.io.FileNotFoundException
import java.io.IOException

/**
 * 日志文件
 */
object FileHelper {

    private val tag = "FileHelper"

    /**
     * 写文件
     */
    fun fileWrite(
        context: Context? = null,
        fileName: String,
        content: String,
        mode: Int? = Context.MODE_APPEND
    ): Boolean {
        context?.let {
            try {
                // A null mode falls back to 0, which is Context.MODE_PRIVATE and replaces the
                // file's contents, while the default MODE_APPEND adds to the end.
                it.openFileOutput(fileName, mode ?: 0)?.use { outputStream ->
                    outputStream.write(content.toByteArray())
                }
            } catch (e: IOException) {
                WCommonUtil.wLogE("写入文件异常:${e.message}", isDump = true)
                return false
            }
        }
        // Also reached when the context is null, so true does not prove anything was written.
        return true
    }

    /**
     * 读文件流
     */
    @Throws(FileNotFoundException::class)
    fun fileRead(context: Context?, fileName: String?) {
        context?.let {
            fileName?.let { it1 ->
                var missingBracket = false
                it.openFileInput(it1)?.bufferedReader()?.useLines { lines ->
                    var dataSource: String = ""
                    lines.forEach { data ->
                        WCommonUtil.wLogD("$dataSource>>>文件读取结果：$data")
                        WCommonUtil.wLogD("$dataSource>>>文件结尾是否包含]：" + data.endsWith("]"))
                        // If the last line does not end with "]", one "]" is appended to the
                        // file once reading has finished.
                        missingBracket = !data.endsWith("]")
                        dataSource += "\n$data"
                    }
                }
                // This holds the result for the last line only, and an empty file leaves it false,
                // so nothing is appended.
                if (missingBracket) {
                    fileWrite(it, it1, "]")
                }
            }
        }
    }

    /**
     * 读取文件大小
     */
    fun getFileSize(context: Context?, fileName: String): Int {
        val fileSize = try {
            // A missing file raises FileNotFoundException, which is an IOException, so it yields
            // -1; a null context yields 0.
            context?.openFileInput(fileName)?.use { it.available() } ?: 0
        } catch (e: IOException) {
            -1
        }
        return fileSize
    }

    /**
     * 删除所有文件
     */
    fun deleteAllFile(context: Context? = null, startName: String? = null) {
        context?.fileList()?.let {
            // With no prefix every file in internal storage is removed; otherwise only names
            // starting with startName are removed.
            if (startName == null) {
                it.forEach { fileName ->
                    deleteFile(context, fileName)
                }
            } else {
                it.filter { res ->
                    res.startsWith(startName)
                }.forEach { fileName ->
                    deleteFile(context, fileName)
                }
            }
        }
    }


    /**
     * 删除文件
     */
    fun deleteFile(context: Context? = null, fileName: String){
        try {
            context?.deleteFile(fileName)
        } catch (e: IOException) {
        }

    }
}
