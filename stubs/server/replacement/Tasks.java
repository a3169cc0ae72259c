/*
 * Serves a stub server's tasks, check-ins, points and growth levels, and keeps every balance and
 * record in the user's data map. A task's status is worked out on each request by tasks() from
 * three sources: the tasks the client reports done, the checks in doneHere and the rewards already
 * taken. The list and tab calls run report first, so the client's reports count before the status
 * is built. Each record is keyed by task id and period, so daily and weekly tasks start over with
 * a new day or week. Every reward goes through give, which merges into a balance and writes
 * positive points into the history that the credits pages read. Check-ins are a set of dates, and
 * loading the week checks today in. Missed earlier days of the current week can be bought back
 * with tadou at the repair price per day.
 */
package replacement;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tasks, the daily check-in, points and growth levels (data.json's "tasks", "checkin", "levels", "vips"). What a
 * user earns is kept with the user: the balances "tadou", "taquan", "score" and "growth", the points history
 * "scores", the days checked in "checkins", the tasks the client reports done "reported" and the rewards taken
 * "taken" (a task in its period, a level's gift, a week's check-in gift).
 */
class Tasks {
    /** The list that each tasktype fills: 0 daily, 1 growth, 2 weekly. */
    private static final String[] LISTS = {"userDateTasksList", "growthList", "weekList"};
    /** The balance that each check-in giftType adds to. */
    private static final String[] GIFTS = {"", "tadou", "score", "growth"};
    private final AppServer server;
    private final Store store;
    private final JsonObject checkIn;

    Tasks(AppServer server, Store store) {
        this.server = server;
        this.store = store;
        this.checkIn = server.data.getAsJsonObject("checkin");
    }

    /** The tasks of one tasktype, to claim first and done last; a growth task once taken is left out. */
    void taskList(Call call) throws Exception {
        report(call);
        int type = Integer.parseInt(call.param("tasktype"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject task : tasks(call.user)) {
            if (task.get("type").getAsInt() == type && (type != 1 || task.get("taskStatus").getAsInt() != 2)) {
                list.add(task);
            }
        }
        list.sort(Comparator.comparingInt(task -> task.get("taskStatus").getAsInt()));
        call.ci(100, "", Map.of(LISTS[type], list));
    }

    /** The tabs with a reward to claim ("tab0" growth, "tab1" daily, "tab2" weekly), and the first of them to open. */
    void taskTags(Call call) throws Exception {
        report(call);
        List<String> tabs = new ArrayList<>();
        for (JsonObject task : tasks(call.user)) {
            String tab = "tab" + new int[] {1, 0, 2}[task.get("type").getAsInt()];
            if (task.get("taskStatus").getAsInt() == 0 && !tabs.contains(tab)) {
                tabs.add(tab);
            }
        }
        Collections.sort(tabs);
        call.ci(100, "", Map.of("noFinishTab", String.join(",", tabs), "currentTab", tabs.isEmpty() ? "tab0" : tabs.get(0)));
    }

    /** A done task's reward, once in its period: its tadou as taquan, its points and its growth. */
    void claim(Call call) throws Exception {
        JsonObject task = null;
        for (JsonObject each : tasks(call.user)) {
            if (each.get("id").getAsString().equals(call.param("taskid"))) {
                task = each;
            }
        }
        if (task == null || task.get("taskStatus").getAsInt() != 0) {
            call.ci(101, task != null && task.get("taskStatus").getAsInt() == 2 ? "奖励已经领过了" : "任务还没有完成", null);
            return;
        }
        set(call.user, "taken").add(task.get("id") + "@" + period(task));
        String name = task.get("taskName").getAsString();
        give(call.user, "taquan", task.get("tadou").getAsInt(), name);
        give(call.user, "score", task.get("score").getAsInt(), name);
        give(call.user, "growth", task.get("growth").getAsInt(), name);
        call.ci(100, "领取成功", Map.of("tadou", task.get("tadou"), "score", task.get("score"), "growth", task.get("growth")));
    }

    /** The week from Monday, each day 1 checked in, 0 missed or 2 to come, with its gift; loading it checks today in. */
    void checkInWeek(Call call) throws Exception {
        checkIn(call.user, server.today());
        List<Map<String, Object>> week = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            LocalDate day = monday().plusDays(i);
            JsonObject gift = checkIn.getAsJsonArray("days").get(i).getAsJsonObject();
            week.add(Map.of("weekDayNum", i + 1, "giftType", gift.get("giftType"), "num", gift.get("num"),
                    "status", set(call.user, "checkins").contains(day) ? 1 : day.isBefore(server.today()) ? 0 : 2));
        }
        call.ci(100, "", Map.of("week", week, "giftinfo", checkIn.get("giftinfo")));
    }

    /** Checks a missed day of this week (day 1 is Monday) in, for the repair price. */
    void fillCheckIn(Call call) throws Exception {
        LocalDate day = monday().plusDays(Integer.parseInt(call.param("day")) - 1);
        if (!day.isBefore(server.today()) || set(call.user, "checkins").contains(day)) {
            call.ci(101, "这一天不用补签", null);
        } else if (pay(call, 1)) {
            checkIn(call.user, day);
            call.ci(100, "补签成功", Map.of("giftinfo", checkIn.get("giftinfo")));
        }
    }

    /** Checks all the missed days of this week in at once, for their repair price. */
    void repairCheckIn(Call call) throws Exception {
        List<LocalDate> missed = new ArrayList<>();
        for (LocalDate day = monday(); day.isBefore(server.today()); day = day.plusDays(1)) {
            if (!set(call.user, "checkins").contains(day)) {
                missed.add(day);
            }
        }
        if (missed.isEmpty()) {
            call.ci(101, "本周没有漏签", null);
        } else if (pay(call, missed.size())) {
            missed.forEach(day -> checkIn(call.user, day));
            call.ci(100, "补签成功", null);
        }
    }

    /** The gift of a week with all seven days checked in, once a week. */
    void checkInGift(Call call) throws Exception {
        for (int i = 0; i < 7; i++) {
            if (!set(call.user, "checkins").contains(monday().plusDays(i))) {
                call.ci(101, "签满7天才能领取礼包", null);
                return;
            }
        }
        if (!set(call.user, "taken").add("week " + monday())) {
            call.ci(143, "本周的礼包已经领过了", null);
            return;
        }
        JsonObject gift = checkIn.getAsJsonObject("gift");
        String name = gift.get("name").getAsString();
        give(call.user, "taquan", gift.get("taquan").getAsInt(), name);
        give(call.user, "score", gift.get("score").getAsInt(), name);
        give(call.user, "growth", gift.get("growth").getAsInt(), name);
        call.ci(100, "", Map.of("username", call.user.username, "taquan", gift.get("taquan"), "score", gift.get("score"),
                "growth", gift.get("growth"), "name", name, "books", books(gift)));
    }

    /** The points: usable, and those of past years, which expire at this year's end. */
    void creditsDetail(Call call) throws Exception {
        int old = 0;
        for (Map<String, String> entry : history(call.user)) {
            if (!entry.get("incomeDate").startsWith(String.valueOf(server.today().getYear()))) {
                old += Integer.parseInt(entry.get("score"));
            }
        }
        call.ci(100, "", Map.of("usablesocre", balance(call.user, "score"), "expiringscore", Math.min(old, balance(call.user, "score")),
                "expiringDate", server.today().getYear() + "-12-31"));
    }

    /** One page (from 1) of ten of the points history, newest first. */
    void creditsList(Call call) throws Exception {
        List<Map<String, String>> history = new ArrayList<>(history(call.user));
        Collections.reverse(history);
        int from = Math.max(0, Integer.parseInt(call.param("page")) - 1) * 10;
        call.ci(100, "", Map.of("hasNext", history.size() > from + 10 ? 1 : 0,
                "userScoreIncomeList", history.subList(Math.min(from, history.size()), Math.min(from + 10, history.size()))));
    }

    void creditsMall(Call call) throws Exception {
        call.ci(100, "", Map.of("url", server.url() + "/android/credits/mall/"));
    }

    /** The points mall: the user's points, and a link that asks the app to show them anew (its duiba_app bridge). */
    void mallPage(Call call) throws Exception {
        call.html("<html><head><meta charset=\"utf-8\"><title>积分商城</title></head><body><p>可用积分："
                + (call.user == null ? "请先登录" : balance(call.user, "score"))
                + "</p><a href=\"javascript:duiba_app.localRefresh('')\">刷新积分</a></body></html>");
    }

    /** The user's growth, its level and the levels with their gifts (-1 not reached, 0 to take, 1 taken); the VIP levels. */
    void growth(Call call) throws Exception {
        int level = level(server, call.user);
        List<JsonObject> levels = new ArrayList<>();
        int next = 0;
        for (JsonElement element : server.data.getAsJsonArray("levels")) {
            JsonObject copy = element.getAsJsonObject().deepCopy();
            int number = copy.get("growthLevel").getAsInt();
            copy.addProperty("status", number > level ? -1 : set(call.user, "taken").contains("level " + number) ? 1 : 0);
            next = number == level + 1 ? copy.get("growthValue").getAsInt() : next;
            levels.add(copy);
        }
        call.ci(100, "", Map.of("growth", Map.of("currentLevel", level, "currentGrowthValue", balance(call.user, "growth"),
                "nextGrowthValue", next, "levels", levels), "vipList", server.data.get("vips")));
    }

    /** A reached level's gift, once: its tadou as taquan and its points. */
    void takeLevelGift(Call call) throws Exception {
        JsonObject gift = null;
        for (JsonElement element : server.data.getAsJsonArray("levels")) {
            if (element.getAsJsonObject().get("growthLevel").getAsString().equals(call.param("level"))) {
                gift = element.getAsJsonObject();
            }
        }
        if (gift == null || !gift.has("tadou") || gift.get("growthLevel").getAsInt() > level(server, call.user)) {
            call.ci(101, "还不能领取这个礼包", null);
        } else if (!set(call.user, "taken").add("level " + call.param("level"))) {
            call.ci(101, "这个礼包已经领过了", null);
        } else {
            String name = "Lv." + call.param("level") + "礼包";
            int points = gift.has("point") ? gift.get("point").getAsInt() : 0;
            give(call.user, "taquan", gift.get("tadou").getAsInt(), name);
            give(call.user, "score", points, name);
            call.ci(100, "领取成功", Map.of("name", name, "tadou", gift.get("tadou"), "score", points, "books", books(gift)));
        }
    }

    /** The books of a gift (their ids in the data's "books"), as the client reads them. */
    private List<Map<String, Object>> books(JsonObject gift) {
        Set<String> ids = new LinkedHashSet<>();
        if (gift.has("books")) {
            gift.getAsJsonArray("books").forEach(id -> ids.add(id.getAsString()));
        }
        return store.books(ids);
    }

    /** The highest level whose growth value the user's growth reaches. */
    static int level(AppServer server, AppServer.User user) {
        int level = 1;
        for (JsonElement element : server.data.getAsJsonArray("levels")) {
            if (balance(user, "growth") >= element.getAsJsonObject().get("growthValue").getAsInt()) {
                level = Math.max(level, element.getAsJsonObject().get("growthLevel").getAsInt());
            }
        }
        return level;
    }

    /** The days checked in in a row up to today: 0 while today is not. */
    static int daysInARow(AppServer server, AppServer.User user) {
        int days = 0;
        while (set(user, "checkins").contains(server.today().minusDays(days))) {
            days++;
        }
        return days;
    }

    /** The levels and the growth each needs. */
    void levelPage(Call call) throws Exception {
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>等级说明</title></head><body>");
        for (JsonElement level : server.data.getAsJsonArray("levels")) {
            page.append("<p>Lv.").append(level.getAsJsonObject().get("growthLevel")).append("：成长值")
                    .append(level.getAsJsonObject().get("growthValue")).append("</p>");
        }
        call.html(page.append("</body></html>").toString());
    }

    static int balance(AppServer.User user, String name) {
        return (Integer) user.data.getOrDefault(name, 0);
    }

    /** Adds to a balance; points also go into the history under their source. */
    private void give(AppServer.User user, String balance, int amount, String source) {
        if (amount != 0) {
            user.data.merge(balance, amount, (a, b) -> (Integer) a + (Integer) b);
        }
        if (amount > 0 && balance.equals("score")) {
            history(user).add(Map.of("source", source, "incomeDate", server.today().toString(), "score", String.valueOf(amount)));
        }
    }

    /** Takes the repair price of some days in tadou; short of it, answers 141 with the page to charge on. */
    private boolean pay(Call call, int days) throws IOException {
        int price = days * checkIn.get("repairCost").getAsInt();
        if (balance(call.user, "tadou") < price) {
            call.ci(141, server.url() + "/android/recharge_type/", null);
            return false;
        }
        give(call.user, "tadou", -price, "");
        return true;
    }

    private void checkIn(AppServer.User user, LocalDate day) {
        if (set(user, "checkins").add(day)) {
            JsonObject gift = checkIn.getAsJsonArray("days").get(day.getDayOfWeek().getValue() - 1).getAsJsonObject();
            give(user, GIFTS[gift.get("giftType").getAsInt()], gift.get("num").getAsInt(), "签到");
        }
    }

    private LocalDate monday() {
        return server.today().with(DayOfWeek.MONDAY);
    }

    /** Each task with its status for the user: 2 taken in its period, 0 done, 1 still to do. */
    private List<JsonObject> tasks(AppServer.User user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : server.data.getAsJsonArray("tasks")) {
            JsonObject task = element.getAsJsonObject().deepCopy();
            String key = task.get("id") + "@" + period(task);
            boolean done = set(user, "reported").contains(key) || doneHere(user, task.get("id").getAsInt());
            task.addProperty("taskStatus", set(user, "taken").contains(key) ? 2 : done ? 0 : 1);
            if (task.has("url")) {
                task.addProperty("url", server.url() + task.get("url").getAsString());
            }
            list.add(task);
        }
        return list;
    }

    /** Keeps the tasks that the client reports done (taskid "7,16,6"), each for its period. */
    private void report(Call call) {
        List<String> ids = Arrays.asList(call.param("taskid").split(","));
        for (JsonElement element : server.data.getAsJsonArray("tasks")) {
            JsonObject task = element.getAsJsonObject();
            if (ids.contains(task.get("id").getAsString())) {
                set(call.user, "reported").add(task.get("id") + "@" + period(task));
            }
        }
    }

    /** What the server itself sees done: the profile complete, today checked in, an account or phone bound. */
    private boolean doneHere(AppServer.User user, int task) {
        switch (task) {
            case 1:
                return user.data.containsKey("perfect");
            case 15:
                return set(user, "checkins").contains(server.today());
            case 19:
                return Arrays.stream(Accounts.PLATFORMS).anyMatch(user.data::containsKey);
            case 21:
                return user.data.containsKey("phone");
            default:
                return false;
        }
    }

    /** A daily task's period is its day, a weekly one's its Monday; a growth task has one. */
    private String period(JsonObject task) {
        int type = task.get("type").getAsInt();
        return type == 0 ? server.today().toString() : type == 2 ? monday().toString() : "";
    }

    @SuppressWarnings("unchecked")
    private static Set<Object> set(AppServer.User user, String name) {
        return (Set<Object>) user.data.computeIfAbsent(name, key -> ConcurrentHashMap.newKeySet());
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, String>> history(AppServer.User user) {
        return (List<Map<String, String>>) user.data.computeIfAbsent("scores", key -> Collections.synchronizedList(new ArrayList<>()));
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
                give(call.user, amount.getKey(), amount.getValue().getAsInt(), "礼包兑换");
            }
            call.ci(100, "兑换成功", gift);
        }
    }
}
