/*
 * One language's play and download links for a movie. It is Serializable, so it can travel whole.
 * Both links have setters, while the language and the decrypt flag are fixed.
 */
package com.ypylibs.data.model;

import android.text.TextUtils;

import java.io.Serializable;

/** A movie's play and download links in one language; a link that needs decrypting is a key. */
public class MovieLinkModel implements Serializable {

    private final String lan;
    private String linkPlay;
    private String linkDownload;
    private final boolean needDecrypt;

    public MovieLinkModel(String lan, String linkPlay, String linkDownload, boolean needDecrypt) {
        this.lan = lan;
        this.linkPlay = linkPlay;
        this.linkDownload = linkDownload;
        this.needDecrypt = needDecrypt;
    }

    public String getLan() {
        return lan;
    }

    public String getLinkPlay() {
        return linkPlay;
    }

    public void setLinkPlay(String linkPlay) {
        this.linkPlay = linkPlay;
    }

    public String getLinkDownload() {
        return linkDownload;
    }

    public void setLinkDownload(String linkDownload) {
        this.linkDownload = linkDownload;
    }

    public boolean isNeedDecrypt() {
        return needDecrypt;
    }

    /**
     * A link counts as present when it is neither null nor empty, so a non-empty blank string such
     * as " " still passes.
     */
    public boolean isLinkPlayOk() {
        return !TextUtils.isEmpty(linkPlay);
    }

    public boolean isLinkDownloadOk() {
        return !TextUtils.isEmpty(linkDownload);
    }
}
