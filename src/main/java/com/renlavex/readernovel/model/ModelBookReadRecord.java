/*
 * Row of the BookReadRecord table holding only its own id and a book id. Nothing here stops two
 * rows from sharing a bookId.
 */
package com.renlavex.readernovel.model;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

import java.io.Serializable;

@Table(name = "BookReadRecord")
public class ModelBookReadRecord implements Serializable {
    /**
     * Primary key of the row, separate from bookId.
     */
    @Id
    @Column(name = "id")
    private int id;
    @Column(name = "bookId")
    private int bookId;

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
}
