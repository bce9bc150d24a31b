// Backend stand-in for the tests and the start (not the real server). Door tab: the user's houses
// ("fangchan", approved when status is "1") in neighbourhoods ("wuye"), their doors, opening a door
// (a door that is online opens at once; an offline one leaves its temporary password and the property
// phone), door calls (ring, connect, hang up), adding a house with an SMS code, changing the house.
// "panel/ring" is the door panel's part, not an app endpoint: a visitor rings at a door, the call
// waits for an answer, and the answer is the Getui notification the server pushes to the client ids
// of the door's residents (a test hands it on through the Getui stand-in).
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static server.Backend.*;

final class DoorRoutes {

    static void register() {
        on("api/menjinApi/home.html", r -> {
            JsonObject u = r.user();
            String uid = s(u, "id");
            if (!r.s("getui_cid").isEmpty()) {
                u.addProperty("getui_cid", r.s("getui_cid"));
            }
            List<String> wuyes = wuyes(uid);
            if (wuyes.remove(r.s("wuye_id"))) {
                wuyes.add(0, r.s("wuye_id"));
            }
            List<JsonObject> houses = wuyes.isEmpty() ? List.of() : Store.where("fangchan", "uid", uid, "status", "1", "wuye_id", wuyes.get(0));
            List<Object> doors = new ArrayList<>();
            for (JsonObject d : wuyes.isEmpty() ? List.<JsonObject>of() : Store.where("doors", "wuye_id", wuyes.get(0))) {
                for (JsonObject h : houses) {
                    if (s(d, "loudong_id").equals("0") || s(d, "loudong_id").equals(s(h, "loudong_id"))) {
                        doors.add(o("door_id", s(d, "id"), "title", s(d, "title"), "fanghao", s(h, "fanghao"), "id", s(d, "id"),
                                "loudong_id", s(d, "loudong_id")));
                        break;
                    }
                }
            }
            return o("xiaoqu_list", map(wuyes, DoorRoutes::xiaoqu), "door_list", doors);
        });
        on("api/menjinApi/getXiaoquList.html", r -> o("lists", map(wuyes(r.uid()), DoorRoutes::xiaoqu)));
        on("api/menjinApi/myFanchan.html", r -> {
            String uid = r.uid();
            return o("yishenhe", map(Store.where("fangchan", "uid", uid, "status", "1"), DoorRoutes::house),
                    "weishenhe", map(Store.where("fangchan", "uid", uid, "status", "0"), DoorRoutes::house));
        });
        on("api/menjinApi/getListsForAdd.html", r -> o("xiaoqu", map(Store.all("wuye"),
                w -> o("wuye_id", s(w, "id"), "title", s(w, "title"), "loudongs", arr(w, "loudongs"))), "guanxi", cfg("house_guanxi")));
        on("api/menjinApi/getVcode.html", r -> {
            String uid = r.uid();
            Store.get("wuye", r.need("wuye_id", "loudong_id", "fanghao", "truename", "shenfenzheng", "type").s("wuye_id"));
            return AccountRoutes.sms("house:" + uid, "验证码已发送，请向物业或业主获取");
        });
        on("api/menjinApi/doAddFanchan.html", r -> {
            String uid = r.uid();
            r.need("wuye_id", "loudong_id", "fanghao", "truename", "shenfenzheng", "tel", "type", "vcode");
            AccountRoutes.checkCode("house:" + uid, r.s("vcode"));
            Store.get("wuye", r.s("wuye_id"));
            if (r.s("type").equals("5") && r.s("etime").isEmpty()) {
                throw new Fail("请选择租期时间");
            }
            Store.add("fangchan", v(r.row("wuye_id", "loudong_id", "fanghao", "truename", "shenfenzheng", "tel", "type", "sex", "etime", "bezhu"),
                    "uid", uid, "status", "0"));
            return "提交成功，请等待物业审核";
        });
        on("api/androidApiv2/deleteFanchan.html", r -> {
            Store.remove("fangchan", "id", r.s("id"), "uid", r.uid());
            return "删除成功";
        });
        on("api/menjinApi/open.html", r -> {
            String uid = r.uid();
            JsonObject door = Store.get("doors", r.s("door_id"));
            if (!wuyes(uid).contains(s(door, "wuye_id"))) {
                throw new Fail("您没有此门禁的开门权限");
            }
            JsonObject log = Store.add("door_logs", o("door_id", s(door, "id"), "uid", uid, "call_id", r.s("log_id"),
                    "status", s(door, "online").equals("1") ? "1" : "0"));
            JsonObject call = Store.find("calls", "id", r.s("log_id"));
            if (call != null) {
                call.addProperty("status", "2");
            }
            return new Ok("开门指令已发送", s(log, "id"));
        });
        on("api/menjinApi/CheckStatusForLinshiMima.html", r -> {
            JsonObject log = mine("door_logs", r.s("log_id"), r.uid());
            if (s(log, "status").equals("1")) {
                return new Ok("开门成功", o("mima", "", "tel", ""));
            }
            JsonObject door = Store.get("doors", s(log, "door_id"));
            throw new Fail("0", "门禁未响应", o("mima", s(door, "mima"), "tel", s(Store.find("wuye", "id", s(door, "wuye_id")), "tel")));
        });
        on("api/menjinApi/getTuisongData.html", r -> {
            List<String> wuyes = wuyes(r.uid());
            for (JsonObject call : newest(Store.all("calls"))) {
                JsonObject door = Store.find("doors", "id", s(call, "door_id"));
                if (!s(call, "status").equals("2") && door != null && wuyes.contains(s(door, "wuye_id"))) {
                    return o("log_id", s(call, "id"), "title", s(door, "title"), "door_id", s(door, "id"),
                            "shipin_url", s(call, "shipin_url"), "room_id", n(call, "room_id"));
                }
            }
            throw new Fail("当前没有门禁呼叫");
        });
        on("panel/ring", r -> {
            JsonObject door = Store.get("doors", r.need("door_id").s("door_id"));
            JsonObject call = Store.add("calls", o("door_id", s(door, "id"), "status", "0", "shipin_url", Store.url("door_call_" + s(door, "id"))));
            call.addProperty("room_id", s(call, "id"));
            List<String> cids = new ArrayList<>();
            for (JsonObject h : Store.where("fangchan", "wuye_id", s(door, "wuye_id"), "status", "1")) {
                String cid = s(Store.find("users", "id", s(h, "uid")), "getui_cid");
                if (!cid.isEmpty() && !cids.contains(cid)) {
                    cids.add(cid);
                }
            }
            return o("log_id", s(call, "id"), "title", s(door, "title"), "content", "有新的门铃待开门", "cids", cids);
        });
        on("api/menjinApi/jietong.html", r -> {
            r.user();
            JsonObject call = Store.get("calls", r.s("log_id"));
            if (s(call, "status").equals("2")) {
                throw new Fail("呼叫已结束");
            }
            call.addProperty("status", "1");
            return "已接通";
        });
        on("api/menjinApi/close.html", r -> {
            r.user();
            Store.get("calls", r.s("log_id")).addProperty("status", "2");
            return "已挂断";
        });
    }

    /** The neighbourhoods where the user has an approved house, in order, once each. */
    static List<String> wuyes(String uid) {
        List<String> out = new ArrayList<>();
        for (JsonObject h : Store.where("fangchan", "uid", uid, "status", "1")) {
            if (!out.contains(s(h, "wuye_id"))) {
                out.add(s(h, "wuye_id"));
            }
        }
        return out;
    }

    private static Object xiaoqu(String wuyeId) {
        return o("wuye_id", wuyeId, "title", s(Store.find("wuye", "id", wuyeId), "title"));
    }

    private static Object house(JsonObject h) {
        JsonObject w = Store.find("wuye", "id", s(h, "wuye_id"));
        String building = s(item(arr(w, "loudongs"), "loudong_id", s(h, "loudong_id")), "title");
        return o("id", s(h, "id"), "title", s(w, "title"), "address", s(w, "address") + " " + building, "fanghao", s(h, "fanghao"),
                "status", s(h, "status").equals("1") ? "已审核" : "审核中");
    }
}
