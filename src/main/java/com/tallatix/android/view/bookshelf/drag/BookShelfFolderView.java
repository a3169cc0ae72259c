/*
 * Draws an open folder as a small grid of at most rows*columns (2x2) book covers over a filled,
 * outlined background, or just one selected cover when no list is set. Both animations post the
 * view itself as a Runnable. run() then steps every 10 ms while counting each drawer's drawLeft
 * down from 10. Opening shrinks the selected cover's scale down to the grid-cell ratio. Closing
 * slides each cover by up to one cell, then folds the shift into its pivot. Sizes come from layout
 * attributes, and each FolderCoverDrawer carries the pivot, translate and scale state this view
 * sets and steps.
 */
package com.tallatix.android.view.bookshelf.drag;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.util.CommonUtil;

import java.util.List;

public class BookShelfFolderView extends View
	implements Runnable  {

	/**
	 * 整个文件夹视图的宽度，即图层的宽度
	 */
	int viewWidth = 0;
	/**
	 * 整个文件夹视图的高度，即图层的高度
	 */
	int viewHeight = 0;
	/**
	 * 文件夹区域中，单个封面的宽度高度
	 */
	int itemWidth = 0, itemHeight = 0;
	/**
	 * 封面（图集）之间的距离
	 */
	int itemSpacing = 0;
	/**
	 * 封面（图集）的顶部偏移
	 */
	int topOffset = 0;
	Paint paint = null;
	private float  scaleX = 1f, scaleY =1f;
	/**
	 * A null value is the closed state, in which onDraw draws only selectedItem;
	 * setBookCoverItemList sets it and closeFolder clears it.
	 */
	private List<FolderCoverDrawer>  bookCoverItems   = null;

	/**
	 * Cover set by setBookCoverItem and animated by startOpenAnimation, which needs it to be
	 * non-null.
	 */
	private FolderCoverDrawer  selectedItem   = null;

	/**
	 * 是否正在开启
	 */
	private boolean  isOpening = false;
	/**
	 * 是否正在关闭
	 */
	private boolean  isClosing = false;
	/**
	 * 有几列
	 */
	private int  columns = 2;
	/**
	 * 有几行
	 */
	private int  rows = 2;

	/**
	 * 文件夹打开的过渡动画持续时间（总共）
	 */
	private final long  openDuration = 150;
	/**
	 * 文件夹关闭的过渡动画持续时间（总共）
	 */
	private final long  closeDuration = 10;

	public BookShelfFolderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if ( attrs != null) {
			// Dimensions are read by attribute index into the matching fields; absent ones, or a
			// null attrs, leave them at 0.
			TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.k);

			viewWidth = array.getDimensionPixelSize(0, viewWidth);

			viewHeight = array.getDimensionPixelSize(1, viewHeight);

			itemWidth = array.getDimensionPixelSize(4, itemWidth);

			itemHeight= array.getDimensionPixelSize(5, itemHeight);

			itemSpacing= array.getDimensionPixelSize(6, itemSpacing);

			topOffset= array.getDimensionPixelSize(7, topOffset);
		}

		paint = new Paint();
		paint.setAntiAlias(true);
	}

	/**
	 * 设置文件夹下的所有书籍的图标
	 * @param list
	 */
	public void setBookCoverItemList(List<FolderCoverDrawer> list) {
		// Trims the caller's list in place to rows*columns (4) entries, so the extra covers are
		// removed from that list as well.
		int size = list.size();
		int maxCount = rows * columns;
		if ( size > maxCount ) {
			list.subList(maxCount, size).clear();
			size = maxCount;
		}

		//记录封面总数
		this.bookCoverItems = list;

		// Items are laid out row by row; e.g. itemWidth 100, itemHeight 140, itemSpacing 10,
		// topOffset 20 gives item 3 (row 1, column 1) pivot (100+2*10, 140+20+10) = (120, 170) and
		// drawRight 220.
		if ( size > 0) {
			int i = 0;       //图层中第几个封面
			int	pivotX = 0;  //缩放中心点的X坐标
			int pivotY = 0;
			for ( int row = 0;  row < rows;  ++row) {
				for ( int column = 0;  column < columns;  ++column) {
					i = row * columns + column;
					// Returns once every item is placed; bookCoverItems is already assigned above.
					if ( i >= size) return;
					FolderCoverDrawer oneItem = list.get(i);
					pivotX = column * itemWidth + (column +1) * itemSpacing;
					pivotY = row * itemHeight + topOffset + row * itemSpacing;
					oneItem.pivotX = pivotX;
					oneItem.pivotY = pivotY;
					oneItem.translateX = 0;
					oneItem.translateY = 0;
					// Current scale and its lower bound both start at the cell-to-view ratio, so
					// covers show at cell size.
					oneItem.scaleFactorX = (float)itemWidth / (float)viewWidth;
					oneItem.scaleX = oneItem.scaleFactorX;
					oneItem.scaleFactorY = (float)itemHeight / (float)viewHeight;
					oneItem.scaleY = oneItem.scaleFactorY;
					oneItem.drawRight = pivotX + itemWidth;
					oneItem.drawTop = pivotY;
				}
			}
		}
	}
	/**
	 * 返回单个封面的宽度缩放倍数
	 * @return
	 */
	public float getWidthRatio() {
		// Float division, so a zero viewWidth gives Infinity or NaN instead of throwing.
		return (float)itemWidth / (float)viewWidth;
	}
	/**
	 * 返回单个封面的高度缩放倍数
	 * @return
	 */
	public float getHeightRatio() {
		return (float)itemHeight / (float)viewHeight;
	}
	/**
	 * 初始化封面图标时，缩放中心X坐标
	 * @return
	 */
	public int getItemLeft() {
		return getVisibleRect().left + itemSpacing;
	}
	/**
	 * 初始化封面图标时，缩放中心Y坐标
	 * @return
	 */
	public int getItemTop() {
		return getVisibleRect().top + topOffset;
	}
	/**
	 * 返回文件夹窗口的矩形对象
	 * @return
	 */
	public Rect getVisibleRect() {
		Rect rect = new Rect();
		// Global coordinates of only the visible part of this view.
		this.getGlobalVisibleRect(rect);
		return rect;
	}

	/**
	 * 返回文件夹中间区域的矩形对象
	 * @return
	 */
	public Rect getTargetRect() {
		// Middle half of the folder horizontally; e.g. visible left 50 and viewWidth 400 give 150
		// to 350, at full visible height.
		Rect vr = getVisibleRect();
		Rect rect = new Rect();
		rect.left = vr.left + viewWidth / 4;
		rect.top = vr.top;
		rect.right = rect.left + viewWidth / 2;
		rect.bottom = vr.bottom;
		return rect;
	}
	/**
	 * 返回文件夹左侧拖动区域的矩形对象
	 * @return
	 */
	public Rect getLeftDragRect(int dragOffset, int spacing, int parentWidth, int pageIndex, int pageCount) {
		// Chosen by pageIndex % pageCount: on page 0 the rect runs from x 0 to the folder's first
		// quarter. On 1 or 2 it starts 2l+spacing+viewWidth/4 left of the folder; e.g. parentWidth
		// 480, viewWidth 400, left 40, spacing 10 give -150 to 140. Other remainders return an
		// empty rect.
		Rect vr = this.getVisibleRect();
		Rect rect = new Rect();
		int l = (parentWidth - viewWidth) / 2;
		if (pageIndex % pageCount == 0) {
			rect.left = 0;
			rect.top = vr.top;
			rect.right = vr.left + viewWidth / 4;
			rect.bottom = vr.bottom;
		} else if (pageIndex % pageCount == 1) {
			rect.left = vr.left - l * 2 - spacing - viewWidth /4;
			rect.top = vr.top;
			rect.right = vr.left + viewWidth / 4;
			rect.bottom = vr.bottom;
		} else if (pageIndex % pageCount == 2) {
			rect.left = vr.left - l * 2 - spacing - viewWidth /4;
			rect.top = vr.top;
			rect.right = vr.left + viewWidth / 4;
			rect.bottom = vr.bottom;
		}
		return rect;
	}
	/**
	 * 返回文件夹右侧拖动区域的矩形对象
	 * @return
	 */
	public Rect getRightDragRect(int dragOffset, int spacing, int parentWidth, int pageIndex, int pageCount) {

		// Starts at the folder's last quarter. On remainder 2 it reaches l + offset beyond that
		// quarter, where offset is half of screen width minus dragOffset; otherwise it spans
		// viewWidth/2 + 2l + spacing.
		Rect vr = this.getVisibleRect();
		Rect rect = new Rect();
		int l = (parentWidth - viewWidth) / 2;
		int offset = (CommonUtil.getScreenWidth() - dragOffset) / 2;
		if (pageIndex % pageCount == 2) {
			rect.left = vr.right - viewWidth / 4;
			rect.top = vr.top;
			rect.right = rect.left + viewWidth / 4 + l + offset;
			rect.bottom = vr.bottom;
		} else {
			rect.left = vr.right - viewWidth / 4;
			rect.top = vr.top;
			rect.right = rect.left + viewWidth / 2 + l * 2 + spacing;
			rect.bottom = vr.bottom;
		}
		return rect;
	}
	/**
	 * Clears the same list object passed to setBookCoverItemList, so the caller's list ends up
	 * empty too.
	 */
	public void closeFolder() {
		if ( this.bookCoverItems != null) {
			this.bookCoverItems.clear();
			this.bookCoverItems = null;
		}
		this.selectedItem = null;
	}

	/**
	 * 设置将要打开的书籍封面单体
	 * @param selectedItem
	 */
	public void setBookCoverItem(FolderCoverDrawer selectedItem) {
		// Places the cover at the origin spanning the full view width; its scale values are left
		// unchanged.
		selectedItem.pivotX = 0;
		selectedItem.pivotY = 0;
		selectedItem.translateX = 0;
		selectedItem.translateY = 0;
		selectedItem.drawRight = viewWidth;
		selectedItem.drawTop = 0;
		this.selectedItem = selectedItem;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		//文件夹关闭状态
		if ( this.bookCoverItems == null) {
			if ( this.selectedItem != null) {
				this.selectedItem.draw(canvas);
			}
		} else {
			//文件夹打开状态
			drawBackground(canvas);
			int size = this.bookCoverItems.size();
			for ( int i = 0; i < size;  ++i) {
				this.bookCoverItems.get(i).draw(canvas);
			}
		}
	}

	private void drawBackground(Canvas canvas)
	{
		// Exceptions, such as a missing color resource, are printed and swallowed, so the covers
		// are still drawn.
		try {
			Paint paint = new Paint();
			paint.setColor(getResources().getColor(R.color.bookshelf_floder_bg));
			paint.setStyle(Paint.Style.FILL);
			Rect rect = new Rect(0, 0,viewWidth,viewHeight);
			canvas.drawRect(rect, paint);
			canvas.save();
			
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(getResources().getColor(R.color.bookshelf_floder_stroke));
			paint.setStrokeWidth(1);
			canvas.drawRect(rect, paint);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The isOpening guard stops a second call from restarting the animation.
	 */
	public void startOpenAnimation() {
		if ( !isOpening ) {
			this.isOpening = true;

			// 点击选中的封面
			// 从数据之放大到整个图层
			selectedItem.pivotX = itemWidth + itemSpacing * 2;
			selectedItem.pivotY = topOffset;
			selectedItem.translateX = 0;
			selectedItem.translateY = 0;
			float scaleXTarget = (float)itemWidth / viewWidth;
			float scaleYTarget = (float)itemHeight / viewHeight;

			// 设定每次缩放的大小幅度
			selectedItem.alphaFactor = (selectedItem.scaleFactorX - scaleXTarget) / openDuration;
			selectedItem.fadeLevel = (selectedItem.scaleFactorY - scaleYTarget) / openDuration;
			selectedItem.scaleFactorX = scaleXTarget;
			selectedItem.scaleFactorY = scaleYTarget;
			selectedItem.drawLeft	= 10;
			post(this);
		}
	}

	/**
	 * Requires bookCoverItems to be non-null. Each cover may move one cell, itemWidth+itemSpacing
	 * across and itemHeight+itemSpacing down, in ten steps of base/150*15 = base/10.
	 */
	public void startCloseAnimation() {
		this.isClosing = true;
		this.isOpening = false;
		FolderCoverDrawer oneItem = null;
		for ( int i = 0;  i < this.bookCoverItems.size(); ++i) {
			oneItem = this.bookCoverItems.get(i);
			oneItem.translateXBase = itemWidth + itemSpacing;
			oneItem.translateYBase = itemHeight + itemSpacing;
			oneItem.translateX = 0;
			oneItem.translateY = 0;
			oneItem.alphaBase = oneItem.translateXBase / 150.0F;
			oneItem.scaleFraction = oneItem.translateYBase / 150.0F;
			oneItem.drawLeft = 10;
		}
		post(this);
	}

	/**
	 * 文件夹打开后回调
	 */
	public void onFolderOpened() {

	}

	/**
	 * 文件夹关闭后回调
	 */
	public void onFolderClosed() {

	}

	@Override
	public void run() {
		//书籍打开时的动画
		if ( this.isOpening) {

			//步骤1  书籍封面放大图层的过渡动画
			if ( selectedItem.drawLeft > 0 ) {
				// Shrinks toward the target factor, clamped so it never drops below it.
				selectedItem.scaleX -= 15f * selectedItem.alphaFactor;
				selectedItem.scaleY -= 15f * selectedItem.fadeLevel;
				if (selectedItem.scaleX < selectedItem.scaleFactorX) {
					selectedItem.scaleX = selectedItem.scaleFactorX;
				}
				if (selectedItem.scaleY < selectedItem.scaleFactorY) {
					selectedItem.scaleY = selectedItem.scaleFactorY;
				}

				//每次执行的间隔，单位毫秒
				this.postDelayed(this, 10);

				this.postInvalidate();
				selectedItem.drawLeft -= 1;
				if (selectedItem.drawLeft < 0) selectedItem.drawLeft = 0;
			} else {//步骤1 完成
				removeCallbacks(this);
			}
		} else if (isClosing) {//书籍关闭时的动画
			for (int i = 0; i < bookCoverItems.size(); ++i) {
				FolderCoverDrawer oneItem = bookCoverItems.get(i);
				if (oneItem.drawLeft > 0) {
					// Covers right of the centre move left and down, the others only right;
					// translateX stays within plus or minus translateXBase.
					if (oneItem.pivotX > viewWidth / 2) {
						oneItem.translateX -= (oneItem.alphaBase * 15.0f);
						oneItem.translateY += (oneItem.scaleFraction * 15.0f);
					} else {
						oneItem.translateX += (oneItem.alphaBase * 15.0f);
					}
					if ( oneItem.translateX < 0) {
						if ( oneItem.translateX < -oneItem.translateXBase)
							oneItem.translateX = -oneItem.translateXBase;
					} else {
						if ( oneItem.translateX > oneItem.translateXBase)
							oneItem.translateX = oneItem.translateXBase;
					}
					if ( oneItem.translateY > oneItem.translateYBase)
						oneItem.translateY = oneItem.translateYBase;
					oneItem.drawLeft -= 1;
				}
			}
			// Reposts every tick; the removeCallbacks below cancels this once a cover has
			// finished.
			this.postDelayed(this, 10);
			this.invalidate();

			for (int i = 0; i < bookCoverItems.size(); ++i) {
				FolderCoverDrawer oneItem = bookCoverItems.get(i);

				// A finished cover's shift is folded into its pivot and reset to 0. Since all
				// covers start at drawLeft 10, they finish on the same tick.
				if ( oneItem.drawLeft == 0 ) {
					if (oneItem.pivotX < viewWidth / 2) {
						oneItem.pivotX = oneItem.pivotX + oneItem.translateXBase;
					} else {
						oneItem.pivotX = oneItem.pivotX - oneItem.translateXBase;		
						oneItem.pivotY = oneItem.pivotY + oneItem.translateYBase;
					}
					oneItem.translateX = 0;
					oneItem.translateY = 0;
					this.removeCallbacks(this);
				}
			}
		}
	}
}
