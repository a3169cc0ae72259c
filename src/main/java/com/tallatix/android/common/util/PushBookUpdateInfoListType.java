/*
 * Gson TypeToken subclass that keeps the List<PushBookUpdateInfo> type argument available at
 * runtime for deserialising.
 */
package com.tallatix.android.common.util;

import com.google.gson.reflect.TypeToken;
import com.tallatix.android.model.PushBookUpdateInfo;

import java.util.List;

final class PushBookUpdateInfoListType extends TypeToken<List<PushBookUpdateInfo>> {
}
