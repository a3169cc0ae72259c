/*
 * Growth standing: the current level as an int, the current and next growth values as nullable
 * Integers, and the list of level entries.
 */
package com.tallatix.android.model.json.result;

import java.util.List;

public class RankGrowthResult {
    /**
     * Reads 0 when unset, while the two growth values read null.
     */
    private int currentLevel;
    private Integer currentGrowthValue;
    private Integer nextGrowthValue;
    private List<RankGrowthResultInfo> levels;

    public int getCurrentLevel() {
        return currentLevel;
    }

    public Integer getCurrentGrowthValue() {
        return currentGrowthValue;
    }

    public Integer getNextGrowthValue() {
        return nextGrowthValue;
    }

    public List<RankGrowthResultInfo> getLevels() {
        return levels;
    }
}
