/*
 * Tests the category and new-books lists that store page links open, and how the filter panel
 * binds its data. followStoreLink finds the first link with a given prefix in the store page's
 * HTML and hands it to the WebView's client, as a tap would. It then builds the screen that was
 * started. The tests poll the listed book names, trigger the next page with scrollToEnd, and tap
 * filter radio buttons found by their text. radios counts the RadioButtons under a view to show
 * how many filter options were bound.
 */
package com.tallatix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.google.gson.Gson;
import com.tallatix.android.model.json.CategoryBookBean;
import com.tallatix.android.model.json.result.CategoryFilterData;
import com.tallatix.android.view.TDMainActivity;
import com.tallatix.android.view.bookstore.CategoryBookListActivity;
import com.tallatix.android.view.bookstore.CategoryNewBookListActivity;
import com.tallatix.android.view.bookstore.widget.FilterView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The category book list and the new-books list, opened from a store page's links. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {
    @Rule
    public final AppStart.Server app = new AppStart.Server();

    @Test
    public void categoryListSortsFiltersAndPages() throws Exception {
        Activity list = followStoreLink("androidread://category?");
        ListView books = list.findViewById(R.id.category_details_listview);
        // The first page holds two books; the third appears only after scrolling to the end, so
        // the list is expected to load by page.
        assertTrue(AppStart.idleUntil(() -> names(books).equals(List.of("海边的灯塔", "山间来信"))));
        scrollToEnd(books);
        assertTrue(AppStart.idleUntil(() -> names(books).equals(List.of("海边的灯塔", "山间来信", "小城旧事"))));

        // Tapping the option labelled 字数 reorders the list and leaves two books; tapping 连载 then
        // narrows it to one, so each filter change reloads from the start.
        tap(list, "字数");
        assertTrue(AppStart.idleUntil(() -> names(books).equals(List.of("山间来信", "海边的灯塔"))));
        tap(list, "连载");
        assertTrue(AppStart.idleUntil(() -> names(books).equals(List.of("海边的灯塔"))));
    }

    @Test
    public void newBooksListPagesNewestFirst() throws Exception {
        Activity list = followStoreLink("androidread://newbooks?");
        // The title is read straight after setup, while the list is awaited below.
        assertEquals("文学新书", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        ListView books = list.findViewById(R.id.category_details_listview);
        // The new-books list is expected in a different order from the category list, with 小城旧事
        // first.
        assertTrue(AppStart.idleUntil(() -> names(books).equals(List.of("小城旧事", "海边的灯塔"))));
        scrollToEnd(books);
        assertTrue(AppStart.idleUntil(() -> names(books).equals(List.of("小城旧事", "海边的灯塔", "山间来信"))));
    }

    @Test
    public void filtersBoundTwiceAreShownOnceAndEmptyRowsLeftOut() throws Exception {
        // Built directly with ID_EXTRA "1", not through the store, so only the list screen and its
        // filters are in play.
        Intent intent = new Intent(ApplicationData.instance, CategoryBookListActivity.class)
                .putExtra(CategoryBookListActivity.ID_EXTRA, "1");
        Activity list = Robolectric.buildActivity(CategoryBookListActivity.class, intent).setup().get();
        // Written as a sum, 11 radio buttons are expected once the server's filter data is bound.
        assertTrue(AppStart.idleUntil(() -> radios(list.findViewById(R.id.filter_view)) == 3 + 2 + 3 + 3));
        FilterView filters = StoreTest.find(list.findViewById(R.id.filter_view), FilterView.class);
        // Two empty lists and a single sort option.
        CategoryFilterData sortOnly = new Gson().fromJson(
                "{\"activityType\":[],\"bookStatus\":[],\"sortType\":[{\"id\":\"0\",\"name\":\"人气\"}]}", CategoryFilterData.class);
        // Binding again on the view that is already bound must leave the count at 11, so a second
        // bind adds no buttons.
        filters.bindData(sortOnly, "1");
        assertEquals(3 + 2 + 3 + 3, radios(list.findViewById(R.id.filter_view)));
        // A new FilterView given the same data shows only the one sort option, so the empty lists
        // add no buttons.
        FilterView empty = new FilterView(list);
        empty.bindData(sortOnly, "1");
        assertEquals(1, radios(empty));
    }

    @Test
    public void unknownCategoryShowsTheFailedLoad() throws Exception {
        // Category "9" is expected to fail to load, and the test waits for the failure layout to
        // become visible.
        Intent intent = new Intent(ApplicationData.instance, CategoryBookListActivity.class)
                .putExtra(CategoryBookListActivity.ID_EXTRA, "9");
        Activity list = Robolectric.buildActivity(CategoryBookListActivity.class, intent).setup().get();
        assertTrue(AppStart.idleUntil(() -> list.findViewById(R.id.td_loading_fail_ll).getVisibility() == View.VISIBLE));
    }

    /** The main screen's store, then a link of its page, as the page's client hands it on; returns the screen it opens. */
    private Activity followStoreLink(String prefix) throws Exception {
        TDMainActivity main = (TDMainActivity) AppStart.toMainScreen();
        WebView web = StoreTest.openStore(main, app.server);
        Matcher link = Pattern.compile("href=\"(" + Pattern.quote(prefix) + "[^\"]*)\"").matcher(StoreTest.page(web));
        assertTrue(link.find());
        // true means the client handled the link itself, here by starting a screen, instead of
        // letting the WebView load it.
        assertTrue(Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
    }

    /** The user scrolls the list to its end: its window tells the scroll listeners, as the system does on a scroll. */
    private static void scrollToEnd(ListView list) throws Exception {
        // getCount includes footer rows, so this selects the very last row.
        list.setSelection(list.getCount() - 1);
        AppStart.idleUntil(() -> false, 2);
        // dispatchOnScrollChanged cannot be reached from outside its package, so reflection calls
        // it to notify the tree's scroll-changed listeners.
        java.lang.reflect.Method dispatch = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        dispatch.setAccessible(true);
        dispatch.invoke(list.getViewTreeObserver());
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Footer rows come after the items in the adapter, so counting stops before them and only
        // book rows are cast.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            names.add(((CategoryBookBean) list.getAdapter().getItem(i)).getBookName());
        }
        return names;
    }

    private static int radios(View filters) {
        List<RadioButton> found = new ArrayList<>();
        collect(filters, null, found);
        return found.size();
    }

    private static void tap(Activity activity, String text) {
        List<RadioButton> found = new ArrayList<>();
        collect(activity.findViewById(R.id.filter_view), text, found);
        // Exactly one radio button must carry the label; the label also serves as the assertion's
        // failure message.
        assertEquals(text, 1, found.size());
        found.get(0).performClick();
    }

    private static void collect(View view, String text, List<RadioButton> found) {
        // A null text matches every RadioButton; a matched button is not searched further, and any
        // other view is searched only if it is a ViewGroup.
        if (view instanceof RadioButton && (text == null || ((RadioButton) view).getText().toString().equals(text))) {
            found.add((RadioButton) view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }
}
