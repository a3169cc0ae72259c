package replacement;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Book comments with their replies (the data's first ones, then what users post), and the batch download of chapters:
 * the chapter list, the price of a selection, buying it with the user's tadou, and the chapter files. A book's
 * chapters after its freeChapters (all, without it) cost chapterPrice each; a chapter file is served to whoever may
 * read it.
 */
class Comments {
    private static final int LEAST = 5;
    private final AppServer server;
    private final Store store;
    private final Map<String, List<Map<String, Object>>> comments = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, Object>>> replies = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> orders = new ConcurrentHashMap<>();
    private final JsonObject batch;

    Comments(AppServer server, Store store) {
        this.server = server;
        this.store = store;
        this.batch = server.data.getAsJsonObject("batch");
        for (Map.Entry<String, JsonElement> book : server.data.getAsJsonObject("comments").entrySet()) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement element : book.getValue().getAsJsonArray()) {
                JsonObject seed = element.getAsJsonObject();
                Map<String, Object> comment = comment(Store.text(seed, "name"), Store.text(seed, "content"));
                comment.put("showTopIcon", seed.has("top"));
                List<Map<String, Object>> thread = replies.computeIfAbsent((String) comment.get("commentId"), id -> new ArrayList<>());
                if (seed.has("replies")) {
                    for (JsonElement reply : seed.getAsJsonArray("replies")) {
                        thread.add(reply(Store.text(seed, "name"), reply.getAsString()));
                    }
                }
                comment.put("childCommentTotal", String.valueOf(thread.size()));
                list.add(comment);
            }
            comments.put(book.getKey(), list);
        }
    }

    /** A page of a book's comments: the pinned ones first, then the newest. */
    void comments(Call call) throws Exception {
        List<Map<String, Object>> list = comments.getOrDefault(call.param("book_id"), new ArrayList<>());
        call.api(100, "", Map.of("list", page(list, call)));
    }

    void childComments(Call call) throws Exception {
        List<Map<String, Object>> thread = replies.getOrDefault(call.param("comment_id"), new ArrayList<>());
        call.api(100, "", Map.of("childCommentTotal", String.valueOf(thread.size()),
                "bookCommentChildInfoList", page(thread, call)));
    }

    /** A comment shorter than LEAST characters is refused (142) with the reason. */
    void addComment(Call call) throws Exception {
        if (refused(call, call.param("comment"), Map.of())) {
            return;
        }
        List<Map<String, Object>> list = comments.computeIfAbsent(call.param("book_id"), id -> new ArrayList<>());
        Map<String, Object> comment = comment(nameOf(call.user), call.param("comment"));
        comment.put("showTopIcon", false);
        comment.put("childCommentTotal", "0");
        replies.put((String) comment.get("commentId"), new ArrayList<>());
        synchronized (list) {
            int first = 0;
            while (first < list.size() && (Boolean) list.get(first).get("showTopIcon")) {
                first++;
            }
            list.add(first, comment);
        }
        call.api(100, "评论成功", comment);
    }

    /** A reply goes last in its thread and counts on its comment; a refused one comes back to be edited. */
    void addChildComment(Call call) throws Exception {
        List<Map<String, Object>> thread = replies.get(call.param("comment_id"));
        if (thread == null) {
            call.api(101, "评论不存在", null);
            return;
        }
        if (refused(call, call.param("child_comment"), Map.of("childCommentText", call.param("child_comment")))) {
            return;
        }
        Map<String, Object> reply = reply(nameOf(call.user), call.param("child_comment"));
        thread.add(reply);
        for (Map<String, Object> comment : comments.getOrDefault(call.param("book_id"), new ArrayList<>())) {
            if (comment.get("commentId").equals(call.param("comment_id"))) {
                comment.put("childCommentTotal", String.valueOf(thread.size()));
            }
        }
        call.api(100, "回复成功", reply);
    }

    /** The book's chapters, each with its file's address when the user may fetch it (free or bought). */
    void batchList(Call call) throws Exception {
        JsonObject book = store.book(call.param("bookId"));
        if (book == null) {
            call.ci(101, "书籍不存在", null);
            return;
        }
        List<Map<String, Object>> chapters = new ArrayList<>();
        for (int num = 1; num <= book.getAsJsonArray("chapters").size(); num++) {
            Map<String, Object> chapter = new HashMap<>();
            String file = "/chapters/" + call.param("bookId") + "_" + num + ".txt";
            chapter.put("bookId", call.param("bookId"));
            chapter.put("chapterId", call.param("bookId") + "-" + num);
            chapter.put("chapterNum", num);
            chapter.put("chapterName", Store.text(chapterOf(book, num), "name"));
            chapter.put("chapterUrl", readable(call.user, book, num) ? file : "");
            chapter.put("resourceUrl", file);
            chapter.put("md5", md5(Store.text(chapterOf(book, num), "text")));
            chapters.add(chapter);
        }
        Map<String, Object> bookInfo = Map.of("bookId", call.param("bookId"), "bookName", Store.text(book, "bookName"),
                "bookCoverPicUrl", store.link(Store.text(book, "cover")), "chapterTotalSize", chapters.size());
        call.ci(100, "", Map.of("maxnum", batch.get("maxnum").getAsInt(), "chapters", chapters, "bookInfo", bookInfo));
    }

    /**
     * The price of the chosen chapters: all readable keeps the choice (3); unknown ones left out narrows it (2); any
     * still to buy makes an order at the batch discount (1); a book that is not there fails (-1).
     */
    void batchCalculate(Call call) throws Exception {
        JsonObject book = store.book(call.param("bookId"));
        Map<String, Object> result = new HashMap<>();
        List<String> readable = new ArrayList<>();
        List<Integer> toBuy = new ArrayList<>();
        boolean unknown = false;
        for (String id : call.param("chapterIds").split(",")) {
            int num = book == null || !id.startsWith(call.param("bookId") + "-") ? 0
                    : Integer.parseInt(id.substring(id.lastIndexOf('-') + 1));
            if (num < 1 || num > book.getAsJsonArray("chapters").size()) {
                unknown = true;
            } else if (readable(call.user, book, num)) {
                readable.add(id);
            } else {
                toBuy.add(num);
            }
        }
        if (book == null) {
            result.put("status", -1);
        } else if (!toBuy.isEmpty()) {
            int cost = toBuy.size() * book.get("chapterPrice").getAsInt();
            String orderId = UUID.randomUUID().toString();
            orders.put(orderId, Map.of("user", call.user, "bookId", call.param("bookId"), "chapters", toBuy,
                    "price", cost * batch.get("discount").getAsInt() / 10));
            result.put("status", 1);
            result.put("orderId", orderId);
            result.put("costPrice", cost);
            result.put("discountTadou", orders.get(orderId).get("price"));
            result.put("discount", batch.get("discount").getAsString());
        } else {
            result.put("status", unknown ? 2 : 3);
            result.put("downloadChapterIdList", readable);
        }
        call.ci(100, "", Map.of("calculateResult", result));
    }

    /** Pays an order of this user with the user's tadou. */
    @SuppressWarnings("unchecked")
    void batchPay(Call call) throws Exception {
        Map<String, Object> order = orders.get(call.param("orderId"));
        if (order == null || order.get("user") != call.user) {
            call.ci(101, "订单不存在", null);
            return;
        }
        if (!pay(call.user, (Integer) order.get("price"), (String) order.get("bookId"), (List<Integer>) order.get("chapters"))) {
            call.ci(102, "塔豆余额不足，请先充值", null);
            return;
        }
        orders.remove(call.param("orderId"));
        call.ci(100, "购买成功", null);
    }

    /** A chapter's text, to a user who may read it. */
    void chapterFile(Call call) throws Exception {
        String path = call.exchange.getRequestURI().getPath();
        String[] name = path.substring(path.lastIndexOf('/') + 1).replace(".txt", "").split("_");
        JsonObject book = store.book(name[0]);
        int num = name.length == 2 && name[1].matches("\\d+") ? Integer.parseInt(name[1]) : 0;
        if (book == null || num < 1 || num > book.getAsJsonArray("chapters").size()) {
            call.send(404, "text/plain", new byte[0]);
        } else if (!readable(call.user, book, num)) {
            call.send(403, "text/plain", new byte[0]);
        } else {
            call.file(Store.text(chapterOf(book, num), "text").getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
        }
    }

    /** Takes the price from the user's tadou for the book's chapters, which the user may read then; false when short of it. */
    private static boolean pay(AppServer.User user, int price, String bookId, List<Integer> chapters) {
        synchronized (user) {
            int tadou = Tasks.balance(user, "tadou");
            if (tadou < price) {
                return false;
            }
            user.data.put("tadou", tadou - price);
            for (Integer num : chapters) {
                bought(user).add(bookId + "_" + num);
            }
            return true;
        }
    }

    /** Whether the user may read the chapter; with autoPay one not bought yet is bought at chapterPrice if the tadou last. */
    boolean readable(AppServer.User user, JsonObject book, int num, boolean autoPay) {
        synchronized (user) {
            return readable(user, book, num) || autoPay && pay(user, book.get("chapterPrice").getAsInt(), Store.text(book, "bookId"), List.of(num));
        }
    }

    private boolean readable(AppServer.User user, JsonObject book, int num) {
        return free(book, num) || user != null && bought(user).contains(Store.text(book, "bookId") + "_" + num);
    }

    /** Whether the chapter is one of the book's free ones (all are, without freeChapters). */
    static boolean free(JsonObject book, int num) {
        return !book.has("freeChapters") || num <= book.get("freeChapters").getAsInt();
    }

    @SuppressWarnings("unchecked")
    private static Set<String> bought(AppServer.User user) {
        return (Set<String>) user.data.computeIfAbsent("bought", key -> ConcurrentHashMap.newKeySet());
    }

    private boolean refused(Call call, String text, Map<String, Object> fields) throws Exception {
        if (text.trim().length() >= LEAST) {
            return false;
        }
        call.api(142, "评论内容不能少于" + LEAST + "个字", fields);
        return true;
    }

    private static Map<String, Object> comment(String name, String content) {
        Map<String, Object> comment = reply(name, content);
        comment.put("commentId", UUID.randomUUID().toString().replace("-", ""));
        comment.put("showRewardIcon", false);
        return comment;
    }

    private static Map<String, Object> reply(String name, String content) {
        Map<String, Object> reply = new ConcurrentHashMap<>();
        reply.put("name", name);
        reply.put("content", content);
        reply.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        reply.put("headImage", "");
        return reply;
    }

    private static String nameOf(AppServer.User user) {
        return user.nickname == null || user.nickname.isEmpty() ? user.username : user.nickname;
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> list, Call call) {
        synchronized (list) {
            int from = Math.min(list.size(), Integer.parseInt(call.param("start_index")));
            return new ArrayList<>(list.subList(from, Math.min(list.size(), from + Integer.parseInt(call.param("index_count")))));
        }
    }

    private static JsonObject chapterOf(JsonObject book, int num) {
        return book.getAsJsonArray("chapters").get(num - 1).getAsJsonObject();
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
