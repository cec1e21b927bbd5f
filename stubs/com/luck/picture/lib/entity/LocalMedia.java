/*
 * Replacement for PictureSelector (io.github.lucksiege:pictureselector, not served): one picked
 * picture: its copy in the app's cache (realPath) and, when made, its cropped and compressed files.
 */
package com.luck.picture.lib.entity;

public class LocalMedia {
    private String realPath;
    private String cutPath;
    private String compressPath;
    private boolean isCut;
    private boolean compressed;

    public String getRealPath() {
        return realPath;
    }

    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }

    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
        this.isCut = cutPath != null;
    }

    public boolean isCut() {
        return isCut;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
        this.compressed = compressPath != null;
    }

    public boolean isCompressed() {
        return compressed;
    }

    /** The file to use: the compressed one, else the cropped one, else the picked one. */
    public String getAvailablePath() {
        if (compressed) return compressPath;
        if (isCut) return cutPath;
        return realPath;
    }
}
