/*
 * Drives the batch-download screen from loading to hand-off. onCreate wires the views and requests
 * the chapter list. LoadChaptersTask then marks the chapters already on disk and fills
 * BatchDownloadAdapter, whose live selection set every later step reads. A submit takes a snapshot
 * of downloadList into selectedChapters and goes to startDownload, calculate or pay, depending on
 * payMode and payStatus. Pay answers arrive in callBack, where a failed one opens a recharge
 * prompt; after recharging, refreshData prices the selection again, and a started download saves
 * the book info and closes the screen.
 */
package com.tallatix.android.view.listPage;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.CacheUtil;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.BatchDownloadCalculate;
import com.tallatix.android.model.json.BatchDownloadList;
import com.tallatix.android.model.json.BatchDownloadPay;
import com.tallatix.android.model.json.result.BatchDownloadCalculateResultInfo;
import com.tallatix.android.model.json.result.BatchDownloadListResultInfo;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.browser.PopBrowserActivity;
import com.tallatix.android.view.listPage.adapter.BatchDownloadAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Batch download of a book's chapters. Chapters with a download address are free to fetch; any
 * other selection is priced by the server ("calculate"), bought ("pay"), then downloaded by
 * DownloadServer. The screen's state changes go through BatchDownloadHandler:
 * 1001 selection totals, 1002 nothing to download, 1003 recount, 1004 Wi-Fi-only switch.
 */
public class BatchDownloadActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, CallBackInterface {
    /**
     * The caller supplies these intent keys; a missing chapter total reads as 0.
     */
    public static final String EXTRA_BOOK_ID = "bookId";
    public static final String EXTRA_CHAPTER_TOTAL = "chapterTotalSize";

    String bookId;
    int totalChapters;
    /**
     * The most chapters one batch may hold; 0 or less for no limit.
     */
    int maxNum;
    BookInfo bookInfo;
    List<BatchDownloadListResultInfo> chapterList;
    /**
     * Copy of downloadList taken on submit. calculate and onDownloadStarted read it, and a
     * narrowed calculate result is pushed back into the adapter from it.
     */
    List<BatchDownloadListResultInfo> selectedChapters;
    /**
     * submitSelected does nothing while this is null or empty, and it copies the list rather than
     * sharing it.
     */
    List<BatchDownloadListResultInfo> downloadList = new ArrayList<BatchDownloadListResultInfo>();
    BatchDownloadAdapter adapter;
    final ChapterDataWriter dataWriter = new ChapterDataWriter();
    final Handler handler = new BatchDownloadHandler(this);

    View loadingView;
    View errorView;
    View contentView;
    View waitingView;
    View tipView;
    View freeHintView;
    View submitButton;
    View buyLayout;
    View payLayout;
    TextView countView;
    TextView hintText;
    TextView discountTadouText;
    TextView discountText;
    TextView originalPriceText;
    TextView actionButton;
    private TextView selectAllView;
    /**
     * dialog holds the prepare dialog of LoadChaptersTask; loadingDialog holds the recharge prompt
     * from showRechargeDialog.
     */
    Dialog dialog;
    Dialog loadingDialog;

    boolean allSelected;
    boolean wifiOnly;
    boolean isBuyMode;
    /**
     * Set while the recharge prompt is up; its buttons clear it, so only other dismissals reset
     * the screen.
     */
    boolean dismissPending;
    /**
     * -1 nothing selected, 1 all selected chapters free, 2 some must be priced.
     */
    int payMode = -1;
    /**
     * 3 while the priced selection waits to be bought.
     */
    int payStatus;
    String orderId;
    /**
     * Copy of the selection made when pay is sent; it is handed to PayCallback along with the
     * answer.
     */
    private Set<BatchDownloadListResultInfo> paySelection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_download);
        bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
        totalChapters = getIntent().getIntExtra(EXTRA_CHAPTER_TOTAL, 0);

        loadingView = findViewById(R.id.batch_loading);
        errorView = findViewById(R.id.batch_error);
        contentView = findViewById(R.id.batch_content);
        waitingView = findViewById(R.id.batch_bottom);
        tipView = findViewById(R.id.batch_tip);
        freeHintView = findViewById(R.id.batch_free_hint);
        submitButton = findViewById(R.id.batch_submit);
        buyLayout = findViewById(R.id.batch_buy_layout);
        payLayout = findViewById(R.id.batch_pay_layout);
        countView = (TextView) findViewById(R.id.batch_count);
        hintText = (TextView) findViewById(R.id.batch_hint);
        discountTadouText = (TextView) findViewById(R.id.batch_discount_tadou);
        discountText = (TextView) findViewById(R.id.batch_discount);
        originalPriceText = (TextView) findViewById(R.id.batch_original_price);
        actionButton = (TextView) findViewById(R.id.batch_action);
        selectAllView = (TextView) findViewById(R.id.batch_select_all);
        ListView listView = (ListView) findViewById(R.id.batch_list);

        adapter = new BatchDownloadAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        findViewById(R.id.batch_back).setOnClickListener(this);
        selectAllView.setOnClickListener(this);
        errorView.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        buyLayout.setOnClickListener(this);
        findViewById(R.id.batch_recharge).setOnClickListener(new RechargeClickListener(this));
        // The listener gets the adapter's live set, not a copy, so it sees whatever is selected
        // when the tap happens.
        submitButton.setOnClickListener(new BatchDownloadSubmitListener(this, adapter.getSelected()));
        ((CheckBox) findViewById(R.id.batch_wifi_only)).setOnCheckedChangeListener(this);

        requestList();
        handler.post(new LoadBookRunnable(this));
    }

    private void requestList() {
        // The loading view is shown and the error view hidden first, so a retry tap on the error
        // view resets the screen before the request goes out.
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        BatchDownloadList bean = new BatchDownloadList();
        bean.setBookId(bookId);
        new UserTaskManager().submitBean(new BatchListCallback(this), bean, this, "", false, false, false, true, true);
    }

    /**
     * Counts the selection in chapter order and hands the totals to the handler (1001).
     */
    void updateTotals() {
        // The loop walks chapterList rather than the selected set, because the set is a HashSet;
        // this keeps the list in chapter order.
        List<BatchDownloadListResultInfo> list = new ArrayList<BatchDownloadListResultInfo>();
        int costType = 1;
        if (chapterList != null) {
            for (BatchDownloadListResultInfo chapter : chapterList) {
                if (adapter.getSelected().contains(chapter)) {
                    list.add(chapter);
                    // Any selected chapter without a download address makes the batch priced.
                    // Selecting A, which has an address, and B, which has none, gives the list [A,
                    // B] with count 2 and costType 2. Selecting only A gives costType 1. Selecting
                    // nothing gives count 0 and costType 1.
                    if (TextUtils.isEmpty(chapter.getChapterUrl())) {
                        costType = 2;
                    }
                }
            }
        }
        selectAllView.setText(allSelected ? "取消全选" : "全选");
        // arg1 carries the count, arg2 the cost type and obj the ordered list.
        handler.obtainMessage(1001, list.size(), costType, list).sendToTarget();
    }

    /**
     * With selectAll false the selection is left as it is and only recounted.
     */
    static void updateSelection(BatchDownloadActivity activity, boolean selectAll) {
        if (selectAll) {
            activity.adapter.selectAll(activity.maxNum);
            activity.allSelected = true;
        }
        activity.updateTotals();
    }

    static void submitSelected(BatchDownloadActivity activity, Set selection) {
        if (activity.downloadList == null || activity.downloadList.isEmpty()) {
            return;
        }
        // A copy, so later changes to downloadList do not alter the batch being sent.
        activity.selectedChapters = new ArrayList<BatchDownloadListResultInfo>(activity.downloadList);
        // A free batch skips the server, a held order (payStatus 3) is bought, and anything else
        // is priced first. The selection argument is used only on the pay path.
        if (activity.payMode == 1) {
            activity.startDownload();
        } else if (activity.payStatus == 3) {
            activity.pay(selection);
        } else {
            activity.calculate();
        }
    }

    private void calculate() {
        // Ids are joined with commas in selectedChapters order; for example, 11, 12 and 15 become
        // "11,12,15". selectedChapters must be set first, as submitSelected and refreshData
        // ensure.
        StringBuilder chapterIds = new StringBuilder();
        for (BatchDownloadListResultInfo chapter : selectedChapters) {
            if (chapterIds.length() > 0) {
                chapterIds.append(',');
            }
            chapterIds.append(chapter.getChapterId());
        }
        BatchDownloadCalculate bean = new BatchDownloadCalculate();
        bean.setBookId(bookId);
        bean.setChapterIds(chapterIds.toString());
        new UserTaskManager().submitBean(new CalculateCallback(this), bean, this, "", false, true, false, true, true);
    }

    private void pay(Set selection) {
        // The selection is copied when the request is sent, so changes to the live selection
        // before the answer arrives do not change what PayCallback gets.
        paySelection = new HashSet<BatchDownloadListResultInfo>(selection);
        BatchDownloadPay bean = new BatchDownloadPay();
        bean.setBookId(bookId);
        bean.setOrderId(orderId);
        // The activity itself is the callback, so the answer lands in callBack. orderId is
        // whatever value is held when pay is sent.
        new UserTaskManager().submitBean(this, bean, this, "", true, true, false, true, true);
    }

    /**
     * The pay answer: PayCallback applies it; a failed purchase offers a recharge.
     */
    @Override
    public Object callBack(Object result) {
        new PayCallback(this, paySelection).callBack(result);
        // PayCallback runs first for every result. Only a BatchDownloadPay whose code is not 100
        // also opens the prompt; other result types get no prompt.
        if (result instanceof BatchDownloadPay && ((BatchDownloadPay) result).getCode() != 100) {
            showRechargeDialog(((BatchDownloadPay) result).getMessage());
        }
        return null;
    }

    private void showRechargeDialog(String message) {
        loadingDialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        // An empty or null server message is replaced by built-in text.
        loadingDialog.setContentView(R.layout.batch_download_recharge_dialog);
        ((TextView) loadingDialog.findViewById(R.id.batch_recharge_message)).setText(
                TextUtils.isEmpty(message) ? "购买失败，余额不足时请先充值" : message);
        loadingDialog.findViewById(R.id.batch_recharge_go).setOnClickListener(new RechargeButtonClickListener(this));
        loadingDialog.findViewById(R.id.batch_recharge_cancel).setOnClickListener(new RechargeCancelClickListener(this));
        loadingDialog.findViewById(R.id.batch_download_cancel).setOnClickListener(new CancelDownloadClickListener(this));
        loadingDialog.setOnDismissListener(new DismissListener(this));
        // Raised just before show, so the flag is already up for any dismissal of this prompt.
        dismissPending = true;
        loadingDialog.show();
    }

    /**
     * The server has said which selected chapters may be fetched; narrowed means it dropped some,
     * so the shown selection follows.
     */
    void applyCalculateResult(BatchDownloadCalculateResultInfo resultInfo, boolean narrowed) {
        // Resetting the adapter's selection from selectedChapters drops the chapters the server
        // refused. setSelected does not redraw the list, so the notify call is needed here.
        if (narrowed) {
            adapter.setSelected(new HashSet<BatchDownloadListResultInfo>(selectedChapters));
            adapter.notifyDataSetChanged();
            handler.sendEmptyMessage(1003);
        }
        // An empty result only warns and leaves the screen open; otherwise the remaining chapters
        // go to download.
        if (selectedChapters == null || selectedChapters.isEmpty()) {
            CommonUtil.showToast("没有可下载的章节", false);
        } else {
            startDownload();
        }
    }

    /**
     * reset leaves the buy step (the chapters are not bought); otherwise it stays open.
     */
    void updateDownloadState(boolean reset) {
        if (reset) {
            isBuyMode = false;
            payStatus = 0;
            buyLayout.setVisibility(View.GONE);
            payLayout.setVisibility(View.GONE);
        }
        handler.sendEmptyMessage(1003);
    }

    void onPaySuccess() {
        // The buy step is closed before downloading, which resets payStatus so that the next
        // submit is no longer sent to pay.
        updateDownloadState(true);
        startDownload();
    }

    private void startDownload() {
        // wifiOnly is read now and passed in, so toggling the switch later does not affect a
        // download that is already being prepared.
        new PrepareDownloadTask(this, wifiOnly).execute();
    }

    void onDownloadStarted() {
        // The save is posted rather than run here. The toast counts selectedChapters, which is the
        // batch just sent.
        handler.post(new SaveBookInfoRunnable(this));
        CommonUtil.showToast("已开始下载" + selectedChapters.size() + "章", false);
        finish();
    }

    /**
     * Opens the recharge page; on return the selection is priced again.
     */
    void openRecharge() {
        Intent intent = new Intent(this, PopBrowserActivity.class);
        intent.putExtra(PopBrowserActivity.EXTRA_URL, CommonUtil.getBaseUrl() + AppConstants.PATH_RECHARGE_TYPE);
        intent.putExtra(PopBrowserActivity.EXTRA_TITLE, "充值");
        // The current time serves as the key that ties this intent to the RefreshCallback stored
        // in the shared callbacks map.
        long key = System.currentTimeMillis();
        ApplicationData.instance.callbacks.put(key, new RefreshCallback(this));
        intent.putExtra(PopBrowserActivity.EXTRA_CALLBACK_KEY, key);
        startActivity(intent);
    }

    void refreshData() {
        // Nothing is priced again when no batch has been submitted yet.
        if (selectedChapters != null && !selectedChapters.isEmpty()) {
            calculate();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.batch_back) {
            finish();
        } else if (id == R.id.batch_error) {
            requestList();
        } else if (id == R.id.batch_select_all) {
            // The select-all control toggles. Clearing deselects everything and recounts;
            // otherwise every chapter not yet downloaded is selected, up to maxNum.
            if (allSelected) {
                allSelected = false;
                adapter.clearSelection();
                updateTotals();
            } else {
                updateSelection(this, true);
            }
        } else if (id == R.id.batch_action) {
            // Buys with the live selection set; pay copies it before sending.
            pay(adapter.getSelected());
        } else if (id == R.id.batch_buy_layout) {
            updateDownloadState(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BatchDownloadListResultInfo chapter = (BatchDownloadListResultInfo) adapter.getItem(position);
        // A downloaded chapter is refused first. After that, the limit only stops adding: with
        // maxNum 50 and 50 chapters selected, tapping a new chapter is refused, while tapping a
        // selected one still removes it. A maxNum of 0 or less never refuses.
        if (adapter.isDownloaded(chapter)) {
            CommonUtil.showToast("该章节已下载", false);
        } else if (!adapter.getSelected().contains(chapter) && maxNum > 0 && adapter.getSelected().size() >= maxNum) {
            CommonUtil.showToast("每次最多下载" + maxNum + "章", false);
        } else {
            adapter.toggle(chapter);
            handler.sendEmptyMessage(1003);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        handler.obtainMessage(1004, isChecked).sendToTarget();
    }

    /**
     * Marks the chapters whose text is already on the device, then shows the list.
     */
    class LoadChaptersTask extends AsyncTask<List<BatchDownloadListResultInfo>, Void, List<BatchDownloadListResultInfo>> {
        final BatchDownloadActivity activity = BatchDownloadActivity.this;
        /**
         * Filled on the background thread and read in onPostExecute, which AsyncTask runs after
         * doInBackground completes, so the set is complete when the adapter gets it.
         */
        private final Set<String> downloadedIds = new HashSet<String>();

        @Override
        protected void onPreExecute() {
            // The prepare dialog goes into the activity's dialog field so it can be dismissed when
            // loading ends. Its cancel listener is given this task.
            dialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
            dialog.setContentView(R.layout.batch_download_prepare_dialog);
            dialog.findViewById(R.id.batch_dialog_cancel).setOnClickListener(new BatchDownloadCancelListener(activity));
            dialog.setOnCancelListener(new DialogCancelListener(this));
            dialog.show();
        }

        @Override
        protected List<BatchDownloadListResultInfo> doInBackground(List<BatchDownloadListResultInfo>... lists) {
            // A chapter counts as downloaded when its file exists: for book b1, chapter 7, the
            // code looks for b1_7.TDZ in that book's folder under the storage path.
            String dir = CommonUtil.getStoragePath() + AppConstants.BOOKS_DIR + bookId + "/";
            for (BatchDownloadListResultInfo chapter : lists[0]) {
                if (CacheUtil.fileExists(dir, bookId + "_" + chapter.getChapterNum() + ".TDZ")) {
                    downloadedIds.add(chapter.getChapterId());
                }
            }
            // Only the first list passed to execute is used, and it is returned unchanged.
            return lists[0];
        }

        @Override
        protected void onPostExecute(List<BatchDownloadListResultInfo> chapters) {
            // A finishing activity is left alone, so neither the dialog dismissal nor any view
            // update touches a screen that is closing.
            if (isFinishing()) {
                return;
            }
            dialog.dismiss();
            chapterList = chapters;
            adapter.setData(chapters, downloadedIds);
            // Equal counts mean every chapter is on disk. With 30 chapters and 30 files found, the
            // screen shows the empty state; with one file missing, it shows the list.
            if (chapters.size() == downloadedIds.size()) {
                loadingView.setVisibility(View.GONE);
                ((TextView) errorView).setText("没有可下载的章节");
                errorView.setVisibility(View.VISIBLE);
                // Made unclickable here so that a tap does not reload a list that would find the
                // same files again.
                errorView.setClickable(false);
                handler.sendEmptyMessage(1002);
            } else {
                contentView.setVisibility(View.VISIBLE);
                handler.sendEmptyMessage(1003);
            }
        }
    }
}
