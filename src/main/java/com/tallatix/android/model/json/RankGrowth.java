package com.tallatix.android.model.json;

import com.tallatix.android.model.json.result.RankGrowthResult;
import com.tallatix.android.model.json.result.RankVipResultInfo;

import java.util.List;

public class RankGrowth extends BaseBeen {
    private Data data;

    @Override
    public String getUrl() {
        return "/ci/user/growth";
    }

    public Data getData() {
        return data;
    }

    /**
     * Reply body of the growth call: the user's growth standing and a list of VIP level entries.
     * Both stay null until filled.
     */
    public static class Data {
        private RankGrowthResult growth;
        private List<RankVipResultInfo> vipList;

        public RankGrowthResult getGrowth() {
            return growth;
        }

        public List<RankVipResultInfo> getVipList() {
            return vipList;
        }
    }
}
