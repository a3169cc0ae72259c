/*
 * Gift exchange reply: tadou, taquan and score as Integer, so each can be null rather than 0, plus
 * a list of books and a name.
 */
package com.tallatix.android.model.json.result;

import com.tallatix.android.model.BookInfo;

import java.util.List;

public class ExchangeGiftResult {
    private Integer tadou;
    private Integer taquan;
    private Integer score;
    private List<BookInfo> books;
    private String name;

    public Integer getTadou() {
        return tadou;
    }

    public Integer getTaquan() {
        return taquan;
    }

    public Integer getScore() {
        return score;
    }

    public List<BookInfo> getBooks() {
        return books;
    }

    public String getName() {
        return name;
    }
}
