// Stand-in for the app's API server: the older version's task list, my tasks, publish requests, game page, message count and config.
package stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * legacy/tasklistnew, legacy/mytasklist, legacy/Iamadver (NetManager), and on the app's root
 * getGameInfo, newMessageCount (HttpUtils_2). Tasks, participations and scores are the
 * app's own (TaskApi), so work done on either version's screens shows on the other's.
 */
final class LegacyTaskApi extends StubServer.Area {

    LegacyTaskApi(StubServer srv) {
        super(srv);
    }

    @Override
    void register() {
        srv.on("GET", "legacy/tasklistnew", StubServer.OPTIONAL, this::list);
        srv.on("GET", "legacy/mytasklist", StubServer.LOGIN, this::mine);
        srv.on("GET", "legacy/Iamadver", StubServer.NONE, this::publishRequest);
        srv.on("GET", "getGameInfo", StubServer.OPTIONAL, this::game);
        srv.on("GET", "newMessageCount", StubServer.LOGIN, this::messageCount);
    }

    /** Every task, unpaged (the older list asks for no page), in TaskTypeList's order. */
    private Out list(Req r) {
        Store st = st();
        List<Store.Task> all = new ArrayList<>(st.tasks.values());
        TaskApi.sort(st, all);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Task t : all) out.add(Views.taskRow(st, t, r.user));
        return Out.ok("获取成功", out);
    }

    /** As mytasklist2 ("pagenum" is the page size); remoney 1 while a forward or praise task's reward is still counted. */
    private Out mine(Req r) {
        Store st = st();
        List<Store.Part> joined = TaskApi.joined(st, r.user);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Part p : Views.page(joined, r.page(), Math.max(1, r.i("pagenum", 20)))) {
            Store.Task t = st.tasks.get(p.taskid);
            Map<String, Object> row = Views.taskRow(st, t, r.user);
            row.put("remoney", (t.type == 3 || t.type == 6) && st.isOpen(t) ? 1 : 0);
            out.add(row);
        }
        return Out.ok("获取成功", Json.obj("list", out, "count", Views.s(joined.size())));
    }

    /** A request to publish a task; the screen sends name and content URL-encoded once more. */
    private Out publishRequest(Req r) {
        String name = decode(r.p("name")).trim(), content = decode(r.p("content")).trim(), phone = r.p("phone");
        if (content.isEmpty()) return Out.no("请填写内容");
        if (!phone.matches("1\\d{10}")) return Out.no("请输入11位手机号");
        if (name.isEmpty()) return Out.no("请填写联系人姓名");
        Store.TaskRequest q = new Store.TaskRequest();
        q.name = name;
        q.phone = phone;
        q.content = content;
        q.time = Store.now();
        st().taskRequests.add(q);
        return Out.ok("提交成功，我们会尽快与您联系", "");
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** A game task (model.GameTask): the best score of each player, and the caller's own best scores. */
    private Out game(Req r) {
        Store st = st();
        Store.Task t = st.tasks.get(r.i("taskid", -1));
        if (t == null || t.type != 7) return Out.no("任务不存在");
        Store.User v = r.user;
        Map<Integer, Store.Score> best = new HashMap<>();
        List<Store.Score> own = new ArrayList<>();
        for (Store.Score s : st.scores) {
            if (s.taskid != t.id) continue;
            Store.Score b = best.get(s.uid);
            if (b == null || s.value > b.value) best.put(s.uid, s);
            if (v != null && s.uid == v.uid) own.add(s);
        }
        Comparator<Store.Score> order = Comparator.comparingDouble((Store.Score s) -> -s.value).thenComparingLong(s -> s.time);
        List<Store.Score> ranked = new ArrayList<>(best.values());
        ranked.sort(order);
        own.sort(order);
        List<String> fx = new ArrayList<>();
        for (String f : t.fximg) fx.add(st.url(f));
        return Out.ok("获取成功", Json.obj(
                "id", Views.s(t.id), "name", t.name, "content", t.content,
                "pic_url", st.url(t.pic), "pic_thumb_url", st.url(t.pic),
                "url", st.url("game/" + t.id), "shareurl", st.url("game/" + t.id),
                "maxScore", own.isEmpty() ? "0" : own.get(0).score,
                "userstatus", Views.s(st.userStatus(v, t)), "fximg", fx,
                "scoreOrderlist", ranks(Views.page(ranked, 1, 10)), "scoreHistorylist", ranks(Views.page(own, 1, 10))));
    }

    private List<Map<String, Object>> ranks(List<Store.Score> scores) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Score s : scores) {
            Store.User u = st().users.get(s.uid);
            out.add(Json.obj("uid", Views.s(u.uid), "username", u.username, "avatar", st().url(u.avatar),
                    "score", s.score, "time", Views.s(s.time)));
        }
        return out;
    }

    /** The caller's unread messages of the older message screen's kinds (messageCate): system and praise. */
    private Out messageCount(Req r) {
        int n = 0;
        for (Store.Msg m : st().msgs) {
            if (m.to == r.user.uid && !m.read && (m.kind == 5 || m.kind == 1)) n++;
        }
        return Out.ok("获取成功", n);
    }
}
