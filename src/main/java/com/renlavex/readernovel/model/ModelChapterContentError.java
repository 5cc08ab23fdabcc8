/*
 * Describes why a chapter could not be returned, through an error code, a prompt, and balance and
 * price figures for the chapter and for the whole book. Every field is a string except adFree.
 * After creation, only prompt and bookId can be set.
 */
package com.renlavex.readernovel.model;

import java.io.Serializable;

public class ModelChapterContentError implements Serializable {
    private String errorCode;//5 需登录 1,3 余额不足
    private String prompt;
    /**
     * Coin and price amounts are kept as text, so they must be parsed before any arithmetic.
     */
    private String leftCoin;
    private String price;
    private String vipPrice;
    private String wholeBookPrice;
    private String wholeBookVipPrice;
    private String wholeBookDiscountPrice;
    private String isVip;
    private String vipFree;
    private int adFree;
    private String bookId;

    public ModelChapterContentError() {
    }

    /**
     * Builds an error that carries only a message; every other string stays null and adFree stays
     * 0.
     */
    public ModelChapterContentError(String prompt) {
        this.prompt = prompt;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getLeftCoin() {
        return leftCoin;
    }

    public String getPrice() {
        return price;
    }

    public String getVipPrice() {
        return vipPrice;
    }

    public String getWholeBookPrice() {
        return wholeBookPrice;
    }

    public String getWholeBookVipPrice() {
        return wholeBookVipPrice;
    }

    public String getWholeBookDiscountPrice() {
        return wholeBookDiscountPrice;
    }

    public String getIsVip() {
        return isVip;
    }

    public String getVipFree() {
        return vipFree;
    }

    public int getAdFree() {
        return adFree;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }
}
