/*
 * Feeds bookshelf entries, each a single book or a folder of books, into the cells of a
 * DragGridView. setData must run before the first getView: it stores the activity, items and data
 * source and decodes the shared cover, shadow and badge bitmaps once. getView recycles cells
 * through ItemViewHolder, hides the cell picked by onPositionSelected, and lets the holder draw
 * covers with FolderCoverDrawer and ImageLoader. Update badges come from the application's
 * update-warning info, either at once or later through UpdateObserver, and download overlays and
 * their click listeners come from EventManager.
 */
package com.tallatix.android.view.bookshelf.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventManager;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.ImageLoader;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.BookShelfFolderInfo;
import com.tallatix.android.model.BookShelfItemInfo;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.view.bookshelf.action.BookShelfDataSource;
import com.tallatix.android.view.bookshelf.drag.BookShelfFolderView;
import com.tallatix.android.view.bookshelf.drag.DragGridView;
import com.tallatix.android.view.bookshelf.drag.FolderCoverDrawer;
import com.tallatix.android.view.bookshelf.drag.OnDragChangeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BookShelfAdapter<T> extends BaseAdapter implements OnDragChangeListener {

/**
 * Same setup as passing false to the other constructor, so the grid is padded.
 */
public BookShelfAdapter() {
	bookShelfController = null;
	hiddenPosition = -1;
	items = null;
	defaultCover = null;
	updateIconLarge = null;
	updateIconSmall = null;
	leftShadow = null;
	operationCallBack = null;
	showPlaceholders = false;
}

/**
 * When showPlaceholders is false, getCount pads the grid to at least 9 cells.
 */
public BookShelfAdapter(boolean showPlaceholders) {
	bookShelfController = null;
	hiddenPosition = -1;
	items = null;
	defaultCover = null;
	updateIconLarge = null;
	updateIconSmall = null;
	leftShadow = null;
	operationCallBack = null;
	this.showPlaceholders = showPlaceholders;
}

/**
 * Must run before getView, whose binding reads the activity, items and controller set here. The
 * loader and bitmaps are built only while still null, so later calls swap the data without
 * decoding again; the cover and shadow are scaled to 90 by 124 dp, the large badge to 57 dp square
 * and the small one to 24 dp square.
 */
public void setData(Activity activity1, List<T> list, BookShelfDataSource bookshelfcontroller) {
	activity = activity1;
	items = list;
	bookShelfController = bookshelfcontroller;
	if(imageLoader == null)
		imageLoader = new ImageLoader();
	if(defaultCover == null)
		defaultCover = CommonUtil.scaleBitmap(CommonUtil.decodeResource(R.drawable.default_book_cover), CommonUtil.dpToPx(90F), CommonUtil.dpToPx(124F));
	if(updateIconLarge == null)
		updateIconLarge = CommonUtil.scaleBitmap(CommonUtil.decodeResource(R.drawable.book_update_icon_large), CommonUtil.dpToPx(57F), CommonUtil.dpToPx(57F));
	if(updateIconSmall == null)
		updateIconSmall = CommonUtil.scaleBitmap(CommonUtil.decodeResource(R.drawable.book_update_icon_samll), CommonUtil.dpToPx(24F), CommonUtil.dpToPx(24F));
	if(leftShadow == null)
		leftShadow = CommonUtil.scaleBitmap(CommonUtil.decodeResource(R.drawable.bookshelf_left_shadow), CommonUtil.dpToPx(90F), CommonUtil.dpToPx(124F));
}

public void setCallBack(CallBackInterface callbackinterface) {
	operationCallBack = callbackinterface;
}

/**
 * A null list counts as empty: when padding applies, 0 or 4 items give 9 cells and 12 items give
 * 12; otherwise the list size is returned.
 */
public int getCount() {
	int count;
	if(items == null)
		count = 0;
	else
		count = items.size();
	if(!showPlaceholders && count < 9)
		return 9;
	else
		return count;
}

/**
 * Padding cells past the end of the list return null, so callers must handle null for any position
 * below getCount.
 */
public Object getItem(int position)
{
	if(items == null || position >= items.size())
		return null;
	else
		return items.get(position);
}

public long getItemId(int position) {
	return position;
}

/**
 * The viewHolder field is overwritten on every call; each returned view keeps its own holder in
 * its tag.
 */
public View getView(int position, View convertView, ViewGroup parent) {
	try
	{
		if(convertView == null) {
			// Inflating with a null parent means the root's layout parameters from XML are not
			// applied by the grid.
			convertView = LayoutInflater.from(activity).inflate(R.layout.book_shelf_gridview_adapter, null);
			viewHolder = new ItemViewHolder(convertView);
			// The holder rides in the tag so a recycled view reuses its looked-up widgets instead
			// of searching again.
			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ItemViewHolder)convertView.getTag();
		}
		// hiddenPosition -1 means no hidden cell; the hidden cell has any running animation
		// cleared before it turns invisible, and every other cell is made visible again since
		// views are recycled.
		if(hiddenPosition == -1 || position != hiddenPosition) {
			convertView.setVisibility(View.VISIBLE);
		} else {
			convertView.clearAnimation();
			convertView.setVisibility(View.INVISIBLE);
		}
		// Rebinding is skipped while the grid is dragging. parent must be a DragGridView;
		// otherwise the cast throws into the catch and the view is returned unbound.
		if(!((DragGridView) parent).dragging) {
			viewHolder.bind(position);
		}
	}
	catch(Exception ex)
	{
		// Errors from inflating or binding are printed and swallowed, so the grid still receives a
		// view for the position.
		ex.printStackTrace();
	}

	return convertView;
}

@Override
public void onItemMoved(int from, int to) {
}

@Override
public void onPositionSelected(int position) {
	hiddenPosition = position;
	notifyDataSetChanged();
}

/**
 * Gives edit mode and the selected books; the download click listeners read it through the
 * holder's adapter.
 */
BookShelfDataSource bookShelfController;
private Activity activity;
private Bitmap defaultCover;
/**
 * Position of the cell hidden during a drag, or -1 when none.
 */
private int hiddenPosition;
private List<T> items;
/**
 * Handed to EventManager when a cell's icon starts a download.
 */
CallBackInterface operationCallBack;
private boolean showPlaceholders;
private ImageLoader imageLoader;
/**
 * Package-visible so UpdateObserver can set these badges when an update arrives after binding.
 */
Bitmap updateIconLarge;
Bitmap updateIconSmall;
/**
 * Holder of the view that getView is filling at the moment.
 */
private BookShelfAdapter<T>.ItemViewHolder viewHolder;
private Bitmap leftShadow;

// Inner class for ViewHolder
class ItemViewHolder {
	// Owning adapter, read by the click listeners and the update observer
	final BookShelfAdapter<T> adapter = BookShelfAdapter.this;
	/**
	 * Widget references are looked up once per inflated cell and reused on every rebind.
	 */
	private TextView categoryName;
	private CheckBox checkBox;
	private RelativeLayout downloadContainer;
	private ImageView downloadIcon;
	private TextView downloadPercent;
	private BookShelfFolderView folderView;
	private RelativeLayout itemLayout;
	private View shadow;
	// The observers this cell added for its covers; a new bind replaces them.
	private final List<UpdateObserver> observers = new ArrayList<UpdateObserver>();

	public ItemViewHolder(View view) {
		super();
		bindViews(view);
	}

	private void bindViews(View view) {
		itemLayout = (RelativeLayout) view.findViewById(R.id.bookshelf_item_view_layout);
		folderView = (BookShelfFolderView) view.findViewById(R.id.bookshelf_item_view_folderView);
		categoryName = (TextView) view.findViewById(R.id.bookshelf_category_name_tv);
		checkBox = (CheckBox) view.findViewById(R.id.bookshelf_item_view_cb);
		downloadContainer = (RelativeLayout) view.findViewById(R.id.bookshelf_gridview_adapter_download_container);
		downloadIcon = (ImageView) view.findViewById(R.id.bookshelf_gridview_adapter_iv_download);
		downloadPercent = (TextView) view.findViewById(R.id.bookshelf_gridview_adapter_download_percent_tv);
		shadow = view.findViewById(R.id.bookshelf_gridview_adapter_iv_shadow);
	}

	/**
	 * Observers left from this cell's previous binding are removed first, so a recycled cell never
	 * puts badges on drawers it no longer shows.
	 */
	public void bind(int i)
	{
		for (UpdateObserver observer : observers)
			ApplicationData.getUpdateWarnInfo().deleteObserver(observer);
		observers.clear();
		// Positions past the list, the padding cells, hide their content yet keep their place in
		// the grid.
		if(items.size() <= i) {
			itemLayout.setVisibility(View.INVISIBLE);
		} else {
			itemLayout.setVisibility(View.VISIBLE);
			// Every overlay starts hidden because the view may be recycled; only the branch for
			// this item turns the needed ones back on.
			downloadContainer.setVisibility(View.INVISIBLE);
			categoryName.setVisibility(View.INVISIBLE);
			checkBox.setVisibility(View.INVISIBLE);
			// Items must be BookShelfItemInfo; another type throws ClassCastException, which
			// getView catches.
			BookShelfItemInfo item = (BookShelfItemInfo) items.get(i);
			folderView.closeFolder();
			if(item instanceof BookInfo) {

				com.tallatix.android.view.bookshelf.drag.FolderCoverDrawer cover;
				BookInfo book = (BookInfo) item;
				// In edit mode the checkbox shows and is ticked only when the selected list
				// contains this book, so BookInfo equality decides the mark.
				if(bookShelfController.isEditMode()) {
					checkBox.setChecked(false);
					checkBox.setVisibility(View.VISIBLE);
					List booklist = bookShelfController.getSelectedBooks();
					if(booklist != null && booklist.size() > 0) {
						checkBox.setChecked(booklist.contains(book));
					}
				}
					String bookPath = book.getBookPath();
					cover = new FolderCoverDrawer(folderView);
					cover.setBackgroundBitmap(defaultCover);
					cover.setOverlayBitmap(leftShadow);
					cover.setTitle(book.getBookName());
					cover.setName(book.getBookId());
					// Only a book with an empty path gets a download overlay, an update badge and
					// a cover from a URL; a book with a path has badge and cover cleared, leaving
					// the default cover, shadow and title.
					if(TextUtils.isEmpty(bookPath)) {
						setDownloadState(book);
						setUpdateBadge(book, cover, false);
						String coverUrl = book.getBookCoverPicUrl();
						// An http or https URL is used as given and anything else is prefixed with
						// CommonUtil.getBaseUrl(), so a path p becomes base URL plus p; the result
						// reaches the image loader as the drawer's subtitle, and an empty URL
						// loads nothing.
						if(!TextUtils.isEmpty(coverUrl))
							if(coverUrl.startsWith("http://") || coverUrl.startsWith("https://")) {
								cover.setSubtitle(coverUrl);
								imageLoader.display(cover);
							} else {
								cover.setSubtitle((new StringBuilder()).append(CommonUtil.getBaseUrl()).append(coverUrl).toString());
								imageLoader.display(cover);
							}
					} else {
						cover.setBadgeBitmap(null);
						cover.setCoverBitmap(null);
					}
					folderView.setBookCoverItem(cover);

			} else if(item instanceof BookShelfFolderInfo) {

				categoryName.setVisibility(View.VISIBLE);
				BookShelfFolderInfo foldersItem = (BookShelfFolderInfo) item;
				categoryName.setText(foldersItem.getFolderName());
				// Each entry of the folder must be a BookInfo; every one becomes its own drawer,
				// so a folder of three books hands three drawers to the folder view.
				List subItems = foldersItem.getBookInfos();
				List coverList = new ArrayList();
				for(int x=0; x<subItems.size(); x++) {
					BookInfo subBook = (BookInfo) subItems.get(x);
					com.tallatix.android.view.bookshelf.drag.FolderCoverDrawer subCover = new com.tallatix.android.view.bookshelf.drag.FolderCoverDrawer(folderView);
					subCover.setBackgroundBitmap(defaultCover);
					subCover.setOverlayBitmap(leftShadow);
					subCover.setTitle(subBook.getBookName());
					subCover.setName(subBook.getBookId());
					String subBookPath = subBook.getBookPath();
					String subCoverUrl = subBook.getBookCoverPicUrl();
					// Same path and URL rules as a single book, but with the small badge and
					// without a download overlay.
					if(TextUtils.isEmpty(subBookPath)) {
						setUpdateBadge(subBook, subCover, true);
						if(!TextUtils.isEmpty(subCoverUrl))
							if(subCoverUrl.startsWith("http://") || subCoverUrl.startsWith("https://")) {
								subCover.setSubtitle(subCoverUrl);
								imageLoader.display(subCover);
							} else {
								subCover.setSubtitle((new StringBuilder()).append(CommonUtil.getBaseUrl()).append(subCoverUrl).toString());
								imageLoader.display(subCover);
							}
					} else {
						subCover.setBadgeBitmap(null);
						subCover.setCoverBitmap(null);
					}
					coverList.add(subCover);
				}

				folderView.setBookCoverItemList(coverList);
			}
		}
	}

	/**
	 * flag true picks the small badge used inside folders, false the large one. A book mapped to
	 * true gets the badge now, one mapped to false gets none, one missing from the map is watched
	 * by an UpdateObserver, and a null map does nothing.
	 */
	private void setUpdateBadge(BookInfo book, com.tallatix.android.view.bookshelf.drag.FolderCoverDrawer folderCoverDrawer, boolean flag) {
		Map updateList = ApplicationData.getUpdateWarnInfo().isUpdateList;
		if(updateList != null) {
			if(updateList.containsKey(book.getBookId())) {
				if(((Boolean)updateList.get(book.getBookId())).booleanValue()) {
					if(flag) {
						if(folderCoverDrawer != null && updateIconSmall != null)
							folderCoverDrawer.setBadgeBitmap(updateIconSmall);
					} else if(folderCoverDrawer != null && updateIconLarge != null)
						folderCoverDrawer.setBadgeBitmap(updateIconLarge);
				}
			} else {
				// One observer is kept per unknown book of the cell. It removes itself after an
				// update names that book, or is removed when the cell is bound again.
				UpdateObserver observer = new UpdateObserver(this, folderCoverDrawer, flag);
				observers.add(observer);
				ApplicationData.getUpdateWarnInfo().addObserver(observer);
			}
		}
	}

	private void setDownloadState(BookInfo book) {
		// The overlay shows only for a book flagged for serial download whose download is not
		// finished. EventManager's percent replaces the stored one and is written back into the
		// book; -1 means EventManager has none, so the stored value is used.
		boolean flag = book.getSerialDownloadFlag();
		boolean flag1 = book.getDownloadFinishFlag();
		if(flag && !flag1) {
			downloadContainer.setVisibility(View.VISIBLE);
			int i = EventManager.getInstance().getDownloadState(book.getBookId());
			int j = EventManager.getInstance().getDownloadPercent(book.getBookId());
			if(-1 == j) {
				j = book.getBookDownloadPercent();
			} else {
				book.setBookDownloadPercent(j);
			}
			// Each code sets its own icon, text and click: 1 shows the percent with a
			// start-download click, 2 the wait text with a pause click, 0 the percent with a pause
			// click, 3 hides the overlay, 4 sets only the parse text, and other codes leave what
			// the recycled view had.
			switch(i) {
				case 1:
					downloadIcon.setBackgroundResource(R.drawable.bg_bookshelf_grid_download_prging);
					downloadPercent.setText((new StringBuilder()).append(j).append("%").toString());
					downloadIcon.setOnClickListener(new StartDownloadClickListener(this, book));
					break;
				case 2:
					downloadIcon.setBackgroundResource(R.drawable.bg_bookshelf_grid_download_pause);
					downloadPercent.setText(R.string.serial_book_wait);
					downloadIcon.setOnClickListener(new StopDownloadClickListener(this, book));
					break;
				case 0: // '\0'
					downloadIcon.setBackgroundResource(R.drawable.bg_bookshelf_grid_download_pause);
					downloadPercent.setText((new StringBuilder()).append(j).append("%").toString());
					downloadIcon.setOnClickListener(new DeleteDownloadClickListener(this, book));
					break;
				case 3:
					downloadContainer.setVisibility(View.INVISIBLE);
					break;
				case 4:
					downloadPercent.setText(R.string.serial_book_parse);
					break;

			}
			// The shadow's height is the full 124 dp scaled by the share not yet downloaded, in
			// integer pixels: at 248 px and 30% it becomes 248 * 70 / 100 = 173 px; a percent of
			// 100 or more leaves full height.
			int k = CommonUtil.dpToPx(124F);
			if(j < 100) {
				k = k * (100 - j) / 100;
			}
			android.view.ViewGroup.LayoutParams layoutparams = shadow.getLayoutParams();
			layoutparams.height = k;
			shadow.setLayoutParams(layoutparams);
		} else {
			downloadContainer.setVisibility(View.INVISIBLE);
		}
	}

}


}
