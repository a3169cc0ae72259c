/*
 * Read-only name and list of BookInfo. There are no setters, so both are null unless something
 * outside these methods fills them.
 */
package com.tallatix.android.model.json;

import com.tallatix.android.model.BookInfo;

import java.util.List;

public class Bookbag {
    private String name;
    private List<BookInfo> books;

    public String getName() {
        return name;
    }

    public List<BookInfo> getBooks() {
        return books;
    }
}
