/*
 * Builds the rows of a speaker plugin list, using the same row layout as the font list but with a
 * fixed speaker image and a white background on every row. getView reuses or inflates a row,
 * resets its status views, and then takes the higher of the percent stored in SpeakerCache and
 * DownloadManager's live progress. Below 100 percent, the manager's task status or the item's
 * download flag picks the icon. At 100 percent, the row shows the download text when the plugin
 * state is 3 or the speaker's zip file exists, and otherwise offers the download again. There is
 * no night theme handling.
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
import com.tallatix.android.common.database.SpeakerCache;
import com.tallatix.android.common.stats.DownloadManager;
import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.CacheUtil;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.SpeakerInfo;
import com.tallatix.android.view.reader.view.controls.TasksCompletedView;

import java.text.DecimalFormat;
import java.util.List;

public class SpeakerListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<SpeakerInfo> speakers;
	private String currentSpeakerId = "";
	private Activity activity;
	/**
	 * Shared by all rows and overwritten each time a size is formatted; the text view is set right
	 * after, so it only holds the latest label.
	 */
	String sizeLabel = "";

	/** View 对象的 holder，装载数据，防止重复查找 */
	SpeakerViewHolder holder = null;

	public SpeakerListAdapter(Activity activity, List<SpeakerInfo> list,
							  String currentSpeakerId) {
		inflater = LayoutInflater.from(activity);
		speakers = list;
		this.currentSpeakerId = currentSpeakerId;
		this.activity = activity;
	}

	public void setCurrentSpeakerId(String currentSpeakerId) {
		this.currentSpeakerId = currentSpeakerId;
	}

	/**
	 * Rebinds visible rows so new progress or a changed current speaker is drawn.
	 */
	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return speakers.size();
	}

	@Override
	public Object getItem(int position) {
		return speakers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Exceptions during binding are printed and swallowed, and the partly bound row is still
		// returned.
		try {
			if (convertView != null) {
				holder = (SpeakerViewHolder) convertView.getTag();
			} else {
				holder = new SpeakerViewHolder();
				convertView = inflater.inflate(
						R.layout.dialog_change_font_listview_layout, null);
				// 根据资源文件ID找到ICON对象
				holder.fontNameImage = (ImageView) convertView
						.findViewById(R.id.dialog_changefont_lv_fontname_img);
				// 根据资源文件ID找到下载状态ICON对象
				holder.stateIcon = (ImageView) convertView
						.findViewById(R.id.dialog_changefont_state_iv);
				// 根据资源文件ID找到size的TextView对象
				holder.sizeText = (TextView) convertView
						.findViewById(R.id.dowload_size);
				// 根据资源文件ID找到进度条对象
				holder.progressView = (TasksCompletedView) convertView
						.findViewById(R.id.dialog_changefont_progress_iv);
				// 根据资源文件ID找到ICON对象
				holder.failedIcon = (ImageView) convertView
						.findViewById(R.id.dialog_changefont_download_failed);
				holder.itemLayout = (FrameLayout) convertView
						.findViewById(R.id.dialog_change_font_listview_layout_linearlayout);
				holder.downloadText = (TextView) convertView
						.findViewById(R.id.plugin_speaker_download_tv);
				convertView.setTag(holder);
			}
			// Set on every bind rather than only at inflation, so recycled rows look the same as
			// new ones.
			holder.itemLayout.setBackgroundColor(Color.parseColor("#ffffff"));
			holder.fontNameImage.setImageResource(R.drawable.plugin_speaker);
			SpeakerInfo item = speakers.get(position);
			// Resets the visibilities a recycled row may carry over from the item it showed
			// before.
			holder.stateIcon.setVisibility(View.VISIBLE);
			holder.progressView.setVisibility(View.INVISIBLE);
			holder.failedIcon.setVisibility(View.INVISIBLE);
			holder.sizeText.setVisibility(View.VISIBLE);
			holder.downloadText.setVisibility(View.GONE);
			// 从数据库中获取百分比
			int percent = 0;
			// Stored percent from the cache, or the item's own if none is cached; a higher live
			// progress replaces it, e.g. cached 20 and live 35 gives 35.
			SpeakerCache spealker = new SpeakerCache();
			SpeakerInfo tmp = spealker.getSpeaker(item.getID());
			if (tmp != null) {
				percent = tmp.getPercent();
			} else {
				percent = item.getPercent();
			}

			int percentTmp = DownloadManager.getInstance().getProgress(item.getID());
			if (percentTmp > percent) {
				percent = percentTmp;
			}
			// Unlike the font list, no row is exempt from this check; every speaker below 100
			// percent shows its size.
			if (percent != 100) {
				long sizeTmp = item.getSize();
				DecimalFormat decimalformat = new DecimalFormat("0.0");
				// Same size format as the font list: 2097152 bytes gives "2.0M", and 300000 gives
				// "293.0K".
				if (sizeTmp >= 1024 * 1024) {
					sizeLabel = decimalformat.format((float) sizeTmp / 1024 / 1024)
							+ "M";
				} else {
					sizeLabel = decimalformat.format((float) sizeTmp / 1024) + "K";
				}
				holder.sizeText.setText(sizeLabel);
				if (DownloadManager.getInstance().hasTask(item.getID())) {
					int downloadstatus = DownloadManager.getInstance().getStatus(
							item.getID());
					int value = DownloadManager.getInstance().getProgress(
							item.getID());
					// A live progress of -1 or 0 falls back to the item's stored percent.
					if (-1 == value || value == 0) {
						value = item.getPercent();
					}
					holder.sizeText.setVisibility(View.VISIBLE);
					switch (downloadstatus) {
						// Status 0 shows the progress ring in place of the state icon.
						case 0:
							holder.stateIcon.setVisibility(View.GONE);
							holder.progressView.setVisibility(View.VISIBLE);
							holder.progressView.setProgress(value);
							break;
						case 1:
							holder.stateIcon.setImageResource(R.drawable.down_pause);
							holder.progressView.setProgress(value);
							break;
						case 2:
							holder.stateIcon.setVisibility(View.INVISIBLE);
							break;
						// Status 3 shows the download text instead of the size; in the font list
						// this status only hides the icon.
						case 3:
							holder.stateIcon.setVisibility(View.INVISIBLE);
							holder.downloadText.setVisibility(View.VISIBLE);
							holder.sizeText.setVisibility(View.INVISIBLE);
							break;
						case 4:
							holder.failedIcon.setVisibility(View.VISIBLE);
							holder.failedIcon.setImageResource(R.drawable.download_failed);
							break;
						default:
							holder.stateIcon.setImageResource(R.drawable.down_pause);
							holder.progressView.setProgress(value);
							break;
					}
				} else {
					// Used only when the manager has no task; a row flagged as downloading shows a
					// pause icon, and a toast is raised on each bind while offline.
					if (item.isDownload()) {
						// 下载任务,进度
						boolean network = CommonUtil.getNetworkInfo().isConnectToNetwork();
						if (!network) {
							CommonUtil.showToast("网络异常,请检查网络!", false);
						}
						holder.stateIcon.setImageResource(R.drawable.down_pause);
						holder.progressView.setProgress(percent);
					} else {
						// 没有下载
						holder.stateIcon.setImageResource(R.drawable.download);
					}
				}
			} else {
				// 完成下载状态
				boolean f2 = CacheUtil.getPlugState(AppConstants.READ_PLUG_DIR) == 3
						|| CacheUtil.fileExists(CommonUtil.getStoragePath()
						+ AppConstants.SD_ROOT_DIR + item.getID() + ".zip");
				// f2 is true when the plugin state of the plugin directory is 3 or `<id>.zip`
				// exists under the root directory; either one is enough for the row to show the
				// download text.
				if (f2) {

					holder.stateIcon.setVisibility(View.INVISIBLE);
					holder.downloadText.setVisibility(View.VISIBLE);
					holder.sizeText.setVisibility(View.INVISIBLE);
				} else {

					// At 100 percent with neither condition met, the row offers the download
					// again, with the size label.
					long sizeTmp = item.getSize();
					DecimalFormat decimalformat = new DecimalFormat("0.0");
					if (sizeTmp >= 1024 * 1024) {
						sizeLabel = decimalformat
								.format((float) sizeTmp / 1024 / 1024)
								+ "M";
					} else {
						sizeLabel = decimalformat.format((float) sizeTmp / 1024)
								+ "K";
					}
					holder.stateIcon.setImageResource(R.drawable.download);
					holder.sizeText.setText(sizeLabel);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		//完成视图的更新并返回
		return convertView;
	}

	/**
	 * Caches the row's child views; same fields as the font list holder because both adapters
	 * inflate the same layout.
	 */
	private class SpeakerViewHolder {
		ImageView fontNameImage;
		TextView sizeText;
		ImageView stateIcon;
		TasksCompletedView progressView;
		ImageView failedIcon;
		FrameLayout itemLayout;
		TextView downloadText;
	}

}
