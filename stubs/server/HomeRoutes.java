// Backend stand-in for the tests and the start (not the real server). Home tab and its category
// screens: home page, cities, news, comments, likes, collections, food, cars, education, home
// decoration (companies and cases), convenience notices and phone book, home services.
package server;

import com.google.gson.JsonObject;

import java.util.List;

import static server.Backend.*;

final class HomeRoutes {

    static void register() {
        on("api/homeApi/index.html", r -> o("lunbo_res", banners("home"),
                "gonggao", map(Store.all("gonggao"), g -> o("gonggao_id", s(g, "id"), "surl", h5("gonggao", g), "title", s(g, "title"))),
                "nav", cates("home", "0")));
        on("api/homeApi/selectCity.html", r -> o("lists", cityTree("area_id", "area")));
        on("api/homeApi/newsList.html", r -> list(r, "news", newest(Store.all("news")),
                n -> v(n, "surl", h5("news", n), "cover", pics(n), "cover_num", pics(n).size())));
        on("api/homeApi/newsDetail.html", r -> {
            JsonObject n = seen("news", r.s("news_id"));
            String id = s(n, "id");
            return o("news", v(n, "news_id", id, "content", h5("news", n), "commentnumber", said("1", id),
                    "diggnumber", likes("1", id)),
                    "can_digg", canDigg(r, "1", id), "comment_list", commentList("1", id));
        });

        // comments, likes, collections of any record, named by a type code and the record id
        on("api/siteApi/commentList.html", r -> {
            JsonObject p = page(r, "comment_list", comments(r.s("type"), r.s("otherid")), Backend::comment);
            p.addProperty("page", s(p, "page"));
            p.addProperty("sum", s(p, "sum"));
            return p;
        });
        on("api/siteApi/doComment.html", r -> {
            Store.add("comments", v(r.need("content").row("type", "otherid", "content"), "uid", r.uid()));
            return "评论成功";
        });
        on("api/siteApi/doDigg.html", r -> {
            String uid = r.uid();
            if (Store.find("diggs", "type", r.s("type"), "otherid", r.s("otherid"), "uid", uid) != null) {
                throw new Fail("您已经点过赞了");
            }
            Store.add("diggs", v(r.row("type", "otherid"), "uid", uid));
            return "点赞成功";
        });
        on("api/siteApi/doShoucang.html", r -> {
            String uid = r.uid();
            if (Store.find("collects", "type", r.s("type"), "otherid", r.s("otherid"), "uid", uid) != null) {
                Store.remove("collects", "type", r.s("type"), "otherid", r.s("otherid"), "uid", uid);
                return "取消收藏";
            }
            Store.add("collects", v(r.row("type", "otherid"), "uid", uid));
            return "收藏成功";
        });

        // food and entertainment (type code 7)
        on("apiYlms/homeApi/index.html", r -> o("nav", navs("food", "0"),
                "list", map(Store.where("food", "is_tuijian", "1"), HomeRoutes::food)));
        on("apiYlms/homeApi/indexList.html", r -> page(r, "list", Store.where("food", "nav_id", r.opt("nav_id")), HomeRoutes::food));
        on("apiYlms/homeApi/detail.html", r -> {
            JsonObject f = seen("food", r.s("id"));
            String id = s(f, "id");
            return o("comment_list", commentList("7", id), "model", v(f, "content", h5("food", f),
                    "commentnumber", said("7", id), "can_digg", canDigg(r, "7", id),
                    "isDigg", has(r, "diggs", "7", id), "diggCount", likes("7", id)));
        });

        // cars
        on("apiQiche/homeApi/index.html", r -> {
            List<Object> brands = map(Store.all("brands").subList(0, Math.min(4, Store.all("brands").size())), b -> pick(b, "id", "title", "logo"));
            brands.addAll(cates("car_brands", "0"));
            return o("lunbo_res", banners("car"), "hotNews", hot("car"), "cateLists", brands, "nav", cates("car", "0"),
                    "lists", map(Store.all("cars"), HomeRoutes::car), "tuijian", map(Store.where("cars", "is_tuijian", "1"), HomeRoutes::car));
        });
        on("apiQiche/homeApi/indexList.html", r -> page(r, "list", Store.where("cars", "leixing", r.opt("leixing")), HomeRoutes::car));
        on("apiQiche/homeApi/listByPinpai.html", r -> page(r, "list", Store.where("cars", "pinpai", r.opt("pinpai")), HomeRoutes::car));
        on("apiQiche/homeApi/liebiao.html", r -> {
            List<Object> tabs = navs("car_brands", "0");
            tabs.addAll(map(Store.all("brands"), b -> pick(b, "id", "title")));
            return page(r, "list", Store.where("cars", "leixing", r.opt("type"), "pinpai", r.opt("pinpai")), HomeRoutes::car, "pinpais", tabs);
        });
        on("apiQiche/homeApi/doYuyue.html", r -> book(r, "car", "cars", "预约成功，请保持电话畅通"));
        on("apiQiche/homeApi/detail.html", r -> {
            JsonObject c = seen("cars", r.s("id"));
            return o("model", v(c, "covers", pics(c), "content", h5("cars", c)),
                    "tuijians", map(others(Store.where("cars", "is_tuijian", "1"), c), HomeRoutes::car),
                    "tongkuans", map(others(Store.where("cars", "pinpai", s(c, "pinpai")), c), HomeRoutes::car));
        });
        on("apiQiche/pinpaiApi/list.html", r -> page(r, "list", Store.all("brands"), b -> b));

        // parent-child education
        on("apiQinziJy/homeApi/index.html", r -> o("lunbo_res", banners("edu"), "nav", cates("edu", "0"),
                "fuwu_tuijian", map(Store.where("edu", "is_tuijian", "1"), e -> tile(e)),
                "fuwu_list", map(slice(r, Store.all("edu")), HomeRoutes::course)));
        on("apiQinziJy/homeApi/indexList.html", r -> list(r, "list", Store.all("edu"), HomeRoutes::course));
        on("apiQinziJy/homeApi/list.html", r -> page(r, "list", Store.where("edu", "nav_id", r.opt("nav_id")), HomeRoutes::course,
                "nav", map(cates("edu", "0"), c -> pick(c, "id", "title", "logo"))));
        on("apiQinziJy/homeApi/detail.html", r -> {
            JsonObject e = read(Store.get("edu", r.s("id")), "read_num");
            return o("model", v(e, "content", h5("edu", e), "bg_covers", pics(e)));
        });
        on("apiQinziJy/homeApi/doYuyue.html", r -> {
            String done = book(r, "edu", "edu", "报名成功");
            read(Store.get("edu", r.s("id")), "baoming_num");
            return done;
        });

        // home decoration: companies (type code 14) and cases
        on("apiJzjc/homeApi/index.html", r -> o("lunbo_res", banners("decorate"), "nav", cates("decorate", "0"),
                "fuwu_tuijian", map(Store.where("companies", "is_tuijian", "1"), c -> tile(c)),
                "fuwu_list", map(slice(r, Store.all("companies")), HomeRoutes::company)));
        on("apiJzjc/homeApi/indexList.html", r -> o("list", map(after(r, Store.all("companies")), HomeRoutes::company)));
        on("apiJzjc/homeApi/list.html", r -> page(r, "list", Store.where("companies", "nav_id", r.opt("nav_id")), HomeRoutes::company,
                "nav", map(withoutType(cates("decorate", "0"), "anli"), c -> pick(c, "id", "title"))));
        on("apiJzjc/homeApi/detail.html", r -> {
            JsonObject c = Store.get("companies", r.s("id"));
            String id = s(c, "id");
            return o("model", v(company(c), "cover", s(c, "logo"), "covers", pics(c)),
                    "anli_list", map(Store.where("cases", "company_id", id), x -> v(pick(x, "id", "title", "huxing", "mianji", "money"), "cover", pic(x))),
                    "comment_list", commentList("14", id));
        });
        on("apiJzjc/homeApi/doYuyue.html", r -> book(r, "decorate", "companies", "预约成功，稍后会有专人联系您"));
        on("apiJzjc/anliApi/index.html", r -> o("lunbo_res", banners("decorate_case"), "nav", cates("decorate_case", "0"),
                "fuwu_list", map(slice(r, Store.all("cases")), HomeRoutes::decorateCase),
                "fuwu_tuijian", map(Store.where("cases", "is_tuijian", "1"), x -> tile(x))));
        on("apiJzjc/anliApi/indexList.html", r -> o("list", map(after(r, Store.all("cases")), HomeRoutes::decorateCase)));
        on("apiJzjc/anliApi/list.html", r -> page(r, "list", Store.where("cases", "nav_id", r.opt("nav_id")), HomeRoutes::decorateCase));
        on("apiJzjc/anliApi/detail.html", r -> {
            JsonObject x = Store.get("cases", r.s("id"));
            JsonObject model = v(x, "cover_lunbo", pics(x), "isShoucang", has(r, "collects", "case", s(x, "id")),
                    "shouchang_num", count("collects", "type", "case", "otherid", s(x, "id")));
            for (String room : new String[]{"woshi", "keting", "canting", "weishengjian", "other", "huxing"}) {
                model.add("cover_" + room, j(Store.urls(s(x, "pics_" + room))));
            }
            return o("model", model, "tuijian", map(others(Store.all("cases"), x), HomeRoutes::decorateCase));
        });
        on("apiJzjc/anliApi/doYuyue.html", r -> book(r, "case", "cases", "预约成功，稍后会有专人联系您"));

        // convenience notices (type code 25) and phone book shops (type code 24)
        on("apiBianming/homeApi/index.html", r -> o("nav", navs("bianming", "0"),
                "nav_shop", cates("bianming_shop", "0"), "xuqiu_list", map(slice(r, newest(Store.all("bianming"))), HomeRoutes::notice)));
        on("apiBianming/homeApi/indexList.html", r -> list(r, "xuqiu_list", newest(Store.all("bianming")), HomeRoutes::notice));
        on("apiBianming/homeApi/list.html", r -> list(r, "xuqiu_list", newest(Store.where("bianming", "category_id", r.opt("nav_id"))), HomeRoutes::notice));
        on("apiBianming/homeApi/detail.html", r -> {
            JsonObject p = seen("bianming", r.s("id"));
            String id = s(p, "id");
            return o("model", v(p, "lianxiren", s(p, "truename"), "content", h5("bianming", p), "fenlei", s(cate(s(p, "category_id")), "title"),
                    "diggnumber", likes("25", id), "diggCount", likes("25", id),
                    "can_digg", canDigg(r, "25", id), "commentnumber", said("25", id)),
                    "comment_list", commentList("25", id));
        });
        on("apiBianming/FabuApi/doSubmitBefore.html", r -> {
            JsonObject u = r.user();
            return o("tel", s(u, "tel"), "truename", s(u, "nickname"), "category", navs("bianming", "0"));
        });
        on("apiBianming/FabuApi/doSubmit.html", r -> {
            String uid = r.uid();
            r.need("title", "truename", "tel", "category_id", "content");
            Store.add("bianming", v(r.row("title", "truename", "tel", "category_id", "content"), "pics", r.s("covers"), "uid", uid,
                    "readnumber", "0", "type", 1, "is_tuijian", "0"));
            return "发布成功";
        });
        on("apiBianming/homeApi/shopList.html", r -> page(r, "shop_list", Store.where("shops", "nav_shop_id", r.opt("nav_shop_id")).stream()
                .filter(x -> like(x, "title", r.s("search_title"))).toList(), x -> v(x, "cover", pic(x))));
        on("apiBianming/homeApi/shopDetail.html", r -> {
            JsonObject x = seen("shops", r.s("shop_id"));
            return o("model", v(x, "cover", pic(x), "covers", pics(x), "content", h5("shops", x)), "isShoucang", has(r, "collects", "24", s(x, "id")));
        });

        // home services (type code 3)
        on("apiFuwu/homeApi/index.html", r -> o("nav", cates("fuwu", "0").stream().filter(c -> s(c, "top").equals("1")).toList(), "lunbo_res", banners("fuwu"),
                "fuwu_tuijian", map(Store.where("fuwu", "is_tuijian", "1"), HomeRoutes::service),
                "fuwu_list", map(slice(r, Store.all("fuwu")), HomeRoutes::service)));
        on("apiFuwu/homeApi/indexList.html", r -> list(r, "list", Store.all("fuwu"), HomeRoutes::service));
        on("apiFuwu/homeApi/list.html", r -> page(r, "list", Store.where("fuwu", "nav_id", r.opt("nav_id")), HomeRoutes::service,
                "nav", map(withoutType(cates("fuwu", "0"), "more"), c -> pick(c, "id", "title"))));
        on("apiFuwu/homeApi/moreCate.html", r -> o("nav", withoutType(cates("fuwu", "0"), "more")));
        on("apiFuwu/homeApi/detail.html", r -> {
            JsonObject x = seen("fuwu", r.s("id"));
            return o("model", v(x, "cover", pic(x), "covers", pics(x), "content", h5("fuwu", x)), "isShoucang", has(r, "collects", "3", s(x, "id")));
        });
    }

    private static String canDigg(Req r, String type, String id) {
        return has(r, "diggs", type, id).equals("1") ? "0" : "1";
    }

    static List<Object> hot(String module) {
        return map(Store.where("hotnews", "module", module), h -> o("id", s(h, "id"), "title", s(h, "title"), "surl", h5("hotnews", h)));
    }

    private static List<JsonObject> withoutType(List<JsonObject> cates, String type) {
        cates.removeIf(c -> s(c, "type").equals(type));
        return cates;
    }

    private static Object food(JsonObject f) {
        return v(f, "covers", pics(f), "covers_num", String.valueOf(pics(f).size()));
    }

    private static Object car(JsonObject c) {
        return pick(v(c, "cover", pic(c)), "id", "title", "cover", "money", "new_money", "licheng", "year");
    }

    private static Object course(JsonObject e) {
        return o("id", s(e, "id"), "title", s(e, "title"), "price", s(e, "price"), "pre_price", s(e, "pre_price"),
                "canyu_num", s(e, "baoming_num"), "cover", pics(e));
    }

    private static JsonObject company(JsonObject c) {
        return v(c, "cover", pics(c), "anli_num", count("cases", "company_id", s(c, "id")));
    }

    private static Object decorateCase(JsonObject x) {
        return o("id", s(x, "id"), "title", s(x, "title"), "fengge", s(x, "fengge"), "huxing", s(x, "huxing"), "cover", pics(x));
    }

    private static Object service(JsonObject x) {
        return v(x, "cover", pics(x));
    }

    /** A convenience notice as a list entry (HouseRentEntity.ListEntity). */
    private static Object notice(JsonObject p) {
        JsonObject u = nick(s(p, "uid"));
        return o("id", s(p, "id"), "tel", s(p, "tel"), "readnumber", s(p, "readnumber"), "cover_num", String.valueOf(pics(p).size()),
                "user_cover", s(u, "cover"), "nickname", s(u, "nickname"), "zuozhe", s(p, "truename"), "title", s(p, "title"),
                "cate_title", s(cate(s(p, "category_id")), "title"), "cover", pics(p), "ctime", s(p, "ctime"),
                "type", Math.max(1, n(p, "type")), "surl", h5("bianming", p));
    }
}
