/*
 * A LinkedHashMap whose removeEldestEntry drops the eldest entry once size exceeds maxSize. With
 * maxSize 20, the 21st distinct put removes the least recently accessed entry. It serves as
 * WeakLruCache's bounded strong store.
 */
package com.tallatix.android.common.util;

import java.util.LinkedHashMap;
import java.util.Map;

/** 使用LinkedHashMap当做强引用的LRU内存管理 */
@SuppressWarnings("unchecked")
class LruMap extends LinkedHashMap {       
    final int maxSize;
    
	final ImageLoader.WeakLruCache owner;
 
	final ImageLoader outer;
    LruMap(ImageLoader.WeakLruCache owner, int capacity, float f, boolean accessOrder,ImageLoader outer,int maxSize) {  
        super(capacity, f, accessOrder);
        this.owner = owner;
        this.outer=outer;
        this.maxSize = maxSize;
    }
    @Override  
    protected boolean removeEldestEntry(Map.Entry eldest) {  
        return size() > maxSize;  
    }  
}
