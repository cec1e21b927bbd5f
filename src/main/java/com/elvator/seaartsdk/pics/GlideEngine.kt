package com.elvator.seaartsdk.pics

import com.luck.picture.lib.engine.ImageEngine

/**
 * Image loader handed to the picture selector; the picker shows the system's own thumbnails, so
 * Glide is not asked for any.
 */
object GlideEngine : ImageEngine {
    /**
     * Returns the single shared object; every caller gets the same instance.
     */
    @JvmStatic
    fun createGlideEngine(): ImageEngine = this
}
