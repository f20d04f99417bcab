// Stand-in for the app's API server: the older version's home: activity feed, daily sign-in, goods lists and categories, version check, system switches.
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Radio (feed), signin (HttpUtils_2) and legacy/signin (NetManager), goodsList (HttpUtils_2) and
 * legacy/goodsList (NetManager), goodsCate, legacy/version and systemConf, in the shapes of the
 * older beans (util.GSonHelper, StatusBean).
 */
final class LegacyHomeApi extends StubServer.Area {

    LegacyHomeApi(StubServer srv) {
        super(srv);
    }

    @Override
    void register() {
        srv.on("GET", "Radio", StubServer.NONE, this::feed);
        srv.on("POST", "signin", StubServer.LOGIN, this::signIn);
        srv.on("POST", "legacy/signin", StubServer.LOGIN, this::signIn);
        srv.on("GET", "goodsList", StubServer.NONE, this::goods);
        srv.on("GET", "legacy/goodsList", StubServer.NONE, this::goods);
        srv.on("GET", "goodsCate", StubServer.NONE, this::categories);
        srv.on("GET", "legacy/version", StubServer.NONE, this::version);
        srv.on("GET", "systemConf", StubServer.NONE, r -> Out.ok("获取成功", st().systemConf));
    }

    /** Newest first, 10 a page; a page past the end is empty. Prices in yuan, rewards (remoney, task price) in C币. */
    private Out feed(Req r) {
        Store st = st();
        List<Store.Radio> all = new ArrayList<>(st.radios);
        all.sort(Comparator.comparingLong((Store.Radio rd) -> -rd.time));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Radio rd : Views.page(all, r.page(), 10)) {
            Store.User u = st.users.get(rd.uid);
            Map<String, Object> content = Json.obj("msg", rd.msg);
            Store.Task t = st.tasks.get(rd.taskid);
            if (rd.type == 3 && t != null) {
                content = Json.obj("taskid", t.id, "type", t.type, "name", t.name, "pic_url", st.url(t.pic), "price", t.price);
            }
            for (Store.Goods g : st.goods) {
                if (rd.type <= 2 && g.gid == rd.gid) {
                    content = Json.obj("gid", Views.s(g.gid), "title", g.title, "pic_url", st.url(g.pic),
                            "price", g.price, "price_old", g.priceOld, "remoney", rd.remoney);
                }
            }
            out.add(Json.obj("avatar", st.url(u.avatar), "username", u.username, "time", rd.time, "type", rd.type,
                    "content", content));
        }
        return Out.ok("获取成功", out);
    }

    /** Once a local day: the reward is credited as a system reward (bill type 11). */
    private Out signIn(Req r) {
        Store st = st();
        Store.User u = r.user;
        LocalDate today = Store.day(Store.now());
        if (today.equals(st.signDays.get(u.uid))) return Out.no("今天已经签到过了，明天再来吧");
        st.signDays.put(u.uid, today);
        st.credit(u, st.signReward, 11, "每日签到", 0);
        return Out.ok("签到成功", "签到成功，获得" + st.signReward + "C币");
    }

    /** keys: "new" (all, newest first), "nine" (up to ￥9.9) or a category id; perpage (20) a page. */
    private Out goods(Req r) {
        Store st = st();
        List<Store.Goods> all = new ShopApi(srv).goodsOf(r.p("keys"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Goods g : Views.page(all, r.page(), Math.max(1, r.i("perpage", 20)))) {
            out.add(Json.obj("gid", Views.s(g.gid), "title", g.title, "pic_url", st.url(g.pic),
                    "price", g.price, "price_old", g.priceOld, "malltype", g.malltype,
                    "click", "https://item.taobao.com/item.htm?id=" + g.gid, "starttime", Views.s(g.starttime)));
        }
        return Out.ok("获取成功", out);
    }

    private Out categories(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : st().goodsCates) {
            out.add(Json.obj("cateid", c.get("cateid"), "catename", c.get("catename"), "pic_url", st().url((String) c.get("pic"))));
        }
        return Out.ok("获取成功", out);
    }

    private Out version(Req r) {
        Store st = st();
        return Out.ok("获取成功", Json.obj("version", Views.s(st.latestVersion),
                "url", st.url(st.versionUrl), "intru", st.versionIntro));
    }
}
