// Stand-in for the app's API server: shopping banners, goods, rebate orders and keyword suggestions.
package stubserver;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.nio.charset.StandardCharsets;

/** banner, goodsList2, order, BaiChuanlist, baichuanLink, and sug (suggestions, outside the envelope). */
final class ShopApi extends StubServer.Area {

    ShopApi(StubServer srv) {
        super(srv);
    }

    @Override
    void register() {
        srv.on("GET", "banner", StubServer.NONE, this::banners);
        srv.on("GET", "goodsList2", StubServer.OPTIONAL, this::goods);
        srv.on("GET", "order", StubServer.LOGIN, this::orders);
        srv.on("GET", "BaiChuanlist", StubServer.LOGIN, this::pendingOrders);
        srv.on("POST", "baichuanLink", StubServer.NONE, this::paidOrders);
        srv.on("GET", "sug", StubServer.NONE, this::suggest);
    }

    private Out banners(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> b : st().banners) {
            out.add(Json.obj("img_url", st().url((String) b.get("img")), "gotourl", st().url((String) b.get("url")),
                    "name", b.get("name")));
        }
        return Out.ok("获取成功", out);
    }

    /** keys: "new" (all, newest first), "nine" (up to ￥9.9) or a category id "1".."10"; 20 a page. */
    private Out goods(Req r) {
        Store st = st();
        List<Store.Goods> all = goodsOf(r.p("keys"));
        List<Map<String, Object>> out = new ArrayList<>();
        String now = Views.s(Store.now());
        for (Store.Goods g : Views.page(all, r.page(), Math.max(1, r.i("pagenum", 20)))) {
            out.add(Json.obj("gid", Views.s(g.gid), "title", g.title, "pic_url", st.url(g.pic),
                    "price", g.price, "price_old", g.priceOld, "starttime", Views.s(g.starttime),
                    "servertime", now, "malltype", g.malltype));
        }
        return Out.ok("获取成功", out);
    }

    /** The goods of keys (see goods), newest first; also the older version's goods lists (LegacyHomeApi). */
    List<Store.Goods> goodsOf(String keys) {
        List<Store.Goods> all = new ArrayList<>();
        for (Store.Goods g : st().goods) {
            boolean in = "new".equals(keys) || keys.isEmpty()
                    || ("nine".equals(keys) ? Double.parseDouble(g.price) <= 9.9 : keys.equals(g.cate));
            if (in) all.add(g);
        }
        all.sort(Comparator.comparingLong((Store.Goods g) -> -g.starttime).thenComparingLong(g -> g.gid));
        return all;
    }

    /** Also the older version's order (LegacyMoneyApi): the same rows. */
    Out orders(Req r) {
        Store st = st();
        List<Store.Order> all = new ArrayList<>();
        for (Store.Order o : st.orders) if (o.uid == r.user.uid) all.add(o);
        all.sort(Comparator.comparingLong((Store.Order o) -> -o.time));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Order o : Views.page(all, r.page(), 10)) {
            out.add(Json.obj("trade_id", o.tradeId, "gid", o.gid, "item_title", o.title, "shop_title", o.shop,
                    "taobaoimg", st.url(o.img), "pay_price", o.payPrice, "real_pay_fee", o.realPay,
                    "jifenbao", Views.s(o.jifenbao), "orderstatus", Views.s(o.status), "updatetime", Views.s(o.time),
                    "day", Store.day(o.time).format(DateTimeFormatter.ISO_LOCAL_DATE), "uid", Views.s(o.uid)));
        }
        return Out.ok("获取成功", Json.obj("list", out));
    }

    /** Also the older version's BaiChuanlist (LegacyMoneyApi, MallOrderListBean): the same rows. */
    Out pendingOrders(Req r) {
        Store st = st();
        List<Store.PendingOrder> all = new ArrayList<>();
        for (Store.PendingOrder o : st.pending) if (o.uid == r.user.uid) all.add(o);
        all.sort(Comparator.comparingLong((Store.PendingOrder o) -> -o.time));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.PendingOrder o : Views.page(all, r.page(), Math.max(1, r.i("pagenum", 10)))) {
            out.add(Json.obj("orderid", o.orderid, "uid", Views.s(o.uid), "status", Views.s(o.status),
                    "title", o.title, "pic", st.url(o.pic), "time", Views.s(o.time)));
        }
        return Out.ok("获取成功", Json.obj("list", out));
    }

    private static final Pattern USER = Pattern.compile("\"userId\"\\s*:\\s*\"(\\d+)\"");
    private static final Pattern PAID = Pattern.compile("\"paySuccessOrders\"\\s*:\\s*\"([^\"]*)\"");

    /**
     * orderlink = [{"userId":"<uid>","paySuccessOrders":"<id>|<id>"}, ...]: each id becomes a paid, unsettled order.
     * The older version's start-up re-send puts one object for each user with cached orders.
     */
    private Out paidOrders(Req r) {
        Store st = st();
        String link = r.p("orderlink");
        Matcher mu = USER.matcher(link), mp = PAID.matcher(link);
        int added = 0, users = 0;
        while (mu.find() && mp.find()) {
            users++;
            Store.User u = st.users.get(Integer.parseInt(mu.group(1)));
            if (u == null) return Out.no("用户不存在");
            for (String id : mp.group(1).split("\\|")) {
                if (id.isEmpty()) continue;
                boolean known = false;
                for (Store.PendingOrder o : st.pending) known |= o.uid == u.uid && o.orderid.equals(id);
                if (known) continue;
                Store.PendingOrder o = new Store.PendingOrder();
                o.uid = u.uid;
                o.orderid = id;
                o.status = 2;
                o.title = "淘宝订单" + id;
                o.pic = "img/order_" + id + ".png";
                o.time = Store.now();
                st.pending.add(o);
                added++;
            }
        }
        if (users == 0) return Out.no("订单信息不完整");
        return Out.ok("已记录" + added + "个订单", Views.s(added));
    }

    /** {"result":[["title","sales"],...]}: titles of goods containing q, best sellers first. */
    private Out suggest(Req r) {
        String q = r.p("q").toLowerCase();
        List<Object> result = new ArrayList<>();
        if (!q.isEmpty()) {
            List<Store.Goods> hits = new ArrayList<>();
            for (Store.Goods g : st().goods) if (g.title.toLowerCase().contains(q)) hits.add(g);
            hits.sort(Comparator.comparingInt((Store.Goods g) -> -g.sales));
            Map<String, Integer> titles = new LinkedHashMap<>();
            for (Store.Goods g : hits) titles.putIfAbsent(g.title, g.sales);
            for (Map.Entry<String, Integer> e : titles.entrySet()) {
                if (result.size() == 10) break;
                result.add(List.of(e.getKey(), Views.s(e.getValue())));
            }
        }
        String json = Json.write(Json.obj("result", result));
        String cb = r.p("callback");
        String body = cb.isEmpty() ? json : cb + "(" + json + ")";
        return Out.raw("application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }
}
