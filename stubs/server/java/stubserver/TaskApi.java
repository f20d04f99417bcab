// Stand-in for the app's API server: tasks of the seven types, joining and doing them, and their web pages.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * TaskTypeList, HotTask, taskinfo, mytasklist2, imgtaskupload, questionTask, adsTask, callbackForWord,
 * sendGameScore, callbackGame, GameMoney; pages: taskpage?id= (task text), fw?taskid=&uid= (a
 * forward link: each new visitor pays the sharer), game/<id> (the game).
 * Types: 1 晒图, 2 试客, 3 转发, 4 答题, 5 广告, 6 点赞, 7 游戏.
 */
final class TaskApi extends StubServer.Area {

    TaskApi(StubServer srv) {
        super(srv);
    }

    @Override
    void register() {
        srv.on("GET", "TaskTypeList", StubServer.OPTIONAL, this::list);
        srv.on("GET", "HotTask", StubServer.OPTIONAL, this::hot);
        srv.on("GET", "taskinfo", StubServer.OPTIONAL, this::info);
        srv.on("GET", "mytasklist2", StubServer.LOGIN, this::mine);
        srv.on("POST", "imgtaskupload", StubServer.LOGIN, this::upload);
        srv.on("POST", "questionTask", StubServer.LOGIN, r -> answer(r, 4));
        srv.on("POST", "adsTask", StubServer.LOGIN, r -> answer(r, 5));
        srv.on("GET", "callbackForWord", StubServer.LOGIN, this::forwarded);
        srv.on("GET", "sendGameScore", StubServer.LOGIN, this::saveScore);
        srv.on("GET", "callbackGame", StubServer.LOGIN, this::firstPlay);
        srv.on("GET", "GameMoney", StubServer.LOGIN, this::shareScore);
        srv.on("GET", "taskpage", StubServer.NONE, this::taskPage);
        srv.on("GET", "fw", StubServer.NONE, this::forwardClick);
        srv.on("GET", "game/*", StubServer.NONE, this::gamePage);
    }

    private Store.Task task(Req r, String param) {
        return st().tasks.get(r.i(param, -1));
    }

    private Out list(Req r) {
        Store st = st();
        int type = r.i("type", 0);
        List<Store.Task> all = new ArrayList<>();
        for (Store.Task t : st.tasks.values()) {
            if (type == 0 || t.type == type) all.add(t);
        }
        sort(st, all);
        List<Map<String, Object>> out = new ArrayList<>();
        // The page number comes in "pagenum" here.
        for (Store.Task t : Views.page(all, Math.max(1, r.i("pagenum", 1)), 10)) out.add(Views.taskRow(st, t, r.user));
        return Out.ok("获取成功", out);
    }

    /** TaskTypeList's order: pinned first, then open before ended, newest first. */
    static void sort(Store st, List<Store.Task> all) {
        all.sort(Comparator.comparingInt((Store.Task t) -> -t.istop)
                .thenComparing(t -> st.isOpen(t) ? 0 : 1)
                .thenComparingLong(t -> -t.addtime));
    }

    /** The home screen's hot tasks: every open task, as TaskTypeList rows and in its order, unpaged. */
    private Out hot(Req r) {
        Store st = st();
        List<Store.Task> open = new ArrayList<>();
        for (Store.Task t : st.tasks.values()) {
            if (st.isOpen(t)) open.add(t);
        }
        sort(st, open);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Task t : open) out.add(Views.taskRow(st, t, r.user));
        return Out.ok("获取成功", out);
    }

    /** The user's participations that my tasks lists, newest first; also the older my tasks (LegacyTaskApi). */
    static List<Store.Part> joined(Store st, Store.User u) {
        List<Store.Part> list = new ArrayList<>();
        for (Store.Part p : st.parts.values()) {
            if (p.uid == u.uid && st.userStatus(u, st.tasks.get(p.taskid)) != 3) list.add(p);
        }
        list.sort(Comparator.comparingLong((Store.Part p) -> -p.time));
        return list;
    }

    private Out mine(Req r) {
        Store st = st();
        List<Store.Part> list = joined(st, r.user);
        List<Map<String, Object>> out = new ArrayList<>();
        // Here "pagenum" is the page size.
        for (Store.Part p : Views.page(list, r.page(), Math.max(1, r.i("pagenum", 20)))) {
            out.add(Views.taskRow(st, st.tasks.get(p.taskid), r.user));
        }
        return Out.ok("获取成功", Json.obj("list", out, "count", list.size()));
    }

    /** Fields every task detail has. */
    private Map<String, Object> common(Store.Task t, Store.User viewer) {
        Store st = st();
        return Json.obj(
                "id", Views.s(t.id), "name", t.name, "content", t.content,
                "pic_url", st.url(t.pic), "pic_thumb_url", st.url(t.pic),
                "price", Views.s(t.price), "status", st.isOpen(t) ? "1" : "0",
                "makenum", t.makenum, "donum", t.donum, "userstatus", st.userStatus(viewer, t),
                "taskstar", Views.s(t.star), "share", t.share,
                "checkuse", "3", "checkphone", t.checkphone ? "1" : "0",
                "level", "1", "istop", Views.s(t.istop), "topnum", Views.s(t.istop),
                "isopen", "1", "showtask", "1", "addtime", Views.s(t.addtime), "updatetime", Views.s(t.addtime));
    }

    private Out info(Req r) {
        Store st = st();
        Store.Task t = task(r, "taskid");
        if (t == null) return Out.no("任务不存在");
        Store.User v = r.user;
        Map<String, Object> d = common(t, v);
        Store.Part part = v == null ? null : st.part(v.uid, t.id, false);
        switch (t.type) {
            case 3: {
                List<Store.Part> ranked = new ArrayList<>();
                // Everyone who has forwarded the task, by what their links have earned.
                for (Store.Part p : st.parts.values()) if (p.taskid == t.id && p.times > 0) ranked.add(p);
                ranked.sort(Comparator.comparingInt((Store.Part p) -> -p.earned).thenComparingLong(p -> p.time));
                List<Map<String, Object>> rank = new ArrayList<>();
                for (Store.Part p : Views.page(ranked, 1, 10)) {
                    Store.User u = st.users.get(p.uid);
                    rank.add(Json.obj("uid", Views.s(u.uid), "username", u.username, "avatar", st.url(u.avatar),
                            "totalprice", Views.s(p.earned), "addtime", Views.s(p.time)));
                }
                d.put("url", st.url("taskpage?id=" + t.id));
                d.put("indexurl", st.url("fw?taskid=" + t.id + (v == null ? "" : "&uid=" + v.uid)));
                d.put("aboutprice", t.aboutprice);
                d.put("orderlist", rank);
                d.put("jifen", part == null ? 0 : part.earned);
                d.put("time", Views.s(t.addtime));
                d.put("taskmsg", t.pageText);
                d.put("invite", false);
                d.put("newtime", 0);
                d.put("iffree", 1);
                break;
            }
            case 4:
            case 5: {
                boolean answered = part != null && !part.answer.isEmpty();
                d.put("status", st.isOpen(t) ? 1 : 0);
                d.put("questionId", t.id);
                d.put("taskinfo", st.url("taskpage?id=" + t.id));
                d.put("answer", answered ? part.answer : "");
                // The right answer is revealed once the caller has answered.
                d.put("question", Json.obj("title", t.qTitle, "content", t.qContent, "answer", answered ? t.qAnswer : ""));
                break;
            }
            case 7: {
                Map<Integer, Store.Score> best = new HashMap<>();
                for (Store.Score s : st.scores) {
                    if (s.taskid != t.id) continue;
                    Store.Score b = best.get(s.uid);
                    if (b == null || s.value > b.value) best.put(s.uid, s);
                }
                List<Store.Score> ranked = new ArrayList<>(best.values());
                ranked.sort(Comparator.comparingDouble((Store.Score s) -> -s.value).thenComparingLong(s -> s.time));
                List<Map<String, Object>> rank = new ArrayList<>();
                for (Store.Score s : Views.page(ranked, 1, 10)) {
                    Store.User u = st.users.get(s.uid);
                    rank.add(Json.obj("uid", Views.s(u.uid), "username", u.username, "avatar", st.url(u.avatar),
                            "score", s.score, "time", Views.s(s.time)));
                }
                List<String> fx = new ArrayList<>();
                for (String f : t.fximg) fx.add(st.url(f));
                Store.Score mine = v == null ? null : best.get(v.uid);
                d.put("userstatus", Views.s(st.userStatus(v, t)));
                // The app appends "?id=<uid>&taskid=<id>", so the game URL has no query of its own.
                d.put("url", st.url("game/" + t.id));
                d.put("shareurl", st.url("game/" + t.id));
                d.put("fximg", fx);
                d.put("scoreOrderlist", rank);
                d.put("maxScore", mine == null ? "0" : mine.score);
                d.put("taskmsg", t.pageText);
                d.put("time", Views.s(t.addtime));
                break;
            }
            default: { // 1, 2, 6: image posts
                List<Map<String, Object>> mineList = new ArrayList<>(), hot = new ArrayList<>(), news = new ArrayList<>(), order = new ArrayList<>();
                List<Store.Post> pub = new ArrayList<>();
                for (Store.Post p : st.posts.values()) {
                    if (p.taskid != t.id) continue;
                    if (v != null && p.uid == v.uid) mineList.add(0, Views.praiseData(st, p, v, null));
                    if (p.state == 1) pub.add(p);
                }
                pub.sort(Comparator.comparingInt((Store.Post p) -> -p.zan.size()).thenComparingLong(p -> -p.addtime));
                for (Store.Post p : Views.page(pub, 1, 2)) hot.add(Views.praiseData(st, p, v, null));
                pub.sort(Comparator.comparingLong((Store.Post p) -> -p.addtime));
                for (Store.Post p : Views.page(pub, 1, 2)) news.add(Views.praiseData(st, p, v, null));
                int tasking = 0;
                long change = 0, end = 0;
                if (t.type == 6) {
                    tasking = st.phase(t);
                    long n = Store.now();
                    change = Math.max(0, t.start + t.submitSeconds - n);
                    end = tasking == 1 ? t.auditSeconds : Math.max(0, t.start + t.submitSeconds + t.auditSeconds - n);
                    if (t.settled) {
                        for (Store.Post p : Views.page(st.ranking(t), 1, 4)) order.add(Views.praiseData(st, p, v, p.awarded ? "1" : "0"));
                    }
                }
                List<String> pics = new ArrayList<>();
                for (String f : t.fximg) pics.add(st.url(f));
                d.put("fximg", pics.isEmpty() ? "" : pics.get(0));
                d.put("taskpic", pics);
                d.put("isphone", t.camera ? "1" : "0");
                d.put("inputmsg", t.inputmsg);
                d.put("down_url", st.url(t.downUrl));
                d.put("tasking", tasking);
                d.put("changstatustime", change);
                d.put("endchangstatustime", end);
                d.put("minelist", mineList);
                d.put("hotlist", hot);
                d.put("newlist", news);
                d.put("orderlist", order);
            }
        }
        return Out.ok("获取成功", d);
    }

    private Out upload(Req r) {
        Store st = st();
        Store.Task t = task(r, "taskid");
        if (t == null) return Out.no("任务不存在");
        if (t.type != 1 && t.type != 2 && t.type != 6) return Out.no("该任务不需要上传图片");
        if (!st.isOpen(t) || t.makenum <= 0) return Out.no("任务已结束");
        if (t.type == 6 && st.phase(t) != 1) return Out.no("投稿已截止");
        if (st.userStatus(r.user, t) != 3) return Out.no("你已经提交过了");
        if (t.checkphone && r.user.phone.isEmpty()) return Out.no("请先绑定手机");
        byte[] img = r.files.get("image");
        if (img == null || img.length == 0) return Out.no("请上传图片");
        if (r.p("content").isEmpty()) return Out.no("请填写晒单内容");
        st.addPost(r.user, t, r.p("content"), st.saveUpload(img), Store.now());
        return t.type == 6 ? Out.ok("发布成功，快去邀请好友点赞吧", "") : Out.ok("提交成功，请等待审核", "");
    }

    private static String norm(String s) {
        return s.replaceAll("\\s+", "").toLowerCase();
    }

    /** Type 4 (option 1..n) and type 5 (free text). A wrong answer is final: status 0, user status 2. */
    private Out answer(Req r, int type) {
        Store st = st();
        Store.Task t = task(r, "taskid");
        if (t == null || t.type != type) return Out.no("任务不存在");
        if (!st.isOpen(t) || t.makenum <= 0) return Out.no("任务已结束");
        if (st.userStatus(r.user, t) != 3) return Out.no("您已经回答过了");
        if (t.checkphone && r.user.phone.isEmpty()) return Out.no("请先绑定手机");
        String a = r.p("answer");
        if (a.isEmpty()) return Out.no(type == 4 ? "请选择答案" : "请输入答案");
        if (type == 4) {
            int n = t.qContent.split("\r\n").length;
            int k;
            try {
                k = Integer.parseInt(a);
            } catch (NumberFormatException e) {
                k = 0;
            }
            if (k < 1 || k > n) return Out.no("请选择答案");
        }
        Store.Part p = st.part(r.user.uid, t.id, true);
        p.answer = a;
        p.time = Store.now();
        boolean right = type == 4 ? a.equals(t.qAnswer) : norm(a).equals(norm(t.qAnswer));
        if (!right) {
            p.status = 2;
            return Out.no(type == 4 ? "回答错误，正确答案是第" + t.qAnswer + "项" : "回答错误，正确答案是：" + t.qAnswer);
        }
        p.status = 1;
        p.earned += t.price;
        st.take(t);
        st.taskReward(r.user, t.price, "完成任务：" + t.name);
        return Out.ok("回答正确，获得" + t.price + "C币", "");
    }

    private Out forwarded(Req r) {
        Store st = st();
        Store.Task t = task(r, "taskid");
        if (t == null || t.type != 3) return Out.no("任务不存在");
        if (!st.isOpen(t)) return Out.no("任务已结束");
        Store.Part p = st.part(r.user.uid, t.id, true);
        p.status = 1;
        p.times++;
        p.time = Store.now();
        return Out.ok("分享成功！好友每次点击你的分享链接，你可获得" + t.price + "C币", "");
    }

    /** A visit to a forward link: the first visit from each address pays the sharer. */
    private Out forwardClick(Req r) {
        Store st = st();
        Store.Task t = task(r, "taskid");
        if (t == null) return Out.notFound();
        Store.User sharer = st.users.get(r.i("uid", -1));
        Store.Part p = sharer == null ? null : st.part(sharer.uid, t.id, false);
        if (t.type == 3 && st.isOpen(t) && p != null && p.times > 0 && p.clicks.add(r.remote)) {
            p.earned += t.price;
            st.taskReward(sharer, t.price, "转发任务「" + t.name + "」有效点击");
        }
        return Out.html(t.name, "<p>" + Out.esc(t.content) + "</p><p>" + Out.esc(t.pageText) + "</p>");
    }

    private Out taskPage(Req r) {
        Store.Task t = task(r, "id");
        if (t == null) return Out.notFound();
        return Out.html(t.name, "<p>" + Out.esc(t.content) + "</p><p>" + Out.esc(t.pageText) + "</p>");
    }

    private Out gamePage(Req r) {
        Store.Task t;
        try {
            t = st().tasks.get(Integer.parseInt(r.path.substring("game/".length())));
        } catch (NumberFormatException e) {
            t = null;
        }
        if (t == null || t.type != 7) return Out.notFound();
        String body = "<p>" + Out.esc(t.content) + "</p>"
                + "<p id=\"s\">得分：0</p>"
                + "<button id=\"tap\" style=\"font-size:24px\">点我得分</button> "
                + "<button id=\"save\">提交成绩</button> <button id=\"share\">分享成绩</button>"
                + "<script>var score=0;"
                + "document.getElementById('tap').onclick=function(){score+=10;document.getElementById('s').innerText='得分：'+score;};"
                + "document.getElementById('save').onclick=function(){if(window.JSaveScore)JSaveScore.save(String(score));};"
                + "document.getElementById('share').onclick=function(){if(window.JShareScore)JShareScore.share(String(score));};"
                + "</script>";
        return Out.html(t.name, body);
    }

    private Out saveScore(Req r) {
        Store st = st();
        Store.Task t = task(r, "taskid");
        if (t == null || t.type != 7) return Out.no("任务不存在");
        Store.Score s = new Store.Score();
        try {
            s.value = Double.parseDouble(r.p("score"));
        } catch (NumberFormatException e) {
            return Out.no("成绩格式不正确");
        }
        s.id = st.nextId();
        s.uid = r.user.uid;
        s.taskid = t.id;
        s.score = r.p("score");
        s.time = Store.now();
        st.scores.add(s);
        return Out.ok("成绩已保存", Json.obj("id", Views.s(s.id)));
    }

    /** The first play of a game task completes it and pays its price once. */
    private Out firstPlay(Req r) {
        Store st = st();
        Store.Task t = task(r, "taskid");
        if (t == null || t.type != 7) return Out.no("任务不存在");
        Store.Part p = st.part(r.user.uid, t.id, true);
        if (p.played) return Out.ok("已参与过该游戏", "");
        if (!st.isOpen(t) || t.makenum <= 0) return Out.no("任务已结束");
        p.played = true;
        p.status = 1;
        p.time = Store.now();
        p.earned += t.price;
        st.take(t);
        st.taskReward(r.user, t.price, "完成游戏任务：" + t.name);
        return Out.ok("首次游戏奖励" + t.price + "C币", "");
    }

    /** Sharing a saved score pays the task's share reward once per score. */
    private Out shareScore(Req r) {
        Store st = st();
        Store.Task t = task(r, "taskid");
        if (t == null || t.type != 7) return Out.no("任务不存在");
        Store.Score s = null;
        for (Store.Score x : st.scores) {
            if (String.valueOf(x.id).equals(r.p("id")) && x.uid == r.user.uid && x.taskid == t.id) s = x;
        }
        if (s == null) return Out.no("成绩不存在");
        if (s.shared) return Out.no("该成绩已领取过分享奖励");
        s.shared = true;
        Store.Part p = st.part(r.user.uid, t.id, true);
        p.earned += t.shareReward;
        st.taskReward(r.user, t.shareReward, "分享游戏成绩：" + t.name);
        return Out.ok("分享成功，获得" + t.shareReward + "C币", "");
    }
}
