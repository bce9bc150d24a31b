// Backend stand-in for the tests and the start (not the real server). Fresh shop and mall: home and
// category lists, goods with SKUs (type code 88), cart, settlement, delivery check, orders and the
// WeChat pay parameters of an order.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static java.nio.charset.StandardCharsets.UTF_8;
import static server.Backend.*;

/**
 * Registers request handlers for the fresh shop and the mall, reading goods, banners and news from
 * Store and keeping each user's cart lines, addresses and orders there. Handlers that add to or
 * set a cart count reject a count above the stock, which is the smaller of the goods' stock and
 * that of each chosen SKU; adding and decreasing drop lines whose count falls to zero or below. A
 * line's price is that of its last chosen SKU, or else the goods' price. Submitting an order
 * checks the address area against the configured delivery areas, lowers stock and raises sales per
 * line, stores the order with status "0" and removes its lines from the cart. getPay signs an MD5
 * string built from the pay settings, a nonce, a timestamp and a prepay id made from the time and
 * the order id.
 */
final class ShopRoutes {

    static void register() {
        on("apiShop/shenxianApi/shouye.html", r -> o("lunbo", banners("fresh"), "cateList", cates("fresh", "0"),
                "pinpai", map(Store.where("banners", "module", "fresh_pinpai"), b -> o("cover", s(b, "logo"), "pinpai_id", n(b, "id"))),
                "news", map(Store.all("fresh_news"), x -> o("title", s(x, "title"), "surl", h5("fresh_news", x), "id", n(x, "id")))));
        on("apiShop/shenxianApi/getCateList.html", r -> o("cateList", navs("fresh", r.s("cid")),
                "lunbo", banners("fresh_cate")));
        on("apiShop/shenxianApi/list.html", r -> page(r, "goods_list", Store.where("goods", "shop", "fresh", "cid2", r.opt("cid2")), g -> fresh(g, r)));
        on("apiShop/shenxianApi/detail.html", r -> {
            JsonObject g = Store.get("goods", r.s("goods_id"));
            return o("isShoucang", has(r, "collects", "88", s(g, "id")),
                    "goods", v(fresh(g, r), "title", s(g, "title"), "wendu", s(g, "wendu"), "chandi", s(g, "chandi"),
                            "sale_num", s(g, "sale_num"), "covers", pics(g), "url", h5("goods", g)));
        });
        on("apiShop/shenxianApi/getTuijianLists.html", r -> {
            JsonObject g = Store.get("goods", r.s("goods_id"));
            List<JsonObject> rows = others(Store.where("goods", "shop", "fresh", "cid", r.s("type").equals("1") ? null : s(g, "cid")), g);
            if (r.s("type").equals("1")) {
                rows.sort((a, b) -> n(b, "sale_num") - n(a, "sale_num"));
            }
            return page(r, "goods_list", rows, x -> fresh(x, r));
        });
        on("apiShop/shenxianApi/getGuige.html", r -> {
            JsonObject g = Store.get("goods", r.s("goods_id"));
            return o("model", o("goods_id", n(g, "id"), "cover", pic(g), "qibu_price", s(g, "price"), "kucun", n(g, "kucun")),
                    "sku", map(rows(arr(g, "skus")), k -> o("title", s(k, "title"), "list", map(rows(arr(k, "list")), x -> v(x, "cover", pic(g))))));
        });
        // the app posts the goods' new count in the cart (all its lines together)
        on("apiShop/shenxianApi/addCart.html", r -> {
            String uid = r.uid();
            JsonObject g = Store.get("goods", r.s("goods_id"));
            int num = Integer.parseInt(r.need("num").s("num"));
            JsonObject line = Store.find("cart", "uid", uid, "goods_id", s(g, "id"), "guige", r.s("guige_id"));
            int count = n(line, "num") + num - inCart(uid, g);
            if (count > stock(g, r.s("guige_id"))) {
                throw new Fail("库存不足");
            }
            if (line == null) {
                line = Store.add("cart", o("uid", uid, "goods_id", s(g, "id"), "guige", r.s("guige_id")));
            }
            line.addProperty("num", count);
            Store.all("cart").removeIf(c -> n(c, "num") <= 0);
            return new Ok("已加入购物车", o("can_add", num < n(g, "kucun") ? "1" : "0"));
        });
        on("apiShop/shenxianApi/decreaseCart.html", r -> {
            String uid = r.uid();
            JsonObject g = Store.get("goods", r.s("goods_id"));
            int num = Integer.parseInt(r.need("num").s("num"));
            int extra = inCart(uid, g) - Math.max(0, num);
            for (JsonObject c : newest(Store.where("cart", "uid", uid, "goods_id", s(g, "id")))) {
                int take = Math.min(extra, n(c, "num"));
                c.addProperty("num", n(c, "num") - take);
                extra -= take;
            }
            Store.all("cart").removeIf(c -> n(c, "num") <= 0);
            return new Ok("已修改数量", o("can_add", num < n(g, "kucun") ? "1" : "0"));
        });
        on("apiShop/cartApi/index.html", r -> o("beizhu", "", "list", map(Store.where("cart", "uid", r.uid()), c -> v(line(c),
                "num", n(c, "num"), "isSelect", false, "can_add", n(c, "num") < stock(goods(c), s(c, "guige")) ? "1" : "0"))));
        on("apiShop/cartApi/cartNum.html", r -> {
            List<JsonObject> lines = Store.where("cart", "uid", r.uid());
            return o("cart_num", lines.stream().mapToInt(c -> n(c, "num")).sum(), "cart_price", Double.parseDouble(total(lines)));
        });
        on("apiShop/cartApi/delete.html", r -> {
            Store.remove("cart", "id", r.s("cart_id"), "uid", r.uid());
            return "删除成功";
        });
        on("apiShop/cartApi/bianhuaNum.html", r -> {
            JsonObject c = mine("cart", r.s("cart_id"), r.uid());
            int num = Math.max(1, n(o("n", r.s("num")), "n"));
            int stock = stock(goods(c), s(c, "guige"));
            if (num > stock) {
                throw new Fail("库存不足");
            }
            c.addProperty("num", num);
            return new Ok("数量已修改", o("can_add", num < stock ? "1" : "0"));
        });
        on("apiShop/cartApi/jiesuan.html", r -> {
            String uid = r.uid();
            List<JsonObject> lines = lines(r.s("cart_ids"), uid);
            JsonObject a = Store.find("addresses", "uid", uid, "is_moren", "1");
            return o("list", map(lines, ShopRoutes::line), "jifen", "0", "price", total(lines), "yunfei", cfg("yunfei"),
                    "zhifu_price", String.format("%.2f", Double.parseDouble(total(lines)) + Double.parseDouble(s(Store.cfg, "yunfei"))),
                    "peisong_list", cfg("peisong_list"),
                    "address_info", a == null ? null : o("address_id", s(a, "id"), "tel", s(a, "tel"), "truename", s(a, "truename"),
                            "address", areaName(s(a, "province")) + areaName(s(a, "area")) + areaName(s(a, "town")) + s(a, "address")));
        });
        on("apiShop/addressApi/CheckCanPeisong.html", r -> o("canSubmit", delivers(mine("addresses", r.s("address_id"), r.uid())) ? "1" : "0"));
        on("apiShop/cartApi/submitOrder.html", r -> {
            String uid = r.uid();
            List<JsonObject> lines = lines(r.s("cart_ids"), uid);
            JsonObject a = mine("addresses", r.need("address_id", "peisong_id").s("address_id"), uid);
            if (!delivers(a)) {
                throw new Fail("当前收货地址不可送达，请更换地址");
            }
            for (JsonObject c : lines) {
                JsonObject g = goods(c);
                if (n(c, "num") > n(g, "kucun")) {
                    throw new Fail(s(g, "title") + "库存不足");
                }
                g.addProperty("kucun", String.valueOf(n(g, "kucun") - n(c, "num")));
                g.addProperty("sale_num", String.valueOf(n(g, "sale_num") + n(c, "num")));
            }
            JsonObject order = Store.add("orders", o("uid", uid, "items", map(lines, ShopRoutes::line), "address_id", s(a, "id"),
                    "peisong_id", r.s("peisong_id"), "beizhu", r.s("beizhu"), "total", total(lines), "status", "0"));
            Store.all("cart").removeAll(lines);
            return new Ok("下单成功", o("order_id", s(order, "id")));
        });
        on("apiShop/payApi/getPay.html", r -> {
            JsonObject order = mine("orders", r.s("order_id"), r.uid());
            if (!s(order, "status").equals("0")) {
                throw new Fail("订单已支付");
            }
            JsonObject pay = Store.cfg.getAsJsonObject("pay");
            String nonce = Store.digits(16);
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            String prepay = "wx" + time + s(order, "id");
            order.addProperty("prepay_id", prepay);
            String text = "appid=" + s(pay, "appid") + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + s(pay, "partnerId")
                    + "&prepayid=" + prepay + "&timestamp=" + time + "&key=" + s(pay, "key");
            String sign = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8))));
            return o("canshu", o("appid", s(pay, "appid"), "partnerId", s(pay, "partnerId"), "prepayId", prepay, "package", "Sign=WXPay",
                    "packageX", "Sign=WXPay", "nonceStr", nonce, "timeStamp", time, "sign", sign));
        });

        // mall: lid is the category, cid the sub category
        on("apiShop/homeApi/index.html", r -> o("lun", map(Store.where("banners", "module", "mall"), b -> o("cover", s(b, "logo"), "url", "")),
                "res_nav", cates("mall", "0"), "goods_qianggou", map(Store.where("goods", "shop", "mall", "qianggou", "1"), ShopRoutes::offer),
                "goods_dapai", map(Store.where("goods", "shop", "mall", "dapai", "1"), ShopRoutes::offer),
                "goods_list", map(slice(r, Store.where("goods", "shop", "mall")), ShopRoutes::mall)));
        on("apiShop/homeApi/goodsList.html", r -> o("page", r.page(), "sum", Math.max(1, Store.where("goods", "shop", "mall").size() / 10),
                "goods_list", map(after(r, Store.where("goods", "shop", "mall")), ShopRoutes::mall)));
        on("apiShop/homeApi/list.html", r -> page(r, "goods_list", Store.where("goods", "shop", "mall", "cid", r.opt("lid"), "cid2", r.opt("cid")),
                ShopRoutes::mall, "res_nav", map(cates("mall", r.s("lid")), c -> pick(c, "cid=id", "title"))));
        on("apiShop/homeApi/detail.html", r -> {
            JsonObject g = Store.get("goods", r.s("goods_id"));
            JsonArray skus = arr(g, "skus");
            JsonObject goods = pick(g, "title", "shop_price", "price", "content", "sale_num", "id");
            for (int i = 0; i < 2; i++) {
                JsonObject k = i < skus.size() ? skus.get(i).getAsJsonObject() : new JsonObject();
                goods.addProperty("sku_title" + (i + 1), s(k, "title"));
                goods.add("sku_res" + (i + 1), j(map(rows(arr(k, "list")), x -> s(x, "name"))));
            }
            goods.add("covers", j(pics(g)));
            return o("goods", goods, "goods_tuijian", map(others(Store.where("goods", "shop", "mall", "cid", s(g, "cid")), g), ShopRoutes::mall));
        });
    }

    private static JsonObject goods(JsonObject line) {
        return Store.get("goods", s(line, "goods_id"));
    }

    /** The SKU entries named by "id,id" of a goods. */
    private static List<JsonObject> skus(JsonObject g, String ids) {
        List<String> chosen = Arrays.asList(ids.split(","));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject k : rows(arr(g, "skus"))) {
            for (JsonObject x : rows(arr(k, "list"))) {
                if (chosen.contains(s(x, "guige_id"))) {
                    out.add(x);
                }
            }
        }
        return out;
    }

    /** The stock of a goods, or of its chosen SKUs. */
    private static int stock(JsonObject g, String guige) {
        int stock = n(g, "kucun");
        for (JsonObject x : skus(g, guige)) {
            stock = Math.min(stock, n(x, "kucun"));
        }
        return stock;
    }

    private static String price(JsonObject g, String guige) {
        List<JsonObject> chosen = skus(g, guige);
        return chosen.isEmpty() ? s(g, "price") : s(chosen.get(chosen.size() - 1), "price");
    }

    /** A cart line as shown in settlement (and kept in an order). */
    private static JsonObject line(JsonObject c) {
        JsonObject g = goods(c);
        return o("guige", map(skus(g, s(c, "guige")), x -> s(x, "name")), "cart_id", s(c, "id"), "title", s(g, "title"),
                "num", s(c, "num"), "jifen", "0", "cover", pic(g), "price", price(g, s(c, "guige")), "goods_id", s(g, "id"));
    }

    private static List<JsonObject> lines(String ids, String uid) {
        List<JsonObject> lines = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (!id.isEmpty()) {
                lines.add(mine("cart", id, uid));
            }
        }
        if (lines.isEmpty()) {
            throw new Fail("请选择商品");
        }
        return lines;
    }

    private static String total(List<JsonObject> lines) {
        double sum = 0;
        for (JsonObject c : lines) {
            sum += n(c, "num") * Double.parseDouble(price(goods(c), s(c, "guige")));
        }
        return String.format("%.2f", sum);
    }

    private static boolean delivers(JsonObject address) {
        return Store.cfg.getAsJsonArray("peisong_areas").contains(j(s(address, "area")));
    }

    private static int inCart(String uid, JsonObject g) {
        return Store.where("cart", "uid", uid, "goods_id", s(g, "id")).stream().mapToInt(c -> n(c, "num")).sum();
    }

    /** A fresh goods as a list entry, with the calling user's count in the cart. */
    private static JsonObject fresh(JsonObject g, Req r) {
        int num = r.who() == null ? 0 : inCart(s(r.who(), "id"), g);
        return o("id", s(g, "id"), "cover", pic(g), "price", s(g, "price"), "shop_price", s(g, "shop_price"),
                "has_guige", arr(g, "skus").size() > 0 ? "1" : "0", "can_add", num < n(g, "kucun") ? "1" : "0",
                "zhongliang", s(g, "zhongliang"), "small_title", s(g, "small_title"), "summery", s(g, "summery"),
                "is_chuxiao", s(g, "is_chuxiao"), "num", num);
    }

    private static Object mall(JsonObject g) {
        return v(pick(g, "id", "small_title", "sale_num", "price"), "cover", pic(g));
    }

    private static Object offer(JsonObject g) {
        return v(pick(g, "id", "price", "shop_price", "pingpai", "small_title"), "cover", pic(g));
    }
}
