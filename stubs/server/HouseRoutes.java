// Backend stand-in for the tests and the start (not the real server). Houses (new, used and rented
// houses, neighbourhoods, agents, wanted-to-rent posts, the owner's rent and sale listings), jobs
// (browse, apply, release, my posts, my resume) and the second-hand market.
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.Backend.*;

/**
 * Registers request handlers, keyed by path, that answer the app's house, wanted-to-rent, job,
 * resume and second-hand screens from rows in the Store tables and from the house and job settings
 * in Store.cfg. List handlers filter a table by the request's optional fields and turn each row
 * into a list entry through the private house, post, job and used helpers. Detail handlers add
 * area names, collect flags, comments and related rows. Save handlers copy the posted fields into
 * a new or owned row and reply with a message string. zhiding returns a configured page and, for a
 * six-part path with a user id and token, appends that user's house titles.
 */
final class HouseRoutes {

    static void register() {
        // houses: new houses have leixing "1" (type code 12), used and rented ones "2" (type code 11)
        on("apiHouse/homeApi/index.html", r -> o("nav", cates("house", "0"), "nav_small", navs("house_small", "0"),
                "lunbo_res", banners("house"), "hotNews", HomeRoutes.hot("house"),
                "lists", map(Store.where("houses", "is_tuijian", "1"), HouseRoutes::house)));
        on("apiHouse/homeApi/indexList.html", r -> page(r, "list", newest(Store.where("houses", "nav2_id", r.opt("nav2_id"))), HouseRoutes::house));
        for (String path : new String[]{"apiHouse/newHouseApi/list.html", "apiHouse/houseApi/list.html"}) {
            on(path, r -> page(r, "list", newest(Store.where("houses", "nav_id", r.s("nav_id"), "nav2_id", r.opt("nav2_id"))),
                    HouseRoutes::house, "nav", cates("house", r.s("nav_id"))));
        }
        on("apiHouse/newHouseApi/detail.html", r -> {
            JsonObject h = seen("houses", r.s("id"));
            String id = s(h, "id");
            return o("model", v(h, "lunbo_covers", pics(h), "xian", areaName(s(h, "xian")), "money", money(h)),
                    "isShoucang", has(r, "collects", "12", id), "huxing", arr(h, "huxing"),
                    "comment_list", commentList("12", id), "guwen_list", arr(h, "guwen"));
        });
        on("apiHouse/houseApi/detail.html", r -> {
            JsonObject h = seen("houses", r.s("id"));
            List<Object> sheshi = new ArrayList<>();
            for (JsonObject p : rows(param("sheshi"))) {
                if (arr(h, "sheshi").contains(j(s(p, "title")))) {
                    sheshi.add(p);
                }
            }
            return o("isShoucang", has(r, "collects", "11", s(h, "id")), "model", v(h, "lunbo_covers", pics(h), "cover_details", pics(h),
                    "xian", areaName(s(h, "xian")), "money", money(h), "sheshi", sheshi, "content", h5("houses", h)));
        });
        on("apiHouse/xiaoquApi/list.html", r -> page(r, "list", Store.where("estates", "area", r.opt("area_id"), "xian", r.opt("xian_id"),
                        "price", r.opt("price")).stream().filter(e -> like(e, "title", r.s("title"))).toList(),
                e -> v(e, "cover", pic(e), "xian", areaName(s(e, "xian"))), "area_list", cityTree("id", "sons"), "price_list", cfg("price_list")));
        on("apiHouse/xiaoquApi/detail.html", r -> {
            JsonObject e = Store.get("estates", r.s("id"));
            return o("model", v(e, "covers", pics(e), "content", h5("estates", e)));
        });
        on("apiHouse/jjrenApi/list.html", r -> page(r, "list", Store.where("agents", "area", r.opt("area_id"), "xian", r.opt("xian_id"))
                .stream().filter(a -> like(a, "name", r.s("title"))).toList(), a -> v(a, "xian", areaName(s(a, "xian"))), "area_list", cityTree("id", "sons")));
        on("apiHouse/jjrenApi/detail.html", r -> {
            JsonObject a = Store.get("agents", r.s("id"));
            List<JsonObject> houses = Store.where("houses", "agent_id", s(a, "id"));
            return o("model", v(a, "xian", areaName(s(a, "xian")), "isShoucang", has(r, "collects", "agent", s(a, "id")),
                    "house_num", String.valueOf(houses.size())), "house_list", map(houses, HouseRoutes::house));
        });

        // wanted-to-rent posts
        on("apiHouse/tieziApi/list.html", r -> v(list(r, "list", newest(Store.where("tiezi", "nav_id", r.opt("nav_id"))), HouseRoutes::post),
                "nav", navs("rent", "0"),
                "ad", map(Store.where("banners", "module", "rent"), b -> o("id", s(b, "id"), "cover", s(b, "logo")))));
        on("apiHouse/tieziApi/detail.html", r -> {
            JsonObject t = seen("tiezi", r.s("id"));
            return o("model", v(post(t), "xian", areaName(s(t, "xian"))));
        });
        on("apiHouse/tieziApi/getCanshu.html", r -> o("diqu", areas(), "nav", navs("rent", "0")));
        on("apiHouse/tieziApi/doSave.html", r -> {
            String uid = r.uid();
            r.need("content", "nav_id", "area", "tel");
            Store.add("tiezi", v(r.row("content", "nav_id", "province", "area", "xian", "tel"), "title", r.s("content"),
                    "pics", r.s("covers"), "uid", uid, "readnumber", "0"));
            return "发布成功";
        });
        on("apiHouse/tieziApi/myList.html", r -> page(r, "list", newest(Store.where("tiezi", "uid", r.uid())), t -> v(post(t), "type", "1")));
        on("apiHouse/tieziApi/deleteMy.html", r -> {
            Store.remove("tiezi", "id", r.s("id"), "uid", r.uid());
            return "删除成功";
        });

        // the owner's listings: "1" for rent (doChuzu), "2" for sale (doChushou)
        for (String kind : new String[]{"Chuzu", "Chushou"}) {
            on("apiHouse/houseApi/do" + kind + "Pre.html", r -> {
                JsonObject h = r.opt("id") == null ? null : mine("houses", r.s("id"), r.uid());
                JsonObject pre = v(Store.cfg.getAsJsonObject("house_params"), "diqu", areas());
                pre.add("FcHouse", h == null ? null : v(h, "cover", s(h, "pics"), "lunbo_cover", s(h, "pics"), "cover_url", pic(h),
                        "lunbo_cover_url", pics(h)));
                return pre;
            });
            on("apiHouse/houseApi/do" + kind + ".html", r -> {
                String uid = r.uid();
                boolean rent = kind.equals("Chuzu");
                r.need("title", "pid", "province", "area", "zhuangxiu", "mianji", "money", "money_danwei", "lianxiren", "tel", "cover");
                JsonObject h = edit(r, "houses", o("uid", uid, "readnumber", "0"));
                r.into(h, "title", "pid", "province", "area", "xian", "address_name", "zhuangxiu", "mianji", "fangxing_shi", "fangxing_ting",
                        "fangxing_wei", "louceng", "money", "money_danwei", "xiaoqu", "lianxiren", "tel", "content", "is_show", "yajin_method");
                String type = s(item(param("leixings"), "id", r.s("pid")), rent ? "chuzu" : "chushou");
                h.add("sheshi", j(r.list("sheshi", ",")));
                h.add("biaoqian", j(List.of(title(param("zhuangxiu"), r.s("zhuangxiu")))));
                h.add("pics", j(r.s("cover")));
                h.add("address", j(r.s("address_name")));
                h.add("fangxing", j(r.s("fangxing_shi") + "室" + r.s("fangxing_ting") + "厅" + r.s("fangxing_wei") + "卫"));
                h.add("leixing", j("2"));
                h.add("cate_id", j(rent ? "1" : "2"));
                h.add("nav_id", j(type));
                h.add("company_id", j("个人"));
                return "发布成功";
            });
        }
        on("apiHouse/myApi/listFangyuan.html", r -> page(r, "list", newest(Store.where("houses", "uid", r.uid(), "cate_id", r.s("cate_id"))),
                HouseRoutes::house));

        // jobs (type code 13) and resumes
        on("apiZhaopin/homeApi/index.html", r -> o("nav", cates("zhaopin", "0"), "lunbo_res", banners("zhaopin"),
                "diqu", cityTree("area_id", "sons"), "gangwei", cateTree("job", "sons"), "xinzi", indexed("xinzi_money"),
                "list", map(slice(r, newest(Store.all("jobs"))), HouseRoutes::job), "jinyan", indexed("jingyan"), "xueli", indexed("xueli")));
        on("apiZhaopin/homeApi/list.html", r -> {
            String kind = r.opt("type") == null ? null : String.valueOf(Integer.parseInt(r.s("type")) - 1);
            return page(r, "list", newest(Store.where("jobs", "area", r.opt("diqu1"), "xian", r.opt("diqu2"),
                    "category_id1", r.opt("gangwei1"), "category_id2", r.opt("gangwei2"), "money", r.opt("xinzi"),
                    "yaoqiu_jingyan", r.opt("jinyan"), "yaoqiu_xueli", r.opt("xueli"), "zhiwei_xingzhi", kind)), HouseRoutes::job);
        });
        on("apiZhaopin/homeApi/detail.html", r -> {
            JsonObject x = read(Store.get("jobs", r.s("id")), "readnum");
            JsonObject firm = Store.find("firms", "id", s(x, "company_id"));
            return o("model", v(x, "type", at("zhiwei_xingzhi", s(x, "zhiwei_xingzhi")), "money", salary(x),
                    "xueli", at("xueli", s(x, "yaoqiu_xueli")), "jinyan", at("jingyan", s(x, "yaoqiu_jingyan")),
                    "gangwei", jobTitle(x), "content", h5("jobs", x), "covers", pics(x)),
                    "company", pick(firm != null ? firm : o("title", s(x, "company_name")), "company_id=id", "cover", "guimo", "hangye", "summery", "title"),
                    "isShoucang", has(r, "collects", "13", s(x, "id")),
                    "tuijian_list", map(others(Store.where("jobs", "category_id1", s(x, "category_id1")), x), HouseRoutes::job));
        });
        on("apiZhaopin/homeApi/toudi.html", r -> {
            String uid = r.uid();
            JsonObject x = Store.get("jobs", r.s("id"));
            if (Store.find("resumes", "uid", uid) == null) {
                throw new Fail("请先完善您的简历");
            }
            if (Store.find("toudi", "uid", uid, "job_id", s(x, "id")) != null) {
                throw new Fail("您已投递过该职位");
            }
            Store.add("toudi", o("uid", uid, "job_id", s(x, "id")));
            return "投递成功";
        });
        on("apiZhaopin/zhiweiApi/doSaveBefore.html", r -> {
            JsonObject x = r.opt("id") == null ? null : mine("jobs", r.s("id"), r.uid());
            return o("sex", cfg("sex"), "cate", cateTree("job", "son"), "zhiwei_xingzhi", cfg("zhiwei_xingzhi"),
                    "xueli", cfg("xueli"), "yaoqiu_jingyan", cfg("jingyan"), "xinzi_money", cfg("xinzi_money"),
                    "fuli", cfg("fuli"), "xinzi_money_danwei", cfg("xinzi_money_danwei"), "diqu", areas(),
                    "zpqzZhiwei", x == null ? null : v(x, "covers", s(x, "pics"), "covers_url", pics(x)));
        });
        on("apiZhaopin/zhiweiApi/doSave.html", r -> {
            String uid = r.uid();
            r.need("title", "company_name", "category_id1", "money", "zhaopin_num", "lianxiren", "tel", "address_name", "summery");
            JsonObject x = edit(r, "jobs", o("uid", uid, "readnum", "0", "status", "1", "is_show", "1", "is_hot", 0));
            r.into(x, "title", "company_name", "province", "area", "xian", "category_id1", "category_id2", "money", "money_danwei",
                    "zhaopin_num", "yaoqiu_xueli", "yaoqiu_jingyan", "yaoqiu_sex", "zhiwei_xingzhi", "lianxiren", "tel", "address_name", "summery");
            x.add("pics", j(r.s("covers")));
            x.add("fuli", j(r.list("fuli", ",")));
            return "发布成功";
        });
        on("apiZhaopin/zhiweiApi/myFubu.html", r -> page(r, "list", newest(Store.where("jobs", "uid", r.uid())), x -> o("id", s(x, "id"),
                "title", s(x, "title"), "money", salary(x), "area", areaName(s(x, "area")), "xian", areaName(s(x, "xian")),
                "yaoqiu_xueli", at("xueli", s(x, "yaoqiu_xueli")), "yaoqiu_jingyan", at("jingyan", s(x, "yaoqiu_jingyan")),
                "status", s(x, "status"), "status_text", s(x, "status").equals("1") ? "招聘中" : "审核中", "is_show", s(x, "is_show"),
                "is_hot", n(x, "is_hot"))));
        on("apiZhaopin/homeApi/doSaveBefore.html", r -> {
            JsonObject res = Store.find("resumes", "uid", r.uid());
            Map<String, String> xueli = new LinkedHashMap<>();
            for (Object e : indexed("xueli")) {
                xueli.put(s((JsonObject) e, "id"), s((JsonObject) e, "title"));
            }
            return o("diqu", areas(), "xueli_list", xueli, "sex_list", cfg("resume_sex"), "jingyan_list", cfg("jingyan"),
                    "gangwei", cateTree("job", "sons"), "money", indexed("xinzi_money"),
                    "ZpqzJianli", res == null ? null : v(res, "covers", s(res, "pics"), "covers_url", pics(res)));
        });
        on("apiZhaopin/homeApi/doSave.html", r -> {
            String uid = r.uid();
            r.need("truename", "sex", "birthday", "xueli", "tel", "money", "qiuzhi_gangwei", "jingyan_year", "is_open");
            JsonObject res = Store.find("resumes", "uid", uid);
            JsonObject row = res != null ? res : Store.add("resumes", o("uid", uid));
            r.into(row, "cover", "truename", "sex", "birthday", "xueli", "zhuanye", "school", "tel", "email", "money", "qiuzhi_gangwei",
                    "gongzuo_area", "jingyan_year", "summery", "school_summery", "is_open", "jianli_title");
            row.add("pics", j(r.s("covers")));
            row.add("gongzuo_jingli", j(r.list("gongzuo_jingli", "#")));
            return "保存成功";
        });

        // second-hand market (type code 5): pid is the category, pid2 the sub category
        on("apiErshou/homeApi/index.html", r -> {
            List<Object> tabs = navs("ershou_tabs", "0");
            tabs.addAll(navs("ershou", "0"));
            return o("nav2_id", "0", "nav", cates("ershou", "0"), "nav2", tabs,
                    "list", map(slice(r, newest(Store.all("used"))), HouseRoutes::used));
        });
        on("apiErshou/homeApi/indexList.html", r -> page(r, "list", newest(Store.where("used", "pid", r.opt("nav2_id"))), HouseRoutes::used));
        on("apiErshou/homeApi/list.html", r -> {
            List<Object> tabs = navs("ershou_tabs", "0");
            tabs.addAll(navs("ershou", r.s("nav_id")));
            return page(r, "list", newest(Store.where("used", "pid", r.opt("nav_id"), "pid2", r.opt("nav2_id"))), HouseRoutes::used,
                    "nav2_id", r.s("nav2_id"), "nav2", tabs);
        });
        on("apiErshou/homeApi/detail.html", r -> {
            JsonObject x = seen("used", r.s("id"));
            JsonObject u = nick(s(x, "uid"));
            String youfei = at("youfei_method", s(x, "youfei_method")) + (s(x, "youfei_method").equals("1") ? " ¥" + s(x, "youfei") : "");
            return o("model", o("id", s(x, "id"), "title", s(x, "title"), "summery", s(x, "sumery"), "content", h5("used", x),
                    "user_cover", s(u, "cover"), "covers", pics(x), "money_now", s(x, "money"), "money_pre", s(x, "money_pre"),
                    "youji_method", youfei, "fabu_time", s(x, "ctime"), "lianxiren", s(u, "nickname"), "wantnumber", s(x, "wantnumber"),
                    "readnumber", s(x, "readnumber"), "tel", s(x, "is_show").equals("1") ? s(x, "tel") : "",
                    "isShoucang", has(r, "collects", "5", s(x, "id"))),
                    "comment_list", commentList("5", s(x, "id")), "tuijian_list", map(others(Store.where("used", "pid", s(x, "pid")), x), HouseRoutes::used));
        });
        on("apiErshou/homeApi/doSaveBefore.html", r -> {
            JsonObject x = r.opt("id") == null ? null : mine("used", r.s("id"), r.uid());
            return o("diqu", areas(), "category", cateTree("ershou", "sons"), "jiaoyi_method", cfg("jiaoyi_method"),
                    "youfei_method", cfg("youfei_method"), "goods", x == null ? null : v(x, "covers", s(x, "pics"), "covers_url", pics(x)));
        });
        on("apiErshou/homeApi/doSave.html", r -> {
            String uid = r.uid();
            r.need("title", "sumery", "covers", "province", "area", "money", "pid", "jiaoyi_method", "tel");
            JsonObject x = edit(r, "used", o("uid", uid, "wantnumber", "0", "readnumber", "0"));
            r.into(x, "title", "sumery", "province", "area", "xian", "is_new", "money", "money_pre", "youfei_method", "youfei", "pid", "pid2",
                    "jiaoyi_method", "tel", "is_show");
            x.add("pics", j(r.s("covers")));
            return "发布成功";
        });
        on("apiErshou/myApi/listGoods.html", r -> page(r, "list", newest(Store.where("used", "uid", r.uid())), HouseRoutes::used));
    }

    /**
     * A zhiding page (the houses' pay-to-top, the car home's tiles): its text from the seed. The houses'
     * one names its user in the path (zhiding/hourse/uid/ID/token/TOKEN.html) and lists that user's own listings.
     */
    static JsonObject zhiding(String[] p) {
        JsonObject page = p.length < 2 ? null : Store.cfg.getAsJsonObject("zhiding").getAsJsonObject(p[1].replace(".html", ""));
        if (page == null || p.length != 6) {
            return page;
        }
        JsonObject u = Store.find("users", "id", p[3], "token", p[5].replace(".html", ""));
        String mine = u == null ? "" : String.join("，", Store.where("houses", "uid", s(u, "id")).stream().map(h -> s(h, "title")).toList());
        return v(page, "content", s(page, "content") + "<br>" + (u == null ? "请先登录" : mine.isEmpty() ? "您还没有发布房源" : "可置顶的房源：" + mine));
    }

    private static com.google.gson.JsonArray param(String name) {
        return Store.cfg.getAsJsonObject("house_params").getAsJsonArray(name);
    }

    private static String money(JsonObject h) {
        return s(h, "money") + title(param("money_danwei"), s(h, "money_danwei"));
    }

    /** A house as a list entry (HouseEntity.ListsEntity). */
    private static Object house(JsonObject h) {
        return o("id", s(h, "id"), "cover", pic(h), "title", s(h, "title"), "fangxing", s(h, "fangxing"), "mianji", s(h, "mianji"),
                "xiaoqu", s(h, "xiaoqu"), "xian", areaName(s(h, "xian")), "money", money(h), "company_id", s(h, "company_id"),
                "leixing", s(h, "leixing"), "biaoqian", arr(h, "biaoqian"));
    }

    /** A wanted-to-rent post as a list entry (HouseRentEntity.ListEntity). */
    private static JsonObject post(JsonObject t) {
        JsonObject u = nick(s(t, "uid"));
        return o("id", s(t, "id"), "tel", s(t, "tel"), "readnumber", s(t, "readnumber"), "cover_num", String.valueOf(pics(t).size()),
                "user_cover", s(u, "cover"), "nickname", s(u, "nickname"), "zuozhe", s(u, "nickname"), "title", s(t, "title"),
                "cate_title", s(cate(s(t, "nav_id")), "title"), "cover", pics(t), "ctime", s(t, "ctime"), "type", 1, "surl", "");
    }

    private static String salary(JsonObject x) {
        return at("xinzi_money", s(x, "money")) + (s(x, "money").equals("0") ? "" : at("xinzi_money_danwei", s(x, "money_danwei")));
    }

    private static String jobTitle(JsonObject x) {
        String sub = s(cate(s(x, "category_id2")), "title");
        return sub.isEmpty() ? s(cate(s(x, "category_id1")), "title") : sub;
    }

    /** A job as a list entry (RecruitmentEntity.ListEntity). */
    private static Object job(JsonObject x) {
        return o("id", s(x, "id"), "title", s(x, "title"), "xian", areaName(s(x, "xian")), "company", s(x, "company_name"),
                "fuli", arr(x, "fuli"), "xinzi", salary(x), "gangwei", jobTitle(x), "xingzhi", at("zhiwei_xingzhi", s(x, "zhiwei_xingzhi")));
    }

    /** A second-hand item as a list entry. */
    private static Object used(JsonObject x) {
        JsonObject u = nick(s(x, "uid"));
        return o("id", s(x, "id"), "cover_width", 300.0, "cover_height", 300.0, "cover", pic(x), "title", s(x, "title"),
                "money_now", s(x, "money"), "wantnumber", s(x, "wantnumber"), "user_cover", s(u, "cover"), "nickname", s(u, "nickname"));
    }
}
