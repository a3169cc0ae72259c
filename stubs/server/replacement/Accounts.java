package replacement;

import com.google.gson.JsonElement;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Users and their sessions: register, log in (the password as the client encodes it), third-party sign-in,
 * password change, feedback and the client log; the user space, profile and avatar, and the phone a user binds
 * or registers with (the texted code kept in AppServer.codes).
 */
class Accounts {
    /** The platforms of third-party sign-in, each the key of the account a user has bound there. */
    static final String[] PLATFORMS = {"tecent_qq", "tecent_wx", "sina_weibo"};
    private final AppServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, byte[]> avatars = new ConcurrentHashMap<>();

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
        user = user == null ? byPhone(call.param("username")) : user;
        if (user == null) {
            call.api(101, "账号不存在", null);
        } else if (user.password == null || !user.password.equals(call.param("password"))) {
            call.api(101, "密码错误", null);
        } else {
            login(call, user, userInfo(user), "登录成功");
        }
    }

    /**
     * The user bound to this platform account, made on its first sign-in; it has no password. With third_bind "bind"
     * the account is bound to the signed-in user instead: one bound to another user answers 171 (switch to it?), and
     * the same request once more, the user's yes, signs in as that user.
     */
    void thirdPartyLogin(Call call) throws Exception {
        String type = call.param("third_type");
        String uid = call.param("third_uid");
        AppServer.User user = null;
        synchronized (server.users) {
            for (AppServer.User known : server.users.values()) {
                if (uid.equals(known.data.get(type))) {
                    user = known;
                }
            }
            if ("bind".equals(call.param("third_bind")) && call.user != null && user != call.user) {
                if (user == null) {
                    call.user.data.put(type, uid);
                    user = call.user;
                } else if (!(type + uid).equals(call.user.data.remove("switch"))) {
                    call.user.data.put("switch", type + uid);
                    call.api(171, "该账号已绑定其他用户，是否切换到该账号？", null);
                    return;
                }
            }
            if (user == null) {
                user = newUser(call.param("third_nickname"));
                user.data.put(type, uid);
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
        } else if (call.user.data.putIfAbsent("growth" + task + server.today(), true) != null) {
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
                .add(server.today().toString());
        call.api(100, "", server.data.get("registration").deepCopy());
    }

    /** The registration page: on how many days this user has logged in, and today's award. */
    @SuppressWarnings("unchecked")
    void registrationPage(Call call) throws Exception {
        int days = call.user == null ? 0 : ((Set<String>) call.user.data.getOrDefault("registrations", Set.of())).size();
        call.html("<html><head><meta charset=\"utf-8\"></head><body><h3>已登录" + days + "天</h3><p>"
                + server.data.getAsJsonObject("registration").get("todayAward").getAsString() + "</p></body></html>");
    }

    /** 1 for a registered user, one with a phone or a platform account bound; 0 for a guest. */
    static int status(AppServer.User user) {
        return user.data.containsKey("phone") || Arrays.stream(PLATFORMS).anyMatch(user.data::containsKey) ? 1 : 0;
    }

    /** The user's space: who they are, level, bindings, the medals of the levels reached, and their pages. */
    void userSpace(Call call) throws Exception {
        AppServer.User user = call.user;
        Map<String, Object> map = new HashMap<>();
        map.put("userStatus", status(user));
        map.put("userImage", user.data.getOrDefault("userImage", ""));
        map.put("nickName", user.nickname);
        map.put("isPerfect", user.data.containsKey("perfect") ? 1 : 0);
        map.put("cellPhone", user.data.getOrDefault("phone", ""));
        map.put("vipLevel", Tasks.balance(user, "vipLevel"));
        map.put("growUpLev", Tasks.level(server, user));
        for (String platform : PLATFORMS) {
            map.put(platform, user.data.getOrDefault(platform, ""));
        }
        List<Map<String, String>> medals = new ArrayList<>();
        for (JsonElement medal : server.data.getAsJsonArray("medals")) {
            if (medal.getAsJsonObject().get("level").getAsInt() <= Tasks.level(server, user)) {
                medals.add(Map.of("lightImage", server.url() + medal.getAsJsonObject().get("picture").getAsString()));
            }
        }
        map.put("lstMedals", medals);
        call.ci(100, "", Map.of("userMap", map, "medalsUrl", server.url() + "/android/user/?page=medals",
                "myCommentsUrl", server.url() + "/android/user/?page=comment", "myFavoriteUrl", server.url() + "/android/user/?page=favorite"));
    }

    void profile(Call call) throws Exception {
        Map<String, Object> profile = new HashMap<>();
        profile.put("nickName", call.user.nickname);
        for (String field : new String[] {"email", "birthday", "userImage"}) {
            profile.put(field, call.user.data.getOrDefault(field, ""));
        }
        profile.put("gender", call.user.data.getOrDefault("gender", 0));
        call.ci(100, "", profile);
    }

    /** Nickname, email, gender and birthday (yyyyMMdd); with all four the profile is complete. */
    void saveProfile(Call call) throws Exception {
        String birthday = call.param("birthday");
        if (call.param("nickname").isEmpty() || !birthday.matches("(\\d{8})?")) {
            call.ci(101, call.param("nickname").isEmpty() ? "昵称不能为空" : "生日格式不对", null);
            return;
        }
        call.user.nickname = call.param("nickname");
        call.user.data.put("email", call.param("email"));
        call.user.data.put("gender", Integer.parseInt(call.param("gender")));
        call.user.data.put("birthday", birthday.isEmpty() ? "" : birthday.replaceAll("(\\d{4})(\\d{2})(\\d{2})", "$1-$2-$3"));
        if (!call.param("email").isEmpty() && !birthday.isEmpty() && !"0".equals(call.param("gender"))) {
            call.user.data.put("perfect", true);
        }
        call.ci(100, "保存成功", null);
    }

    /** The picture uploaded becomes the user's avatar, served under /avatars/. */
    void uploadAvatar(Call call) throws Exception {
        if (call.files.isEmpty()) {
            call.ci(101, "请选择图片", null);
            return;
        }
        String name = call.user.username + "-" + System.currentTimeMillis() + ".png";
        avatars.put(name, call.files.values().iterator().next());
        call.user.data.put("userImage", server.url() + "/avatars/" + name);
        call.ci(100, "头像上传成功", Map.of("userImage", call.user.data.get("userImage")));
    }

    void avatar(Call call) throws Exception {
        String path = call.exchange.getRequestURI().getPath();
        byte[] picture = avatars.get(path.substring(path.lastIndexOf('/') + 1));
        call.send(picture == null ? 404 : 200, "image/png", picture == null ? new byte[0] : picture);
    }

    void phoneRegistered(Call call) throws Exception {
        call.api(byPhone(call.param("phone_number")) == null ? 100 : 101, "该手机号已注册", null);
    }

    /** Texts a code for registering, binding (a phone no user has) or finding a password (one a user has). */
    void phoneCaptcha(Call call) throws Exception {
        String phone = call.param("phone_number");
        boolean free = byPhone(phone) == null;
        if (!phone.matches("1\\d{10}") || free == "findpwd".equals(call.param("captcha_type"))) {
            call.api(101, !phone.matches("1\\d{10}") ? "手机号码不正确" : free ? "该手机号还没有注册" : "该手机号已注册", null);
            return;
        }
        server.codes.put(phone, String.format("%06d", random.nextInt(1000000)));
        call.api(100, "验证码已发送", null);
    }

    /** A right code binds the phone to the user ("bind"), or lets a password be set for it. */
    void checkPhoneCaptcha(Call call) throws Exception {
        String phone = call.param("phone_number");
        String type = call.param("captcha_type");
        if (!call.param("captcha").equals(server.codes.get(phone))) {
            call.api(101, "验证码错误", null);
        } else if ("bind".equals(type) && byPhone(phone) != null) {
            call.api(101, "该手机号已绑定其他账号", null);
        } else {
            server.codes.remove(phone);
            if ("bind".equals(type)) {
                call.user.data.put("phone", phone);
            } else {
                server.codes.put(type + phone, "checked");
            }
            call.api(100, "", null);
        }
    }

    /** After a checked code: a new user with this phone ("register"), or the phone's user's new password. */
    void setPassword(Call call) throws Exception {
        String phone = call.param("phone_number");
        String type = call.param("request_flag");
        if (server.codes.remove(type + phone) == null) {
            call.api(101, "请先验证手机号", null);
            return;
        }
        AppServer.User user = "register".equals(type) ? newUser(null) : byPhone(phone);
        user.data.put("phone", phone);
        user.password = call.param("password");
        login(call, user, userInfo(user), "密码设置成功");
    }

    private AppServer.User byPhone(String phone) {
        for (AppServer.User user : server.users.values()) {
            if (phone.equals(user.data.get("phone"))) {
                return user;
            }
        }
        return null;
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
     * What the user panel shows: the user (guest or registered, balances, VIP and growth level), the
     * notice, the privilege state and the addresses of the account pages.
     */
    void userInfo(Call call) throws Exception {
        AppServer.User user = call.user;
        Map<String, Object> userMap = new HashMap<>();
        userMap.put("userId", user.username);
        userMap.put("userStatus", status(user));
        userMap.put("nickName", user.nickname);
        userMap.put("userImage", user.data.getOrDefault("userImage", ""));
        for (String balance : new String[] {"score", "tadou", "taquan", "vipLevel"}) {
            userMap.put(balance, Tasks.balance(user, balance));
        }
        userMap.put("growUpLev", Tasks.level(server, user));
        userMap.put("attendanceNum", Tasks.daysInARow(server, user));
        Map<String, Object> info = new HashMap<>();
        info.put("userMap", userMap);
        info.put("noticeFrontMap", Map.of("notice", server.data.get("notice").getAsString()));
        info.put("privelege", Map.of("status", user.data.getOrDefault("privelege", 0)));
        info.put("lastUnreadMessageTime", user.data.getOrDefault("lastUnreadMessageTime", ""));
        for (String page : server.data.getAsJsonObject("userPages").keySet()) {
            info.put(page + "Url", server.url() + "/android/user/?page=" + page);
        }
        info.put("rechargeUrl", server.url() + "/android/recharge_type/");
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

    /** A recharge page: the user's tadou and a WeChat payment link for each amount. */
    void rechargePage(Call call) throws Exception {
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>充值</h3>");
        if (call.user != null) {
            page.append("<p>塔豆: ").append(call.user.data.getOrDefault("tadou", 0)).append("</p>");
        }
        for (JsonElement money : server.data.getAsJsonObject("recharge").getAsJsonArray("amounts")) {
            page.append("<p><a href=\"tadu:cupWeChatPayment?money=").append(money).append("\">微信支付 ")
                    .append(money).append("元</a></p>");
        }
        call.html(page.append("</body></html>").toString());
    }

    /** A WeChat order of money yuan: the signed pay request that the client hands to WeChat. */
    @SuppressWarnings("unchecked")
    void weChatOrder(Call call) throws Exception {
        if (!call.param("money").matches("[1-9]\\d{0,4}")) {
            call.api(101, "充值金额不正确", null);
            return;
        }
        Map<String, String> request = new java.util.TreeMap<>();
        request.put("appId", server.data.getAsJsonObject("recharge").get("appId").getAsString());
        request.put("partnerId", server.data.getAsJsonObject("recharge").get("partnerId").getAsString());
        request.put("prepayId", "wx" + new BigInteger(64, random).toString(16));
        request.put("nonceStr", new BigInteger(64, random).toString(36));
        request.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        request.put("packageValue", "Sign=WXPay");
        // In WeChat Pay, the prepay id comes from WeChat's order API and the sign is keyed with
        // the merchant's API key. Here the prepay id is made locally, and the sign is encode over
        // the sorted map's text.
        request.put("sign", encode(request.toString()));
        ((Map<String, String>) call.user.data.computeIfAbsent("orders", k -> new ConcurrentHashMap<String, String>()))
                .put(request.get("prepayId"), call.param("money"));
        call.api(100, "", Map.of("payReq", request));
    }
}
