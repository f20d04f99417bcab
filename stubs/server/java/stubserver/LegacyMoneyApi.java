// Stand-in for the older version's servers: its exchanges, Taobao and Tmall orders and browsing history, on the app's own state.
package stubserver;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * legacy/ convertGoods, convert, convertApplies, order, BaiChuanlist, goodsurl (and item, the page its link
 * opens), views. The rewards, balance, bill and exchanges are the app's (MoneyApi), the orders the app's
 * (ShopApi): an exchange or order on either side shows on the other.
 */
final class LegacyMoneyApi extends StubServer.Area {

    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    /** An exchange counts as paid out once the promised 3 days are over. */
    private static final long PAY_OUT_SECONDS = 3 * 86400;

    private final MoneyApi money;
    private final ShopApi shop;

    LegacyMoneyApi(StubServer srv) {
        super(srv);
        money = new MoneyApi(srv);
        shop = new ShopApi(srv);
    }

    @Override
    void register() {
        srv.on("GET", "legacy/convertGoods", StubServer.LOGIN, this::rewards);
        srv.on("POST", "legacy/convert", StubServer.LOGIN, r -> money.exchange(r.user, r.p("cgid")));
        srv.on("GET", "legacy/convertApplies", StubServer.LOGIN, this::exchanges);
        srv.on("GET", "legacy/order", StubServer.LOGIN, shop::orders);
        srv.on("GET", "legacy/BaiChuanlist", StubServer.LOGIN, shop::pendingOrders);
        srv.on("GET", "legacy/goodsurl", StubServer.LOGIN, this::goodsLink);
        srv.on("GET", "legacy/item", StubServer.NONE, this::itemPage);
        srv.on("GET", "legacy/views", StubServer.LOGIN, this::viewed);
    }

    /** ConvertGoosBean array: the app's rewards, by id. */
    private Out rewards(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        MoneyApi.REWARDS.keySet().stream().sorted(Comparator.comparingInt(Integer::parseInt)).forEach(id -> out.add(Json.obj(
                "cgid", id, "title", MoneyApi.REWARDS.get(id),
                "jifenbao", Views.s(st().exchangeCost), "realpay", Views.s(st().exchangeCost))));
        return Out.ok("获取成功", out);
    }

    /** MyConvertBean array, newest first: status 3 being paid out, 1 paid; dateline in ms. */
    private Out exchanges(Req r) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> e : st().exchanges) {
            if (((Number) e.get("uid")).intValue() == r.user.uid) mine.add(0, e); // kept oldest first
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> e : Views.page(mine, r.page(), Math.max(1, r.i("perpage", 10)))) {
            long time = ((Number) e.get("time")).longValue();
            out.add(Json.obj("status", Store.now() - time >= PAY_OUT_SECONDS ? "1" : "3",
                    "realpay", Views.s(((Number) e.get("cost")).longValue()), "dateline", Views.s(time * 1000)));
        }
        return Out.ok("获取成功", out);
    }

    private Store.Goods goods(String gid) {
        for (Store.Goods g : st().goods) if (String.valueOf(g.gid).equals(gid)) return g;
        return null;
    }

    /** The address of the goods' page; opening it is a view of the goods. */
    private Out goodsLink(Req r) {
        Store.Goods g = goods(r.p("gid"));
        if (g == null) return Out.no("商品不存在");
        Store.Viewed v = new Store.Viewed();
        v.uid = r.user.uid;
        v.gid = g.gid;
        v.time = Store.now();
        st().viewed.add(v);
        return Out.ok("获取成功", st().url("legacy/item?id=" + g.gid));
    }

    private Out itemPage(Req r) {
        Store.Goods g = goods(r.p("id"));
        if (g == null) return Out.notFound();
        return Out.html(g.title, "<img src=\"" + Out.esc(st().url(g.pic)) + "\" width=\"100%\">"
                + "<p>￥" + Out.esc(g.price) + " <s>￥" + Out.esc(g.priceOld) + "</s></p>");
    }

    /** ScanListBean array: each goods the user opened, at its last view, newest first; jifenbao is the saving in %. */
    private Out viewed(Req r) {
        Map<Long, Store.Viewed> last = new LinkedHashMap<>();
        for (Store.Viewed v : st().viewed) {
            if (v.uid == r.user.uid && (!last.containsKey(v.gid) || last.get(v.gid).time <= v.time)) last.put(v.gid, v);
        }
        List<Store.Viewed> all = new ArrayList<>(last.values());
        all.sort(Comparator.comparingLong((Store.Viewed v) -> -v.time));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Viewed v : Views.page(all, r.page(), Math.max(1, r.i("perpage", 20)))) {
            Store.Goods g = goods(String.valueOf(v.gid));
            double price = Double.parseDouble(g.price), old = Double.parseDouble(g.priceOld);
            out.add(Json.obj("num_iid", Views.s(g.gid), "title", g.title, "pic_url", st().url(g.pic),
                    "price", g.price, "price_old", g.priceOld,
                    "browsetime", MINUTE.format(Instant.ofEpochSecond(v.time).atZone(ZoneId.systemDefault())),
                    "isfanli", old > price ? "1" : "0", "jifenbao", Views.s(Math.round((old - price) * 100 / old))));
        }
        return Out.ok("获取成功", out);
    }
}
