/*
 * Loads the speaker list in a background task and merges it with the local SpeakerCache. A 152
 * status triggers one silent re-login and one retry. On 100, the cached download flag and percent
 * are copied onto server entries with the same ID; cached entries the server no longer lists are
 * passed to speakerCache.delete unless downloaded, in which case they are appended, and the merged
 * list is saved. Any other status or any exception yields null, which onPostExecute hands to the
 * empty onSpeakersLoaded hook.
 */
package com.tallatix.android.common.task;

import android.app.Activity;

import com.tallatix.android.common.database.SpeakerCache;
import com.tallatix.android.model.SpeakerInfo;
import com.tallatix.android.model.SpeakerResponseInfo;

import java.util.List;

class SpeakerInfoLoader extends ApiAsyncTask {

  final UserTaskManager manager;

  SpeakerInfoLoader(UserTaskManager manager, Activity context,
                    ApiClient apiCient, String loadingInfo,
                    boolean cancelable, boolean showTitle, boolean forceShow) {
    super(context, apiCient, loadingInfo, cancelable, showTitle, forceShow);
    this.manager = manager;
  }

  @Override
  public void onPostExecute(Object result) {
    SpeakerResponseInfo responseInfo = (SpeakerResponseInfo) result;
    onSpeakersLoaded(responseInfo);
  }

  public void onSpeakersLoaded(SpeakerResponseInfo responseInfo) {

  }

  @Override
  public Object doInBackground() throws Exception {
    return fetchSpeakers();
  }

  public SpeakerResponseInfo fetchSpeakers() throws Exception {
    try {
      SpeakerResponseInfo responseInfo = manager.apiService.getSpeaker();

      // There is only one retry: if the second answer is still 152, it matches neither branch and
      // null is returned.
      if (responseInfo.getResponseInfo().getStatus() == 152) {
        // 登录状态已失效重新自动登录
        manager.autoLoginSilently();
        responseInfo = manager.apiService.getSpeaker();
      }

      if (responseInfo.getResponseInfo().getStatus() == 100) {
        SpeakerCache speakerCache = new SpeakerCache();
        List<SpeakerInfo> speakerCaches = speakerCache.getAllSpeakers();

        // With nothing cached, the server list is saved and returned unmerged.
        if (speakerCaches == null || speakerCaches.size() == 0) {
          speakerCache.saveSpeakers(responseInfo.getSpeakerInfoList());
          return responseInfo;
        }

        List<SpeakerInfo> speakerInfoList = responseInfo.getSpeakerInfoList();
        // Example: cache {A downloaded, B not} and server {A, C} give {A with its cached flag and
        // percent, C}, and B is passed to speakerCache.delete.
        for (int i = 0; i < speakerCaches.size(); i++) {
          SpeakerInfo speakerCacheInfo = speakerCaches.get(i);
          SpeakerInfo serviceSpeakerInfo = null;
          boolean hit = false;

          for (int j = 0; j < speakerInfoList.size(); j++) {
            serviceSpeakerInfo = speakerInfoList.get(j);

            if (speakerCacheInfo.getID().equals(serviceSpeakerInfo.getID())) {
              hit = true;
              serviceSpeakerInfo.setDownload(speakerCacheInfo.isDownload());
              serviceSpeakerInfo.setPercent(speakerCacheInfo.getPercent());
              speakerInfoList.set(j, serviceSpeakerInfo);
              break;
            }
          }

          if (!hit) { // 服务器列表没有缓存列表的语音
            if (!speakerCacheInfo.isDownload()) { // 本语音没有下载，不显示
              speakerCache.delete(speakerCacheInfo.getID()); // 从缓存列表里面移除
            } else {
              speakerInfoList.add(speakerCacheInfo); // 已下载的语音追加进来
            }
          }
        }
        speakerCache.saveSpeakers(speakerInfoList);
        return responseInfo;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }
}
