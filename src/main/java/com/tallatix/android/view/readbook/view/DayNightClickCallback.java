/*
 * Adds no behaviour to MenuMessageHandler, only binding it to the given manager.
 */
package com.tallatix.android.view.readbook.view;

/**
 * The handler of the day/night icon's turn: its message 1 is the menu handler's.
 */
class DayNightClickCallback extends MenuMessageHandler {

    DayNightClickCallback(MyBookDialogManager manager) {
        super(manager);
    }
}
