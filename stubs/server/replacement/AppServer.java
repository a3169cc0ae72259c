/*
 * Replacement for the app's server, which cannot be had: a small HTTP server on 127.0.0.1 that answers the paths
 * the client calls, in the shapes its parsers read. State (users, sessions, what users send) lives in memory; the
 * catalogue comes from stubs/server/data.json. Tests and the start runner start it and point the app at url().
 */
package replacement;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppServer {
    /** Answers one path; a session endpoint is only reached with a known session. */
    interface Endpoint {
        void answer(Call call) throws Exception;
    }

    static class User {
        String username;
        String password;
        String nickname;
        final Map<String, Object> data = new ConcurrentHashMap<>();
    }

    public final JsonObject data;
    final Map<String, User> users = new ConcurrentHashMap<>();
    /** Texted codes by phone; a checked one waits, under its purpose and phone, for the password it allows. */
    final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, User> sessions = new ConcurrentHashMap<>();
    private final Map<String, Endpoint> open = new HashMap<>();
    private final Map<String, Endpoint> session = new HashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private HttpServer http;

    private AppServer(JsonObject data) {
        this.data = data;
        Accounts accounts = new Accounts(this);
        open.put("/api4/register_new/", accounts::register);
        open.put("/api4/login_new/", accounts::login);
        open.put("/api4/third_party_login_new/", accounts::thirdPartyLogin);
        session.put("/api4/change_password/", accounts::changePassword);
        session.put("/api4/feedback/", accounts::feedback);
        open.put("/api4/client_log/", accounts::clientLog);
        session.put("/ci/user/growth/reward", accounts::growthReward);
        Store store = new Store(this);
        open.put("/api4/update/", store::update);
        open.put("/files/", store::file);
        open.put("/android/bookstore/", store::storePage);
        open.put("/api4/get_loading_logo_list/", store::loadingLogos);
        open.put("/api4/user_favorite_categories/", store::favoriteCategories);
        open.put("/api4/get_bookshelf_foot_slot/", store::footSlot);
        open.put("/api4/get_bookshelf_top_slot/", store::topSlot);
        session.put("/api4/restore_one/", store::restoreShelf);
        session.put("/api4/backup_one/", store::backupShelf);
        session.put("/ci/user/bookshelf/backup", store::backupShelf);
        session.put("/api4/add_favorite/", store::addFavorite);
        session.put("/api4/book_update_info/", store::bookUpdates);
        session.put("/api4/get_directory/", store::directory);
        // startup and main screen: the daily registration
        session.put("/api4/user_registration/", accounts::registration);
        open.put("/android/registration/", accounts::registrationPage);
        open.put("/api4/push/", store::pushes);
        open.put("/android/recharge_type/", accounts::rechargePage);
        session.put("/api4/wxPay/", accounts::weChatOrder);
        // the reader
        Comments comments = new Comments(this, store);
        Reading reading = new Reading(this, store, comments);
        session.put("/api4/get_chapter_tdz/", reading::chapter);
        session.put("/api4/get_chapterCache_tdz/", reading::chapter);
        session.put("/api4/get_free_chapter_reader/", reading::freeChapter);
        session.put("/api4/jump_tdz/", reading::jump);
        open.put("/ci/book/redpaper/pic", reading::redPaperPictures);
        session.put("/ci/book/redpaper/get", reading::redPaper);
        session.put("/ci/book/redpaper/pull", reading::redPaperPull);
        session.put("/ci/chapter/error", reading::chapterError);
        open.put("/api4/get_font/", reading::fonts);
        open.put("/fonts/", reading::font);
        open.put("/api4/get_speaker/", reading::speakers);
        open.put("/plugins/", reading::pluginFile);
        // shelf: a book's detail page
        open.put("/api4/get_bookCover/", store::bookCover);
        open.put("/android/book/", store::bookPage);
        // Account area: user space, profile and avatar, phone, tasks, check-in, points, levels
        session.put("/ci/user/space", accounts::userSpace);
        session.put("/ci/user/profile", accounts::profile);
        session.put("/ci/user/profile/save", accounts::saveProfile);
        session.put("/ci/user/avatar/upload", accounts::uploadAvatar);
        open.put("/avatars/", accounts::avatar);
        open.put("/api4/phone_hasregister/", accounts::phoneRegistered);
        open.put("/api4/get_phone_captcha/", accounts::phoneCaptcha);
        session.put("/api4/check_phone_captcha/", accounts::checkPhoneCaptcha);
        open.put("/api4/set_password/", accounts::setPassword);
        Tasks tasks = new Tasks(this, store);
        session.put("/ci/user/task/getTaskList", tasks::taskList);
        session.put("/ci/user/task/getInitTaskTag", tasks::taskTags);
        session.put("/ci/user/task/add", tasks::claim);
        session.put("/ci/user/checkin/week", tasks::checkInWeek);
        session.put("/ci/user/checkin/fill", tasks::fillCheckIn);
        session.put("/ci/user/checkin/repair", tasks::repairCheckIn);
        session.put("/ci/user/checkin/gift", tasks::checkInGift);
        session.put("/ci/user/credits/detail", tasks::creditsDetail);
        session.put("/ci/user/credits/list", tasks::creditsList);
        session.put("/ci/user/credits/mall", tasks::creditsMall);
        open.put("/android/credits/mall/", tasks::mallPage);
        session.put("/ci/user/growth", tasks::growth);
        session.put("/ci/user/growth/take", tasks::takeLevelGift);
        open.put("/android/level/info/", tasks::levelPage);
        // comments and batch download
        open.put("/api4/get_comments/", comments::comments);
        open.put("/api4/get_childComments/", comments::childComments);
        session.put("/api4/add_comment/", comments::addComment);
        session.put("/api4/add_childComment/", comments::addChildComment);
        session.put("/ci/book/batch/list", comments::batchList);
        session.put("/ci/book/batch/calculate", comments::batchCalculate);
        session.put("/ci/book/batch/pay", comments::batchPay);
        open.put("/chapters/", comments::chapterFile);
        // bookstore and side panel
        open.put("/ci/category/filter", store::categoryFilter);
        open.put("/ci/category/list", store::categoryList);
        open.put("/ci/category/newList", store::categoryNewList);
        open.put("/ci/book/share", store::bookShare);
        session.put("/ci/user/share/finish", accounts::growthReward);
        session.put("/ci/user/info", accounts::userInfo);
        session.put("/ci/user/gift/exchange", tasks::exchangeGift);
        open.put("/android/user/", accounts::userPage);
    }

    public static AppServer start() throws IOException {
        try (FileReader reader = new FileReader("stubs/server/data.json", StandardCharsets.UTF_8)) {
            AppServer server = new AppServer(JsonParser.parseReader(reader).getAsJsonObject());
            server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.http.createContext("/", server::handle);
            server.http.setExecutor(server.executor);
            server.http.start();
            return server;
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The growth points a user has been given. */
    public int growthOf(String username) {
        return (Integer) users.get(username).data.getOrDefault("growth", 0);
    }

    /** The ids of the books a user's shelf holds here. */
    @SuppressWarnings("unchecked")
    public java.util.Set<String> shelfOf(String username) {
        return (java.util.Set<String>) users.get(username).data.getOrDefault("shelf", java.util.Set.of());
    }

    /** The day the server takes as today: the real one unless a test sets another. */
    public LocalDate date;

    LocalDate today() {
        return date == null ? LocalDate.now() : date;
    }

    /** The last code texted to a phone (the text a real server sends, which a user reads). */
    public String smsCode(String phone) {
        return codes.get(phone);
    }

    User userOf(String sessionId) {
        return sessionId == null ? null : sessions.get(sessionId);
    }

    String newSession(User user) {
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.put(id, user);
        return id;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String dir = path.substring(0, path.lastIndexOf('/') + 1);
            Call call = new Call(exchange, this);
            Endpoint endpoint = open.containsKey(path) ? open.get(path) : open.get(dir);
            if (endpoint != null) {
                endpoint.answer(call);
            } else if (session.containsKey(path) && call.user == null) {
                if (path.startsWith("/ci/")) {
                    call.ci(152, "请重新登录", null);
                } else {
                    call.api(152, "登录已过期", null);
                }
            } else if (session.containsKey(path)) {
                session.get(path).answer(call);
            } else {
                System.err.println("replacement: no endpoint for " + path);
                call.send(404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    /** Sets a balance of a user ("tadou" ...), as a recharge does. */
    public void setBalance(String username, String name, int value) {
        users.get(username).data.put(name, value);
    }
}
