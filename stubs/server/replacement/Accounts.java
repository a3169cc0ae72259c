package replacement;

import com.google.gson.JsonElement;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Users and their sessions: register, log in (the password as the client encodes it), third-party sign-in,
 * password change, feedback and the client log.
 */
class Accounts {
    private final AppServer server;
    private final SecureRandom random = new SecureRandom();

    Accounts(AppServer server) {
        this.server = server;
    }

    /** A new user with a generated name and password, which only this answer tells the client. */
    void register(Call call) throws Exception {
        AppServer.User user = newUser(null);
        String password = new BigInteger(40, random).toString(36);
        user.password = encode(password);
        Map<String, Object> info = userInfo(user);
        info.put("password", password);
        login(call, user, info, "注册成功");
    }

    void login(Call call) throws Exception {
        AppServer.User user = server.users.get(call.param("username"));
        if (user == null) {
            call.api(101, "账号不存在", null);
        } else if (user.password == null || !user.password.equals(call.param("password"))) {
            call.api(101, "密码错误", null);
        } else {
            login(call, user, userInfo(user), "登录成功");
        }
    }

    /** The user bound to this platform account, made on its first sign-in; it has no password. */
    void thirdPartyLogin(Call call) throws Exception {
        String key = call.param("third_type") + ":" + call.param("third_uid");
        AppServer.User user = null;
        synchronized (server.users) {
            for (AppServer.User known : server.users.values()) {
                if (key.equals(known.data.get("third"))) {
                    user = known;
                }
            }
            if (user == null) {
                user = newUser(call.param("third_nickname"));
                user.data.put("third", key);
            }
        }
        login(call, user, userInfo(user), "登录成功");
    }

    void changePassword(Call call) throws Exception {
        AppServer.User user = call.user;
        if (user.password == null || !user.password.equals(call.param("old_password"))) {
            call.api(101, "原密码错误", null);
        } else {
            user.password = call.param("new_password");
            call.api(100, "密码修改成功", null);
        }
    }

    @SuppressWarnings("unchecked")
    void feedback(Call call) throws Exception {
        ((List<String>) call.user.data.computeIfAbsent("feedback", k -> new ArrayList<String>()))
                .add(call.param("contact") + "\t" + call.param("text"));
        call.api(100, "感谢您的反馈", null);
    }

    void clientLog(Call call) throws Exception {
        call.api(call.files.isEmpty() ? 101 : 100, "", null);
    }

    /** A growth task's points, given to each user once a day per task. */
    void growthReward(Call call) throws Exception {
        String task = call.param("task_id");
        JsonElement points = server.data.getAsJsonObject("growth").get(String.valueOf(task));
        if (points == null) {
            call.ci(101, "没有这个任务", null);
        } else if (call.user.data.putIfAbsent("growth" + task + LocalDate.now(), true) != null) {
            call.ci(101, "今天已经领过了", null);
        } else {
            call.ci(100, "领取成功", Map.of("growth", call.user.data.merge("growth", points.getAsInt(),
                    (a, b) -> (Integer) a + (Integer) b)));
        }
    }

    /** Today's registration (the day's first login) joins the user's days; the answer names its pages. */
    @SuppressWarnings("unchecked")
    void registration(Call call) throws Exception {
        ((Set<String>) call.user.data.computeIfAbsent("registrations", k -> ConcurrentHashMap.newKeySet()))
                .add(LocalDate.now().toString());
        call.api(100, "", server.data.get("registration").deepCopy());
    }

    /** The registration page: on how many days this user has logged in, and today's award. */
    @SuppressWarnings("unchecked")
    void registrationPage(Call call) throws Exception {
        int days = call.user == null ? 0 : ((Set<String>) call.user.data.getOrDefault("registrations", Set.of())).size();
        call.html("<html><head><meta charset=\"utf-8\"></head><body><h3>已登录" + days + "天</h3><p>"
                + server.data.getAsJsonObject("registration").get("todayAward").getAsString() + "</p></body></html>");
    }

    private void login(Call call, AppServer.User user, Map<String, Object> info, String message) throws Exception {
        call.startSession(server.newSession(user));
        List<Map<String, String>> tabs = new ArrayList<>();
        for (int i = 0; i < server.data.getAsJsonArray("tabs").size(); i++) {
            tabs.add(Map.of("tabName", server.data.getAsJsonArray("tabs").get(i).getAsJsonObject().get("name").getAsString(),
                    "tabUrl", server.url() + "/android/bookstore/?tab=" + i));
        }
        call.api(100, message, Map.of("userInfo", info, "tabInfoList", tabs));
    }

    private AppServer.User newUser(String nickname) {
        AppServer.User user = new AppServer.User();
        synchronized (server.users) {
            user.username = "reader" + (10001 + server.users.size());
            user.nickname = nickname == null || nickname.isEmpty() ? "读者" + user.username.substring(6) : nickname;
            server.users.put(user.username, user);
        }
        return user;
    }

    private static Map<String, Object> userInfo(AppServer.User user) {
        Map<String, Object> info = new HashMap<>();
        info.put("username", user.username);
        info.put("nickname", user.nickname);
        return info;
    }

    /** As the client sends a password: the hex MD5 of the password and its salt. */
    static String encode(String password) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest((password + "PASSWORD_SALT").getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
