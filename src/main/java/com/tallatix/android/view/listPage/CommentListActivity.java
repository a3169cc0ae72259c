/*
 * Screen listing a book's comments in a pull-to-refresh list, requested from UserTaskManager
 * twenty at a time. The activity itself is the callback for the first load and for load-more,
 * which append pages. The inner RefreshCallback handles pull-down and reload, replacing the whole
 * list when its first non-pinned comment changed. Both callbacks share the comments list, the
 * adapter and showState, which switches among the list, empty and failed views. Tapping a row
 * opens ChildCommentListActivity, and the reply count it returns is written back into the matching
 * comment.
 */
package com.tallatix.android.view.listPage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.common.task.UserTaskManager.BookCommentCallback;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.BookCommentInfo;
import com.tallatix.android.model.BookCommentList;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.CommentActivity;
import com.tallatix.android.view.listPage.adapter.CommentAdapter;
import com.tallatix.android.view.listPage.customControls.TDListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommentListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, BookCommentCallback,
		TDListView.OnPullToRefreshListener {

	// intent传参的key
	public final static int TYPE_NORMAL = 1;
	public final static int TYPE_HOT = 2;
	public final static int TYPE_REWARD = 3;
	public final static int TYPE_TOP = 4;
	public final static String EXTRA_LIST_TYPE_ID = "listTypeId";
	public final static String EXTRA_BOOK_NAME = "bookName";
	public final static String EXTRA_BOOK_ID = "bookId";
	public final static String EXTRA_CHAPTER_NUM = "chapterNum";
	public final static String EXTRA_CHAPTER_NAME = "chapterName";
	public final static String EXTRA_THEME_NUM = "themeNum";
	public final static String EXTRA_PAGE_URL = "pageUrl";
	public final static String EXTRA_FROM_BOOK_ACTIVITY = "isFromBookActivity";
	public final static String EXTRA_COMMENT_URL = "url_comment";
	public final static String EXTRA_BOOK_ID_KEY = "BOOK_ID";

	public static final String EXTRA_BOOK_INFO = "BOOK_INFO";
	/**
	 * Request code for the reply screen; onActivityResult only reads results that carry it.
	 */
	private static final int REQUEST_CHILD_COMMENT = 101;

	/**
	 * Page size for each request; a load-more that returns fewer than this many comments marks the
	 * list as having no more.
	 */
	private static final int PAGE_SIZE = 20;

	// 状态码
	private static final int STATE_FAILED = 0;
	private static final int STATE_LIST = 1;
	private static final int STATE_EMPTY = 2;
	private static final int STATE_LOADED = 3;

	// 主题，默认日间模式
	int theme;

	private TextView titleView;


	// 列表控件
	TDListView listView;
	private CommentAdapter adapter;

	private RelativeLayout contentLayout;

	// 空内容、失败、加载View
	View emptyView;
	View loadingView;
	View failedView;
	View backgroundView;

	String bookId = null;
	/**
	 * Reset to 0 by refresh and reload, and set to the number of loaded comments before a
	 * load-more.
	 */
	int nextOffset = 0; // 下一次加载全书评论的偏移值
	int currentPage = 0;
	/**
	 * Shared by callBack and RefreshCallback. The refresh path replaces this reference with the
	 * server's list, so code must read the field each time rather than keep the old list.
	 */
	List<BookCommentInfo> comments = new ArrayList<BookCommentInfo>();

	/**
	 * Created once in onCreate with toasts enabled and reused for every pull-to-refresh.
	 */
	BookCommentCallback refreshCallback = null;

	/**
	 *
	 * @see android.app.Activity#onCreate(Bundle)
	 * @param savedInstanceState
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initWindow();
		setContentView(R.layout.comment_list_layout);

		// 空，失败，加载
		emptyView = this.findViewById(R.id.vg_empty);
		loadingView = this.findViewById(R.id.iv_loading);
		failedView = this.findViewById(R.id.vg_failed);

		// 标题
		titleView = (TextView) findViewById(R.id.tv_title);
		TextView failedTipView = (TextView) findViewById(R.id.tv_failed_tip);

		TextView emptyHintView = (TextView) findViewById(R.id.tv_empty_hint);
		TextView emptyButtonView = (TextView) findViewById(R.id.tv_empty_button);
		ImageView failedIconView = (ImageView) findViewById(R.id.iv_failed);

		ImageView emptyIconView = (ImageView) findViewById(R.id.iv_empty);

		ImageView menuView = (ImageView) findViewById(R.id.tv_menu);

		// 列表控件
		listView = (TDListView) findViewById(R.id.mylist_layout_ll);
		listView.setPullToRefreshListener(this);
		ListView innerList = (ListView) listView.getListView();

		backgroundView = findViewById(R.id.rl_background);

		contentLayout = (RelativeLayout) findViewById(R.id.comment_list_rl);

		menuView.setOnClickListener(this);
		titleView.setOnClickListener(this);

		emptyView.setOnClickListener(this);
		failedView.setOnClickListener(this);

		// 读取参数
		final Intent intent = getIntent();
		// Without a book id there is nothing to query, so the screen shows a toast and closes
		// before any theme or adapter setup.
		bookId = intent.getStringExtra(EXTRA_BOOK_ID_KEY);
		if (bookId == null) {
			Toast.makeText(this, "NULL BOOKID", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		// 读取主题
		Bundle b = intent.getBundleExtra(EXTRA_BOOK_INFO);
		// Theme value 6 selects the night resources below and any other value selects the light
		// set; the same bundle is later handed whole to the adapter.
		theme = b.getInt(EXTRA_THEME_NUM);
		listView.setTheme(theme);
		// bc is the main text colour, used for the title, the empty button and, in night mode, the
		// failure tip; oc colours the empty hint.
		int bc = 0,oc = 0;
		Resources r = getResources();
		if (theme == 6) {
			// Status and navigation bar colours are set only on API 21 and later, where these
			// Window setters exist.
			if (Build.VERSION.SDK_INT >= 21) {
				getWindow().setStatusBarColor(getResources().getColor(R.color.comment_title_background_night));
				getWindow().setNavigationBarColor(getResources().getColor(R.color.comment_title_background_night));
			}
			findViewById(R.id.vg_title).setBackgroundResource(R.color.comment_title_background_night);
			contentLayout.setBackgroundResource(R.color.comment_title_background_night);
			backgroundView.setBackgroundResource(R.color.comment_background_night);

			bc = r.getColor(R.color.comment_background_font_colour_night);
			oc = r.getColor(R.color.comment_empty_hint_night);


			titleView.setCompoundDrawablesWithIntrinsicBounds(
					r.getDrawable(R.drawable.bookshelf_goback_night),
					null, null, null);
			menuView.setImageResource(R.drawable.book_comment_raise_button_night);

			emptyButtonView.setBackgroundResource(R.drawable.login_btn_night_bg);
			emptyIconView.setImageResource(R.drawable.book_child_commnetlist_replay_null_night);
			failedIconView.setImageResource(R.drawable.book_comment_fail_icon_night);

			failedTipView.setTextColor(bc);

		} else {
			findViewById(R.id.vg_title).setBackgroundResource(R.color.comment_title_background_light);
			contentLayout.setBackgroundResource(R.color.comment_title_background_light);
			backgroundView.setBackgroundResource(R.color.comment_background_light);

			bc = r.getColor(R.color.comment_background_font_colour_light);
			oc = r.getColor(R.color.comment_empty_hint_light);
			titleView.setCompoundDrawablesWithIntrinsicBounds(
					r.getDrawable(R.drawable.selector_button_goback),
					null, null, null);
			menuView.setImageResource(R.drawable.book_comment_raise_button);

			emptyButtonView.setBackgroundResource(R.drawable.login_btn_bg);
			emptyIconView.setImageResource(R.drawable.book_child_commnetlist_replay_null);
			failedIconView.setImageResource(R.drawable.book_comment_fail_icon);
		}
		titleView.setTextColor(bc);
		emptyHintView.setTextColor(oc);
		emptyButtonView.setTextColor(bc);


		// 初始化适配器
		adapter = new CommentAdapter(comments, this, b) ;
		innerList.setAdapter(adapter);// 需要把主题信息传递过去
		innerList.setOnItemClickListener(this);
		refreshCallback = new RefreshCallback(true);

		// 第一次启动
		showState(STATE_LIST);
		// The first load shows the list view at once and goes through this activity's callBack, so
		// its result is appended to the still empty list.
		fetchComments(this, true);

	}

	/**
	 *
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 *
	 * @see android.view.View.OnClickListener#onClick(View)
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// 写评论
		if (id == R.id.tv_menu) {// 写点评
			MobclickAgent.onEvent(ApplicationData.instance,
					"reader_menu_bookreview_writereview");
			EventTracker.INSTANCE.trackEvent("reader_menu_bookreview_writereview", false);
			openWriteComment();
		} else if (id == R.id.vg_empty) {
			openWriteComment();

			// 点击重试
		} else if (id == R.id.vg_failed) {
			// Retry only when the network is up; the flag is true only when nothing has loaded
			// yet, matching the first load.
			if (CommonUtil.getNetworkInfo().isConnectToNetwork()) {
				fetchComments(this, comments.size() == 0 ? true : false);
			} else {
				CommonUtil.showToast("网络异常，请检查网络！", false);
			}

			// 返回
		} else if (id == R.id.tv_title) {
			MobclickAgent.onEvent(ApplicationData.instance,
					"reader_menu_bookreview_return");
			EventTracker.INSTANCE.trackEvent("reader_menu_bookreview_return", false);
			finish();
		}

	}

	/** 写评论 */
	private void openWriteComment() {
		MobclickAgent.onEvent(ApplicationData.instance,
				"reader_menu_catalog_discuss_writediscuss");
		EventTracker.INSTANCE.trackEvent("reader_menu_catalog_discuss_writediscuss", false);
		Intent i = new Intent(this, CommentActivity.class);
		i.putExtra(EXTRA_BOOK_ID, bookId);
		i.putExtra("THEME", theme);
		i.putExtra("type", 0);
		// The current time is the key under which a CommentRefreshCallback for this screen is
		// stored in the application's callbacks map. The same key is sent as both the callbackkey
		// and the time extra.
		long callbackKey = System.currentTimeMillis();
		i.putExtra("callbackkey", callbackKey);
		ApplicationData.instance.callbacks.put(callbackKey,
				new CommentRefreshCallback(this));
		i.putExtra("time", callbackKey);
		startActivity(i);
	}

	/** 更多评论+首次加载评论 */
	@Override
	public void callBack(BookCommentList result) {
		// The load-more indicator is ended first, so it stops whatever the outcome.
		listView.onLoadMoreComplete();
		// A null result means the fetch failed. With nothing shown yet the failure view appears;
		// otherwise a toast is shown and the existing list stays visible.
		if (result == null) {
			if (comments.size() == 0) {
				// 显示失败图
				showState(STATE_FAILED);
			} else {
				CommonUtil.showToast(R.string.comment_activity_failed_fetch,
						false);
				listView.onLoadMoreComplete();
				showState(STATE_LOADED);
			}
		} else {
			List<BookCommentInfo> newComments = result.getList();
			// 只返回一条且与已有的最后一条相同时，视为没有新数据
			if (newComments.size() == 1) {
				// For example, if the list ends with comment X and the server returns only X
				// again, the page is cleared and handled as reaching the end.
				BookCommentInfo onlyComment = newComments.get(0);
				String oldCommentId = comments.size() > 0 ? comments.get(
						comments.size() - 1).getCommentId() : "";
				if (oldCommentId.equals(onlyComment.getCommentId())) {
					newComments.clear();
				}
			}
			// Example: with 20 comments loaded, a page of 15 arrives; 35 are then shown, and
			// setNoMore is called because 15 is less than 20.
			if (newComments.size() > 0) {
				comments.addAll(newComments);
				adapter.setData(comments);
				showState(STATE_LOADED);
				// 加载完成，小于一页，就设置为无更多评论
				if (newComments.size() < PAGE_SIZE) {
					listView.setNoMore();
				}
			} else {
				// 没有新数据，提示已到底
				if (comments.size() > 0) {
					// No new comments while some are already shown means the end was reached; with
					// none at all, the empty view is shown, and tapping it opens the write screen.
					CommonUtil.showToast(R.string.comment_activity_none_more,
							false);
					listView.setNoMore();
					showState(STATE_LIST);
				} else {
					showState(STATE_EMPTY);
				}
			}

		}
	}

	/**
	 * 改变状态为 (列表/空/失败)状态
	 *
	 * @param status
	 *            STATE_FAILED / STATE_LIST / STATE_EMPTY / STATE_LOADED
	 */
	private void showState(int status) {
		// Every view is hidden first, so at most one is visible afterwards. STATE_LIST and
		// STATE_LOADED both just show the list, the loading view is never shown here, and an
		// unknown status leaves all four hidden.
		listView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		failedView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		switch (status) {
		case STATE_FAILED:
			failedView.setVisibility(View.VISIBLE);
			break;
		case STATE_EMPTY:
			emptyView.setVisibility(View.VISIBLE);
			break;
		case STATE_LIST:
		case STATE_LOADED:
			listView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Reloads from the start through a RefreshCallback that replaces the list without toasts.
	 */
	public void reload() {
		// The offset goes back to 0 and a fresh RefreshCallback is used, so the result replaces
		// the list. The last flag is true here, unlike in a pull-down refresh.
		nextOffset = 0;
		BookCommentCallback callback = new RefreshCallback(false);
		fetchComments(callback, true);
	}

	// 查询评论
	private void fetchComments(BookCommentCallback callback, boolean last) {
		// Starts a new UserTaskManager request with the current nextOffset and PAGE_SIZE, so
		// callers set nextOffset first; the result arrives through the given callback.
		new UserTaskManager().loadBookCommentsWithCallback(this, last, bookId, nextOffset,
				PAGE_SIZE, callback);
	}

	/**
	 *
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(AdapterView,
	 *      View, int, long)
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MobclickAgent.onEvent(ApplicationData.instance,
				"reader_menu_bookreview_reviewdetails");
		EventTracker.INSTANCE
				.trackEvent("reader_menu_bookreview_reviewdetails", false);
		// Positions at or beyond the adapter count are ignored.
		if (position < adapter.getCount()) {
			BookCommentInfo bookCommentInfo = (BookCommentInfo) adapter
					.getItem(position);
			// 打开二级评论
			int status = 0;
			// 是否显示奖励
			if (bookCommentInfo.isShowRewardIcon()) {
				// iconStatus is a bit set: 1 for the reward icon and 2 for the pinned icon, so a
				// comment showing both sends 3.
				status |= 1;
			}
			// 是否显示置顶
			if (bookCommentInfo.isShowTopIcon()) {
				status |= 2;
			}
			// The reply screen receives the comment's author, time, text, head image, reply count
			// and id, along with the book id and theme, as extras.
			Bundle b = new Bundle();
			b.putString("userName", bookCommentInfo.getName());
			b.putString("time", bookCommentInfo.getTime());
			b.putString("comment", bookCommentInfo.getContent());
			b.putString("bookId", bookId);
			b.putString("childCommentNum",
					bookCommentInfo.getChildCommentTotal());
			b.putString("commentId", bookCommentInfo.getCommentId());
			b.putInt("themeNum", theme);
			b.putInt("iconStatus", status);
			b.putString("commentHead", bookCommentInfo.getHeadImage());

			Intent intent = new Intent(this, ChildCommentListActivity.class);
			intent.putExtras(b);
			startActivityForResult(intent, REQUEST_CHILD_COMMENT);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CHILD_COMMENT) {
			// Only a RESULT_OK reply is read for the updated count and comment id to write back.
			if (resultCode == RESULT_OK) {
				String childCommentNum = data
						.getStringExtra("childCommentNum");
				String commentId = data
						.getStringExtra("commentId");
				updateChildCommentCount(commentId, childCommentNum);
			}
		}

	}

	/**
	 * Callback for pull-down and reload. Unlike the activity's callBack it replaces the whole list
	 * instead of appending, and showErrorToast decides whether its toasts appear.
	 */
	private class RefreshCallback implements BookCommentCallback {

		boolean showErrorToast = true;

		public RefreshCallback(boolean showErrorToast) {
			this.showErrorToast = showErrorToast;
		}

		private void showToast(int resId){
			if(showErrorToast){
				CommonUtil.showToast(resId, false);
			}
		}



		/** 下拉刷新 */
		@Override
		public void callBack(BookCommentList result) {
			// The refresh time and refresh indicator are updated before the result is checked, so
			// both finish even on failure.
			listView.setRefreshTime();
			listView.onRefreshComplete();
			if (result == null) {
				if (comments.size() == 0) {
					// 显示失败图
					showState(STATE_FAILED);
				} else {
					showToast(R.string.comment_activity_failed_fetch);
					showState(STATE_LOADED);
				}
			} else {
				List<BookCommentInfo> newComments = result.getList();
				if(newComments.size() > 0){
					// The list is swapped only when the first non-pinned comment differs from the
					// one already shown; otherwise a no-new-comments toast appears and the list
					// stays.
					boolean hasNewComment = hasNewComments(newComments,comments);
					if(hasNewComment){
						comments = newComments;
						adapter.setData(comments);

					}else{
						showToast(R.string.comment_activity_none_pull);
					}
					showState(STATE_LOADED);
				}else{
					if(comments.size() >0 ){
						showToast(R.string.comment_activity_failed_fetch);
						showState(STATE_LOADED);
					}else{
						showState(STATE_EMPTY);
					}
				}
			}
		}

		/**
		 * 下拉查询到的评论列表是否有新评论
		 * @param result
		 * @param older
		 * @return
		 */
		private boolean hasNewComments(List<BookCommentInfo> result,
				List<BookCommentInfo> older){
			// Null or empty input decides early: an empty result means nothing new, and an empty
			// older list means something new. Otherwise the first comment without the pinned icon
			// in each list is compared by id. Example: older [pinned T, A, B] and result [pinned
			// T, C, A] compare C with A and return true. If either list holds only pinned
			// comments, the result is also true.
			boolean hasNewComment = false;
			if(result == null){
				return false;
			}
			if(result.size() == 0){
				return false;
			}
			if(older == null){
				return true;
			}
			if(older.size() == 0){
				return true;
			}
			BookCommentInfo item = null;
			BookCommentInfo newestComment = null;
			BookCommentInfo oldestComment = null;
			for(Iterator<BookCommentInfo> it = result.iterator();it.hasNext();){
				item = it.next();
				if(!item.isShowTopIcon()){
					newestComment = item;
					break;
				}
			}
			if(newestComment == null){
				return true;
			}

			for (Iterator<BookCommentInfo> it = older.iterator(); it.hasNext();) {
				item = it.next();
				if (!item.isShowTopIcon()) {
					oldestComment = item;
					break;
				}
			}
			if (oldestComment == null) {
				return true;
			}
			if (!newestComment.getCommentId().equals(
					oldestComment.getCommentId())) {
				return true;
			}
			// Reached only when both ids match, so the result here is false.
			return hasNewComment;
		}
	}

	/**
	 * A null id or count leaves the list untouched. Every comment with a matching id gets the new
	 * reply count, then the adapter redraws.
	 */
	private void updateChildCommentCount(String commentId, String childCount) {
		if (commentId == null || childCount == null) {
			return;
		}
		for (BookCommentInfo info : comments) {
			if (commentId.equals(info.getCommentId())) {
				info.setChildCommentTotal(childCount);
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		// Pull-down restarts from offset 0 and uses the shared refreshCallback, so its failures
		// show toasts.
		nextOffset = 0;
		fetchComments(refreshCallback, false);
	}

	@Override
	public void onLoadMore() {
		// Load-more asks for the page after what is already shown, for example offset 40 with 40
		// comments loaded, and appends through this activity's callBack.
		nextOffset = comments.size();
		fetchComments(this, false);

	}
}
