/*
 * Mutable book entry with a name, a download path, a local-book flag and a flag named
 * singlePrompt. isLocalBook has no setter, so it stays at Java's default false unless it is filled
 * by reflection or deserialization.
 */
package com.renlavex.txtreader.model;

import java.io.Serializable;

public class ModelTxtBook implements Serializable {
    private String bookName;
    private String downloadPath;
    private boolean isLocalBook;
    private boolean singlePrompt;

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public boolean isLocalBook() {
        return isLocalBook;
    }

    public boolean isSinglePrompt() {
        return singlePrompt;
    }

    public void setSinglePrompt(boolean singlePrompt) {
        this.singlePrompt = singlePrompt;
    }
}
