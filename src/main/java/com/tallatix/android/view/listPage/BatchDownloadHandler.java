/*
 * Handler that applies messages posted to it onto the batch download activity's views and state,
 * dispatching on msg.what. Message 1001 carries three things: the selected chapter count in arg1,
 * a cost type in arg2 and the download list in obj. Message 1003 refreshes the totals, 1002 hides
 * the waiting and content views, and 1004 stores a Wi-Fi-only flag from obj before recomputing the
 * selection without selecting all.
 */
package com.tallatix.android.view.listPage;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tallatix.android.androidread.R;

import java.util.List;

class BatchDownloadHandler extends Handler {
	final BatchDownloadActivity activity;

	BatchDownloadHandler(BatchDownloadActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1002:
				this.activity.waitingView.setVisibility(View.GONE);
				this.activity.contentView.setVisibility(View.GONE);
				break;
			case 1003:
				this.activity.updateTotals();
				break;
			case 1001:
				int costType = msg.arg2;
				int count = msg.arg1;
				this.activity.downloadList = (List) msg.obj;
				this.activity.countView.setText(count+"");
				this.activity.loadingView.setVisibility(View.GONE);

				// With a count of zero, select-all is cleared, payMode becomes -1 and submit is
				// disabled. Otherwise submit is enabled, and payMode is 1 when the cost type is 1
				// and 2 for any other value.
				if (count == 0) {
					this.activity.allSelected = false;
					this.activity.payMode = -1;
					this.activity.freeHintView.setVisibility(View.GONE);
					this.activity.hintText.setText("请选择要下载的章节");
					this.activity.submitButton.setBackgroundResource(R.drawable.login_btn_border_enable);
					this.activity.submitButton.setEnabled(false);
					this.activity.freeHintView.setVisibility(View.GONE);

				} else {
					this.activity.submitButton.setBackgroundResource(R.drawable.login_btn_bg);
					this.activity.submitButton.setEnabled(true);
					// 1 表示所选章节全部免费
					if (costType == 1) {
						this.activity.payMode = 1;
						this.activity.freeHintView.setVisibility(View.VISIBLE);
						this.activity.hintText.setText("免费下载");
					} else {
						this.activity.payMode = 2;
						this.activity.freeHintView.setVisibility(View.GONE);
						this.activity.hintText.setText("去结算");
					}
				}
				break;
			case 1004:
				this.activity.wifiOnly = (Boolean)msg.obj;
				BatchDownloadActivity.updateSelection(this.activity,false);
				break;
		}
		super.handleMessage(msg);
	}
}
