/*
 * Builds the rows of a font picker list, one row per FontInfo, each with a font-name image and a
 * status area that can show an in-use mark, a download, pause or failed icon, a progress ring, or
 * a size label. getView inflates a row or reuses one, resets every status view to a default, and
 * then picks one state. That state depends on the current font id, the percent stored in
 * FontDatabase, FontDownloadManager's live progress and task status, and whether `<id>.ttf` exists
 * in the font directory. When readingTheme or pageTheme is 6, night drawables and darker colours
 * are used. Callers change the font or theme through the setters, then call refresh so visible
 * rows are rebound.
 */
package com.tallatix.android.view.reader.view.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.database.FontDatabase;
import com.tallatix.android.common.stats.FontDownloadManager;
import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.CacheUtil;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.FontInfo;
import com.tallatix.android.view.reader.view.controls.TasksCompletedView;

import java.text.DecimalFormat;
import java.util.List;

public class FontListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<FontInfo> fontList;
	/**
	 * Compared against each item's ID to mark the font in use; the value "default" instead marks
	 * the first row as in use.
	 */
	private String currentFontId = "";
	private int readingTheme = 0;
	private int pageTheme = 0;
	/**
	 * getView indexes these arrays directly by row position, so entry i belongs to the font at
	 * list index i; a position of 3 or more throws inside getView's try block.
	 */
	int[] dayIcons = { R.drawable.xtht_iv, R.drawable.fzkt_iv,
			R.drawable.fzlth_iv };
	int[] nightIcons = { R.drawable.xtht_iv_night, R.drawable.fzkt_iv_night,
			R.drawable.fzlth_iv_night };

	/** View 对象的 holder，装载数据，防止重复查找 */
	FontViewHolder viewHolder = null;

	/**
	 * The list is kept by reference, not copied, so later changes to it appear after refresh.
	 */
	public FontListAdapter(Activity activity, List<FontInfo> list,
			String currentFontId) {
		inflater = LayoutInflater.from(activity);
		fontList = list;
		this.currentFontId = currentFontId;
	}

	public void setCurrentFontId(String currentId) {
		currentFontId = currentId;
	}

	public void setReadingTheme(int theme) {
		readingTheme = theme;
	}

	public void setPageTheme(int theme) {
		pageTheme = theme;
	}

	/**
	 * Makes the ListView call getView again for visible rows, which is how changes made through
	 * the setters and download progress reach the screen.
	 */
	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return fontList.size();
	}

	@Override
	public Object getItem(int position) {
		return fontList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids follow list order, not font identity.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any exception while binding is printed and swallowed, and the row is returned with
		// whatever state was set before the failure.
		try {
			if (convertView != null) {
				// Reused rows carry the holder attached by setTag below, so the findViewById
				// lookups run once per inflated row.
				viewHolder = (FontViewHolder) convertView.getTag();
			} else {
				viewHolder = new FontViewHolder();
				convertView = inflater.inflate(
						R.layout.dialog_change_font_listview_layout, null);
				// 根据资源文件ID找到ICON对象
				viewHolder.fontNameImage = (ImageView) convertView
						.findViewById(R.id.dialog_changefont_lv_fontname_img);
				// 根据资源文件ID找到下载状态ICON对象
				viewHolder.stateIcon = (ImageView) convertView
						.findViewById(R.id.dialog_changefont_state_iv);
				// 根据资源文件ID找到size的TextView对象
				viewHolder.sizeText = (TextView) convertView
						.findViewById(R.id.dowload_size);
				// 根据资源文件ID找到进度条对象
				viewHolder.progressView = (TasksCompletedView) convertView
						.findViewById(R.id.dialog_changefont_progress_iv);
				// 根据资源文件ID找到ICON对象
				viewHolder.failedIcon = (ImageView) convertView
						.findViewById(R.id.dialog_changefont_download_failed);
				viewHolder.itemLayout = (FrameLayout) convertView
						.findViewById(R.id.dialog_change_font_listview_layout_linearlayout);
				viewHolder.downloadText = (TextView) convertView
						.findViewById(R.id.plugin_speaker_download_tv);
				// 将该 ViewHolder 与 View 管理
				convertView.setTag(viewHolder);
			}
			// Theme value 6 selects the night variants here and in every branch below.
			if (readingTheme == 6 || pageTheme == 6) {
				viewHolder.fontNameImage.setImageResource(nightIcons[position]);
				viewHolder.itemLayout.setBackgroundColor(Color
						.parseColor("#191819"));
			} else {
				viewHolder.fontNameImage.setImageResource(dayIcons[position]);
			}
			FontInfo item = fontList.get(position);
			// A recycled row keeps the visibilities of the item it showed before, so all status
			// views are reset here before one state is chosen.
			viewHolder.stateIcon.setVisibility(View.VISIBLE);
			viewHolder.progressView.setVisibility(View.INVISIBLE);
			viewHolder.failedIcon.setVisibility(View.INVISIBLE);
			viewHolder.sizeText.setVisibility(View.VISIBLE);
			viewHolder.downloadText.setVisibility(View.GONE);
			int percent = 0;

			// With the id "default", the first row counts as in use without any file check.
			if (currentFontId.equals("default") && position == 0) {
				// 默认字体
				if (readingTheme == 6 || pageTheme == 6) {
					viewHolder.stateIcon
							.setImageResource(R.drawable.download_use_night);
				} else {
					viewHolder.stateIcon
							.setImageResource(R.drawable.download_use);
				}
				viewHolder.sizeText.setVisibility(View.INVISIBLE);
			} else if (item.getID().equals(currentFontId)
					&& CacheUtil.fileExists(
							CommonUtil.getStoragePath() + AppConstants.FONT_DIR,
							item.getID() + ".ttf")) {// 检查字体文件是否存在
				// Reached when this item is the current font and its `<id>.ttf` file exists; if
				// the file is missing, the row falls through to the download states.
				if (readingTheme == 6 || pageTheme == 6) {
					viewHolder.stateIcon
							.setImageResource(R.drawable.download_use_night);
				} else {
					viewHolder.stateIcon
							.setImageResource(R.drawable.download_use);
				}
				viewHolder.sizeText.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.sizeText.setVisibility(View.VISIBLE);
				if (readingTheme == 6 || pageTheme == 6) {
					viewHolder.sizeText.setTextColor(Color.parseColor("#646464"));
				}
				// The percent comes from the database copy when there is one, otherwise from the
				// list item; the live manager progress then wins if it is higher, e.g. stored 40
				// and live 55 gives 55.
				FontDatabase dao = new FontDatabase();
				FontInfo tmp = dao.getFont(item.getID());
				if (tmp != null) {
					percent = tmp.getPercent();
				} else {
					percent = item.getPercent();
				}

				int percentTmp = FontDownloadManager.getInstance().getProgress(item.getID());
				if (percentTmp > percent) {
					percent = percentTmp;
				}
				// The first row never takes this branch; even below 100 it goes to the else
				// branch, where position 0 hides the icon and the size.
				if (percent != 100 && position != 0) {
					long sizeTmp = item.getSize();
					DecimalFormat decimalformat = new DecimalFormat("0.0");
					String sizeString = "";
					// Sizes of 1 MiB or more are shown in M with one decimal, e.g. 1572864 bytes
					// gives "1.5M"; smaller sizes use K, e.g. 512000 gives "500.0K".
					if (sizeTmp >= 1024 * 1024) {
						sizeString = decimalformat
								.format((float) sizeTmp / 1024 / 1024) + "M";
					} else {
						sizeString = decimalformat
								.format((float) sizeTmp / 1024) + "K";
					}
					viewHolder.sizeText.setText(sizeString);
					// While the manager holds a task for this font, its status code alone picks
					// the icon; the stored isDownload flag is only used when there is no task.
					if (FontDownloadManager.getInstance().hasTask(item.getID())) {
						int downloadstatus = FontDownloadManager.getInstance().getStatus(
								item.getID());
						int value = FontDownloadManager.getInstance().getProgress(item.getID());
						// A live progress of -1 or 0 is replaced by the item's own percent, so a
						// resumed task does not draw an empty ring.
						if (-1 == value || value == 0) {
							value = item.getPercent();
						}
						switch (downloadstatus) {
						// Status 0 swaps the state icon for the visible progress ring.
						case 0:
							viewHolder.stateIcon.setVisibility(View.GONE);
							viewHolder.progressView.setVisibility(View.VISIBLE);
							viewHolder.progressView.setProgress(value);
							break;
						case 1:
							if (readingTheme == 6 || pageTheme == 6) {
								viewHolder.stateIcon
										.setImageResource(R.drawable.down_pause_night);
							} else {
								viewHolder.stateIcon
										.setImageResource(R.drawable.down_pause);
							}
							viewHolder.progressView.setProgress(value);
							break;
						// Statuses 2 and 3 only hide the state icon and leave the size label
						// showing.
						case 2:
							viewHolder.stateIcon.setVisibility(View.INVISIBLE);
							break;
						case 3:
							viewHolder.stateIcon.setVisibility(View.INVISIBLE);
							break;
						case 4:
							viewHolder.failedIcon.setVisibility(View.VISIBLE);
							if (readingTheme == 6 || pageTheme == 6) {
								viewHolder.failedIcon
										.setImageResource(R.drawable.download_failed_night);
							} else {
								viewHolder.failedIcon
										.setImageResource(R.drawable.download_failed);
							}

							break;
						default:
							if (readingTheme == 6 || pageTheme == 6) {
								viewHolder.stateIcon
										.setImageResource(R.drawable.down_pause_night);
							} else {
								viewHolder.stateIcon
										.setImageResource(R.drawable.down_pause);
							}
							viewHolder.progressView.setProgress(value);
							break;
						}
					} else {
						// With no task in the manager but the item flagged as downloading, the row
						// shows a pause icon; while offline, a toast is shown each time this row
						// is bound.
						if (item.getIsDownload()) {
							// 下载任务,进度
							boolean network = CommonUtil.getNetworkInfo()
									.isConnectToNetwork();
							if (!network) {
								CommonUtil.showToast("网络异常,请检查网络!",
										false);
							}
							if (readingTheme == 6 || pageTheme == 6) {
								viewHolder.stateIcon
										.setImageResource(R.drawable.down_pause_night);
							} else {
								viewHolder.stateIcon
										.setImageResource(R.drawable.down_pause);
							}
							viewHolder.progressView.setProgress(percent);
						} else {
							// 没有下载
							if (readingTheme == 6 || pageTheme == 6) {
								viewHolder.stateIcon
										.setImageResource(R.drawable.download_night);
							} else {
								viewHolder.stateIcon
										.setImageResource(R.drawable.download);
							}
						}
					}
				} else {
					// Reached at 100 percent, or on the first row; the file check decides whether
					// the row reads as installed.
					boolean f2 = CacheUtil.fileExists(
							CommonUtil.getStoragePath()+ AppConstants.FONT_DIR,
							item.getID() + ".ttf");
					// A font recorded at 100 percent whose file is gone falls to the else branch
					// and offers the download again, with its size shown.
					if (f2 || position == 0) {

						viewHolder.stateIcon.setVisibility(View.INVISIBLE);
						viewHolder.sizeText.setVisibility(View.INVISIBLE);
					} else {

						long sizeTmp = item.getSize();
						DecimalFormat decimalformat = new DecimalFormat("0.0");
						String sizeString = "";
						if (sizeTmp >= 1024 * 1024) {
							sizeString = decimalformat
									.format((float) sizeTmp / 1024 / 1024)
									+ "M";
						} else {
							sizeString = decimalformat.format((float) sizeTmp / 1024)
									+ "K";
						}
						if (readingTheme == 6 || pageTheme == 6) {
							viewHolder.stateIcon
									.setImageResource(R.drawable.download_night);
						} else {
							viewHolder.stateIcon
									.setImageResource(R.drawable.download);
						}
						viewHolder.sizeText.setText(sizeString);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		//完成视图的更新并返回
		return convertView;
	}

	/**
	 * Caches the row's child views so a recycled row is not searched again.
	 */
	private class FontViewHolder {
		ImageView fontNameImage;
		TextView sizeText;
		ImageView stateIcon;
		TasksCompletedView progressView;
		ImageView failedIcon;
		FrameLayout itemLayout;
		TextView downloadText;
	}
}
