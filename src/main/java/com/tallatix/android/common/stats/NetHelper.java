package com.tallatix.android.common.stats;

/**
 * The application's network helper; network state itself comes from CommonUtil.getNetworkInfo.
 */
public class NetHelper {
}
