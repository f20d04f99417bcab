// Stand-in for the app's API server: messages, unread counts, the home page's red dots and the help banners.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * MainReddot, getMsgStatus, getMsgList, helpbanner, and the older version's messageCate. Message
 * kinds: 1 praise, 2 comment, 3 follow, 5 system.
 */
final class MessageApi extends StubServer.Area {

    MessageApi(StubServer srv) {
        super(srv);
    }

    @Override
    void register() {
        srv.on("GET", "MainReddot", StubServer.LOGIN, this::redDots);
        srv.on("GET", "getMsgStatus", StubServer.LOGIN, this::unread);
        srv.on("GET", "getMsgList", StubServer.LOGIN, this::list);
        srv.on("GET", "helpbanner", StubServer.OPTIONAL, this::helpBanners);
        srv.on("GET", "messageCate", StubServer.OPTIONAL, this::categories);
    }

    private int unread(Store.User u, int kind) {
        int n = 0;
        for (Store.Msg m : st().msgs) {
            if (m.to == u.uid && !m.read && (kind == 0 || m.kind == kind)) n++;
        }
        return n;
    }

    private Out redDots(Req r) {
        Store st = st();
        Store.User u = r.user;
        long now = Store.now();
        int task = 0, good = 0, master = 0, money = 0;
        for (Store.Task t : st.tasks.values()) {
            if (st.isOpen(t) && t.makenum > 0 && st.userStatus(u, t) == 3) task = 1;
        }
        for (Store.Goods g : st.goods) {
            if (g.starttime > now - 24 * 3600) good = 1;
        }
        for (Store.User a : st.users.values()) {
            Store.User m = a.master == null ? null : st.users.get(a.master);
            boolean mine = m != null && (m == u || (m.master != null && m.master == u.uid));
            if (mine && a.created > u.seenApprentices) master = 1;
        }
        for (Store.Bill b : st.bills) {
            if (b.uid == u.uid && b.time > u.seenBills) money = 1;
        }
        boolean free = u.lastDraw == null || !u.lastDraw.equals(Store.day(now));
        return Out.ok("获取成功", Json.obj("task", task, "good", good, "luckyman", free ? 1 : 0,
                "master", master, "msg", unread(u, 0) > 0 ? 1 : 0, "moneylog", money));
    }

    private Out unread(Req r) {
        Store.User u = r.user;
        return Out.ok("获取成功", Json.obj(
                "sysmsg", Views.s(unread(u, 5)), "zan", Views.s(unread(u, 1)),
                "repley", Views.s(unread(u, 2)), "care", Views.s(unread(u, 3)), "at", "0"));
    }

    /** Newest first; reading the first page of a kind marks that kind read. */
    private Out list(Req r) {
        Store st = st();
        int kind = r.i("type", 0);
        List<Store.Msg> all = new ArrayList<>();
        for (int i = st.msgs.size() - 1; i >= 0; i--) {
            Store.Msg m = st.msgs.get(i);
            if (m.to == r.user.uid && m.kind == kind) all.add(m);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Msg m : Views.page(all, r.page(), 10)) {
            if (kind == 5) {
                out.add(Json.obj("id", Views.s(m.id), "title", m.title, "content", m.text, "addtime", Views.s(m.addtime)));
                continue;
            }
            Store.User a = st.users.get(m.aid);
            out.add(Json.obj(
                    "id", Views.s(m.id), "aid", Views.s(m.aid), "username", a.username, "avatar", st.url(a.avatar),
                    "addtime", Views.s(m.addtime), "msg", m.text, "mainid", Views.s(m.postId),
                    "msgtype", Views.s(m.msgtype), "title", m.title, "taskname", m.taskname,
                    "replyid", Views.s(m.replyid)));
        }
        if (r.page() == 1) {
            for (Store.Msg m : all) m.read = true;
        }
        return Out.ok("获取成功", out);
    }

    /** The older message screen's categories, cid 1 system and 2 praise, with a user's unread counts (0 for a guest). */
    private Out categories(Req r) {
        Store.User u = r.user;
        return Out.ok("获取成功", List.of(
                Json.obj("cid", 1, "cateName", "系统消息", "pic_url", st().url("img/message_cate_1.png"), "num", u == null ? 0 : unread(u, 5)),
                Json.obj("cid", 2, "cateName", "点赞消息", "pic_url", st().url("img/message_cate_2.png"), "num", u == null ? 0 : unread(u, 1))));
    }

    private Out helpBanners(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> b : st().helpBanners) {
            out.add(Json.obj("img_url", st().url((String) b.get("img")), "gotourl", st().url((String) b.get("url"))));
        }
        return Out.ok("获取成功", out);
    }
}
