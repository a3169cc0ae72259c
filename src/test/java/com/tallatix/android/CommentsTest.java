/*
 * Drives the comment screens under Robolectric against the server that the AppStart.Server rule
 * provides. openComments walks from the online reader's menu to the comment list, and each test
 * then works on that list, the write screen or a reply thread. Robolectric does not launch an
 * activity that a click starts, so the test takes the started intent from the shadow and builds
 * the next activity from it; the steps must therefore follow the click order. Row counts and items
 * come from the adapter wrapped in the list's HeaderViewListAdapter, and AppStart.idleUntil polls
 * until the asynchronous loads have landed.
 */
package com.tallatix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.model.BookCommentChildInfo;
import com.tallatix.android.model.BookCommentInfo;
import com.tallatix.android.view.CommentActivity;
import com.tallatix.android.view.listPage.ChildCommentListActivity;
import com.tallatix.android.view.listPage.CommentListActivity;
import com.tallatix.android.view.listPage.customControls.TDListView;
import com.tallatix.android.view.reader.BookActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A book's comments from the reader's menu, writing one, and a reply thread. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommentsTest {
    @Rule
    public final AppStart.Server app = new AppStart.Server();

    @Test
    public void listsPagesRefreshesAndShowsAWrittenComment() throws Exception {
        CommentListActivity list = openComments();
        TDListView pull = list.findViewById(R.id.mylist_layout_ll);
        // The first page holds 20 comments, and the first of them carries the top icon.
        assertEquals(20, count(list));
        assertTrue(comment(list, 0).isShowTopIcon());
        // A pull-down refreshes the list; nothing is new, so the answer is the toast saying the
        // comments are already the latest.
        drag(pull);
        assertTrue(AppStart.idleUntil(() -> "已是最新评论".equals(ShadowToast.getTextOfLatestToast())));
        // Reaching the footer loads the next page, so 20 rows become 22 and this second page adds
        // two.
        scrollToEnd(pull);
        assertTrue(AppStart.idleUntil(() -> count(list) == 22));

        // A one-character text is stopped by the five-character minimum, and the write screen
        // stays open for editing.
        CommentActivity write = write(list, "好");
        assertTrue(AppStart.idleUntil(() -> "评论内容不能少于5个字".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(write.isFinishing());
        // A valid text closes the write screen and reloads the list from its first page: back to
        // 20 rows, with the new comment at position 1, after the top-marked row at 0.
        write = write(list, "周老师的信写得真好");
        assertTrue(AppStart.idleUntil(write::isFinishing));
        assertTrue(AppStart.idleUntil(() -> count(list) == 20 && "周老师的信写得真好".equals(comment(list, 1).getContent())));
    }

    @Test
    public void aReplyThreadPagesTakesAReplyAndHandsTheCountBack() throws Exception {
        CommentListActivity list = openComments();
        // Position 0 is the first comment: the reply total that the thread hands back lands on
        // comment(list, 0).
        ListView rows = ((TDListView) list.findViewById(R.id.mylist_layout_ll)).getListView();
        rows.performItemClick(null, 0, 0);
        // getNextStartedActivity consumes the intent; the same object is kept so that
        // receiveResult can answer it later.
        Intent opened = shadowOf(list).getNextStartedActivity();
        ChildCommentListActivity thread = Robolectric.buildActivity(ChildCommentListActivity.class, opened).setup().get();
        TDListView replies = thread.findViewById(R.id.book_child_commnetlist_list);
        // The thread pages like the list: 20 replies first, then one more (21) once the end is
        // reached.
        assertTrue(AppStart.idleUntil(() -> count(thread) == 20));
        scrollToEnd(replies);
        assertTrue(AppStart.idleUntil(() -> count(thread) == 21));

        EditText input = thread.findViewById(R.id.editTextComment);
        input.setText("好");
        thread.findViewById(R.id.buttonSend).performClick();
        assertTrue(AppStart.idleUntil(() -> "评论内容不能少于5个字".equals(ShadowToast.getTextOfLatestToast())));
        // A rejected reply keeps its text in the input, so nothing typed is lost.
        assertEquals("好", input.getText().toString());
        input.setText("也喜欢那棵老槐树");
        thread.findViewById(R.id.buttonSend).performClick();
        // A valid reply clears the input and reloads the thread from page one (20); paging again
        // shows 22, with the new reply last at index 21.
        assertTrue(AppStart.idleUntil(() -> count(thread) == 20 && input.length() == 0));
        scrollToEnd(replies);
        assertTrue(AppStart.idleUntil(() -> count(thread) == 22));
        assertEquals("也喜欢那棵老槐树", ((BookCommentChildInfo) item(thread, 21)).getContent());

        // Back sets RESULT_OK with the new count; feeding that result to the list turns comment
        // 0's child total into "22" (the 21 replies plus the one just sent).
        thread.onBackPressed();
        shadowOf(list).receiveResult(opened, shadowOf(thread).getResultCode(), shadowOf(thread).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(thread).getResultCode());
        assertEquals("22", comment(list, 0).getChildCommentTotal());
    }

    /** Without a stored user (as before the first registration) a thread still opens, its author by name. */
    @Test
    public void aThreadOpensWithoutAStoredUser() throws Exception {
        CommentListActivity list = openComments();
        // An empty stored value, reloaded through the user helper, leaves no current user, as on a
        // first start; the thread must still fill in the author's name.
        PreferenceUtil.putString("userInfo", "");
        ApplicationData.instance.getUserHelper().loadUserInfo();
        ((TDListView) list.findViewById(R.id.mylist_layout_ll)).getListView().performItemClick(null, 0, 0);
        ChildCommentListActivity thread = Robolectric.buildActivity(ChildCommentListActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("小满", ((TextView) thread.findViewById(R.id.book_child_commnetlist_username)).getText().toString());
    }

    /** From the main screen into the online reader of book 1, its menu, and the comment button. */
    static CommentListActivity openComments() throws Exception {
        // Book 1 opens in the online reader; a tap at mid-width shows the menu dialog, whose
        // bottom button ib_2 starts the comment list.
        BookActivity reader = ReaderTest.open("1");
        ReaderTest.tap(reader, 0.5f);
        ShadowDialog.getLatestDialog().findViewById(R.id.book_menubar_bottom_layout_ib_2).performClick();
        Intent intent = shadowOf(reader).getNextStartedActivity();
        CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
        // Only waits for the first page; the result of idleUntil is ignored, so callers check the
        // counts themselves.
        AppStart.idleUntil(() -> count(list) > 0);
        return list;
    }

    /** The write button, the text typed and sent; the comment screen it opened. */
    private static CommentActivity write(CommentListActivity list, String text) {
        // Each call consumes the intent that tv_menu started and builds a fresh CommentActivity
        // from it, so the second write in a test never reuses the first screen.
        list.findViewById(R.id.tv_menu).performClick();
        CommentActivity write = Robolectric.buildActivity(CommentActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ((EditText) write.findViewById(R.id.comment_edit)).setText(text);
        write.findViewById(R.id.comment_submit).performClick();
        return write;
    }

    /** The list scrolled to its end: its last row, the footer, shows. */
    private static void scrollToEnd(TDListView list) {
        int rows = list.getListView().getCount();
        // Calls onScroll directly with the first visible row rows - 3 and three visible rows, so
        // the last visible index is rows - 1. With 23 rows that is first 20 and last 22, i.e. the
        // footer.
        list.onScroll(list.getListView(), rows - 3, 3, rows);
    }

    /** A pull down from the top of the list, let go below the header's height. */
    private static void drag(View view) {
        // All four events share one down time; the finger moves from y = 10 through 60 to 400 and
        // lifts there, a pull of 390 pixels.
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, x, 60, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x, 400, 0));
    }

    private static int count(Activity activity) {
        // The list id is chosen by the activity type: the comment list's own list, otherwise the
        // reply thread's.
        ListView rows = ((TDListView) activity.findViewById(activity instanceof CommentListActivity
                ? R.id.mylist_layout_ll : R.id.book_child_commnetlist_list)).getListView();
        // Returns 0 until an adapter is set, so idleUntil conditions can poll before the first
        // load; the wrapped adapter leaves out the header and footer rows.
        return rows.getAdapter() == null ? 0 : ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount();
    }

    private static Object item(Activity activity, int position) {
        ListView rows = ((TDListView) activity.findViewById(activity instanceof CommentListActivity
                ? R.id.mylist_layout_ll : R.id.book_child_commnetlist_list)).getListView();
        // The position indexes the wrapped adapter, so header rows don't shift it; an adapter must
        // already be set.
        return ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getItem(position);
    }

    private static BookCommentInfo comment(CommentListActivity list, int position) {
        return (BookCommentInfo) item(list, position);
    }
}
