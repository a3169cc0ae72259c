/*
 * Wraps one shared HttpRequester in blocking calls to the backend, with one method per endpoint.
 * Most methods append an /api4/ path to CommonUtil.getBaseUrl() and pack their arguments into
 * NameValuePair form fields under the server's field names. They send the fields by GET or POST
 * and hand the returned JSON text to a matching ResponseParser method. The bean-based methods take
 * the path and fields from the bean and map the reply with HttpTools.json2Object, while a few
 * methods take a full URL from the caller. No method catches anything, so network and parsing
 * failures reach the caller as exceptions.
 */
package com.tallatix.android.common.task;

import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.HttpTools;
import com.tallatix.android.common.util.PasswordEncoder;
import com.tallatix.android.model.BookCommentChildInfo;
import com.tallatix.android.model.BookCommentChildList;
import com.tallatix.android.model.BookCommentInfo;
import com.tallatix.android.model.BookCommentList;
import com.tallatix.android.model.BookDirectoryList;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.BookInfoList;
import com.tallatix.android.model.BookShelfInfo;
import com.tallatix.android.model.ChangePasswordInfo;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.model.FontResponseInfo;
import com.tallatix.android.model.LoadingLogoInfos;
import com.tallatix.android.model.OperationBottom;
import com.tallatix.android.model.OperationTop;
import com.tallatix.android.model.PushInfoList;
import com.tallatix.android.model.RegisterLoginInfo;
import com.tallatix.android.model.RegistrationInfo;
import com.tallatix.android.model.ResponseInfo;
import com.tallatix.android.model.SpeakerResponseInfo;
import com.tallatix.android.model.SubscribeInfo;
import com.tallatix.android.model.TextResponseInfo;
import com.tallatix.android.model.UpdateInfo;
import com.tallatix.android.model.WeChatPayInfo;
import com.tallatix.android.model.json.BaseBeen;
import com.tallatix.android.model.json.FileUploadBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 提供原子化的API,一个函数即一个功能.
 */
public class ApiClient {

	/**
	 * Public and shared by every method, so callers can also use it directly. release() cancels
	 * this single instance, which is the same one every later call on this client goes through.
	 */
	public HttpRequester network = new HttpRequester();

	public void release()
	{
		network.cancel();
	}

	public boolean isConnected()
	{
		// Reflects only the requester's cancelled state. No connectivity check is made here.
		return !network.isCancelled();
	}

	public String fetchText(String url) throws Exception
	{
		// The body is always decoded as UTF-8, whatever charset the server declares. The null
		// parameter list means the URL is fetched exactly as given.
		return new String(network.doGetBytes(url, null), "UTF-8");
	}

	public byte[] fetchBytes(String url) throws Exception
	{
		return network.doGetBytes(url, null);
	}

	/**
	 * 注册
	 * @return
	 * @throws Exception
	 */
	public RegisterLoginInfo register() throws Exception
	{
		String url = CommonUtil.getBaseUrl() + "/api4/register_new/";
		// Posts with no form fields, so nothing about the user is sent by this method. The account
		// data comes back in the JSON read by parseRegisterLogin.
		String jsonString = network.doPost(url, null);
		return ResponseParser.parseRegisterLogin(jsonString);
	}

	/**
	 * 登录
	 * @param username
	 * @param password
	 * @return
	 * @throws Exception
	 */
	public RegisterLoginInfo login( String username, String password, String flag) throws Exception
	{
		String url = CommonUtil.getBaseUrl() + "/api4/login_new/";
		String jsonString = null;
		// The number passed to ArrayList here and in the other methods is only an initial size.
		// The list grows past it, as it does in this method, which adds three fields.
		List<NameValuePair> parameters = new ArrayList<NameValuePair>(2);
		// A null or empty password is sent unchanged. Any other value is replaced by
		// PasswordEncoder's output for the password plus the fixed "PASSWORD_SALT" suffix, read
		// back as UTF-8. The input bytes come from getBytes(), which uses the platform default
		// charset.
		if(password!=null && !"".equals(password)){
            password = new String(PasswordEncoder.encode((password+"PASSWORD_SALT").getBytes()),"utf-8");
		}
		parameters.add(new BasicNameValuePair("username", username));
        parameters.add(new BasicNameValuePair("password", password));
		parameters.add(new BasicNameValuePair("flag", flag));
		jsonString = network.doPost(url, parameters);
		return ResponseParser.parseRegisterLogin(jsonString);
	}

	/**
	 * 获取启动画面图片
	 * @return
	 * @throws Exception
	 */
	public LoadingLogoInfos getLoadingLogo() throws Exception
	{
		String url = CommonUtil.getBaseUrl() + "/api4/get_loading_logo_list/";
		String jsonString = null;
		// Sends a GET with no fields. The whole logo list is decoded by parseLoadingLogo.
		jsonString = network.doGet(url, null);
		return ResponseParser.parseLoadingLogo(jsonString);
	}

	public void uploadLog(String path) throws Exception
	{
		String url = CommonUtil.getBaseUrl() + "/api4/client_log/";
		// The parsed result is discarded. Only exceptions from the upload or from parsing reach
		// the caller.
		ResponseParser.parseResponse(network.postFile(url, path));
	}

	/**
	 * 上传图片
	 * @param bean
	 * @return
	 * @throws Exception
	 */

	public FileUploadBean uploadFile(FileUploadBean bean) throws Exception
	{
		// bean.getUrl() supplies the path, and bean.getFile() must be non-null, since its absolute
		// path is read on the next line. The reply is mapped using the same bean through
		// HttpTools.json2Object.
		String url = CommonUtil.getBaseUrl() + bean.getUrl();
		String jsonString = network.postFile(url, bean.getFile().getAbsolutePath());
		return HttpTools.json2Object(jsonString, bean);

	}
	/**
	 * 检测更新
	 * @return
	 */
	public UpdateInfo checkUpdate() throws Exception
	{
		String url = CommonUtil.getBaseUrl() + "/api4/update/";

		// Takes no arguments, so the server reply alone decides what parseUpdate reports.
		String jsonString = network.doGet(url, null);
		return ResponseParser.parseUpdate(jsonString);

	}
    /**
     * 修改密码
     * @param oldPassword
     * @param newPassword
     * @return
     * @throws Exception
     */
    public ChangePasswordInfo changePassword(String oldPassword, String newPassword) throws Exception {
		String url = CommonUtil.getBaseUrl() + "/api4/change_password/";
		String postJoStr = null;
		List<NameValuePair> parameters = new ArrayList<NameValuePair>(2);
        // Both passwords go through the same encoding as login but with no empty check. An empty
        // string is encoded too, and a null is concatenated as the text "null" before encoding.
        oldPassword = new String(PasswordEncoder.encode((oldPassword+"PASSWORD_SALT").getBytes()),"utf-8");
        newPassword = new String(PasswordEncoder.encode((newPassword+"PASSWORD_SALT").getBytes()),"utf-8");
        parameters.add(new BasicNameValuePair("old_password", oldPassword));
		parameters.add(new BasicNameValuePair("new_password", newPassword));
		postJoStr = network.doPost(url, parameters);
		return ResponseParser.parseChangePassword(postJoStr);
	}
	/**
	 * 意见反馈
	 * @param contact
	 * @param text
	 * @return ResponseInfo
	 * @throws Exception
	 */
	public ResponseInfo submitFeedback(String contact, String text) throws Exception
	{
		String url = CommonUtil.getBaseUrl() + "/api4/feedback/";
		String postJoStr = null;
		List<NameValuePair> parameters = new ArrayList<NameValuePair>(2);
		parameters.add(new BasicNameValuePair("contact", contact));
		parameters.add(new BasicNameValuePair("text", text));
		// contact and text are posted exactly as given, and the reply is read with the generic
		// parseResponse.
		postJoStr = network.doPost(url, parameters);
		return ResponseParser.parseResponse(postJoStr);
	}

	/**
	 * 获取个人推送列表
	 * @param username
	 * @param timestampPull
	 * @param timestampPush
	 * @return
	 * @throws Exception
	 */
	public PushInfoList getPushList(String username, String timestampPull, String timestampPush) throws Exception
	{
		String url = CommonUtil.getBaseUrl() + "/api4/push/";
		String jsonString = null;
		List<NameValuePair> parameters = new ArrayList<NameValuePair>(3);

		parameters.add(new BasicNameValuePair("username", username));
		// timestampPull is sent as publicTime and timestampPush as privateTime. Keep this pairing
		// if the parameters are reordered.
		parameters.add(new BasicNameValuePair("publicTime", timestampPull));
		parameters.add(new BasicNameValuePair("privateTime", timestampPush));

		jsonString = network.doPost(url, parameters);
		return ResponseParser.parsePushList(jsonString);

	}

	/**
	 * 备份
	 * @param json
	 * @return
	 * @throws Exception
	 */
	public ResponseInfo backup(String json) throws Exception
	{
		String url = CommonUtil.getBaseUrl() + "/api4/backup_one/";
		// postFile sends a file, so the JSON is written to one first.
		AppUtils.writeFile(json.getBytes("UTF-8"), AppConstants.SD_ROOT_DIR, "backup.json", false, false);
		// This path is built separately from the writeFile arguments just above. The directory and
		// the name backup.json must therefore be changed in both places together. json was encoded
		// as UTF-8 before it was written.
		String jsonString = network.postFile(url, CommonUtil.getStoragePath() + AppConstants.SD_ROOT_DIR + "backup.json");

		return ResponseParser.parseResponse(jsonString);
	}

	/**
	 * 恢复
	 * @return
	 * @throws Exception
	 */
	public BookShelfInfo restoreBookshelf() throws Exception
	{

		String url = CommonUtil.getBaseUrl() + "/api4/restore_one/";
		// A GET with no fields. The reply is parsed as a whole bookshelf, the same type
		// getFavoriteCategories returns.
		String jsonString = network.doGet(url, null);
		return ResponseParser.parseBookShelf(jsonString);
	}

	/**
	 * 获取书籍封面
	 * @param bookID
	 * @return
	 */
	public BookInfo getBookCover(String bookID) throws Exception
	{
		String url = CommonUtil.getBaseUrl() + "/api4/get_bookCover/";
		String jsonString = null;
		List<NameValuePair> parameters = new ArrayList<NameValuePair>(1);

		parameters.add(new BasicNameValuePair("book_id", bookID));
		// The cover request is a GET carrying only book_id, and the reply is read as a single
		// BookInfo.
		jsonString = network.doGet(url, parameters);

		return ResponseParser.parseBookInfo(jsonString);

	}

	/**
	 * 获取书籍更新信息
	 * @param bookIDList
	 * @return
	 */
	public BookInfoList getBookUpdateInfo(String bookIDList) throws Exception
	{
		String url = CommonUtil.getBaseUrl() + "/api4/book_update_info/";

		String jsonString = null;
		List<NameValuePair> parameters = new ArrayList<NameValuePair>(1);

		// The whole list goes out as one book_id_list field. Its separator format is whatever the
		// caller built.
		parameters.add(new BasicNameValuePair("book_id_list", bookIDList));
		jsonString = network.doPost(url, parameters);

		return ResponseParser.parseBookInfoList(jsonString);
	}

	public BookInfo addFavorite(String bookId) throws Exception
	{
		String url = CommonUtil.getBaseUrl() + "/api4/add_favorite/";
		String jsonString = null;
		List<NameValuePair> parameters = new ArrayList<NameValuePair>(1);

		parameters.add(new BasicNameValuePair("book_id", bookId));
		// Also uses GET and parseBookInfo, so a favorite reply has the same shape as a cover
		// reply.
		jsonString = network.doGet(url, parameters);

		return ResponseParser.parseBookInfo(jsonString);
	}

	/**
	 * 目录
	 * @param bookID
	 * @param order
	 * @param male
	 * @return
	 * @throws Exception
	 */
	public BookDirectoryList getDirectory(String bookID, boolean order, boolean male) throws Exception
	{
		String url = CommonUtil.getBaseUrl() + "/api4/get_directory/";
		String jsonString = null;
		List<NameValuePair> parameters = new ArrayList<NameValuePair>(3);

		parameters.add(new BasicNameValuePair("book_id", bookID));
		// Only book_id reaches the server. order and male are given to parseDirectory together
		// with the book id, so they shape the parsed result only.
		jsonString = network.doGet(url, parameters);

		return ResponseParser.parseDirectory(jsonString,bookID, order, male);
	}

	/**
	 * 获取评论列表
	 * @param bookID
	 * @param startPage
	 * @param endPage
	 * @return
	 * @throws Exception
	 */
	public BookCommentList getComments(String bookID, int startPage, int endPage) throws Exception
	{
		String url = CommonUtil.getBaseUrl() + "/api4/get_comments/";
		String jsonString = null;
		List<NameValuePair> parameters = new ArrayList<NameValuePair>(3);

		parameters.add(new BasicNameValuePair("book_id", bookID));
		// startPage is sent as start_index and endPage as index_count. For example,
		// getComments("b1", 0, 20) sends start_index=0 and index_count=20. The "" + int
		// concatenation yields the plain decimal text.
		parameters.add(new BasicNameValuePair("start_index", "" + startPage));
		parameters.add(new BasicNameValuePair("index_count", "" + endPage));

		jsonString = network.doGet(url, parameters);
		return ResponseParser.parseCommentList(jsonString);
	}

	/**
	 * 获取评论列表以及子评论内容
	 * @param bookID
	 * @param startPage
	 * @param endPage
	 * @return
	 * @throws Exception
	 */
	public BookCommentChildList getChildComments(String bookID, String commentID, int startPage, int endPage)
			throws Exception
	{
		String url = CommonUtil.getBaseUrl() + "/api4/get_childComments/";
		String jsonString = null;
		List<NameValuePair> parameters = new ArrayList<NameValuePair>(4);

		parameters.add(new BasicNameValuePair("book_id", bookID));
		parameters.add(new BasicNameValuePair("comment_id", commentID));
		// Uses the same paging fields as getComments, plus comment_id to select the parent
		// comment.
		parameters.add(new BasicNameValuePair("start_index", "" + startPage));
		parameters.add(new BasicNameValuePair("index_count", "" + endPage));

		jsonString = network.doGet(url, parameters);
		return ResponseParser.parseChildCommentList(jsonString);
	}

	/**
	 * 添加评论
	 * @param bookID
	 * @param comment
	 * @return
	 * @throws Exception
	 */
	public BookCommentInfo addComment(String bookID, String comment) throws Exception
	{
		String url = CommonUtil.getBaseUrl() + "/api4/add_comment/";
		String jsonString = null;
		List<NameValuePair> parameters = new ArrayList<NameValuePair>(2);

		parameters.add(new BasicNameValuePair("book_id", bookID));
		parameters.add(new BasicNameValuePair("comment", comment));
		// The comment text is posted as given, and the reply is read as a single BookCommentInfo.
		jsonString = network.doPost(url, parameters);
		return ResponseParser.parseCommentInfo(jsonString);
	}

	/**
	 * 发布子评论
	 * @param bookID
	 * @param commentID
	 * @return
	 * @throws Exception
	 */
	public BookCommentChildInfo addChildComment(String bookID, String commentID, String child_comment)
			throws Exception
	{
		String url = CommonUtil.getBaseUrl() + "/api4/add_childComment/";
		String jsonString = null;
		List<NameValuePair> parameters = new ArrayList<NameValuePair>(3);

		parameters.add(new BasicNameValuePair("book_id", bookID));
		parameters.add(new BasicNameValuePair("comment_id", commentID));
		parameters.add(new BasicNameValuePair("child_comment", child_comment));
		// Posts the three fields and reads the reply as a single child comment.
		jsonString = network.doPost(url, parameters);
		return ResponseParser.parseChildCommentInfo(jsonString);
	}

	/**
	 * 获取标注评论列表
	 * @param digestID
	 * @param startPage
	 * @param endPage
	 * @return
	 * @throws Exception
	 */
	public BookCommentList getDigestComments(String digestID, int startPage, int endPage) throws Exception
	{
		String url = CommonUtil.getBaseUrl() + "/api4/get_digest_comments/";
		String jsonString = null;
		List<NameValuePair> parameters = new ArrayList<NameValuePair>(3);

		parameters.add(new BasicNameValuePair("digest_id", digestID)); // 此处传递标注ID
		parameters.add(new BasicNameValuePair("start_index", "" + startPage));
		parameters.add(new BasicNameValuePair("index_count", "" + endPage));

		// Digest comments reuse parseCommentList, so they return the same BookCommentList type as
		// book comments.
		jsonString = network.doGet(url, parameters);
		return ResponseParser.parseCommentList(jsonString);
	}

	/**
	 * 获取字体
	 * @return
	 * @throws Exception
	 */
	public FontResponseInfo getFont() throws Exception
	{
		String url = CommonUtil.getBaseUrl() + "/api4/get_font/";

		String jsonString = network.doGet(url, null);
		// A GET with no fields. The font list comes wholly from the reply.
		return ResponseParser.parseFont(jsonString);
	}

	/**
	 * 获取听书人信息
	 * @return
	 * @throws Exception
	 */
	public SpeakerResponseInfo getSpeaker() throws Exception
	{
		String url = CommonUtil.getBaseUrl() + "/api4/get_speaker/";

		String jsonString = network.doGet(url, null);
		// Same pattern as getFont, with the speaker list read by parseSpeaker.
		return ResponseParser.parseSpeaker(jsonString);
	}

	/**
	 * 获取书籍内容
	 * @param bookID
	 * @param chapterNum
	 * @param chapterID
	 * @param position
	 * @param isNext
	 * @return
	 * @throws Exception
	 */
	public TextResponseInfo getChapter(String bookID, int chapterNum, String chapterID, int position,	boolean isNext,
			int needBuySideNum, String needBuySideId, String ad_type1, String ad_type2, int ad_typenum, String adId, boolean isAutoPay)
			throws Exception
	{
		/* 当chapterNum 为0时，默认为第一章 */
		chapterNum = chapterNum == 0 ? 1 : chapterNum;
		
		String url = CommonUtil.getBaseUrl() + "/api4/get_chapter_tdz/";
		String jsonString = null;
		List<NameValuePair> parameters = new ArrayList<NameValuePair>(11);

		parameters.add(new BasicNameValuePair("book_id", bookID));
		// After the remapping above, chapterNum 0 is sent as chapter_num=1. Any other value,
		// including a negative one, passes through unchanged.
		parameters.add(new BasicNameValuePair("chapter_num", String.valueOf(chapterNum)));
		parameters.add(new BasicNameValuePair("chapter_id", chapterID));
		parameters.add(new BasicNameValuePair("chapter_offset", String.valueOf(position)));
		// isNext is sent under the field name ispre as "true" or "false". getChapterCache always
		// sends "true" here.
		parameters.add(new BasicNameValuePair("ispre", String.valueOf(isNext)));


		parameters.add(new BasicNameValuePair("chapternum_side", String.valueOf(needBuySideNum)));
		// The side chapter number and id travel as chapternum_side and chapterid_side. The four ad
		// values that follow are sent as given, with ad_typenum converted to decimal text.
		parameters.add(new BasicNameValuePair("chapterid_side", needBuySideId));

		parameters.add(new BasicNameValuePair("ad_type1", ad_type1));
		parameters.add(new BasicNameValuePair("ad_type2", ad_type2));
		parameters.add(new BasicNameValuePair("ad_typenum", String.valueOf(ad_typenum)));
		parameters.add(new BasicNameValuePair("ad_id",adId));

        // isAutoPay becomes "true" or "false" through string concatenation.
        parameters.add(new BasicNameValuePair("isautopay", "" + isAutoPay));
		
		jsonString = network.doGet(url, parameters);
		return ResponseParser.parseText(jsonString);
	}

	/**
	 * 获取免费阅读书籍内容
	 * @param bookInfo
	 * @param chapterInfo
	 * @return
	 * @throws Exception
     */
	public ResponseInfo getFreeChapterReader(BookInfo bookInfo,ChapterInfo chapterInfo) throws Exception
	{
		String url = CommonUtil.getBaseUrl() + "/api4/get_free_chapter_reader/";
		String jsonString = null;
		List<NameValuePair> parameters = new ArrayList<NameValuePair>(3);
		// bookInfo and chapterInfo are both dereferenced here, so both must be non-null.
		// chapterInfo is also handed to parseChapterResponse with the reply.
		parameters.add(new BasicNameValuePair("book_id", bookInfo.getBookId()));
		parameters.add(new BasicNameValuePair("chapter_num", String.valueOf(chapterInfo.getChapterNum())));
		jsonString = network.doGet(url, parameters);
		return ResponseParser.parseChapterResponse(chapterInfo, jsonString);
	}

	/**
	 * 获取书籍内容
	 * @param bookID
	 * @param chapterNum
	 * @param chapterID
	 * @param position
	 * @return
	 * @throws Exception
	 */
	public TextResponseInfo getChapterCache(String bookID, int chapterNum, String chapterID, int position,
			int needBuySideNum, String needBuySideId, String ad_type1, String ad_type2, int ad_typenum, String adId, boolean isAutoPay)
			throws Exception
	{
		String url = CommonUtil.getBaseUrl() + "/api4/get_chapterCache_tdz/";
		String jsonString = null;
		List<NameValuePair> parameters = new ArrayList<NameValuePair>(11);

		parameters.add(new BasicNameValuePair("book_id", bookID));
		// Unlike getChapter, chapterNum is not remapped, so 0 is sent as chapter_num=0.
		parameters.add(new BasicNameValuePair("chapter_num", String.valueOf(chapterNum)));
		parameters.add(new BasicNameValuePair("chapter_id", chapterID));
		parameters.add(new BasicNameValuePair("chapter_offset", String.valueOf(position)));
		// ispre is fixed at "true", because this method has no isNext parameter.
		parameters.add(new BasicNameValuePair("ispre", "true"));

		parameters.add(new BasicNameValuePair("chapternum_side", String.valueOf(needBuySideNum)));
		parameters.add(new BasicNameValuePair("chapterid_side", needBuySideId));
		parameters.add(new BasicNameValuePair("ad_type1", ad_type1));
		parameters.add(new BasicNameValuePair("ad_type2", ad_type2));
		parameters.add(new BasicNameValuePair("ad_typenum", String.valueOf(ad_typenum)));
		parameters.add(new BasicNameValuePair("ad_id", adId));
		parameters.add(new BasicNameValuePair("isautopay", "" + isAutoPay));
		// Sends the same fields as getChapter, except for the fixed ispre, and reads the reply
		// with the same parseText.
		jsonString = network.doGet(url, parameters);
		return ResponseParser.parseText(jsonString);
	}

	/**
	 * 传入用户行为信息
	 * @param url
	 * @param info
	 * @return
	 * @throws Exception
	 */
	public ResponseInfo submitInfo(String url, String info) throws Exception
	{

		// url is used exactly as given, without the base URL that most methods in this class
		// prepend.
		List<NameValuePair> parameters = new ArrayList<NameValuePair>(1);
		parameters.add(new BasicNameValuePair("info", info));
		String jsonString = network.doPost(url, parameters);
		return ResponseParser.parseResponse(jsonString);
	}

	/**
	 * 获取跳转信息
	 * @param bookID
	 * @param ratio
	 * @return
	 * @throws Exception
	 */
	public TextResponseInfo jumpToChapter(String bookID, float ratio,boolean isAutoPay) throws Exception
	{
		String url = CommonUtil.getBaseUrl() + "/api4/jump_tdz/";
		String jsonString = null;
		List<NameValuePair> parameters = new ArrayList<NameValuePair>(3);
		parameters.add(new BasicNameValuePair("book_id", bookID));
		// percent is the float's Java text form. For example, 0.5f sends "0.5", and 1.0E-4f sends
		// "1.0E-4".
		parameters.add(new BasicNameValuePair("percent", "" + ratio));
        parameters.add(new BasicNameValuePair("isautopay", "" + isAutoPay));

		jsonString = network.doGet(url, parameters);
		return ResponseParser.parseText(jsonString);
	}

	/**
	 * 章节购买
	 * @param bookID
	 * @param chapterId
	 * @param isBuyToNextVipChapter
	 * @return SubscribeInfo
	 */
	public SubscribeInfo subscribeChapter(String bookID, String chapterId, boolean isBuyToNextVipChapter) throws Exception
	{
		String url = CommonUtil.getBaseUrl() + "/api4/chapter_subscribe/";
		String jsonString = null;
		List<NameValuePair> parameters = new ArrayList<NameValuePair>(3);
		parameters.add(new BasicNameValuePair("book_id", bookID));
		parameters.add(new BasicNameValuePair("chapter_ID", chapterId));
		// isBuyToNextVipChapter is sent under the field name is_notip. The chapter id uses the
		// capitalised field name chapter_ID.
		parameters.add(new BasicNameValuePair("is_notip", "" + isBuyToNextVipChapter));

		jsonString = network.doGet(url, parameters);
		return ResponseParser.parseSubscribe(jsonString);
	}

	/**
	 * 专区购买
	 * @param zoneId
	 * @return SubscribeInfo
	 */
	public SubscribeInfo subscribeZone(String zoneId) throws Exception
	{
		String url = CommonUtil.getBaseUrl() + "/api4/zone_subscribe/";
		String jsonString = null;
		List<NameValuePair> parameters = new ArrayList<NameValuePair>(1);
		
		parameters.add(new BasicNameValuePair("zone_id", zoneId));
		// Zone purchase is a GET, and its reply is read by the same parseSubscribe as chapter and
		// book purchases.
		jsonString = network.doGet(url, parameters);
		return ResponseParser.parseSubscribe(jsonString);
	}

	/**
	 * 整书购买
	 * @param click_id
	 * @return SubscribeInfo
	 */
	public SubscribeInfo subscribeBook(String click_id) throws Exception
	{
		String url = CommonUtil.getBaseUrl() + "/api4/book_subscribe/";
		String jsonString = null;
		List<NameValuePair> parameters = new ArrayList<NameValuePair>(1);
		// click_id is sent as book_id.
		parameters.add(new BasicNameValuePair("book_id", click_id));
		jsonString = network.doGet(url, parameters);
		return ResponseParser.parseSubscribe(jsonString);
	}

	public ResponseInfo addDigest(String bookID, String chapterID, String content, String comments) throws Exception
	{
		String url = CommonUtil.getBaseUrl() + "/api4/add_digest/";
		String jsonString = null;
		List<NameValuePair> parameters = new ArrayList<NameValuePair>(4);
		parameters.add(new BasicNameValuePair("book_id", bookID));
		parameters.add(new BasicNameValuePair("chapter_id", chapterID));
		parameters.add(new BasicNameValuePair("content", content));
		parameters.add(new BasicNameValuePair("comments", comments));
		// All four fields are posted as given, and the reply is read with the generic
		// parseResponse.
		jsonString = network.doPost(url, parameters);
		return ResponseParser.parseResponse(jsonString);
	}

	public BookCommentList getDigest(String bookID, int startPage, int endPage) throws Exception
	{
		String url = CommonUtil.getBaseUrl() + "/api4/get_digest/";
		String jsonString = null;
		List<NameValuePair> parameters = new ArrayList<NameValuePair>(3);

		parameters.add(new BasicNameValuePair("book_id", bookID));
		// Uses the same start_index and index_count paging fields as getComments.
		parameters.add(new BasicNameValuePair("start_index", "" + startPage));
		parameters.add(new BasicNameValuePair("index_count", "" + endPage));

		jsonString = network.doGet(url, parameters);

		
		// Digests are parsed by parseCommentList, so they come back as a BookCommentList.
		return ResponseParser.parseCommentList(jsonString);
	}

	/**
	 * 微信支付下单请求
	 * @param money
	 * @param userName
	 * @return
	 * @throws Exception
	 */
	public WeChatPayInfo wxPay(String money, String userName) throws Exception
	{
		String url = CommonUtil.getBaseUrl() + "/api4/wxPay/";
		String jsonString = null;
		List<NameValuePair> parameters = new ArrayList<NameValuePair>(2);
		parameters.add(new BasicNameValuePair("money", money));
		// userName is sent under the field name code. money is passed through as text with no
		// formatting here.
		parameters.add(new BasicNameValuePair("code", userName));
		jsonString = network.doPost(url, parameters);
		return ResponseParser.parseWeChatPay(jsonString);
	}

	public String postForm(String url, String data) throws Exception
	{
		// The url and the raw data string go straight to requestUrl. No base URL is added and no
		// field encoding happens in this method.
		return network.requestUrl(url, data);
	}

	/**
	 *用户偏好
	 * @param categoryList
	 * @return
	 * @throws Exception
	 */
	public BookShelfInfo getFavoriteCategories(String categoryList)throws Exception
	{
		String url = CommonUtil.getBaseUrl() + "/api4/user_favorite_categories/";
		String jsonString;
		List<NameValuePair> parameters = new ArrayList<NameValuePair>(1);

		// The single field is named categorie_id_list, spelled as the server expects here. The
		// reply is parsed as a bookshelf.
		parameters.add(new BasicNameValuePair("categorie_id_list", categoryList));
		jsonString = network.doPost(url, parameters);

		return ResponseParser.parseBookShelf(jsonString);
	}

	/**
	 * 注册
	 * @return RegistrationInfo
	 */
	public RegistrationInfo registerUser() throws Exception
	{
		String url = CommonUtil.getBaseUrl() + "/api4/user_registration/";
		String jsonString = null;
		// A GET with no fields, whereas register() posts to a different endpoint and parses a
		// RegisterLoginInfo.
		jsonString = network.doGet(url, null);
		return ResponseParser.parseRegistration(jsonString);
	}

	/**
	 * 第三方登陆同时绑定用户已有密码用户
	 * @param type 第三方类型
	 * @param thirdUid 第三方唯一id
	 * @param thirdUrl 第三方头像
	 * @param thirdNickname 第三方昵称
	 * @param thirdPhoto
	 * @param flag
	 * @param thirdBind 是否强制绑定第三方
	 * @return RegisterLoginInfo
	 */
	public RegisterLoginInfo thirdPartyLogin(String type, String thirdUid, String thirdUrl, String thirdNickname,
			String thirdPhoto, boolean flag, String thirdBind) throws Exception
	{
		String url = CommonUtil.getBaseUrl() + "/api4/third_party_login_new/";
		String jsonString = null;
		List<NameValuePair> parameters = new ArrayList<NameValuePair>(3);
		parameters.add(new BasicNameValuePair("third_type", type));
		parameters.add(new BasicNameValuePair("third_uid", thirdUid));
		parameters.add(new BasicNameValuePair("third_url", thirdUrl));
		parameters.add(new BasicNameValuePair("third_nickname", thirdNickname));
		parameters.add(new BasicNameValuePair("third_photo", thirdPhoto));
		// flag becomes "true" or "false". Seven fields are added, so the list grows past its
		// initial size of 3.
		parameters.add(new BasicNameValuePair("flag", "" + flag));
		parameters.add(new BasicNameValuePair("third_bind", thirdBind));

		jsonString = network.doPost(url, parameters);
		return ResponseParser.parseRegisterLogin(jsonString);
	}

	public String fetchString(String url) throws Exception
	{
		// Takes a full URL and hands it to fetchUrl without the base URL.
		return network.fetchUrl(url);
	}

	/**
	 * 书架底部运营位显示接口
	 * 
	 * @param bookshelfSlotsId 书架底部运营位id
	 * @return OperationBottom
	 */
	public OperationBottom getBookshelfFootSlot(String bookshelfSlotsId) throws Exception
	{
		String url = CommonUtil.getBaseUrl() + "/api4/get_bookshelf_foot_slot/";
		String jsonString = null;
		List<NameValuePair> parameters = new ArrayList<NameValuePair>(1);
		parameters.add(new BasicNameValuePair("bookshelfSlotsId", bookshelfSlotsId));

		jsonString = network.doGet(url, parameters);
		// The single id field keeps its camel-case name bookshelfSlotsId, and the reply is read by
		// parseBottomSlot.
		return ResponseParser.parseBottomSlot(jsonString);
	}
    /**
     * 查询电话号码是否绑定
     * @return ResponseInfo
     */
    public ResponseInfo getUserHasBound() throws  Exception{
        String url = CommonUtil.getBaseUrl() + "/api4/get_user_hasbound/";
        String jsonString;

        // Posts with a null field list, so this method sends no identifying fields.
        jsonString = network.doPost(url, null);
        return ResponseParser.parseResponse(jsonString);
    }
    /**
     * 用户是否存在
     * @return ResponseInfo
     */
    public ResponseInfo getUserExit() throws Exception
    {
        String url = CommonUtil.getBaseUrl() + "/api4/get_userexit/";
        String jsonString;
        // Same form as getUserHasBound: a POST with no fields and a generic parse.
        jsonString = network.doPost(url, null);
        return ResponseParser.parseResponse(jsonString);
    }

    /**
     * 获取手机验证码
     * @param phoneNumber
     * @param username
     * @param verifyType
     * @return ResponseInfo
     */
    public ResponseInfo getPhoneCaptcha(String phoneNumber, String username, String verifyType) throws Exception
    {
        String url = CommonUtil.getBaseUrl() + "/api4/get_phone_captcha/";
        String jsonString = null;
        List<NameValuePair> parameters = new ArrayList<NameValuePair>(3);
        parameters.add(new BasicNameValuePair("phone_number", phoneNumber));
        parameters.add(new BasicNameValuePair("username", username));
        // verifyType is sent under the field name captcha_type.
        parameters.add(new BasicNameValuePair("captcha_type", verifyType));

        jsonString = network.doPost(url, parameters);
        return ResponseParser.parseResponse(jsonString);
    }
    /**
     * 验证手机验证码
     * @param phoneNumber
     * @param username
     * @param verifyType
     * @return ResponseInfo
     */
    public ResponseInfo checkPhoneCaptcha(String phoneNumber, String username, String verifyType, String verifyNumber) throws Exception
    {
        String url = CommonUtil.getBaseUrl() + "/api4/check_phone_captcha/";
        String jsonString = null;
        List<NameValuePair> parameters = new ArrayList<NameValuePair>(4);
        parameters.add(new BasicNameValuePair("phone_number", phoneNumber));
        parameters.add(new BasicNameValuePair("username", username));
        parameters.add(new BasicNameValuePair("captcha_type", verifyType));
        // The fields are the same as getPhoneCaptcha's, plus the entered code sent as captcha.
        parameters.add(new BasicNameValuePair("captcha", verifyNumber));

        jsonString = network.doPost(url, parameters);
        return ResponseParser.parseResponse(jsonString);
    }

    /**
     * 手机是否被注册
     * @return ResponseInfo
     */
    public ResponseInfo isPhoneRegistered(String phoneNumber) throws Exception
    {
        String url = CommonUtil.getBaseUrl() + "/api4/phone_hasregister/";
        String jsonString = null;
        List<NameValuePair> parameters = new ArrayList<NameValuePair>(1);
        parameters.add(new BasicNameValuePair("phone_number", phoneNumber));
        // Posts only the phone number and reads the generic reply.
        jsonString = network.doPost(url, parameters);
        return ResponseParser.parseResponse(jsonString);
    }
    /**
     * 设置密码
     * @return RegisterLoginInfo
     */
    public RegisterLoginInfo setPassword(String userName, String password, String flag) throws Exception
    {
        String url = CommonUtil.getBaseUrl() + "/api4/set_password/";
        String jsonString = null;
        // Uses the same rule as login: a null or empty password is sent unchanged, and anything
        // else is encoded with the fixed suffix.
        if(password!=null && !"".equals(password)){
            password = new String(PasswordEncoder.encode((password+"PASSWORD_SALT").getBytes()),"utf-8");
        }
        List<NameValuePair> parameters = new ArrayList<NameValuePair>(3);
        // userName is sent as phone_number and flag as request_flag.
        parameters.add(new BasicNameValuePair("phone_number", userName));
        parameters.add(new BasicNameValuePair("password", password));
        parameters.add(new BasicNameValuePair("request_flag", flag));

        jsonString = network.doPost(url, parameters);
        return ResponseParser.parseRegisterLogin(jsonString);
    }
    /**
     * 书架顶部运营位显示接口
     * 
     * @param link 书架顶部运营位 id
     * @return OperationTop
     */
    public OperationTop getBookshelfTopSlot(String link) throws Exception
    {
        String url = CommonUtil.getBaseUrl() + "/api4/get_bookshelf_top_slot/";
        String jsonString = null;
        List<NameValuePair> parameters = new ArrayList<NameValuePair>(1);
        // link is sent under the field name categoryFlag.
        parameters.add(new BasicNameValuePair("categoryFlag", link));

        jsonString = network.doGet(url, parameters);
        return ResponseParser.parseTopSlot(jsonString);
    }
	
	/**
	 * 以GET方式请求BaseBeen
	 * @param bean
	 * @return
	 * @throws Exception
	 */
	public BaseBeen requestBean(BaseBeen bean) throws Exception
	{
		String url = CommonUtil.getBaseUrl() + bean.getUrl();
		// HttpTools.getNameValuePair builds the query fields from the bean itself, and json2Object
		// maps the reply using the same bean. postBean below does the same over POST.
		String jsonString = network.doGet(url,HttpTools.getNameValuePair(bean));

		return HttpTools.json2Object(jsonString,bean);

	}
	
	/**
	 * 以POST方式请求BaseBeen
	 * @param bean
	 * @return
	 * @throws Exception
	 */
	public BaseBeen postBean(BaseBeen bean) throws Exception
	{
		String url = CommonUtil.getBaseUrl() + bean.getUrl();
		// Identical to requestBean except that the fields derived from the bean are posted instead
		// of sent as a query.
		String jsonString = network.doPost(url,HttpTools.getNameValuePair(bean));

		return HttpTools.json2Object(jsonString,bean);

	}


}
