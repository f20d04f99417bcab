// Stand-in for the app's API server: loads the seed file into a new Store.
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads /stubserver/seed.json (a class-path resource) and builds the state through the same
 * operations the endpoints use, so balances always match the bill. Times in the seed are
 * "seconds ago" (keys ago, startAgo, onlineAgo).
 */
final class Seed {

    static final String SEED = "/stubserver/seed.json";

    private final Store st;

    private Seed(Store st) {
        this.st = st;
    }

    /** A new Store filled from the seed file. */
    @SuppressWarnings("unchecked")
    static Store load() {
        String text;
        try (InputStream in = Seed.class.getResourceAsStream(SEED)) {
            if (in == null) throw new IllegalStateException("missing class-path resource " + SEED);
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Store s = new Store();
        new Seed(s).apply((Map<String, Object>) Json.parse(text));
        return s;
    }

    private static List<Map<String, Object>> list(Map<String, Object> m, String key) {
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> l = (List<Map<String, Object>>) m.get(key);
        return l == null ? new ArrayList<>() : l;
    }

    private static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? "" : v instanceof Double && (Double) v == Math.floor((Double) v) ? String.valueOf(((Double) v).longValue()) : v.toString();
    }

    private static long num(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v instanceof Number ? ((Number) v).longValue() : v == null || v.toString().isEmpty() ? 0 : Long.parseLong(v.toString());
    }

    private static boolean flag(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v instanceof Boolean ? (Boolean) v : num(m, key) != 0;
    }

    /** Builds the state from the seed, going through the same operations as the endpoints. */
    @SuppressWarnings("unchecked")
    private void apply(Map<String, Object> seed) {
        long n = Store.now();
        Map<String, Object> c = (Map<String, Object>) seed.getOrDefault("config", new HashMap<>());
        if (c.containsKey("tokenLifetime")) st.tokenLifetime = num(c, "tokenLifetime");
        if (c.containsKey("reviewSeconds")) st.reviewSeconds = num(c, "reviewSeconds");
        if (c.containsKey("latestVersion")) st.latestVersion = (int) num(c, "latestVersion");
        if (c.containsKey("versionUrl")) st.versionUrl = str(c, "versionUrl");
        st.versionIntro = str(c, "versionIntro");
        if (c.containsKey("firstRate")) st.firstRate = ((Number) c.get("firstRate")).doubleValue();
        if (c.containsKey("secondRate")) st.secondRate = ((Number) c.get("secondRate")).doubleValue();
        if (c.containsKey("drawCost")) st.drawCost = (int) num(c, "drawCost");
        if (c.containsKey("exchangeCost")) st.exchangeCost = (int) num(c, "exchangeCost");
        if (c.containsKey("reportLimit")) st.reportLimit = (int) num(c, "reportLimit");
        if (c.containsKey("noPrizeWeight")) st.noPrizeWeight = (int) num(c, "noPrizeWeight");
        for (Map<String, Object> m : list(c, "prizes")) {
            Store.Prize p = new Store.Prize();
            p.num = (int) num(m, "num");
            p.score = (int) num(m, "score");
            p.weight = (int) num(m, "weight");
            st.prizes.add(p);
        }
        for (Map<String, Object> m : list(c, "levels")) {
            st.levels.add(new double[] {num(m, "min"), ((Number) m.get("shop")).doubleValue(), ((Number) m.get("task")).doubleValue()});
        }
        Map<String, Object> pg = (Map<String, Object>) seed.getOrDefault("pages", new HashMap<>());
        for (Map.Entry<String, Object> e : pg.entrySet()) st.pages.put(e.getKey(), (Map<String, Object>) e.getValue());

        st.broadcast.addAll(list(seed, "systemMessages"));
        st.banners.addAll(list(seed, "banners"));
        st.helpBanners.addAll(list(seed, "helpBanners"));
        for (Map<String, Object> m : list(seed, "goods")) {
            Store.Goods g = new Store.Goods();
            g.gid = num(m, "gid");
            g.title = str(m, "title");
            g.pic = str(m, "pic");
            g.price = str(m, "price");
            g.priceOld = str(m, "price_old");
            g.cate = str(m, "cate");
            g.malltype = (int) num(m, "malltype");
            g.sales = (int) num(m, "sales");
            g.starttime = n - num(m, "ago");
            st.goods.add(g);
        }

        for (Map<String, Object> m : list(seed, "users")) {
            st.nextUid = (int) num(m, "uid");
            Store.User u = st.createUser(str(m, "phone"), str(m, "password"), str(m, "username"), str(m, "avatar"));
            u.alipay = str(m, "alipay");
            u.realname = str(m, "realname");
            u.bgimg = str(m, "bgimg");
            u.created = n - num(m, "ago");
            u.onlinetime = n - num(m, "onlineAgo");
            if (m.get("master") != null) u.master = (int) num(m, "master");
            Map<String, Object> oa = (Map<String, Object>) m.getOrDefault("oauth", new HashMap<>());
            for (Map.Entry<String, Object> e : oa.entrySet()) u.oauth.put(e.getKey(), e.getValue().toString());
        }
        st.nextUid = Math.max(st.nextUid, st.users.isEmpty() ? 10001 : st.users.keySet().stream().max(Integer::compare).get() + 1);

        for (Map<String, Object> m : list(seed, "tasks")) {
            Store.Task t = new Store.Task();
            t.id = (int) num(m, "id");
            t.type = (int) num(m, "type");
            t.name = str(m, "name");
            t.content = str(m, "content");
            t.pic = str(m, "pic");
            t.price = (int) num(m, "price");
            t.makenum = (int) num(m, "makenum");
            t.star = (int) Math.max(1, num(m, "star"));
            t.istop = (int) num(m, "istop");
            t.open = !m.containsKey("open") || flag(m, "open");
            t.checkphone = flag(m, "checkphone");
            t.camera = flag(m, "camera");
            t.inputmsg = str(m, "inputmsg");
            if (m.containsKey("share")) t.share = str(m, "share");
            t.downUrl = str(m, "downUrl");
            t.aboutprice = str(m, "aboutprice");
            t.pageText = str(m, "pageText");
            for (Object o : (List<Object>) m.getOrDefault("fximg", new ArrayList<>())) t.fximg.add(o.toString());
            Map<String, Object> q = (Map<String, Object>) m.get("question");
            if (q != null) {
                t.qTitle = str(q, "title");
                t.qContent = str(q, "content");
                t.qAnswer = str(q, "answer");
            }
            t.shareReward = (int) num(m, "shareReward");
            t.start = n - num(m, "startAgo");
            t.submitSeconds = num(m, "submitSeconds");
            t.auditSeconds = num(m, "auditSeconds");
            for (Object o : (List<Object>) m.getOrDefault("awards", new ArrayList<>())) t.awards.add(((Number) o).intValue());
            t.addtime = n - num(m, "ago");
            st.tasks.put(t.id, t);
        }

        for (Map<String, Object> m : list(seed, "posts")) {
            Store.User u = st.users.get((int) num(m, "uid"));
            Store.Task t = st.tasks.get((int) num(m, "taskid"));
            Store.Post p = st.addPost(u, t, str(m, "content"), str(m, "pic"), n - num(m, "ago"));
            for (Object o : (List<Object>) m.getOrDefault("zanBy", new ArrayList<>())) p.zan.add(((Number) o).intValue());
            if (p.state == 0 && !"review".equals(str(m, "state"))) st.review(p);
            for (Map<String, Object> cm : list(m, "comments")) {
                Store.Comment cc = new Store.Comment();
                cc.id = st.nextId();
                cc.postId = p.id;
                cc.uid = (int) num(cm, "uid");
                cc.content = str(cm, "content");
                cc.addtime = n - num(cm, "ago");
                st.comments.put(cc.id, cc);
            }
        }
        for (Map<String, Object> m : list(seed, "follows")) {
            Store.Follow f = new Store.Follow();
            f.id = st.nextId();
            f.uid = (int) num(m, "uid");
            f.careid = (int) num(m, "careid");
            f.addtime = n - num(m, "ago");
            st.follows.add(f);
        }
        for (Map<String, Object> m : list(seed, "forwards")) {
            Store.User u = st.users.get((int) num(m, "uid"));
            Store.Task t = st.tasks.get((int) num(m, "taskid"));
            Store.Part p = st.part(u.uid, t.id, true);
            p.status = 1;
            p.times++;
            for (int i = 0; i < num(m, "clicks"); i++) {
                p.clicks.add("seed-" + i);
                p.earned += t.price;
                st.taskReward(u, t.price, "转发任务「" + t.name + "」有效点击");
            }
        }
        for (Map<String, Object> m : list(seed, "gameScores")) {
            Store.User u = st.users.get((int) num(m, "uid"));
            Store.Task t = st.tasks.get((int) num(m, "taskid"));
            Store.Score sc = new Store.Score();
            sc.id = st.nextId();
            sc.uid = u.uid;
            sc.taskid = t.id;
            sc.score = str(m, "score");
            sc.value = Double.parseDouble(sc.score);
            sc.time = n - num(m, "ago");
            st.scores.add(sc);
            Store.Part p = st.part(u.uid, t.id, true);
            if (!p.played) {
                p.played = true;
                p.status = 1;
                st.take(t);
                p.earned += t.price;
                st.taskReward(u, t.price, "完成游戏任务：" + t.name);
            }
        }
        for (Map<String, Object> m : list(seed, "credits")) {
            Store.User u = st.users.get((int) num(m, "uid"));
            st.credit(u, (int) num(m, "score"), (int) num(m, "type"), str(m, "content"), 0).time = n - num(m, "ago");
        }
        for (Map<String, Object> m : list(seed, "draws")) {
            Store.Draw d = new Store.Draw();
            d.id = st.nextId();
            d.uid = (int) num(m, "uid");
            d.num = (int) num(m, "num");
            d.score = (int) num(m, "score");
            d.content = "抽中" + d.score + "C币";
            d.time = n - num(m, "ago");
            st.draws.add(d);
            st.credit(st.users.get(d.uid), d.score, 12, "幸运抽奖获得" + d.score + "C币", 0);
        }
        for (Map<String, Object> m : list(seed, "orders")) {
            Store.Order o = new Store.Order();
            o.uid = (int) num(m, "uid");
            o.tradeId = str(m, "trade_id");
            o.gid = str(m, "gid");
            o.title = str(m, "title");
            o.shop = str(m, "shop");
            o.img = str(m, "img");
            o.payPrice = str(m, "pay_price");
            o.realPay = str(m, "real_pay_fee");
            o.jifenbao = (int) num(m, "jifenbao");
            o.status = (int) num(m, "status");
            o.time = n - num(m, "ago");
            st.orders.add(o);
            if (o.status == 1) st.credit(st.users.get(o.uid), o.jifenbao, 1, "购物返利：" + o.title, 0);
        }
        for (Map<String, Object> m : list(seed, "pendingOrders")) {
            Store.PendingOrder o = new Store.PendingOrder();
            o.uid = (int) num(m, "uid");
            o.orderid = str(m, "orderid");
            o.status = (int) num(m, "status");
            o.title = str(m, "title");
            o.pic = str(m, "pic");
            o.time = n - num(m, "ago");
            st.pending.add(o);
        }
        for (Map<String, Object> m : list(seed, "viewed")) {
            Store.Viewed v = new Store.Viewed();
            v.uid = (int) num(m, "uid");
            v.gid = num(m, "gid");
            v.time = n - num(m, "ago");
            st.viewed.add(v);
        }
        // The older version's home (LegacyHomeApi): sign-in reward, system switches, categories, feed.
        if (seed.containsKey("signReward")) st.signReward = (int) num(seed, "signReward");
        st.systemConf.putAll((Map<String, Object>) seed.getOrDefault("systemConf", new HashMap<>()));
        st.goodsCates.addAll(list(seed, "goodsCates"));
        for (Map<String, Object> m : list(seed, "radios")) {
            Store.Radio rd = new Store.Radio();
            rd.uid = (int) num(m, "uid");
            rd.type = (int) num(m, "type");
            rd.gid = num(m, "gid");
            rd.taskid = (int) num(m, "taskid");
            rd.remoney = (int) num(m, "remoney");
            rd.msg = str(m, "msg");
            rd.time = n - num(m, "ago");
            st.radios.add(rd);
        }
        // Seed rows, and what the clock has already settled for them, are old news: the red dots
        // start from now.
        st.tick();
        for (Store.Msg m : st.msgs) m.read = true;
        for (Store.User u : st.users.values()) {
            u.seenApprentices = n;
            u.seenBills = n;
        }
    }
}
