/*
 * Shows one parent book comment as a list header, pages through its replies, and lets the user
 * post a new reply. onCreate reads the launching extras, themes the views (themeNum 6 selects
 * night colours, any other value light), fills the header and loads the first page. Replies are
 * cached in allComments, a list sized to the server's total with null slots for entries not yet
 * fetched. loadPage asks the server only when the wanted page still has a null slot, and
 * onChildCommentsLoaded writes each returned page into the slots starting at startIndex.
 * refreshVisibleRange gathers the loaded run around startIndex into pageItems for updateAdapter;
 * leaving returns the reply total and comment id to the caller.
 */
package com.tallatix.android.view.listPage;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.bumptech.glide.Glide;
import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.ErrorLogger;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.RoundFilterView;
import com.tallatix.android.model.BookCommentChildInfo;
import com.tallatix.android.model.BookCommentChildList;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.UserInfo;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.listPage.adapter.ChildCommentAdapter;
import com.tallatix.android.view.listPage.customControls.TDListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 二/三级评论列表
 */
public class ChildCommentListActivity extends BaseActivity implements OnClickListener, OnEditorActionListener,
		CallBackInterface, TDListView.OnPullToRefreshListener {

	// =================================================================================//
	// ==== 常量定义区==================================================================//
	// =================================================================================//
	/** 参数时间 */
	public static final String KEY_TIME = "time";
	/** 参数用户名 */
	public static final String KEY_USER_NAME = "userName";
	/** 参数评论内容 */
	public static final String KEY_COMMENT = "comment";
	/** 参数书籍id */
	public static final String KEY_BOOK_ID = "bookId";
	/** 参数子评论数量 */
	public static final String KEY_CHILD_COMMENT_NUM = "childCommentNum";
	/** 参数评论ID */
	public static final String KEY_COMMENT_ID = "commentId";
	/** 评论头像地址 */
	public static final String KEY_COMMENT_HEAD = "commentHead";
	/** 图标状态 */
	public static final String KEY_ICON_STATUS = "iconStatus";
	/** 无打赏和精华图标 */
	public final static int ICON_STATUS_NONE = 0;
	/** 显示打赏图标 */
	public final static int ICON_STATUS_REWARD = 1;
	/** 显示精华图标 */
	public final static int ICON_STATUS_TOP = 2;
	/** 打赏和精华图标 */
	public final static int ICON_STATUS_BOTH = 3;
	/** 主题颜色 */
	public static final String KEY_THEME_NUM = "themeNum";
	/** 是否来自特殊书籍 */
	public static final String KEY_IS_FROM_SPECIAL = "isFromSpecal";
	/** 参数子评论列表 */
	public static final String KEY_CHILD_COMMENT_LIST = "childCommentList";

	// =================================================================================//
	// ==== UI对象定义区================================================================//
	// =================================================================================//
	/** 评论时间 */
	private TextView dateView;

	/** 评论头像 */
	private ImageView headIconView;

	/** 评论的用户名 */
	private TextView usernameView;

	/**
	 * Looked up by the same view id as headIconView, so both fields refer to one header view;
	 * Glide loads the commenter's avatar into it.
	 */
	private ImageView headView;

	/** 评论的内容 */
	private TextView contentView;

	/**
	 * The text before and after replyCountView; the three labels are always shown or hidden
	 * together.
	 */
	private TextView replyPostView;

	private TextView replyCountView;

	private TextView replyPreView;

	/**
	 * Inflated header that is added to the inner ListView, so list position 0 is the header and
	 * the first reply sits at position 1.
	 */
	LinearLayout headerView;

	/**
	 * Takes the title background colour and is also used to post SetupAdapterRunnable onto the UI
	 * thread after a failed load.
	 */
	private FrameLayout commentFrame;

	/**
	 * The top and reward icons overlay the start of the comment text; bindData pads the text with
	 * spaces to leave room for them.
	 */
	private ImageView topIconView;

	private ImageView rewardIconView;

	// =================================================================================//
	// ==== 数据对象定义区==============================================================//
	// =================================================================================//

	/** 评论时间 */
	public String commentTime;
	/** 评论用户 */
	public String commentUser;
	/** 评论内容 */
	public String commentBody;

	/** 子评论 Adapter */
	private ChildCommentAdapter adapter;
	/** 当前页Item */
	private List<BookCommentChildInfo> pageItems = new ArrayList<BookCommentChildInfo>(); // 当前页面显示的评论
	/** 子评论列表 */
	private List<BookCommentChildInfo> allComments = null;

	/** 是否来自特殊书籍 */
	public boolean fromSpecial = false;

	/**
	 * Pull-to-refresh wrapper; the header, adapter and click listeners all go on the ListView it
	 * returns from getListView().
	 */
	TDListView listView = null;
	private Dialog dialog = null;
	/** 三级回复回传code */
	private int resultCode = RESULT_CANCELED;

	// ==========================
	private String commentHeadUrl = ""; // 评论头像
	/**
	 * Only 6 (night) survives initFromBundle; every other value is normalised to 0, and -1 is
	 * passed to setTheme for the empty state.
	 */
	int themeNum = 0; // 主题
	/**
	 * Holds one of the ICON_STATUS_* values, read once from the extras.
	 */
	private int iconStatus = 0; // 图标状态

	/**
	 * bookId and commentId go with both the page request and the reply post.
	 */
	private String bookId = ""; // 书籍id
	private String commentId = ""; // 评论id
	/**
	 * Start of the page last asked for; onChildCommentsLoaded places returned items from this
	 * field, so it must not change between a request and its response.
	 */
	private int startIndex = 0; // 起始index
	private EditText inputEditText = null;
	/**
	 * Set by onLoadMore so the next updateAdapter call feeds the existing adapter through
	 * updateData instead of building a new one; it is cleared after that one use.
	 */
	private boolean resetAdapter = false;

	/** 当前显示范围的起始索引 */
	private int firstIndex = 0;
	/** 当前显示范围的结束索引 */
	private int lastIndex = 0;

	/**
	 * Set by onRefresh or onLoadMore, read when the response arrives to end the matching
	 * animation, then cleared.
	 */
	private boolean isRefreshing = false;
	private boolean isLoadingMore = false;
	/** 每页评论数 */
	private final int pageSize = 20;
	/** 接口返回的评论总数 */
	private int totalCount = 0;
	private int pendingCount = 0;

	// =================================================================================//
	// ==== 生命周期========================================================//
	// =================================================================================//
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_child_comment_list_layout);
		// The order matters: initViews reads themeNum and totalCount set here, and bindData writes
		// into the views found by initViews.
		initFromBundle(getIntent().getExtras());
		initViews();
		bindData();
	}
	
	
	/**
	 * Built only for special books, from the reply list passed in the extras, so that bindData can
	 * show it before any network response.
	 */
	private BookCommentChildList childCommentList = null;
	/**
	 * 初始化数据
	 * 
	 * @param bundle
	 */
	private void initFromBundle(Bundle bundle) {
		// Requires a non-null extras bundle that carries a user name, since both are dereferenced
		// without checks.
		UserInfo userBean = ApplicationData.instance.getUserHelper().getUserInfo();
		String getUsername = userBean.getUsername();
		String nickname = userBean.getNickname();

		fromSpecial = bundle.getBoolean(KEY_IS_FROM_SPECIAL);
		
		commentUser = bundle.getString(KEY_USER_NAME);

		// A comment written by the current user, matched by either username or nickname, shows the
		// localised "me" label instead of the name.
		if (commentUser.equals(getUsername) || commentUser.equals(nickname))
			commentUser = getString(R.string.comment_me_label);

		commentTime = bundle.getString(KEY_TIME);
		commentBody = bundle.getString(KEY_COMMENT);
		bookId = bundle.getString(KEY_BOOK_ID);
		commentHeadUrl = bundle.getString(KEY_COMMENT_HEAD);
		commentId = bundle.getString(KEY_COMMENT_ID);
		iconStatus = bundle.getInt(KEY_ICON_STATUS);
		String childString = bundle.getString(KEY_CHILD_COMMENT_NUM);
		
		// The count arrives as a string; a missing or non-numeric value (parseInt throws
		// NumberFormatException on null too) gives totalCount 0.
		try {
			totalCount = Integer.parseInt(childString);
		} catch (NumberFormatException e) {
			totalCount = 0;
		}
		
		themeNum = bundle.getInt(KEY_THEME_NUM);
		// For example, theme 3 becomes 0, so only two palettes are ever used below.
		if (themeNum != 6) {
			themeNum = 0;
		}
		
		// 来自特殊书籍时，直接使用传入的子评论列表
		if(fromSpecial){
			// Uses the same count string as totalCount, so onChildCommentsLoaded sees a matching
			// total for this prebuilt list.
			childCommentList = new BookCommentChildList();
			childCommentList.setChildCommentTotal(childString);
			childCommentList.setBookCommentChildInfoList((List<BookCommentChildInfo>) bundle.getSerializable(KEY_CHILD_COMMENT_LIST));
		}
	}

	@SuppressLint("NewApi")
	private void initViews() {
		// Inflated without a parent, because it is attached later through addHeaderView, which
		// happens here before any setAdapter call in updateAdapter.
		headerView = (LinearLayout) View.inflate(this, R.layout.book_child_comment_list_header, null);
		
		// All text and background colours are picked once from the two palettes and applied
		// further down.
		int mainColor = 0;
		int authorColor = 0;
		int bgColor = 0;
		int inidicatorColor = 0;
		int inputColor = 0;
		int inputColorHint = 0;

		if (themeNum == 6) {
			mainColor = getResources().getColor(R.color.comment_background_night);
			getWindow().setBackgroundDrawableResource(R.color.comment_background_night);
			authorColor = getResources().getColor(R.color.comment_author_font_colour_night);
			bgColor = getResources().getColor(R.color.comment_content_font_colour_night);
			inidicatorColor = getResources().getColor(R.color.comment_background_font_colour_night);
			inputColor = getResources().getColor(R.color.comment_input_night);
			inputColorHint = getResources().getColor(R.color.comment_input_hint_night);
		} else {
			mainColor = getResources().getColor(R.color.comment_background_light);
			getWindow().setBackgroundDrawableResource(R.color.comment_background_light);
			authorColor = getResources().getColor(R.color.comment_author_font_colour_light);
			bgColor = getResources().getColor(R.color.comment_content_font_colour_light);
			inidicatorColor = getResources().getColor(R.color.comment_background_font_colour_light);
			inputColor = getResources().getColor(R.color.comment_input_light);
			inputColorHint = getResources().getColor(R.color.comment_input_hint_light);
		}
		
		commentFrame = (FrameLayout) findViewById(R.id.clild_comment_fl);
		
		
		findViewById(R.id.book_child_commnetlist_layout_bg).setBackgroundColor(mainColor);
		
		
		TextView titleView = (TextView) findViewById(R.id.tv_title);
		View title2 = (View)findViewById(R.id.vg_title);
		titleView.setOnClickListener(this);
		
		
		RoundFilterView headCover = (RoundFilterView) headerView.findViewById(R.id.iv_comment_panel_head_cover);
		topIconView = (ImageView) headerView.findViewById(R.id.bookcomment_adapter_top_iv);
		rewardIconView = (ImageView) headerView.findViewById(R.id.bookcomment_adapter_reward_iv);
		headView = (ImageView) headerView.findViewById(R.id.iv_comment_panel_head);
		usernameView = (TextView) headerView.findViewById(R.id.book_child_commnetlist_username);
		dateView = (TextView) headerView.findViewById(R.id.book_child_commnetlist_date);
		headIconView = (ImageView) headerView.findViewById(R.id.iv_comment_panel_head);
		
		inputEditText = (EditText) findViewById(R.id.editTextComment);
		View editLayout = findViewById(R.id.viewGroupEdit);
		Button sendButton = (Button) findViewById(R.id.buttonSend);
		inputEditText.setOnEditorActionListener(this);

		contentView = (TextView) headerView.findViewById(R.id.book_child_commnetlist_content);
		replyPostView = (TextView) headerView.findViewById(R.id.book_child_comment_layout_comment_replay_tv_post);
		replyPreView = (TextView) headerView.findViewById(R.id.book_child_comment_layout_comment_replay_tv_pre);
		replyCountView = (TextView) headerView.findViewById(R.id.book_child_comment_layout_comment_replay_tv);
		replyCountView.setText(totalCount + "");

		ImageView bookcommentLineIV = (ImageView) headerView.findViewById(R.id.book_child_comment_layout_comment_dividing_line);

		listView = (TDListView) findViewById(R.id.book_child_commnetlist_list);
		listView.setPullToRefreshListener(this);

		// 外层layout是TDListView,内层layout是ListView
		ListView listViewNewOne = (ListView) listView.getListView();
		listViewNewOne.setHeaderDividersEnabled(false);
		listViewNewOne.addHeaderView(headerView);

		if (themeNum == 6) {
			// Status and navigation bar colours can only be set from API 21 on, which is why this
			// method suppresses the NewApi lint.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				getWindow().setStatusBarColor(getResources().getColor(R.color.comment_title_background_night));
				getWindow().setNavigationBarColor(getResources().getColor(R.color.comment_title_background_night));
			}
			sendButton.setBackgroundResource(R.drawable.login_btn_night_bg);
			titleView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bookshelf_goback_night), null, null, null);
			editLayout.setBackgroundResource(R.drawable.comment_edit_background_night);
			bookcommentLineIV.setBackgroundResource(R.color.comment_detail_sep_night_background);
			bookcommentLineIV.setImageResource(R.color.comment_detail_sep_night);
			title2.setBackgroundResource(R.color.comment_title_background_night);
			commentFrame.setBackgroundResource(R.color.comment_title_background_night);
			rewardIconView.setImageResource(R.drawable.comment_reward_icon_night);
			topIconView.setImageResource(R.drawable.comment_top_icon_night);

		} else {
			sendButton.setBackgroundResource(R.drawable.login_btn_bg);
			titleView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.selector_button_goback), null, null, null);
			editLayout.setBackgroundResource(R.drawable.comment_edit_background);
			bookcommentLineIV.setBackgroundResource(R.color.comment_detail_sep_light_background);
			bookcommentLineIV.setImageResource(R.color.comment_detail_sep_light);
			title2.setBackgroundResource(R.color.comment_title_background_light);
			commentFrame.setBackgroundResource(R.color.comment_title_background_light);
			rewardIconView.setImageResource(R.drawable.comment_reward_icon);
			topIconView.setImageResource(R.drawable.comment_top_icon);
		}
		
		// The default head image shows until Glide finishes loading commentHeadUrl.
		Glide.with(this).load(commentHeadUrl).placeholder(R.drawable.default_head).into(headView);

		inputEditText.setTextColor(inputColor);
		inputEditText.setHintTextColor(inputColorHint);
		sendButton.setTextColor(inidicatorColor);
		titleView.setTextColor(inidicatorColor);

		// The avatar cover and the list wrapper take the theme number directly rather than
		// resolved colours.
		headCover.setMode(themeNum);
		listView.setTheme(themeNum);
		dateView.setTextColor(authorColor);
		usernameView.setTextColor(authorColor);
		contentView.setTextColor(bgColor);
		replyPostView.setTextColor(bgColor);
		replyPreView.setTextColor(bgColor);

		sendButton.setOnClickListener(this);
	}

	/**
	 * 绑定数据到界面上
	 */
	private void bindData() {

		usernameView.setText(commentUser); // 用户名
		dateView.setText(commentTime); // 评论时间
		// The leading spaces reserve room for the overlaid icons: six for one icon, twelve for
		// both and none without icons. A value outside 0 to 3 keeps the six-space default and
		// leaves the icons' layout visibility as is.
		String bodyPrev = "      ";
		if (iconStatus == ICON_STATUS_BOTH) {
			bodyPrev = "            ";
			rewardIconView.setVisibility(View.VISIBLE);
			topIconView.setVisibility(View.VISIBLE);
		} else if (iconStatus == ICON_STATUS_NONE) {
			bodyPrev = "";
			rewardIconView.setVisibility(View.GONE);
			topIconView.setVisibility(View.GONE);
		} else if (iconStatus == ICON_STATUS_REWARD) {
			rewardIconView.setVisibility(View.VISIBLE);
			topIconView.setVisibility(View.GONE);
		} else if (iconStatus == ICON_STATUS_TOP) {
			rewardIconView.setVisibility(View.GONE);
			topIconView.setVisibility(View.VISIBLE);
		}
		contentView.setText(bodyPrev + commentBody);// 评论内容
		
		//如果是特殊书籍，就使用得到的list给空间塞值去
		if(fromSpecial && childCommentList != null){
			onChildCommentsLoaded(childCommentList);
		}

		inputEditText.setHint("@" + commentUser); // 回复初始文字
		// Starts at index 0 with isClean true for the first page.
		loadPage(startIndex, true);
	}

	// =================================================================================//
	// ==== 方法区========================================================//
	// =================================================================================//
	/**
	 * 加载评论数据
	 * 
	 * @param startIndex
	 *            分页开始的位置
	 * @param isClean
	 *            是否要清空列表
	 */
	private void loadPage(int startIndex, boolean isClean) {
		try {
			if (allComments != null) {
				// The page end is clipped to the total: with totalCount 45, startIndex 20 gives 20
				// to 40, and startIndex 40 gives 40 to 45.
				int endIndex = startIndex + pageSize;
				if (endIndex >= totalCount) {
					endIndex = totalCount;// 防止越界
				}
				boolean isComplete = true;// 本地已下载是否完整
				// One null slot is enough to fetch the whole page from startIndex again; if every
				// slot is filled, the list is rebuilt from the cache with no request.
				for (int i = startIndex; i < endIndex; i++) {
					BookCommentChildInfo info = allComments.get(i);
					if (info == null) {
						isComplete = false;
						requestChildComments(startIndex, isClean);
						break;
					}
				}
				if (isComplete) {
					refreshVisibleRange();
				}
			} else {
				requestChildComments(startIndex, isClean);
			}
		} catch (Exception e) {
			// Any failure, such as an index past the cache's end, is printed and swallowed, so the
			// list keeps its previous contents.
			e.printStackTrace();
		}
	}

	/**
	 * 获取网络上的子评论列表
	 * 
	 * @param startIndex
	 *            起始index
	 * @param isClean
	 *            是否要清空列表
	 */
	private void requestChildComments(int startIndex, boolean isClean) {
		// The callback handles the response; onChildCommentsLoaded then uses the startIndex field,
		// not this parameter, to place the items.
		new UserTaskManager().postBookComment(ChildCommentListActivity.this, isClean, this.bookId, this.commentId, startIndex, pageSize, new ChildCommentCallback(ChildCommentListActivity.this));
	}

	/**
	 * 加载网络上的子评论列表完成的后续操作
	 */
	public void onChildCommentsLoaded(BookCommentChildList childCommentList) {

		// 请求完成，释放下啦刷新,上拉加载
		if (isRefreshing) {
			// The refresh or load-more animation is ended before the response is checked, so it
			// also stops after a failed request.
			listView.onRefreshComplete();
		} else if (isLoadingMore) {
			listView.onLoadMoreComplete();
		}

		ListView listViewNewOne = (ListView) listView.getListView();
		try {
			if (childCommentList != null) {
				if (isRefreshing)
					listView.setRefreshTime();
				String replyCount = childCommentList.getChildCommentTotal();// 全部回复的总数
				// The server's total replaces the count shown in the header and in totalCount.
				replyCountView.setText(replyCount);
				try {
					totalCount = Integer.parseInt(replyCount);
					// 重新获取评论的时候要初始化内容，避免引用之前的大小
					if (allComments != null && totalCount != allComments.size()) {
						allComments = null; // 清空对象吧
					}
				} catch (NumberFormatException e) {
					totalCount = 0;
				}
				List<BookCommentChildInfo> comments = childCommentList.getBookCommentChildInfoList();// 评论列表
				if (comments.size() > 0) {
					listView.setVisibility(View.VISIBLE);
					replyCountView.setVisibility(View.VISIBLE);
					replyPostView.setVisibility(View.VISIBLE);
					replyPreView.setVisibility(View.VISIBLE);
					// 第一次初始化
					if (allComments == null) {
						// The cache starts as totalCount null slots; a slot becomes non-null only
						// when its page arrives.
						totalCount = Integer.valueOf(childCommentList.getChildCommentTotal());// 重新初始化
						allComments = new ArrayList<BookCommentChildInfo>(totalCount);
						for (int i = 0; i < totalCount; i++) {
							allComments.add(i, null);
						}
					}
					if (comments != null && comments.size() > 0) {
						int size = comments.size();
						for (int i = 0; i < size; i++) {
							BookCommentChildInfo info = comments.get(i);
							// Items land at consecutive slots from startIndex: with startIndex 20,
							// twenty replies fill slots 20 to 39.
							int index = startIndex + i;
							allComments.set(index, info);
						}
					}
					refreshVisibleRange();
				} else {
					// An empty response is shown as the empty state only when nothing is on screen
					// yet; otherwise the existing list stays visible.
					if (this.pageItems == null || this.pageItems.size() == 0) {
						replyCountView.setVisibility(View.GONE);
						replyPostView.setVisibility(View.GONE);
						replyPreView.setVisibility(View.GONE);
						List<BookCommentChildInfo> emptyInfo = new ArrayList<BookCommentChildInfo>();
						listViewNewOne.setAdapter(new ChildCommentAdapter(emptyInfo, themeNum));
						listView.setTheme(-1);
						listViewNewOne.setOnItemClickListener(new EmptyItemClickListener());
					} else {
						listView.setVisibility(View.VISIBLE);
						replyPostView.setVisibility(View.VISIBLE);
						replyPreView.setVisibility(View.VISIBLE);
						replyCountView.setVisibility(View.VISIBLE);
					}
				}
			} else {
				// A null result is treated as a network failure: a toast is shown, and the
				// placeholder setup is posted only when the list is still empty.
				CommonUtil.showToast("网络异常，请检查网络！", false);
				if (this.pageItems == null || this.pageItems.size() == 0) {
					commentFrame.post(new SetupAdapterRunnable(this, listViewNewOne));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ErrorLogger.log(e);
		}
		// 恢复下拉加载，上拉刷新标志位
		if (isRefreshing) {
			isRefreshing = false;
		} else if (isLoadingMore) {
			isLoadingMore = false;
		}
	}

	/**
	 * 根据view位置更新数据 具体规则：根据当前的分页数据firstIndex和lastIndex向左右扩展
	 */
	private void refreshVisibleRange() {
		// Starting from startIndex, the code walks left and right over filled slots to find the
		// widest loaded run, then copies that run into pageItems.
		boolean isReachEnd = false;
		
		if (allComments != null) {
			int leftItemIndex = startIndex;
			int rightItemIndex = startIndex;
			// Steps left while the previous slot is filled; at index 0, get(-1) throws and
			// firstIndex becomes 0.
			while (leftItemIndex >= 0) {
				try {
					BookCommentChildInfo info = allComments.get(leftItemIndex - 1);
					if (info != null) {
						leftItemIndex--;
						firstIndex = leftItemIndex;
					} else {
						firstIndex = leftItemIndex;
						break;
					}
				} catch (IndexOutOfBoundsException e) {
					firstIndex = leftItemIndex;
					break;
				}
			}
			// Steps right while slots are filled: with slots 0 to 39 filled out of 45, lastIndex
			// ends at 39 because slot 40 is null.
			while (rightItemIndex < totalCount) {
				try {
					BookCommentChildInfo info = allComments.get(rightItemIndex);
					if (info != null) {
						lastIndex = rightItemIndex;
						rightItemIndex++;
					} else {
						lastIndex = rightItemIndex - 1;
						break;
					}
				} catch (IndexOutOfBoundsException e) {
					// A cache shorter than totalCount ends the walk at its last real index.
					rightItemIndex--;
					lastIndex = rightItemIndex;
					break;
				}
			}
			// In the example above, 39 is below 44, so more can still load; lastIndex 44 would
			// mark the list as complete.
			if (lastIndex >= totalCount - 1) {
				isReachEnd = true;
			}
			// 重新更新数据
			pageItems = null;
			pageItems = new ArrayList<BookCommentChildInfo>();
			// Only filled slots are copied, so pageItems is a gap-free slice of the cache.
			for (int i = firstIndex; i <= lastIndex; i++) {
				BookCommentChildInfo info = allComments.get(i);
				if (info != null)
					pageItems.add(info);
			}
		}
		// Runs even when allComments is null, in which case the previous pageItems is shown again.
		updateAdapter(startIndex - firstIndex + 1, 0);
		if (isReachEnd) {
			listView.setNoMore();
		}
	}

	/**
	 * 刷新数据完成后更新适配器
	 */
	private void updateAdapter(int scrollToPosition, final int offset) {
		ListView listViewNewOne = (ListView) listView.getListView();
		// Any non-empty data removes the empty-state click listener and shows the reply count
		// labels.
		if (this.pageItems != null && this.pageItems.size() != 0) {
			listView.setVisibility(View.VISIBLE);
			replyCountView.setVisibility(View.VISIBLE);
			replyPreView.setVisibility(View.VISIBLE);
			replyPostView.setVisibility(View.VISIBLE);
			// Load-more feeds the new slice into the existing adapter; every other path installs a
			// new adapter.
			if (resetAdapter) {
				resetAdapter = false;
				if (this.adapter == null) {
					this.adapter = new ChildCommentAdapter(this.pageItems, themeNum);
					listViewNewOne.setAdapter(this.adapter);
					listView.setTheme(themeNum);
					listViewNewOne.setOnItemClickListener(null);
				} else {
					this.adapter.updateData(this.pageItems);
					listViewNewOne.setOnItemClickListener(null);
				}
			} else {
				this.adapter = new ChildCommentAdapter(this.pageItems, themeNum);
				listViewNewOne.setAdapter(this.adapter);
				listView.setTheme(themeNum);
				listViewNewOne.setOnItemClickListener(null);
			}
		} else {
			// The same empty state as in onChildCommentsLoaded: hidden count labels, an empty
			// adapter, theme -1 and a no-op click listener.
			replyCountView.setVisibility(View.GONE);
			replyPreView.setVisibility(View.GONE);
			replyPostView.setVisibility(View.GONE);
			List<BookCommentChildInfo> emptyInfo = new ArrayList<BookCommentChildInfo>();
			listViewNewOne.setAdapter(new ChildCommentAdapter(emptyInfo, themeNum));
			listView.setTheme(-1);
			listViewNewOne.setOnItemClickListener(new EmptyItemClickListener());
		}
	}

	/**
	 * 关闭该Activity
	 */
	private void finishWithResult() {
		Intent intent = new Intent();
		// The count is returned as a string, the same form initFromBundle reads under this key.
		intent.putExtra(KEY_CHILD_COMMENT_NUM, "" + totalCount); // 注意回传给父评论列表的是总的子评论数量
		intent.putExtra(KEY_COMMENT_ID, commentId);
		// resultCode is RESULT_OK only after at least one successful post; otherwise the caller
		// receives RESULT_CANCELED.
		setResult(resultCode, intent);
		finish();
	}

	// =================================================================================//
	// ==== 监听器========================================================//
	// =================================================================================//
	class ReloadItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position 1 is the first row after the header view; a tap there reloads from index 0
			// with the list cleared.
			if (position == 1) {
				startIndex = 0;
				requestChildComments(startIndex, true);
			}
		}
	}

	/**
	 * Set on the empty state so that taps on the placeholder row do nothing.
	 */
	private class EmptyItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Both branches record the event with two analytics services before acting on it.
		int id = v.getId();
		if (R.id.tv_title == id) {
			MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_bookreview_reviewdetails_return");// 友盟统计
			EventTracker.INSTANCE.trackEvent("reader_menu_bookreview_reviewdetails_return",false);
			finishWithResult();
		} else if (R.id.buttonSend == id) {
			MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_bookreview_reviewdetails_reply");// 友盟统计三级评论回复
			EventTracker.INSTANCE.trackEvent("reader_menu_bookreview_reviewdetails_reply",false);
			sendComment();
		}
	}

	/**
	 * 返回键的事件监听
	 */
	@Override
	public void onBackPressed() {
		finishWithResult();
	}

	/**
	 * 发布子评论
	 * 
	 * @return
	 */
	private boolean sendComment() {
		String content = this.inputEditText.getText().toString();
		// Whitespace-only input is rejected with a toast, and false tells onEditorAction not to
		// consume the key.
		if (content.trim().length() == 0) {
			CommonUtil.showToast(R.string.comment_detail_add_null, false);
			return false;
		}
		UserTaskManager taskMgr = new UserTaskManager();
		// This activity is passed as the CallBackInterface, so the post's outcome comes back
		// through callBack.
		taskMgr.loadCommentDetail(ChildCommentListActivity.this, this.bookId, this.commentId, content, ChildCommentListActivity.this);
		return true;
	}

	// =================================================================================//
	// ==== 回调区===============================================================//
	// =================================================================================//
	/**
	 * 回调函数，处理用户回复的状态
	 * 
	 * @param obj
	 *            网络请求的返回结果
	 */
	@Override
	public Object callBack(Object obj) {
		// A null result is handled as a successful post: the input is cleared, the count goes up
		// by one locally, and the list reloads from index 0.
		if (null == obj) {
			inputEditText.setText("");
			this.startIndex = 0;
			this.totalCount++;
			resultCode = RESULT_OK;
			replyCountView.setText(totalCount + "");
			requestChildComments(this.startIndex, true);
		} else {
			// On a non-null result, the text from the returned reply info is put back into the
			// input box.
			BookCommentChildInfo info = (BookCommentChildInfo) obj;
			inputEditText.setText(info.getChildCommentText());
		}
		return null;
	}

	@Override
	public boolean onEditorAction(TextView arg0, int actionId, KeyEvent event) {
		boolean isClick = false;
		// Only the IME send action posts, and it returns true when a post was issued, so the
		// keyboard event counts as consumed.
		if (actionId == EditorInfo.IME_ACTION_SEND) {
			isClick = sendComment();
		}
		return isClick;
	}

	/**
	 * 底部加载更多数据
	 */
	@Override
	public void onLoadMore() {
		// 为刷新数据准备，相当于直接跳跃到某一位置
		this.startIndex = this.lastIndex + 1;
		// The next page starts right after the loaded run, so lastIndex 39 gives startIndex 40;
		// isClean false keeps the current list.
		isLoadingMore = true;
		resetAdapter = true;
		loadPage(startIndex, false);
	}

	/**
	 * 顶部下拉加载新评论
	 */
	@Override
	public void onRefresh() {
		// A refresh restarts at index 0 but keeps the cache; onChildCommentsLoaded drops it only
		// if the server's total has changed.
		this.startIndex = 0;
		requestChildComments(this.startIndex, false);
		isRefreshing = true;
	}

}
