/*
 * Replacement for PictureSelector (io.github.lucksiege:pictureselector, not served): the image loader
 * handed to the picker. The system picker draws its own thumbnails, so the replacement calls no
 * member of it.
 */
package com.luck.picture.lib.engine;

public interface ImageEngine {
}
