/*
 * Records one chapter download as a row of the downloadFile table: which book and chapter, the
 * chapter's own data, file sizes, a state code and the saved path or failure message. The
 * two-argument constructor copies book and chapter fields in, and getChapter copies them back out
 * into a new chapter object, so the row stands alone without the objects it came from. Fields that
 * constructor does not set start at 0 or null, so a new download begins with state 0, no sizes and
 * no path.
 */
package com.renlavex.readernovel.audio.model;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

import java.io.Serializable;

@Table(name = "downloadFile")
public class ModelDownloadFile implements Serializable {
    /**
     * This row's own key, separate from chapterId; the two-argument constructor leaves it 0.
     */
    @Id
    @Column(name = "id")
    private int id;
    @Column(name = "bookId")
    private int bookId;
    @Column(name = "bookName")
    private String bookName;
    @Column(name = "chapterId")
    private int chapterId;
    @Column(name = "title")
    private String title;
    @Column(name = "audioUrl")
    private String audioUrl;
    @Column(name = "orderId")
    private int orderId;
    @Column(name = "price")
    private int price;
    @Column(name = "createTime")
    private String createTime;
    /**
     * Both sizes are int, so values above Integer.MAX_VALUE cannot be held.
     */
    @Column(name = "fileSize")
    private int fileSize;
    @Column(name = "downloadedSize")
    private int downloadedSize;
    @Column(name = "downloadState")
    private int downloadState;//0 等待 1 下载中 2 暂停 3 完成 4 失败 5 准备
    @Column(name = "downloadFilePathName")
    private String downloadFilePathName;
    @Column(name = "failedMessage")
    private String failedMessage;

    /**
     * Leaves every field at its default, 0 or null.
     */
    public ModelDownloadFile() {
    }

    /**
     * Throws NullPointerException if book or chapter is null. id, fileSize, downloadedSize,
     * downloadState, the path and the failure message are not set, and the chapter's duration and
     * localId are not copied.
     */
    public ModelDownloadFile(ModelAudioBook book, ModelAudioChapter chapter) {
        bookId = book.getId();
        bookName = book.getName();
        chapterId = chapter.getId();
        title = chapter.getTitle();
        audioUrl = chapter.getAudioUrl();
        orderId = chapter.getOrderId();
        price = chapter.getPrice();
        createTime = chapter.getCreateTime();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(int downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public String getDownloadFilePathName() {
        return downloadFilePathName;
    }

    public void setDownloadFilePathName(String downloadFilePathName) {
        this.downloadFilePathName = downloadFilePathName;
    }

    public String getFailedMessage() {
        return failedMessage;
    }

    public void setFailedMessage(String failedMessage) {
        this.failedMessage = failedMessage;
    }

    /**
     * Builds a fresh chapter from the stored fields; localId and duration are not set, so both are
     * 0 on the result, and changes to the returned object do not reach this row.
     */
    public ModelAudioChapter getChapter() {
        ModelAudioChapter chapter = new ModelAudioChapter();
        chapter.setId(chapterId);
        chapter.setTitle(title);
        chapter.setAudioUrl(audioUrl);
        chapter.setOrderId(orderId);
        chapter.setPrice(price);
        chapter.setCreateTime(createTime);
        return chapter;
    }
}
