/*
 * Time-limited free offer that pairs a book with a start date and an end date. Both dates are
 * strings and are not parsed here.
 */
package com.renlavex.readernovel.model;

import java.io.Serializable;

public class ModelTimeFreeNovel implements Serializable {
    private ModelBook novel;
    private String startDate;
    private String endDate;

    public ModelBook getNovel() {
        return novel;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
