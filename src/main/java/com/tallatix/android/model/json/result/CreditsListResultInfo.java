/*
 * One credit income entry with its source, date and score, all kept as strings, so the score is
 * not numeric here.
 */
package com.tallatix.android.model.json.result;

public class CreditsListResultInfo {
    private String source;
    private String incomeDate;
    private String score;

    public String getSource() {
        return source;
    }

    public String getIncomeDate() {
        return incomeDate;
    }

    public String getScore() {
        return score;
    }
}
