/*
 * Popup dismiss handler that plays the menu button's exit animation. It loads the exit translation
 * and rotation, stores them and a new AnimationSet in the owner's menu fields, and starts the set
 * with fillAfter, mirroring the enter set built in BookShelfFragment.onClick.
 */
package com.tallatix.android.view.bookshelf;

import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.tallatix.android.androidread.R;

class MenuDismissListener implements PopupWindow.OnDismissListener
{
    final BookShelfFragment owner;

    MenuDismissListener(BookShelfFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        owner.menuInAnim = AnimationUtils.loadAnimation(owner.activity, R.anim.anim_bookshelf_menu_translation_exit);
        owner.menuRotateAnim = AnimationUtils.loadAnimation(owner.activity, R.anim.anim_bookshelf_menu_rotating_exit);
        owner.menuAnimSet= new AnimationSet(true);
        owner.menuAnimSet.addAnimation(owner.menuRotateAnim);
        owner.menuAnimSet.addAnimation(owner.menuInAnim);
        owner.menuAnimSet.setFillAfter(true);
        owner.menuButton.startAnimation(owner.menuAnimSet);
    }
}
