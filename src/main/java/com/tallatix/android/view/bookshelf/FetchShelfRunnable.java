/*
 * Runnable that makes the owner fragment start loadTopData when it runs.
 */
package com.tallatix.android.view.bookshelf;

class FetchShelfRunnable implements Runnable
{
    final BookShelfFragment owner;

    FetchShelfRunnable(BookShelfFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.loadTopData();
    }
}
