/*
 * Maps one row of the ocrPdf table through the ahibernate annotations to track a PDF's OCR work. A
 * row holds a local id, a server-side id, the result file path, a score, the file name and an
 * image directory, plus a hasOcrPage count beside totalPageCount. Two more fields, ocring and
 * ocrStatus, have no column mapping.
 */
package com.renlavex.txtreader.model;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

import java.io.Serializable;

@Table(name = "ocrPdf")
public class ModelOcrPdf implements Serializable {
    @Id
    @Column(name = "id")
    private int id;
    @Column(name = "serverId")
    private int serverId;
    @Column(name = "resultFilePath")
    private String resultFilePath;
    @Column(name = "score")
    private int score;
    @Column(name = "fileName")
    private String fileName;
    @Column(name = "imageDir")
    private String imageDir;
    /**
     * Kept as an int beside totalPageCount, and nothing here holds it at or below the total.
     */
    @Column(name = "hasOcrPage")
    private int hasOcrPage;
    @Column(name = "totalPageCount")
    private int totalPageCount;

    private boolean ocring;
    private String ocrStatus;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getImageDir() {
        return imageDir;
    }

    public void setImageDir(String imageDir) {
        this.imageDir = imageDir;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }

    public void setTotalPageCount(int totalPageCount) {
        this.totalPageCount = totalPageCount;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public int getHasOcrPage() {
        return hasOcrPage;
    }

    public void setHasOcrPage(int hasOcrPage) {
        this.hasOcrPage = hasOcrPage;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getResultFilePath() {
        return resultFilePath;
    }

    public void setResultFilePath(String resultFilePath) {
        this.resultFilePath = resultFilePath;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Returns an empty string while no status is set, so callers can show or compare it without a
     * null check. setOcrStatus(null) gives the same empty result.
     */
    public String getOcrStatus() {
        if (ocrStatus == null) {
            return "";
        }
        return ocrStatus;
    }

    public void setOcrStatus(String ocrStatus) {
        this.ocrStatus = ocrStatus;
    }

    public boolean isOcring() {
        return ocring;
    }

    public void setOcring(boolean ocring) {
        this.ocring = ocring;
    }
}
