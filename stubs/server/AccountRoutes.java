// Backend stand-in for the tests and the start (not the real server). Account and "mine" endpoints:
// version (and "release/version", the publisher's part, not an app endpoint), SMS codes, register,
// login, forgotten and changed password, profile, mine page, image uploads, feedback, business entry, shipping
// addresses, face records, share list.
package server;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.util.List;

import static server.Backend.*;

final class AccountRoutes {

    static void register() {
        on("api/androidApi/UserAppGetVersion.html", r -> cfg("version"));
        // The publisher's part, not an app endpoint: publishes a version of the app.
        on("release/version", r -> {
            Store.cfg.add("version", r.need("versionName").row("versionName", "path", "downloadUrl", "desc"));
            return "发布成功";
        });
        on("api/siteApi/sendSms.html", r -> sms(r.need("tel").s("tel"), "验证码已发送至" + r.s("tel")));
        on("api/myCenterApi/doRegister.html", r -> {
            r.need("tel", "password", "vcode");
            checkCode(r.s("tel"), r.s("vcode"));
            if (Store.find("users", "tel", r.s("tel")) != null) {
                throw new Fail("该手机号已注册");
            }
            String tel = r.s("tel");
            Store.add("users", v(r.row("tel", "password", "deviceid"), "nickname", "用户" + tel.substring(Math.max(0, tel.length() - 4)),
                    "cover", "", "sex", "", "address", ""));
            return "注册成功";
        });
        on("api/myCenterApi/doLogin.html", r -> {
            JsonObject u = Store.find("users", "tel", r.s("tel"), "password", r.s("password"));
            if (u == null) {
                throw new Fail("账号或密码错误");
            }
            u.addProperty("token", new BigInteger(128, Store.random).toString(16));
            u.addProperty("getui_cid", r.s("getui_cid"));
            u.addProperty("deviceid", r.s("deviceid"));
            return new Ok("登录成功", o("uid", s(u, "id"), "token", s(u, "token")));
        });
        on("api/myCenterApi/doForgetPwd.html", r -> {
            r.need("tel", "password", "vcode");
            checkCode(r.s("tel"), r.s("vcode"));
            JsonObject u = Store.find("users", "tel", r.s("tel"));
            if (u == null) {
                throw new Fail("该手机号未注册");
            }
            u.addProperty("password", r.s("password"));
            return "密码修改成功";
        });
        on("api/myCenterApi/doUpdatePwd.html", r -> {
            JsonObject u = r.user();
            if (!s(u, "password").equals(r.need("oldpassword", "password").s("oldpassword"))) {
                throw new Fail("旧密码错误");
            }
            u.addProperty("password", r.s("password"));
            return "密码修改成功";
        });
        on("api/jiguangApi/doSaveJiguangCid.html", r -> {
            r.user().addProperty("jgcid", r.s("jgcid"));
            return "保存成功";
        });
        on("api/myCenterApi/DoSaveInfoBefore.html", r -> pick(r.user(), "cover_url=cover", "sex", "address", "nickname", "cover", "tel"));
        on("api/myCenterApi/DoSaveInfo.html", r -> {
            r.need("nickname").into(r.user(), "cover", "nickname", "sex", "address");
            return "保存成功";
        });
        on("api/myCenterApi/index.html", r -> {
            JsonObject u = r.user();
            String uid = s(u, "id");
            List<JsonObject> faces = Store.where("faces", "uid", uid);
            return o("to_fukuan", orders(uid, "0"), "to_fahuo", orders(uid, "1"), "yi_fahuo", orders(uid, "2"),
                    "yiwancheng", orders(uid, "3"), "has_renlian", faces.isEmpty() ? "0" : "1",
                    "nickname", s(u, "nickname"), "cover", s(u, "cover"), "tel", s(u, "tel"), "kefu_tel", cfg("kefu_tel"),
                    "renlian", faces.isEmpty() ? null : face(faces.get(0)),
                    "fangchan_num", Store.where("fangchan", "uid", uid, "status", "1").size());
        });
        on("api/danyeApi/shareJson.html", r -> o("list", cfg("share")));
        on("api/myCenterApi/doSubmitYijian.html", r -> {
            Store.add("feedback", v(r.need("content").row("content", "covers"), "uid", r.uid()));
            return "提交成功，感谢您的反馈";
        });
        on("api/myCenterApi/saveShopRuzhuBefore.html", r -> o("diqu", areas(), "taocan", cfg("taocan")));
        on("api/myCenterApi/saveShopRuzhu.html", r -> {
            String uid = r.uid();
            r.need("title", "province", "area", "address", "tel", "logo", "covers", "zhizhao_cover", "lianxiren", "days");
            Store.add("shop_applies", v(r.row("title", "province", "area", "xian", "address", "location_x", "location_y",
                    "cate1", "summery", "weixin", "tel", "logo", "covers", "zhizhao_cover", "lianxiren", "days", "money"),
                    "uid", uid, "status", "0"));
            return "提交成功，请等待审核";
        });
        on("api/siteApi/upload.html", AccountRoutes::upload);
        on("api/siteApi/uploadRenlian.html", r -> {
            r.user();
            return upload(r);
        });
        on("api/myCenterApi/saveRenlianData.html", r -> {
            JsonObject u = r.user();
            Store.add("faces", o("uid", s(u, "id"), "pics", r.need("id").s("id"), "nickname", s(u, "nickname"),
                    "tel", s(u, "tel"), "guanxi", "1", "wuye_id", DoorRoutes.wuyes(s(u, "id")).stream().findFirst().orElse("")));
            return "保存成功";
        });

        // shipping addresses
        on("apiShop/addressApi/getProvinceArea.html", r -> o("diqu", areas()));
        on("apiShop/addressApi/index.html", r -> map(Store.where("addresses", "uid", r.uid()),
                a -> pick(a, "address_id=id", "truename", "tel", "address", "is_moren")));
        on("apiShop/addressApi/add.html", r -> {
            String uid = r.uid();
            r.need("truename", "tel", "province", "area", "address");
            JsonObject a = r.opt("address_id") == null ? Store.add("addresses", o("uid", uid)) : mine("addresses", r.s("address_id"), uid);
            r.into(a, "truename", "tel", "province", "area", "town", "address", "is_moren");
            if (s(a, "is_moren").equals("1") || Store.where("addresses", "uid", uid).size() == 1) {
                makeDefault(uid, a);
            }
            return "保存成功";
        });
        on("apiShop/addressApi/delete.html", r -> {
            Store.remove("addresses", "id", r.s("address_id"), "uid", r.uid());
            return "删除成功";
        });
        on("apiShop/addressApi/setMoren.html", r -> {
            String uid = r.uid();
            makeDefault(uid, mine("addresses", r.s("address_id"), uid));
            return "设置成功";
        });

        // face records
        on("api/renlianApi/getRenlianData.html", r -> o("tips", cfg("face_tips"),
                "lists", map(Store.where("faces", "uid", r.uid()), AccountRoutes::face)));
        on("api/RenlianApi/getInfoBeforSaveRenlian.html", r -> o("guanxi", cfg("face_guanxi")));
        on("api/RenlianApi/saveRenlianData.html", r -> {
            String uid = r.uid();
            r.need("renlian_attach_id", "truename", "tel", "guanxi");
            JsonObject f = r.opt("pk_id") == null
                    ? Store.add("faces", o("uid", uid, "wuye_id", DoorRoutes.wuyes(uid).stream().findFirst().orElse("")))
                    : mine("faces", r.s("pk_id"), uid);
            f.addProperty("pics", r.s("renlian_attach_id"));
            f.addProperty("nickname", r.s("truename"));
            f.addProperty("tel", r.s("tel"));
            f.addProperty("guanxi", r.s("guanxi"));
            return "提交成功";
        });
        on("api/RenlianApi/deleteRenlian.html", r -> {
            Store.remove("faces", "id", r.s("id"), "uid", r.uid());
            return "删除成功";
        });
    }

    static Object sms(String key, String msg) {
        Store.codes.put(key, Store.digits(6));
        return o("msg", msg);
    }

    static void checkCode(String key, String code) {
        if (!code.equals(Store.codes.get(key))) {
            throw new Fail("验证码错误");
        }
        Store.codes.remove(key);
    }

    private static Object upload(Req r) {
        byte[] file = r.files.getOrDefault(r.s("file_key"), r.files.values().stream().findFirst().orElse(null));
        if (file == null || file.length == 0) {
            throw new Fail("请选择图片");
        }
        String id = Store.upload(file);
        return new Ok("上传成功", o("id", id, "url", Store.url(id)));
    }

    private static int orders(String uid, String status) {
        return Store.where("orders", "uid", uid, "status", status).size();
    }

    private static void makeDefault(String uid, JsonObject chosen) {
        Store.where("addresses", "uid", uid).forEach(a -> a.addProperty("is_moren", a == chosen ? "1" : "0"));
    }

    private static Object face(JsonObject f) {
        String wuye = s(Store.find("wuye", "id", s(f, "wuye_id")), "title");
        String guanxi = title(cfg("face_guanxi").getAsJsonArray(), s(f, "guanxi"));
        return o("id", s(f, "id"), "nickname", s(f, "nickname"), "renlian_cover", pic(f), "wuye_name", wuye,
                "wenzi", wuye + " " + guanxi, "is_can_caiji", 1);
    }
}
