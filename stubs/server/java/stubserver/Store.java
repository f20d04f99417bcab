// Stand-in for the app's API server: the in-memory state, loaded from the seed file, and the rules shared by all areas.
package stubserver;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All server state (filled from the seed by Seed.load). Every method runs under the server's single lock (see StubServer), so nothing
 * here synchronizes on its own. Money moves only through credit/debit, which write the bill.
 */
final class Store {

    // ---- entities -------------------------------------------------------------------------

    static final class User {
        int uid;
        String phone = "", password = "", username = "", avatar = "", bgimg = "", alipay = "", realname = "";
        /** Social identities: apptype ("1" QQ, "3" WeChat, other values as sent) to openid. */
        final Map<String, String> oauth = new HashMap<>();
        Integer master;
        long created, onlinetime;
        int balance, taskIncome, shopIncome, total;
        /** Local day of the last lucky draw, or null. */
        LocalDate lastDraw;
        /** When the user last looked at apprentices / bills (for the red dots). */
        long seenApprentices, seenBills;
    }

    static final class Token {
        final int uid;
        long expires;

        Token(int uid, long expires) {
            this.uid = uid;
            this.expires = expires;
        }
    }

    static final class Sms {
        String phone, purpose, code, text;
        long time;
        boolean used;
    }

    static final class Task {
        int id, type, price, makenum, donum, star, istop;
        boolean open = true, checkphone, camera;
        String name = "", content = "", pic = "", inputmsg = "", share = "1,2,3,4", downUrl = "", aboutprice = "";
        /** Text of the task's own web page (forward read page, answer hint, trial page). */
        String pageText = "";
        final List<String> fximg = new ArrayList<>();
        /** Types 4/5: question title, options or input hint, right answer. */
        String qTitle = "", qContent = "", qAnswer = "";
        /** Type 7: reward for sharing a score. */
        int shareReward;
        /** Type 6: phases and prizes. */
        long start, submitSeconds, auditSeconds;
        final List<Integer> awards = new ArrayList<>();
        boolean settled;
        long addtime;
    }

    /** One user's participation in one task. */
    static final class Part {
        int uid, taskid;
        /** 0 checking, 1 done, 2 failed (3 = not joined is the absence of a Part). */
        int status;
        String answer = "";
        int earned, times;
        long time;
        boolean played;
        /** Visitors (address) already counted for this user's forward link. */
        final Set<String> clicks = new LinkedHashSet<>();
    }

    static final class Post {
        int id, taskid, uid;
        String content = "", pic = "";
        long addtime;
        /** 0 in review, 1 public, 2 rejected. */
        int state;
        final Set<Integer> zan = new LinkedHashSet<>();
        /** Reporter uid to the reason given. */
        final Map<Integer, String> reports = new LinkedHashMap<>();
        /** Type 6 after settling: place 1.. and whether a prize was paid. */
        int rank;
        boolean awarded;
    }

    static final class Comment {
        int id, postId, uid, rid, replyid;
        String content = "";
        long addtime;
        boolean deleted;
    }

    static final class Follow {
        int id, uid, careid;
        long addtime;
    }

    /** A message: kind 1 praise, 2 comment (msgtype 2 comment / 4 reply), 3 follow, 5 system. */
    static final class Msg {
        int id, to, kind, aid, postId, replyid, msgtype;
        String title = "", taskname = "", text = "";
        long addtime;
        boolean read;
    }

    static final class Bill {
        int id, uid, type, sort, score, fromUid;
        String content = "";
        long time;
    }

    static final class Draw {
        int id, uid, num, score;
        String content = "";
        long time;
    }

    static final class Score {
        int id, uid, taskid;
        String score;
        double value;
        long time;
        boolean shared;
    }

    static final class Order {
        int uid, status, jifenbao;
        String tradeId = "", gid = "", title = "", shop = "", img = "", payPrice = "", realPay = "";
        long time;
    }

    static final class PendingOrder {
        int uid, status;
        String orderid = "", title = "", pic = "";
        long time;
    }

    static final class Goods {
        long gid;
        String title = "", pic = "", price = "", priceOld = "", cate = "";
        int malltype, sales;
        long starttime;
    }

    static final class Prize {
        int num, score, weight;
    }

    // ---- configuration (from the seed; a few can be changed by tests) -------------------------

    long tokenLifetime = 7200, reviewSeconds = 120, codeLifetime = 600;
    int latestVersion = 1;
    String versionIntro = "", versionUrl = "page?id=update";
    double firstRate = 0.1, secondRate = 0.05;
    int drawCost = 10, exchangeCost = 3000, reportLimit = 3;
    final List<Prize> prizes = new ArrayList<>();
    int noPrizeWeight = 50;
    /** Level thresholds on the lifetime total, with the shown shop/task rates. */
    final List<double[]> levels = new ArrayList<>();
    final Map<String, Map<String, Object>> pages = new LinkedHashMap<>();

    // ---- state ---------------------------------------------------------------------------------

    String base = "http://127.0.0.1/";
    final SecureRandom rnd = new SecureRandom();
    int seq = 100;
    int nextUid = 10001;

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Token> tokens = new HashMap<>();
    final Map<String, Integer> refreshTokens = new HashMap<>();
    /** Refresh tokens already swapped: {time of the swap, the TokenBean JSON given for it}. */
    final Map<String, Object[]> swappedRefreshTokens = new HashMap<>();
    final List<Sms> sms = new ArrayList<>();
    final Map<Integer, Task> tasks = new LinkedHashMap<>();
    final Map<String, Part> parts = new LinkedHashMap<>();
    final Map<Integer, Post> posts = new LinkedHashMap<>();
    final Map<Integer, Comment> comments = new LinkedHashMap<>();
    final List<Follow> follows = new ArrayList<>();
    final List<Msg> msgs = new ArrayList<>();
    final List<Bill> bills = new ArrayList<>();
    final List<Draw> draws = new ArrayList<>();
    final List<Map<String, Object>> exchanges = new ArrayList<>();
    final List<Score> scores = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    final List<PendingOrder> pending = new ArrayList<>();
    final List<Goods> goods = new ArrayList<>();
    final List<Map<String, Object>> banners = new ArrayList<>();
    final List<Map<String, Object>> helpBanners = new ArrayList<>();
    /** System messages every user gets (also those who register later). */
    final List<Map<String, Object>> broadcast = new ArrayList<>();
    final Map<String, byte[]> uploads = new HashMap<>();

    // ---- basics ----------------------------------------------------------------------------------

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static LocalDate day(long secs) {
        return Instant.ofEpochSecond(secs).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    int nextId() {
        return ++seq;
    }

    /** An absolute URL for a path on this server; absolute URLs and "" pass unchanged. */
    String url(String rel) {
        if (rel == null || rel.isEmpty() || rel.startsWith("http://") || rel.startsWith("https://")) {
            return rel == null ? "" : rel;
        }
        return base + rel;
    }

    String random(int bytes) {
        byte[] b = new byte[bytes];
        rnd.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    // ---- users & tokens ------------------------------------------------------------------------

    User userByPhone(String phone) {
        if (phone == null || phone.isEmpty()) return null;
        for (User u : users.values()) {
            if (phone.equals(u.phone)) return u;
        }
        return null;
    }

    User userByOpenid(String apptype, String openid) {
        for (User u : users.values()) {
            if (openid.equals(u.oauth.get(apptype))) return u;
        }
        return null;
    }

    User createUser(String phone, String password, String username, String avatar) {
        User u = new User();
        u.uid = nextUid++;
        u.phone = phone == null ? "" : phone;
        u.password = password == null ? "" : password;
        u.username = username == null || username.isEmpty() ? "用户" + u.uid : username;
        u.avatar = avatar == null || avatar.isEmpty() ? "img/avatar_" + u.uid + ".png" : avatar;
        u.created = u.onlinetime = now();
        users.put(u.uid, u);
        for (Map<String, Object> m : broadcast) {
            message(u.uid, 5, 0, 0, 0, 0, (String) m.get("title"), "", (String) m.get("content"));
        }
        return u;
    }

    /** New access and refresh tokens for the user, as the TokenBean JSON. */
    Map<String, Object> issueTokens(User u) {
        String access = random(16);
        String refresh = random(16);
        tokens.put(access, new Token(u.uid, now() + tokenLifetime));
        refreshTokens.put(refresh, u.uid);
        return Json.obj("access_token", access, "refresh_token", refresh, "expire", String.valueOf(tokenLifetime));
    }

    /** 1 with the user, 9998 for an expired token, 9999 for an unknown one. */
    int checkToken(String token, User[] out) {
        Token t = token == null ? null : tokens.get(token);
        if (t == null || !users.containsKey(t.uid)) return 9999;
        out[0] = users.get(t.uid);
        return t.expires < now() ? 9998 : 1;
    }

    // ---- SMS codes -----------------------------------------------------------------------------

    /** "Sends" a 6-digit code: logs one line to stdout and keeps it for checkCode and tests. */
    String sendCode(String phone, String purpose) {
        Sms s = new Sms();
        s.phone = phone;
        s.purpose = purpose;
        s.code = String.format("%06d", rnd.nextInt(1000000));
        s.time = now();
        s.text = "【存钱罐】您的验证码是 " + s.code + "，" + (codeLifetime / 60) + "分钟内有效。";
        sms.add(s);
        System.out.println("[stub-server] SMS to " + phone + ": " + s.text + " (code " + s.code + ", " + purpose + ")");
        return s.code;
    }

    /** True if code is the latest unused, unexpired one sent to phone for purpose; uses it up. */
    boolean checkCode(String phone, String purpose, String code) {
        for (int i = sms.size() - 1; i >= 0; i--) {
            Sms s = sms.get(i);
            if (s.phone.equals(phone) && s.purpose.equals(purpose)) {
                if (s.used || now() > s.time + codeLifetime || !s.code.equals(code)) return false;
                s.used = true;
                return true;
            }
        }
        return false;
    }

    // ---- money ------------------------------------------------------------------------------------

    Bill credit(User u, int amount, int type, String content, int fromUid) {
        u.balance += amount;
        u.total += amount;
        if (type == 9) u.taskIncome += amount;
        if (type == 1) u.shopIncome += amount;
        return bill(u, 1, amount, type, content, fromUid);
    }

    Bill debit(User u, int amount, int type, String content) {
        u.balance -= amount;
        return bill(u, 2, amount, type, content, 0);
    }

    private Bill bill(User u, int sort, int amount, int type, String content, int fromUid) {
        Bill b = new Bill();
        b.id = nextId();
        b.uid = u.uid;
        b.sort = sort;
        b.score = amount;
        b.type = type;
        b.content = content;
        b.fromUid = fromUid;
        b.time = now();
        bills.add(b);
        return b;
    }

    /** A task reward (bill type 9) plus the commission of the master and grand-master (type 13). */
    void taskReward(User u, int amount, String content) {
        if (amount <= 0) return;
        credit(u, amount, 9, content, 0);
        User m = u.master == null ? null : users.get(u.master);
        if (m == null) return;
        int c1 = (int) Math.round(amount * firstRate);
        if (c1 > 0) credit(m, c1, 13, "徒弟" + u.username + "完成任务的提成", u.uid);
        User g = m.master == null ? null : users.get(m.master);
        int c2 = (int) Math.round(amount * secondRate);
        if (g != null && c2 > 0) credit(g, c2, 13, "徒孙" + u.username + "完成任务的提成", u.uid);
    }

    /** Sum of the user's credits dated yesterday. */
    int yesterdayIncome(User u) {
        LocalDate y = day(now()).minusDays(1);
        int sum = 0;
        for (Bill b : bills) {
            if (b.uid == u.uid && b.sort == 1 && day(b.time).equals(y)) sum += b.score;
        }
        return sum;
    }

    /** Level 1..4 from the lifetime total; its row is {min, shop rate, task rate}. */
    int level(User u) {
        int lv = 1;
        for (int i = 0; i < levels.size() && i < 4; i++) {
            if (u.total >= levels.get(i)[0]) lv = i + 1;
        }
        return lv;
    }

    // ---- messages ----------------------------------------------------------------------------------

    Msg message(int to, int kind, int aid, int postId, int replyid, int msgtype, String title, String taskname, String text) {
        Msg m = new Msg();
        m.id = nextId();
        m.to = to;
        m.kind = kind;
        m.aid = aid;
        m.postId = postId;
        m.replyid = replyid;
        m.msgtype = msgtype;
        m.title = title == null ? "" : title;
        m.taskname = taskname == null ? "" : taskname;
        m.text = text == null ? "" : text;
        m.addtime = now();
        msgs.add(m);
        return m;
    }

    // ---- tasks, posts, follows ----------------------------------------------------------------------

    Part part(int uid, int taskid, boolean create) {
        String key = uid + "|" + taskid;
        Part p = parts.get(key);
        if (p == null && create) {
            p = new Part();
            p.uid = uid;
            p.taskid = taskid;
            p.time = now();
            parts.put(key, p);
        }
        return p;
    }

    /** 3 if the user has not joined (or is anonymous), else the participation status. */
    int userStatus(User u, Task t) {
        Part p = u == null ? null : part(u.uid, t.id, false);
        if (p == null) return 3;
        if (t.type == 7) return p.played ? 1 : 3;
        if (t.type == 3) return p.times > 0 ? 1 : 3;
        return p.status;
    }

    /** Type 6 phase now: 1 submitting, 2 auditing, 3 finished. */
    int phase(Task t) {
        long n = now();
        if (n < t.start + t.submitSeconds) return 1;
        if (n < t.start + t.submitSeconds + t.auditSeconds) return 2;
        return 3;
    }

    /** Open for new work: not closed, places left, and (type 6) still in its submit phase. */
    boolean isOpen(Task t) {
        if (!t.open) return false;
        return t.type != 6 || phase(t) != 3;
    }

    /** Whether the viewer may see the post: public ones, and their own in any state. */
    boolean visible(Post p, User viewer) {
        return p.state == 1 || (viewer != null && viewer.uid == p.uid);
    }

    int commentCount(Post p) {
        int n = 0;
        for (Comment c : comments.values()) {
            if (c.postId == p.id && !c.deleted) n++;
        }
        return n;
    }

    Follow follow(int uid, int careid) {
        for (Follow f : follows) {
            if (f.uid == uid && f.careid == careid) return f;
        }
        return null;
    }

    int fansCount(int uid) {
        int n = 0;
        for (Follow f : follows) if (f.careid == uid) n++;
        return n;
    }

    int careCount(int uid) {
        int n = 0;
        for (Follow f : follows) if (f.uid == uid) n++;
        return n;
    }

    /** Stores uploaded bytes and returns their path on this server. */
    String saveUpload(byte[] data) {
        boolean png = data.length > 4 && data[0] == (byte) 0x89 && data[1] == 'P';
        String rel = "up/" + nextId() + (png ? ".png" : ".jpg");
        uploads.put(rel, data);
        return rel;
    }

    Post addPost(User u, Task t, String content, String pic, long addtime) {
        Post p = new Post();
        p.id = nextId();
        p.taskid = t.id;
        p.uid = u.uid;
        p.content = content;
        p.pic = pic;
        p.addtime = addtime;
        posts.put(p.id, p);
        Part part = part(u.uid, t.id, true);
        part.time = addtime;
        take(t);
        if (t.type == 6) {
            p.state = 1; // contest entries are public at once and compete on praise
            part.status = 1;
        } else {
            p.state = 0;
            part.status = 0;
        }
        return p;
    }

    /** One more user does the task; an unlimited task (makenum 999999 or more, as the app shows it) keeps its count. */
    void take(Task t) {
        if (t.makenum < 999999) t.makenum = Math.max(0, t.makenum - 1);
        t.donum++;
    }

    /** Decides a post in review: rejected when reported often enough, else approved and paid. */
    void review(Post p) {
        Task t = tasks.get(p.taskid);
        User u = users.get(p.uid);
        Part part = part(p.uid, p.taskid, true);
        if (p.reports.size() >= reportLimit) {
            p.state = 2;
            part.status = 2;
            message(u.uid, 5, 0, 0, 0, 0, "审核未通过", t.name, "你在任务「" + t.name + "」提交的晒单被多次举报，未通过审核。");
        } else {
            p.state = 1;
            part.status = 1;
            part.earned += t.price;
            taskReward(u, t.price, "完成任务：" + t.name);
            message(u.uid, 5, 0, 0, 0, 0, "审核通过", t.name, "你在任务「" + t.name + "」提交的晒单已通过审核，获得" + t.price + "C币。");
        }
    }

    /** Posts of a type-6 task in contest order: most praise first, earlier first on a tie. */
    List<Post> ranking(Task t) {
        List<Post> list = new ArrayList<>();
        for (Post p : posts.values()) {
            if (p.taskid == t.id && p.state == 1) list.add(p);
        }
        if (t.settled) {
            list.sort(Comparator.comparingInt((Post p) -> p.rank));
        } else {
            list.sort(Comparator.comparingInt((Post p) -> -p.zan.size()).thenComparingLong(p -> p.addtime));
        }
        return list;
    }

    /** Pays the prizes of a finished type-6 task once; reported entries forfeit theirs. */
    void settle(Task t) {
        List<Post> list = ranking(t);
        for (int i = 0; i < list.size(); i++) {
            Post p = list.get(i);
            p.rank = i + 1;
            if (i < t.awards.size() && !p.zan.isEmpty() && p.reports.size() < reportLimit) {
                User u = users.get(p.uid);
                int prize = t.awards.get(i);
                p.awarded = true;
                part(u.uid, t.id, true).earned += prize;
                taskReward(u, prize, "点赞任务「" + t.name + "」第" + (i + 1) + "名奖励");
                message(u.uid, 5, 0, 0, 0, 0, "获奖通知", t.name, "恭喜你在「" + t.name + "」中获得第" + (i + 1) + "名，奖励" + prize + "C币。");
            }
        }
        t.settled = true;
    }

    /** Time-driven work, run before each request: due reviews and finished contests. */
    void tick() {
        long n = now();
        for (Post p : new ArrayList<>(posts.values())) {
            if (p.state == 0 && n >= p.addtime + reviewSeconds) review(p);
        }
        for (Task t : tasks.values()) {
            if (t.type == 6 && !t.settled && phase(t) == 3) settle(t);
        }
    }

    // ---- the older version's feedback (LegacyAccountApi) ------------------------------------------

    /** Feedback of the older feedback screen: {uid, content, time}. */
    final List<Map<String, Object>> feedback = new ArrayList<>();

    // ---- the older version's browsing history (LegacyMoneyApi) ------------------------------------

    /** A user opened a goods' page (goodsurl) at time. */
    static final class Viewed {
        int uid;
        long gid, time;
    }

    final List<Viewed> viewed = new ArrayList<>();

    // ---- the older version's tasks (legacy/Iamadver) ----------------------------------------------

    /** A request to publish a task, sent from the older version's form. */
    static final class TaskRequest {
        String name = "", phone = "", content = "";
        long time;
    }

    final List<TaskRequest> taskRequests = new ArrayList<>();

    // ---- the older version's home (LegacyHomeApi): daily sign-in, activity feed, goods categories ----

    /** A row of the activity feed: type 1 goods bought, 2 goods bought with a rebate, 3 task done, 4 exchange. */
    static final class Radio {
        int uid, type, taskid, remoney;
        long gid, time;
        String msg = "";
    }

    int signReward = 20;
    /** The local day each user (by uid) last signed in. */
    final Map<Integer, LocalDate> signDays = new HashMap<>();
    final List<Radio> radios = new ArrayList<>();
    /** Goods categories: cateid, catename, pic. */
    final List<Map<String, Object>> goodsCates = new ArrayList<>();
    /** The older version's system switches (SystemConfigInfo's fields). */
    final Map<String, Object> systemConf = new LinkedHashMap<>();
}
