/*
 * One page of credit income entries. hasNext is an int flag, not a boolean, and the list is null
 * until filled.
 */
package com.tallatix.android.model.json.result;

import java.util.List;

public class CreditsListResult {
    private int hasNext;
    private List<CreditsListResultInfo> userScoreIncomeList;

    public int getHasNext() {
        return hasNext;
    }

    public List<CreditsListResultInfo> getUserScoreIncomeList() {
        return userScoreIncomeList;
    }
}
