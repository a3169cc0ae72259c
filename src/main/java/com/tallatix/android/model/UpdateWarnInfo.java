/*
 * Observable holding an update flag and two synchronized maps keyed by String.
 */
package com.tallatix.android.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public class UpdateWarnInfo extends Observable {
    public boolean isUpdate;
    public Map<String, Boolean> isUpdateList = Collections.synchronizedMap(new HashMap<String, Boolean>());
    public Map<String, BookInfo> updateBookInfo = Collections.synchronizedMap(new HashMap<String, BookInfo>());

    /**
     * setChanged is protected in Observable; making it public lets outside code mark the object
     * changed before calling notifyObservers.
     */
    @Override
    public synchronized void setChanged() {
        super.setChanged();
    }

    /**
     * Resets the flag and empties both maps, but neither calls setChanged nor notifies observers.
     */
    public void clear() {
        isUpdate = false;
        isUpdateList.clear();
        updateBookInfo.clear();
    }
}
