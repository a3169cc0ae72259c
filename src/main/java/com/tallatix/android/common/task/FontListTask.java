/*
 * Synchronizes the local font table with the server's font list and downloads missing font
 * thumbnails. syncFonts, run from doInBackground, fetches the list and retries once after a silent
 * re-login on status 152. On status 100 it either stores the list as-is when the table is empty,
 * or merges it with the stored fonts before saving. The response reaches onFontsLoaded, which does
 * nothing here; a non-100 status or any exception delivers null instead.
 */
package com.tallatix.android.common.task;

import android.app.Activity;

import com.tallatix.android.common.database.FontDatabase;
import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.CacheUtil;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.FontInfo;
import com.tallatix.android.model.FontResponseInfo;

import java.util.List;

class FontListTask extends ApiAsyncTask {
    final UserTaskManager owner;

    /**
     * 加载字体列表任务
     *
     */
    FontListTask(UserTaskManager owner, final Activity activity, final ApiClient apiClient, final String message, final boolean showDialog, final boolean cancelable, final boolean showMessage) {
        super(activity, apiClient, message, showDialog, cancelable, showMessage);
        this.owner = owner;
    }

    @Override
    public void onPostExecute(Object result) {
        onFontsLoaded((FontResponseInfo) result);
    }

    @Override
    public Object doInBackground() throws Exception {
        return syncFonts();
    }

    /**
     * 加载更新字体列表
     *
     */
    public FontResponseInfo syncFonts() throws Exception {
        FontResponseInfo fontResponseInfo;
        try {
            fontResponseInfo = owner.apiService.getFont();
            if (fontResponseInfo.getResponseInfo().getStatus() == 152) {
                owner.autoLoginSilently();
                fontResponseInfo = owner.apiService.getFont();
            }
            if (fontResponseInfo.getResponseInfo().getStatus() == 100) {
                FontDatabase fontDatabase = new FontDatabase();
                List<FontInfo> localFontInfoList = fontDatabase.getAllFonts();
                // With no stored fonts, the server list is saved unchanged, so every font keeps
                // the download and online values the server objects carry.
                if (localFontInfoList == null || localFontInfoList.size() == 0) {//第一次
                    fontDatabase.saveFonts(fontResponseInfo.getFontInfoList());
                    for (int i = 0; i < fontResponseInfo.getFontInfoList().size(); i++) {//下载字体缩略图
                        FontInfo localFontInfo = fontResponseInfo.getFontInfoList().get(i);
                        try {
                            // A thumbnail is fetched only when no file named after the font ID
                            // exists in FONT_DIR and the URL is non-empty. A failure for one font
                            // is printed and the loop moves on.
                            boolean isBitMapExists = CacheUtil.fileExists(CommonUtil.getStoragePath() + AppConstants.FONT_DIR, localFontInfo.getID());
                            if (!isBitMapExists) {
                                String bitMapURL = localFontInfo.getBitMapURL();
                                if (bitMapURL != null && bitMapURL.length() > 0) {
                                    AppUtils.downloadFile(bitMapURL, AppConstants.FONT_DIR, localFontInfo.getID());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {//更新了
                    List<FontInfo> fontInfoList = fontResponseInfo.getFontInfoList();
                    for (int i = 0; i < localFontInfoList.size(); i++) {
                        FontInfo localFontInfo = localFontInfoList.get(i);
                        boolean isNet = false;
                        FontInfo netFontInfo;
                        for (int j = 0; j < fontInfoList.size(); j++) {//从最新的网上获取
                            netFontInfo = fontInfoList.get(j);
                            // A stored font still on the server copies its download state and
                            // percent onto the server entry and is marked online, so local
                            // progress survives the refresh.
                            if (localFontInfo.getID().equals(netFontInfo.getID())) {//还在使用
                                netFontInfo.setIsDownload(localFontInfo.getIsDownload());
                                netFontInfo.setIsOnline(true);
                                netFontInfo.setPercent(localFontInfo.getPercent());
                                fontInfoList.set(j, netFontInfo);
                                isNet = true;
                                break;
                            }
                        }

                        // Example: with stored fonts A (downloaded) and B (not downloaded) and a
                        // server list of only C, B is deleted from the table, A is marked offline
                        // and appended, and the list C, A is saved.
                        if (!isNet) {//已经不在线上的字体
                            if (!localFontInfo.getIsDownload()) {
                                fontDatabase.deleteFont(localFontInfo.getID());//直接删除
                            } else {
                                //已下载的字体标记为不在线并保留
                                localFontInfo.setIsOnline(false);
                                fontInfoList.add(localFontInfo);
                            }
                        }
                    }

                    // saveFonts receives the merged list, so deleted fonts are not in it and
                    // offline downloaded fonts are kept.
                    fontDatabase.saveFonts(fontInfoList);
                    // Thumbnails are checked for the whole merged list, including offline fonts,
                    // under the same rules as the first-run loop.
                    for (int i = 0; i < fontInfoList.size(); i++) {//下载字体缩略图
                        FontInfo netFontInfo = fontInfoList.get(i);
                        try {
                            boolean isBitMapExists = CacheUtil.fileExists(CommonUtil.getStoragePath() + AppConstants.FONT_DIR, netFontInfo.getID());
                            if (!isBitMapExists) {
                                String bitMapURL = netFontInfo.getBitMapURL();
                                if (bitMapURL != null && bitMapURL.length() > 0) {
                                    AppUtils.downloadFile(bitMapURL, AppConstants.FONT_DIR, netFontInfo.getID());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // A non-100 final status gives null, the same as a thrown exception.
                fontResponseInfo = null;
            }
        } catch (Exception e) {
            fontResponseInfo = null;
            e.printStackTrace();
        }
        return fontResponseInfo;
    }

    public void onFontsLoaded(FontResponseInfo fontResponseInfo) {
        //NOOP
    }
}
