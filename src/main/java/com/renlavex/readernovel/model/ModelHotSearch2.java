/*
 * Pairs two search-history entries into one item, so a single row can hold two keywords side by
 * side.
 */
package com.renlavex.readernovel.model;

import java.io.Serializable;

public class ModelHotSearch2 implements Serializable {
    private ModelSearchHistory search1;
    private ModelSearchHistory search2;

    public ModelSearchHistory getSearch1() {
        return search1;
    }

    public ModelSearchHistory getSearch2() {
        return search2;
    }
}
