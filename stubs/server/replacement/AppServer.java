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

    final JsonObject data;
    final Map<String, User> users = new ConcurrentHashMap<>();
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
        // bookstore and side panel
        open.put("/ci/category/filter", store::categoryFilter);
        open.put("/ci/category/list", store::categoryList);
        open.put("/ci/category/newList", store::categoryNewList);
        open.put("/ci/book/share", store::bookShare);
        session.put("/ci/user/share/finish", accounts::growthReward);
        session.put("/ci/user/info", accounts::userInfo);
        session.put("/ci/user/gift/exchange", accounts::exchangeGift);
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
}
