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

    /**
     * What the user panel shows: the user (balances, VIP and growth level), the notice, the
     * privilege state and the addresses of the account pages.
     */
    void userInfo(Call call) throws Exception {
        AppServer.User user = call.user;
        Map<String, Object> userMap = new HashMap<>();
        userMap.put("userId", user.username);
        userMap.put("userStatus", 1);
        userMap.put("nickName", user.nickname);
        userMap.put("userImage", user.data.getOrDefault("userImage", ""));
        for (String balance : new String[] {"score", "tadou", "taquan", "vipLevel"}) {
            userMap.put(balance, user.data.getOrDefault(balance, 0));
        }
        int level = 0;
        for (JsonElement growth : server.data.getAsJsonArray("levels")) {
            level += (Integer) user.data.getOrDefault("growth", 0) >= growth.getAsInt() ? 1 : 0;
        }
        userMap.put("growUpLev", level);
        Map<String, Object> info = new HashMap<>();
        info.put("userMap", userMap);
        info.put("noticeFrontMap", Map.of("notice", server.data.get("notice").getAsString()));
        info.put("privelege", Map.of("status", user.data.getOrDefault("privelege", 0)));
        info.put("lastUnreadMessageTime", user.data.getOrDefault("lastUnreadMessageTime", ""));
        for (String page : server.data.getAsJsonObject("userPages").keySet()) {
            info.put(page + "Url", server.url() + "/android/user/?page=" + page);
        }
        call.ci(100, "", info);
    }

    /** An account page: its title and, with the session of the page, the user's balances. */
    void userPage(Call call) throws Exception {
        JsonElement title = server.data.getAsJsonObject("userPages").get(call.param("page"));
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>")
                .append(title == null ? "" : title.getAsString()).append("</h3>");
        if (call.user != null) {
            page.append("<p>").append(call.user.nickname).append("</p>");
            for (String balance : new String[] {"tadou", "taquan", "score"}) {
                page.append("<p>").append(balance).append(": ").append(call.user.data.getOrDefault(balance, 0)).append("</p>");
            }
        }
        call.html(page.append("</body></html>").toString());
    }

    /** A gift code's amounts added to the user's balances, once for each user. */
    void exchangeGift(Call call) throws Exception {
        JsonElement gift = server.data.getAsJsonObject("giftCodes").get(call.param("gift_code"));
        if (gift == null) {
            call.ci(101, "兑换码无效", null);
        } else if (call.user.data.putIfAbsent("gift:" + call.param("gift_code"), true) != null) {
            call.ci(101, "兑换码已使用", null);
        } else {
            for (Map.Entry<String, JsonElement> amount : gift.getAsJsonObject().entrySet()) {
                call.user.data.merge(amount.getKey(), amount.getValue().getAsInt(), (a, b) -> (Integer) a + (Integer) b);
            }
            call.ci(100, "兑换成功", gift);
        }
    }
}
