/*
 * Glide module that moves Glide's disk cache into the app's storage directory and leaves all other
 * components at their defaults.
 */
package com.tallatix.android.common.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // The size limit is 20 * 1024 * 1024 = 20,971,520 bytes; beyond it, the least recently
        // used entries are evicted.
        builder.setDiskCache(
                new DiskLruCacheFactory(CommonUtil.getStoragePath() + AppConstants.COVER_DIR, 20 * 1024 * 1024)
        );
    }

    @Override
    public void registerComponents(Context context, Glide glide) {}
}
