/*
 * Request bean for the gift exchange: getUrl gives its endpoint path, the code is set before
 * submitting, and getData holds the gift from the reply, which is null when none came.
 */
package com.tallatix.android.view.customControls;

import com.tallatix.android.model.json.BaseBeen;
import com.tallatix.android.model.json.result.ExchangeGiftResult;

/**
 * Exchange of a gift code for the gift it stands for.
 */
class GiftExchange extends BaseBeen {
    private String gift_code;
    private ExchangeGiftResult data;

    @Override
    public String getUrl() {
        return "/ci/user/gift/exchange";
    }

    void setGift_code(String gift_code) {
        this.gift_code = gift_code;
    }

    ExchangeGiftResult getData() {
        return data;
    }
}
