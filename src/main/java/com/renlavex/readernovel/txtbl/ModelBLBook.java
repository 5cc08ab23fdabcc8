/*
 * One entry of a book list: a ModelBook with the entry's own id, description and praise count. Of
 * these, only the description can be changed through this class.
 */
package com.renlavex.readernovel.txtbl;

import com.renlavex.readernovel.model.ModelBook;

import java.io.Serializable;

public class ModelBLBook implements Serializable {
    private int id;
    private ModelBook book;
    private String descp;
    private int praiseCount;

    public int getId() {
        return id;
    }

    public ModelBook getBook() {
        return book;
    }

    public String getDescp() {
        return descp;
    }

    public void setDescp(String descp) {
        this.descp = descp;
    }

    public int getPraiseCount() {
        return praiseCount;
    }
}
