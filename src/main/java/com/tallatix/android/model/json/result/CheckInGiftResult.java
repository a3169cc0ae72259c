/*
 * Reply of the check-in gift call: a user name, the taquan, score and growth counts, a list of
 * books, and a name. The counts are ints that read 0 when unset; the books and strings stay null.
 */
package com.tallatix.android.model.json.result;

import com.tallatix.android.model.BookInfo;

import java.util.List;

public class CheckInGiftResult {
    private String username;
    private int taquan;
    private int score;
    private int growth;
    private List<BookInfo> books;
    private String name;

    public String getUsername() {
        return username;
    }

    public int getTaquan() {
        return taquan;
    }

    public int getScore() {
        return score;
    }

    public int getGrowth() {
        return growth;
    }

    public List<BookInfo> getBooks() {
        return books;
    }

    public String getName() {
        return name;
    }
}
