/*
 * Applies the server's price calculation for the chosen chapters to the batch-download screen,
 * branching on the result status. Status -1 hides the buy area and shows a failure toast. Status 1
 * switches the activity into buy mode and shows the discounted and original prices. Status 2
 * narrows selectedChapters to the chapters the server returned, then applies the result with true.
 * Status 3 applies it with false. orderId is stored for every non-null result, whatever its
 * status.
 */
package com.tallatix.android.view.listPage;

import android.graphics.Paint;
import android.view.View;

import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.BatchDownloadCalculate;
import com.tallatix.android.model.json.result.BatchDownloadCalculateResultInfo;
import com.tallatix.android.model.json.result.BatchDownloadListResultInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class CalculateCallback implements CallBackInterface {
    final BatchDownloadActivity activity;
    CalculateCallback(BatchDownloadActivity activity) { this.activity = activity; }

    @Override
    public Object callBack(Object jsonObj) {
        BatchDownloadCalculate calculateBean = (BatchDownloadCalculate) jsonObj;
        // A null bean, null data or null result leaves the screen unchanged and shows no message.
        if (calculateBean != null && calculateBean.getData() != null) {
            BatchDownloadCalculateResultInfo resultInfo = calculateBean.getData().getCalculateResult();
            if (resultInfo != null) {
                activity.orderId = resultInfo.getOrderId();
                switch (resultInfo.getStatus()) {
                    case -1:
                        activity.buyLayout.setVisibility(View.GONE);
                        CommonUtil.showToast("操作失败，请稍后重试", false);
                        break;
                    case 1:
                        activity.isBuyMode = true;
                        activity.payStatus = 3;
                        activity.discountTadouText.setText(resultInfo.getDiscountTadou().toString());
                        // The discount is wrapped in full-width brackets with a 折 suffix; for
                        // example, 8.5 shows as （8.5折）.
                        activity.discountText.setText("（" + resultInfo.getDiscount() + "折）");
                        activity.originalPriceText.getPaint().setFlags(
                                Paint.STRIKE_THRU_TEXT_FLAG);
                        // The cost price is followed by the 塔豆 unit, for example 120塔豆, and is
                        // drawn struck through because of the flag set above.
                        activity.originalPriceText.setText(resultInfo.getCostPrice() + "塔豆");
                        activity.buyLayout.setVisibility(View.VISIBLE);
                        activity.payLayout.setVisibility(View.VISIBLE);
                        activity.actionButton.setText("购买并下载");
                        break;
                    case 2:
                        activity.buyLayout.setVisibility(View.GONE);
                        List<String> chapterIds = resultInfo.getDownloadChapterIdList();
                        // A null or empty id list, or an empty chapterList, leaves
                        // selectedChapters as it was before applyCalculateResult runs.
                        if (chapterIds != null && chapterIds.size() > 0) {
                            // The map works as an id set: the " " value only marks presence,
                            // because get returns null for absent ids.
                            Map<String, String> downloadHashMap = new HashMap<String, String>();
                            for (String id : chapterIds) {
                                downloadHashMap.put(id, " ");
                            }
                            // selectedChapters is cleared and refilled if it exists, or created
                            // otherwise. It ends up holding the matched chapters in chapterList
                            // order; for example, chapters A, B, C with ids [C, A] give A, C.
                            if (activity.chapterList != null && activity.chapterList.size() > 0) {
                                if (activity.selectedChapters != null) {
                                    activity.selectedChapters.clear();
                                } else {
                                    activity.selectedChapters = new ArrayList<BatchDownloadListResultInfo>();
                                }
                                for (BatchDownloadListResultInfo info : activity.chapterList) {
                                    if (downloadHashMap.get(info.getChapterId()) != null) {
                                        activity.selectedChapters.add(info);
                                    }
                                }
                            }
                        }
                        activity.applyCalculateResult(resultInfo, true);
                        break;
                    case 3:
                        activity.buyLayout.setVisibility(View.GONE);
                        activity.applyCalculateResult(resultInfo, false);
                        break;
                    // Unknown statuses change nothing on screen, but orderId has already been
                    // overwritten.
                    default:
                        break;
                }
            }
        }
        return null;
    }
}
