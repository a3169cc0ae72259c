/*
 * Answers a stub server's reading requests from its JSON data and the Store. Chapters are found by
 * chapterOf with numbers counted from 1, and chapter turns a 0 into 1. A chapter's text is sent
 * only after Comments.readable allows it, and jump turns a share of the book into a chapter number
 * on that same count. Red packets are offered once for each user and book, through a flag in the
 * user's data. They are then held in an in-memory map until their owner opens one, which adds the
 * packet's amount to taquan. Font files are read from class-path resources once and cached. A
 * speaker's plugin zip is built afresh on each call from random bytes seeded by the id and file
 * name, so the same id always gives the same entry contents.
 */
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The reader's side: chapters of the catalogue's books (a chapter marked "freeEnd" in the data is a free chapter
 * whose free time is over; one past the free ones is answered when bought, or bought with isautopay), the jump to a
 * share of a book, the red packets of the data's "redPaper": each user is offered a book's packet once, and may open
 * it once. The fonts of the data are served from the font files that
 * Robolectric's graphics runtime carries (its "fonts/" resources); a speaker's plugin is a generated zip of three files.
 */
class Reading {
    private final AppServer server;
    private final Store store;
    private final Comments comments;
    private final AtomicLong packetIds = new AtomicLong(1000);
    /** Each packet offered: its user and book; a packet opened is gone. */
    private final Map<Long, Object[]> packets = new ConcurrentHashMap<>();

    Reading(AppServer server, Store store, Comments comments) {
        this.server = server;
        this.store = store;
        this.comments = comments;
    }

    /** A chapter's text, as get_chapter_tdz and get_chapterCache_tdz answer it; chapter 0 is the first. */
    void chapter(Call call) throws Exception {
        int num = call.param("chapter_num").matches("\\d+") ? Math.max(1, Integer.parseInt(call.param("chapter_num"))) : 1;
        answerChapter(call, call.param("book_id"), num);
    }

    /** The chapter at a share ("percent", 0 to 1) of the book. */
    void jump(Call call) throws Exception {
        JsonObject book = store.book(call.param("book_id"));
        int total = book == null ? 1 : book.getAsJsonArray("chapters").size();
        float percent = call.param("percent").isEmpty() ? 0 : Float.parseFloat(call.param("percent"));
        answerChapter(call, call.param("book_id"), Math.min(total, Math.max(1, (int) Math.ceil(percent * total))));
    }

    /** Whether a free chapter may still be read: message "1", else its free time is over. */
    void freeChapter(Call call) throws Exception {
        JsonObject chapter = chapterOf(call.param("book_id"), call.param("chapter_num"));
        if (chapter == null) {
            call.api(101, "章节不存在", null);
        } else {
            boolean over = chapter.has("freeEnd") && chapter.get("freeEnd").getAsBoolean();
            call.api(100, over ? "0" : "1", Map.of("isFree", 1, "freeEndTime", over ? 1L : 4102444800000L));
        }
    }

    private void answerChapter(Call call, String bookId, int num) throws Exception {
        JsonObject chapter = chapterOf(bookId, String.valueOf(num));
        if (chapter == null) {
            call.api(101, "章节不存在", null);
            return;
        }
        boolean autoPay = Boolean.parseBoolean(call.param("isautopay"));
        if (!comments.readable(call.user, store.book(bookId), num, autoPay)) {
            call.api(102, autoPay ? "塔豆余额不足，请先充值" : "本章需购买后阅读", null);
            return;
        }
        Map<String, Object> fields = new HashMap<>();
        fields.put("chapterInfo", chapterInfo(store.book(bookId), num));
        fields.put("text", Store.text(chapter, "text"));
        call.api(100, "", fields);
    }

    /** A chapter as the client's ChapterInfo reads it; isFree 1 for one of the free ones. */
    static Map<String, Object> chapterInfo(JsonObject book, int num) {
        String bookId = Store.text(book, "bookId");
        return Map.of("bookID", bookId, "chapterId", bookId + "-" + num, "chapterNum", num,
                "chapterName", Store.text(book.getAsJsonArray("chapters").get(num - 1).getAsJsonObject(), "name"),
                "isFree", Comments.free(book, num) ? 1 : 0);
    }

    /** The red packet's pictures and its link, with this server's address. */
    void redPaperPictures(Call call) throws Exception {
        JsonObject pictures = server.data.getAsJsonObject("redPaper").getAsJsonObject("pictures").deepCopy();
        for (String field : new String[] {"sealPic", "openPic", "href"}) {
            pictures.addProperty(field, store.link(Store.text(pictures, field)));
        }
        call.ci(100, "", pictures);
    }

    /** A packet of the book for a user not offered it yet (packetid 0 otherwise), and when to ask again. */
    void redPaper(Call call) throws Exception {
        JsonObject redPaper = server.data.getAsJsonObject("redPaper");
        String key = "redPaper-" + call.param("bookId");
        long packetId = 0;
        if (redPaper.getAsJsonObject("books").has(call.param("bookId")) && call.user.data.putIfAbsent(key, true) == null) {
            packetId = packetIds.incrementAndGet();
            packets.put(packetId, new Object[] {call.user, call.param("bookId")});
        }
        call.ci(100, "", Map.of("packetid", packetId,
                "nextMayBeCanGet", System.currentTimeMillis() + redPaper.get("interval").getAsLong()));
    }

    /** Opens a packet: 1 with its amount and kind, 3 when this user opened it already, -1 for no such packet. */
    void redPaperPull(Call call) throws Exception {
        long packetId = call.param("packetid").matches("\\d+") ? Long.parseLong(call.param("packetid")) : 0;
        Object[] packet = packets.get(packetId);
        if (packet == null || packet[0] != call.user) {
            call.ci(100, "", Map.of("status", call.user.data.containsKey("opened-" + packetId) ? 3 : -1));
            return;
        }
        packets.remove(packetId);
        call.user.data.put("opened-" + packetId, true);
        JsonObject book = server.data.getAsJsonObject("redPaper").getAsJsonObject("books").getAsJsonObject((String) packet[1]);
        call.user.data.merge("taquan", book.get("num").getAsInt(), (a, b) -> (Integer) a + (Integer) b);
        call.ci(100, "", Map.of("status", 1, "receive_num", book.get("num").getAsInt(), "type", Store.text(book, "type")));
    }

    /** A report of an error in a chapter, kept with the user's reports. */
    @SuppressWarnings("unchecked")
    void chapterError(Call call) throws Exception {
        if (chapterOf(call.param("bookId"), call.param("chapterNum")) == null || call.param("errorType").isEmpty()) {
            call.ci(101, "章节不存在", null);
            return;
        }
        ((java.util.List<Map<String, String>>) call.user.data.computeIfAbsent("chapterErrors", key -> new java.util.concurrent.CopyOnWriteArrayList<>()))
                .add(Map.of("bookId", call.param("bookId"), "chapterNum", call.param("chapterNum"),
                        "errorType", call.param("errorType"), "content", call.param("content")));
        call.ci(100, "提交成功，感谢您的反馈", null);
    }

    /** The fonts on offer, each with its file's address and size. */
    void fonts(Call call) throws Exception {
        java.util.List<Map<String, Object>> fonts = new java.util.ArrayList<>();
        for (com.google.gson.JsonElement element : server.data.getAsJsonArray("fonts")) {
            JsonObject font = element.getAsJsonObject();
            fonts.add(Map.of("id", Store.text(font, "id"), "name", Store.text(font, "name"), "bitMapURL", "",
                    "size", fontFile(Store.text(font, "id")).length, "downloadURL", server.url() + "/fonts/" + Store.text(font, "id") + ".ttf"));
        }
        call.api(100, "", Map.of("fontInfoList", fonts));
    }

    /** /fonts/ID.ttf, from the offset a Range asks for. */
    void font(Call call) throws Exception {
        String path = call.exchange.getRequestURI().getPath();
        byte[] file = fontFile(path.substring(path.lastIndexOf('/') + 1).replace(".ttf", ""));
        if (file == null) {
            call.send(404, "text/plain", new byte[0]);
        } else {
            call.file(file, "font/ttf");
        }
    }

    private final Map<String, byte[]> fontFiles = new ConcurrentHashMap<>();

    private byte[] fontFile(String id) throws java.io.IOException {
        for (com.google.gson.JsonElement element : server.data.getAsJsonArray("fonts")) {
            JsonObject font = element.getAsJsonObject();
            if (Store.text(font, "id").equals(id) && !fontFiles.containsKey(id)) {
                try (java.io.InputStream in = Reading.class.getClassLoader().getResourceAsStream(Store.text(font, "file"))) {
                    fontFiles.put(id, in.readAllBytes());
                }
            }
        }
        return fontFiles.get(id);
    }

    /** The voices for listening, each with its plugin's address and size. */
    void speakers(Call call) throws Exception {
        java.util.List<Map<String, Object>> speakers = new java.util.ArrayList<>();
        for (com.google.gson.JsonElement element : server.data.getAsJsonArray("speakers")) {
            JsonObject speaker = element.getAsJsonObject();
            speakers.add(Map.of("id", Store.text(speaker, "id"), "name", Store.text(speaker, "name"),
                    "size", plugin(Store.text(speaker, "id")).length, "downLoadUrl", server.url() + "/plugins/" + Store.text(speaker, "id") + ".zip"));
        }
        call.api(100, "", Map.of("speakerInfoList", speakers));
    }

    /** /plugins/ID.zip: the speaker's plugin, three files of voice data. */
    void pluginFile(Call call) throws Exception {
        String path = call.exchange.getRequestURI().getPath();
        call.file(plugin(path.substring(path.lastIndexOf('/') + 1).replace(".zip", "")), "application/zip");
    }

    private static byte[] plugin(String id) throws java.io.IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            for (String name : new String[] {"voice.dat", "model.dat", "speaker.txt"}) {
                zip.putNextEntry(new java.util.zip.ZipEntry(name));
                byte[] data = new byte[200000];
                new java.util.Random((id + name).hashCode()).nextBytes(data);
                zip.write(name.endsWith(".txt") ? id.getBytes(java.nio.charset.StandardCharsets.UTF_8) : data);
            }
        }
        return bytes.toByteArray();
    }

    private JsonObject chapterOf(String bookId, String num) {
        JsonObject book = store.book(bookId);
        if (book == null || !num.matches("\\d+")) {
            return null;
        }
        JsonArray chapters = book.getAsJsonArray("chapters");
        int index = Integer.parseInt(num) - 1;
        return index < 0 || index >= chapters.size() ? null : chapters.get(index).getAsJsonObject();
    }
}
