/*
 * Bean for the growth take endpoint: setLevel picks the level, and getData returns a Data reply
 * holding a name, tadou, score and a list of books.
 */
package com.tallatix.android.model.json;

import com.tallatix.android.model.BookInfo;

import java.util.List;

public class RankGrowthTake extends BaseBeen {
    /**
     * An Integer, so it stays null rather than 0 until setLevel is called.
     */
    private Integer level;
    private Data data;

    @Override
    public String getUrl() {
        return "/ci/user/growth/take";
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Data getData() {
        return data;
    }

    /**
     * The int members read 0 and the name and books read null when they are never assigned.
     */
    public static class Data {
        private String name;
        private int tadou;
        private int score;
        private List<BookInfo> books;

        public String getName() {
            return name;
        }

        public int getTadou() {
            return tadou;
        }

        public int getScore() {
            return score;
        }

        public List<BookInfo> getBooks() {
            return books;
        }
    }
}
