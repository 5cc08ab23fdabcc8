/*
 * Book record stored in the TableBook table through its annotated fields, holding identity,
 * reading progress (start position, percent, last chapter and read time) and catalog details such
 * as author, type, score and cover. An audio book can be put on the shelf through the constructor
 * that copies a ModelAudioBook under a negated id, and toAudioBook turns such a record back into
 * an audio book. The fields after lastReadChapterName carry no column annotation, and apart from
 * signed and disableComment they have no setter here.
 */
package com.renlavex.readernovel.model;

import com.renlavex.readernovel.audio.model.ModelAudioBook;
import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

import java.io.Serializable;

@Table(name = "TableBook")
public class ModelBook implements Serializable {
    /**
     * Primary key of the row, separate from bookId.
     */
    @Id
    @Column(name = "dbId")
    private int dbId;
    @Column(name = "bookId")
    private int bookId;
    @Column(name = "startPos")
    private int startPos;
    @Column(name = "lastReadTime")
    private long lastReadTime;
    @Column(name = "isLocalBook")
    private boolean isLocalBook = true;
    @Column(name = "bookName")
    private String bookName;
    @Column(name = "downloadPath")
    private String downloadPath;
    @Column(name = "startContent")
    private String startContent;
    @Column(name = "percent")
    private String percent;//阅读进度 百分比
    @Column(name = "typeId")
    private int typeId;
    @Column(name = "averageScore")
    private float averageScore;
    /**
     * Stored under the column fromSite, while the field and its accessors are named from.
     */
    @Column(name = "fromSite")
    private int from;
    @Column(name = "scoreCount")
    private int scoreCount;
    @Column(name = "updateTime")
    private long updateTime;
    @Column(name = "chapterCount")
    private int chapterCount;
    @Column(name = "lastReadChapter")
    private int lastReadChapter;
    /**
     * Size, word count and update date are kept as text, unlike the numeric updateTime above.
     */
    @Column(name = "size")
    private String size;
    @Column(name = "wordCount")
    private String wordCount;
    @Column(name = "updateDate")
    private String updateDate;
    @Column(name = "author")
    private String author;
    @Column(name = "allInfo")
    private String allInfo;
    @Column(name = "typeName")
    private String typeName;
    /**
     * For entries built from an audio book this holds the anchor, and toAudioBook reads it back as
     * the anchor.
     */
    @Column(name = "ext")
    private String ext;
    @Column(name = "end")
    private int end;//1 完结
    @Column(name = "lastChapterName")
    private String lastChapterName;
    @Column(name = "tags")
    private String tags;
    @Column(name = "bookCover")
    private String bookCover;
    @Column(name = "preFavorite")
    private int preFavorite;
    /**
     * An int rather than a boolean; the audio book constructor sets it to 1.
     */
    @Column(name = "isAudioBook")
    private int isAudioBook;
    @Column(name = "lastReadChapterName")
    private String lastReadChapterName;
    private int vipFree;//1 会员免费 2 付费
    private int signed;
    private int disableComment;
    private int collectCount;
    private int readCount;
    private int recommendTicket;
    private int totalRewardCoin;
    private int cuDay;
    private int muWord;
    private String rankingExt;
    /**
     * A text id with no setter in this class, kept apart from the negated bookId used for audio
     * entries.
     */
    private String audioBookId;

    public ModelBook() {
    }

    /**
     * 书架上的有声书: bookId 取有声书 id 的相反数, isAudioBook 为 1
     */
    public ModelBook(ModelAudioBook audioBook) {
        // The sign of bookId marks the audio entry. Audio id 25 becomes bookId -25, and
        // toAudioBook negates it again to get 25.
        bookId = -audioBook.getId();
        isAudioBook = 1;
        isLocalBook = false;
        bookName = audioBook.getName();
        author = audioBook.getAuthor();
        // The anchor goes into ext because this record has no field of its own for it.
        ext = audioBook.getAnchor();
        bookCover = audioBook.getCoverImage();
        allInfo = audioBook.getOverView();
        chapterCount = audioBook.getChapterCount();
        // end, averageScore, vipFree and typeName are copied in here, but toAudioBook does not
        // copy them back.
        end = audioBook.getEnd();
        averageScore = audioBook.getAvScore();
        vipFree = audioBook.getVipFree();
        typeName = audioBook.getTypeName();
        lastChapterName = audioBook.getLastChapterTitle();
    }

    public int getDbId() {
        return dbId;
    }

    public void setDbId(int dbId) {
        this.dbId = dbId;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public int getStartPos() {
        return startPos;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    public long getLastReadTime() {
        return lastReadTime;
    }

    public void setLastReadTime(long lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    public boolean isLocalBook() {
        return isLocalBook;
    }

    public void setLocalBook(boolean isLocalBook) {
        this.isLocalBook = isLocalBook;
    }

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

    public String getStartContent() {
        return startContent;
    }

    public void setStartContent(String startContent) {
        this.startContent = startContent;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public float getAverageScore() {
        return averageScore;
    }

    public void setAverageScore(float averageScore) {
        this.averageScore = averageScore;
    }

    /**
     * Backed by the fromSite column.
     */
    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getScoreCount() {
        return scoreCount;
    }

    public void setScoreCount(int scoreCount) {
        this.scoreCount = scoreCount;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public int getLastReadChapter() {
        return lastReadChapter;
    }

    public void setLastReadChapter(int lastReadChapter) {
        this.lastReadChapter = lastReadChapter;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getWordCount() {
        return wordCount;
    }

    public void setWordCount(String wordCount) {
        this.wordCount = wordCount;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAllInfo() {
        return allInfo;
    }

    public void setAllInfo(String allInfo) {
        this.allInfo = allInfo;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public String getLastChapterName() {
        return lastChapterName;
    }

    public void setLastChapterName(String lastChapterName) {
        this.lastChapterName = lastChapterName;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getBookCover() {
        return bookCover;
    }

    public void setBookCover(String bookCover) {
        this.bookCover = bookCover;
    }

    public int getPreFavorite() {
        return preFavorite;
    }

    public void setPreFavorite(int preFavorite) {
        this.preFavorite = preFavorite;
    }

    /**
     * Returns 1 for entries built from an audio book, and 0 unless set otherwise.
     */
    public int getIsAudioBook() {
        return isAudioBook;
    }

    public void setIsAudioBook(int isAudioBook) {
        this.isAudioBook = isAudioBook;
    }

    public String getLastReadChapterName() {
        return lastReadChapterName;
    }

    public void setLastReadChapterName(String lastReadChapterName) {
        this.lastReadChapterName = lastReadChapterName;
    }

    /**
     * Read-only here. Only the audio book constructor sets it, from the audio book's own value.
     */
    public int getVipFree() {
        return vipFree;
    }

    public int getSigned() {
        return signed;
    }

    public void setSigned(int signed) {
        this.signed = signed;
    }

    public int getDisableComment() {
        return disableComment;
    }

    public void setDisableComment(int disableComment) {
        this.disableComment = disableComment;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public int getReadCount() {
        return readCount;
    }

    public int getRecommendTicket() {
        return recommendTicket;
    }

    public int getTotalRewardCoin() {
        return totalRewardCoin;
    }

    public int getCuDay() {
        return cuDay;
    }

    public int getMuWord() {
        return muWord;
    }

    public String getRankingExt() {
        return rankingExt;
    }

    /**
     * Not set anywhere in this class and not a stored column.
     */
    public String getAudioBookId() {
        return audioBookId;
    }

    /**
     * Builds a new audio book by reversing the constructor for id, name, author, anchor (from
     * ext), cover, overview, chapter count and last chapter title. For bookId -25 it yields id 25.
     * End, score, VIP flag and type name are left at the new object's defaults.
     */
    public ModelAudioBook toAudioBook() {
        ModelAudioBook audioBook = new ModelAudioBook();
        audioBook.setId(-bookId);
        audioBook.setName(bookName);
        audioBook.setAuthor(author);
        audioBook.setAnchor(ext);
        audioBook.setCoverImage(bookCover);
        audioBook.setOverView(allInfo);
        audioBook.setChapterCount(chapterCount);
        audioBook.setLastChapterTitle(lastChapterName);
        return audioBook;
    }
}
