// Stand-in for the app's API server: the daily lucky draw and apprentices (invites, two levels, commission).
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Lucky2, Luckyman2, inviteinfo, invitefirst, invitesecond, bingMaster. */
final class DrawApi extends StubServer.Area {

    DrawApi(StubServer srv) {
        super(srv);
    }

    @Override
    void register() {
        srv.on("GET", "Lucky2", StubServer.LOGIN, this::drawInfo);
        srv.on("GET", "Luckyman2", StubServer.LOGIN, this::draw);
        srv.on("GET", "inviteinfo", StubServer.LOGIN, this::inviteInfo);
        srv.on("GET", "invitefirst", StubServer.LOGIN, r -> apprentices(r, 1));
        srv.on("GET", "invitesecond", StubServer.LOGIN, r -> apprentices(r, 2));
        srv.on("GET", "bingMaster", StubServer.LOGIN, this::bindMaster);
    }

    private boolean freeToday(Store.User u) {
        return u.lastDraw == null || !u.lastDraw.equals(Store.day(Store.now()));
    }

    private Out drawInfo(Req r) {
        Store st = st();
        List<Map<String, Object>> winners = new ArrayList<>();
        for (int i = st.draws.size() - 1; i >= 0 && winners.size() < 10; i--) {
            Store.Draw d = st.draws.get(i);
            if (d.score <= 0) continue;
            Store.User u = st.users.get(d.uid);
            winners.add(Json.obj("id", Views.s(d.id), "uid", Views.s(u.uid), "username", u.username,
                    "avatar", st.url(u.avatar), "time", Views.s(d.time), "ymd", Store.day(d.time).toString(),
                    "score", Views.s(d.score), "content", d.content, "num", Views.s(d.num)));
        }
        return Out.ok("获取成功", Json.obj("score", Views.s(r.user.balance), "isdoit", freeToday(r.user) ? 1 : 0, "list", winners));
    }

    /** The first draw of a day is free, later ones cost drawCost; the prize is drawn by weight. */
    private Out draw(Req r) {
        Store st = st();
        Store.User u = r.user;
        if (u.phone.isEmpty()) return Out.no("抽奖需要绑定手机");
        boolean free = freeToday(u);
        if (!free) {
            if (u.balance < st.drawCost) return Out.no("C币不足，每次抽奖需要" + st.drawCost + "C币");
            st.debit(u, st.drawCost, 12, "幸运抽奖消耗");
        }
        u.lastDraw = Store.day(Store.now());
        int total = st.noPrizeWeight;
        for (Store.Prize p : st.prizes) total += p.weight;
        int pick = st.rnd.nextInt(Math.max(1, total));
        Store.Prize won = null;
        for (Store.Prize p : st.prizes) {
            if (pick < p.weight) {
                won = p;
                break;
            }
            pick -= p.weight;
        }
        Store.Draw d = new Store.Draw();
        d.id = st.nextId();
        d.uid = u.uid;
        d.time = Store.now();
        if (won != null) {
            d.num = won.num;
            d.score = won.score;
            d.content = "恭喜你抽中" + won.score + "C币！";
            st.credit(u, won.score, 12, "幸运抽奖获得" + won.score + "C币", 0);
        } else {
            d.content = "很遗憾，没有抽中，再接再厉！";
        }
        st.draws.add(d);
        return Out.ok("抽奖成功", Json.obj("num", d.num, "score", d.score, "content", d.content,
                "msg", free ? "今日免费抽奖" : "本次抽奖消耗" + st.drawCost + "C币"));
    }

    private List<Store.User> apprenticesOf(int uid) {
        List<Store.User> l = new ArrayList<>();
        for (Store.User u : st().users.values()) {
            if (u.master != null && u.master == uid) l.add(u);
        }
        return l;
    }

    private List<Store.User> secondLevel(int uid) {
        List<Store.User> l = new ArrayList<>();
        for (Store.User a : apprenticesOf(uid)) l.addAll(apprenticesOf(a.uid));
        return l;
    }

    /** Commission the caller got from one apprentice (or from all when from == 0). */
    private int commission(int uid, int from) {
        int sum = 0;
        for (Store.Bill b : st().bills) {
            if (b.uid == uid && b.type == 13 && b.sort == 1 && (from == 0 || b.fromUid == from)) sum += b.score;
        }
        return sum;
    }

    private Out inviteInfo(Req r) {
        Store st = st();
        r.user.seenApprentices = Store.now();
        return Out.ok("获取成功", Json.obj(
                "firstcount", Views.s(apprenticesOf(r.user.uid).size()),
                "secondcount", Views.s(secondLevel(r.user.uid).size()),
                "first", st.firstRate, "second", st.secondRate,
                "jifen", Views.s(commission(r.user.uid, 0)),
                "keyword", Views.s(r.user.uid),
                "url", st.url("page?id=invite&uid=" + r.user.uid)));
    }

    private Out apprentices(Req r, int level) {
        Store st = st();
        List<Store.User> all = level == 1 ? apprenticesOf(r.user.uid) : secondLevel(r.user.uid);
        List<Map<String, Object>> out = new ArrayList<>();
        LocalDate today = Store.day(Store.now());
        for (Store.User u : Views.page(all, r.page(), 10)) {
            long days = today.toEpochDay() - Store.day(u.created).toEpochDay() + 1;
            out.add(Json.obj("uid", Views.s(u.uid), "username", u.username, "avatar", st.url(u.avatar),
                    "day", Views.s(days), "jifen", Views.s(commission(r.user.uid, u.uid))));
        }
        return Out.ok("获取成功", out);
    }

    private Out bindMaster(Req r) {
        Store st = st();
        Store.User u = r.user;
        if (u.master != null) return Out.no("你已经绑定过师傅了");
        Store.User m = st.users.get(r.i("masterid", -1));
        if (m == null) return Out.no("邀请码不存在");
        if (m == u) return Out.no("不能填写自己的邀请码");
        for (Store.User x = m; x != null; x = x.master == null ? null : st.users.get(x.master)) {
            if (x.master != null && x.master == u.uid) return Out.no("不能绑定自己的徒弟为师傅");
        }
        u.master = m.uid;
        st.message(m.uid, 5, 0, 0, 0, 0, "新徒弟", "", u.username + "填写了你的邀请码，成为了你的徒弟。");
        return Out.ok("绑定成功", "");
    }
}
