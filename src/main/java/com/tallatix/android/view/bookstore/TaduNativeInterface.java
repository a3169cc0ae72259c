/*
 * Base class for the native methods that web pages call through JavaScript. Most bodies are empty,
 * so those calls do nothing unless a subclass overrides them. The few working methods start batch
 * download, show a toast, copy text, add a book bag from JSON to the shelf, and report whether a
 * book is on the shelf; they reach the app through TDMainActivity.instance and CommonUtil rather
 * than through fields of this class.
 */
package com.tallatix.android.view.bookstore;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.json.Bookbag;
import com.tallatix.android.view.TDMainActivity;
import com.tallatix.android.view.listPage.BatchDownloadActivity;

/**
 * js调用本地方法接口
 */

public abstract class TaduNativeInterface {
    /**
     * 开启本地登录模块
     */
    @JavascriptInterface
    public void showLogin() {
    }

    /**
     * 发送短信
     */
    @JavascriptInterface
    public void doSendMessage(String port,String body,int callFunc) {
    }

    /**
     * 联通Rdo充值
     */
    @JavascriptInterface
    public void unicomRdoRecharge(String value) {
    }

    /**
     * 显示风险提示弹窗
     */
    @JavascriptInterface
    public void showRiskDialog() {
    }

    /**
     * 订阅章节
     */
    @JavascriptInterface
    public void subscribeChapter(String callFunc, String chapterInfo) {
    }

    /**
     * 拨打电话
     * @param number 电话号码
     */
    @JavascriptInterface
    public void callPhoneNumber(String number) {
    }

    /**
     * 无法接收验证码
     */
    @JavascriptInterface
    public void showCodeCanotReceive() {
    }

    /**
     * 打赏评论弹窗
     */
    @JavascriptInterface
    public void showRewardComment(int accountType,String toUserId,String nickName) {
    }

    /**
     * 打赏充值弹窗
     */
    @JavascriptInterface
    public void showRewardRecharge(String type) {
    }
    /**
     * 批量下载
     */
    @JavascriptInterface
    public void showBatchDownload(String bookId) {
        // Launches BatchDownloadActivity from the main activity's static instance with the book id
        // as an extra, so that instance must exist when the page calls this.
        Intent intent = new Intent(TDMainActivity.instance, BatchDownloadActivity.class);
        intent.putExtra(BatchDownloadActivity.EXTRA_BOOK_ID, bookId);
        TDMainActivity.instance.startActivity(intent);
    }

    /**
     * 首充弹窗
     */
    @JavascriptInterface
    public void showFirstRechangeDialog() {
    }

    /**
     * 导书入架
     */
    @JavascriptInterface
    public void showImportBooks(String data) {
    }

    /**
     * toast提示弹窗
     * @param msg toast显示内容
     */
    @JavascriptInterface
    public void showToast(String msg) {
        // Shows the page's text as a toast through CommonUtil, passing true as the second
        // argument.
        CommonUtil.showToast(msg, true);
    }

    /**
     * 设置顶部标题
     */
    @JavascriptInterface
    public void changeTitle(String title) {
    }

    /**
     * 获取短信验证码
     */
    @JavascriptInterface
    public String getSms(String port, String domain, String feeCode) {
        // Always returns null here, so a page calling it gets no code unless a subclass overrides
        // it.
        return null;
    }

    /**
     * 显示网络异常
     */
    @JavascriptInterface
    public void showNetworkAnomaly() {
    }

    /**
     * 开启验证码监听
     */
    @JavascriptInterface
    public void listenForSms(String port, String domain, String feeCode) {
    }

    /**
     * 返回手机号
     */
    @JavascriptInterface
    public String getPhoneNumber() {
        // Always returns null unless a subclass overrides it.
        return null;
    }

    /**
     * 验证页面回调
     */
    @JavascriptInterface
    public void isVerifyPage() {
    }

    /**
     * 锁定触摸事件
     */
    @JavascriptInterface
    public void lockTouchEvent() {
    }

    /**
     * 释放锁定触摸事件
     */
    public void releaseTouchEvent() {
    }

    /**
     * 加包
     */
    @JavascriptInterface
    public void addBookBag(String jsonData){
        try {
            CommonUtil.log("json", ""+jsonData);
            Gson gson = new Gson();
            // Parses the JSON into a Bookbag and adds its books to the shelf under the bag's name;
            // malformed JSON or any other failure is caught and only printed, so the page gets no
            // error.
            Bookbag bookbag = gson.fromJson(jsonData, Bookbag.class);
            TDMainActivity.instance.getBookshelfDataSource().addGiftBooks(bookbag.getBooks(),bookbag.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @JavascriptInterface
    public void doShareBook(final String title, final String rename,final String description,final String shareUrl, final String imgUrl){
    }
    @JavascriptInterface
    public void doShareBook(final String title, final String rename,final String description,final String shareUrl, final String imgUrl,final int awardFlag){
    }
    @JavascriptInterface
    public void doShareBook(final String title, final String rename,final String description,final String shareUrl, final String imgUrl,final int awardFlag,final int fromType){
    }

    /**
     * 判断该书是否在书架内
     */
    @JavascriptInterface
    public int verifyBookInBookrack(String iBook) {
        int index = -1;
        try {
            // Any exception from the lookup leaves index at -1, so it is reported as not on the
            // shelf.
            index =  TDMainActivity.instance.getBookshelfDataSource().findBookIndex(iBook);
        } catch (Exception e) {

        }
        // Collapses the shelf index to a flag, e.g. an index of 3 returns 1 and -1 returns -1.
        return index != -1 ? 1 : -1;
    }

    /**
     * 复制内容到剪切板
     */
    @JavascriptInterface
    public void doCopy(String copyText) {
        // Copies the given text through CommonUtil.copyText.
        CommonUtil.copyText(copyText);
    }
}
