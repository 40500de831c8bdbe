// Stands in for the app's backend: the door-lock ("dl") services and the house endpoints of the door locks.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import static standin.StandInServer.B;
import static standin.StandInServer.DL;

/**
 * Doors by phone: the house configs of a phone are the doors it holds keys for; dl_register registers
 * the phone with the lock service and hands over the keys (pid, lock id) of the doors it names; the app
 * reports each opening (dl_dooropennotify). Record collection: the records read from a lock come back
 * one by one (dl_dooropenupload) or as a count (/house/addDlUploadLog), listed by /house/listDlUploadLog.
 * <p>
 * A lock-service request is a form POST whose only field "json" holds an object: the common fields (service,
 * timestamp, authstring, userid, token, ...) and the service's own. Every service but dl_getdldata checks
 * authstring = md5(service + timestamp + authstringkey), authstringkey being what dl_getdldata hands out.
 * The answer is {returncode, returnmessage, body}: "1" done, "0" refused, "-1" not signed or not registered,
 * "-2" (upload) a lock no door has.
 */
final class DoorLockRoutes implements StandInServer.Area {
    private static final String OK = "1";
    private static final String REFUSED = "0";
    private static final String UNSIGNED = "-1";
    private static final String UNKNOWN_LOCK = "-2";

    @Override
    public void register(StandInServer server) {
        server.route(B + "/house/listHouseConfigByPhoneForB", DoorLockRoutes::houseConfigs);
        server.route(B + "/house/addDlUploadLog", DoorLockRoutes::addUploadLog);
        server.route(B + "/house/listDlUploadLog", DoorLockRoutes::uploadLogs);
        server.route(DL + "dl_getdldata", dl(false, (req, json) -> req.state.doorLock));
        server.route(DL + "dl_register", dl(true, DoorLockRoutes::registerUser));
        server.route(DL + "dl_dooropennotify", dl(true, DoorLockRoutes::openNotify));
        server.route(DL + "dl_dooropenupload", dl(true, DoorLockRoutes::openUpload));
    }

    /** A lock service: the body of its answer, or a {@link Refusal}. */
    private interface Service {
        Object answer(Request req, JsonObject json);
    }

    private static final class Refusal extends RuntimeException {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static StandInServer.Route dl(boolean signed, Service service) {
        return req -> {
            JsonObject json;
            try {
                json = Reply.GSON.fromJson(req.param("json"), JsonObject.class);
            } catch (JsonParseException e) {
                json = null;
            }
            if (json == null) {
                return answer(REFUSED, "参数错误", null);
            }
            if (signed && !signedWith(json, req.state.doorLock.authstringkey)) {
                return answer(UNSIGNED, "校验失败", null);
            }
            try {
                return answer(OK, "成功", service.answer(req, json));
            } catch (Refusal r) {
                return answer(r.code, r.getMessage(), null);
            }
        };
    }

    private static Reply answer(String code, String message, Object body) {
        return Reply.json(Reply.obj("returncode", code, "returnmessage", message, "body", body));
    }

    private static boolean signedWith(JsonObject json, String key) {
        String service = text(json, "service");
        String timestamp = text(json, "timestamp");
        String authstring = text(json, "authstring");
        return service != null && timestamp != null && authstring != null
                && authstring.equals(State.md5(service + timestamp + key));
    }

    /** A string field of a lock-service request; null when absent, null or "". */
    private static String text(JsonObject json, String name) {
        JsonElement e = json.get(name);
        String value = e == null || e.isJsonNull() ? null : e.getAsString();
        return Rules.absent(value) ? null : value;
    }

    private static int number(JsonObject json, String name) {
        String value = text(json, name);
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new Refusal(REFUSED, name + "不是数字");
        }
    }

    /** A field holding a JSON array, given as the array or as its text. */
    private static JsonArray array(JsonObject json, String name) {
        JsonElement e = json.get(name);
        try {
            if (e != null && e.isJsonPrimitive()) {
                e = Reply.GSON.fromJson(e.getAsString(), JsonElement.class);
            }
        } catch (JsonParseException ex) {
            e = null;
        }
        if (e == null || !e.isJsonArray()) {
            throw new Refusal(REFUSED, "缺少参数" + name);
        }
        return e.getAsJsonArray();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    /** The door config with a lock of that pid, or null. */
    private static State.DoorConfig doorOf(State state, String pid) {
        for (State.DoorConfig door : state.doorConfigs) {
            if (lock(door, pid) != null) {
                return door;
            }
        }
        return null;
    }

    private static State.DoorLock lock(State.DoorConfig door, String pid) {
        for (State.DoorLock lock : door.locks) {
            if (lock.pid.equals(pid)) {
                return lock;
            }
        }
        return null;
    }

    private static State.DoorKey key(State state, String phone, String doorConfigId) {
        for (State.DoorKey key : state.doorKeys) {
            if (key.userPhone.equals(phone) && key.doorConfigId.equals(doorConfigId)) {
                return key;
            }
        }
        return null;
    }

    private static String communityName(State state, String communityId) {
        State.Community c = state.community(communityId);
        return c == null ? "" : c.communityName;
    }

    /**
     * The doors the phone (userPhone) holds keys for, as OpenDoorInfoV2: community and building, the key's
     * room, the door's lock names joined by "|".
     */
    private static Reply houseConfigs(Request req) {
        req.operator();
        String phone = req.require("userPhone");
        List<Map<String, Object>> doors = new ArrayList<Map<String, Object>>();
        for (State.DoorKey key : req.state.doorKeys) {
            State.DoorConfig door = key.userPhone.equals(phone) ? req.state.doorConfig(key.doorConfigId) : null;
            if (door == null) {
                continue;
            }
            List<String> names = new ArrayList<String>();
            for (State.DoorLock lock : door.locks) {
                names.add(lock.deviceName);
            }
            doors.add(Reply.obj("doorConfigId", door.doorConfigId, "communityName", communityName(req.state, door.communityId),
                    "houseBuildName", door.houseBuildName, "room", key.roomName, "roomName", key.roomName,
                    "userPhone", phone, "deviceName", String.join("|", names), "openDoorAble", true,
                    "createDate", key.createDate));
        }
        return Reply.json(doors);
    }

    /**
     * Registers the user (userid, a phone) for the doors that data names ([{area: community, gate: building,
     * room, usertype}]) and answers {userid, token, usertype, keys:[{pid, lock_id}]}: a key per lock of each
     * named door the phone holds a key for. The user keeps one token.
     */
    private static Object registerUser(Request req, JsonObject json) {
        String userid = text(json, "userid");
        if (userid == null) {
            throw new Refusal(REFUSED, "缺少参数userid");
        }
        JsonArray data = array(json, "data");
        List<Map<String, Object>> keys = new ArrayList<Map<String, Object>>();
        int usertype = 0;
        for (JsonElement e : data) {
            JsonObject item = e.getAsJsonObject();
            usertype = number(item, "usertype");
            State.DoorConfig door = null;
            for (State.DoorConfig d : req.state.doorConfigs) {
                if (communityName(req.state, d.communityId).equals(text(item, "area"))
                        && d.houseBuildName.equals(text(item, "gate"))) {
                    door = d;
                }
            }
            if (door == null) {
                throw new Refusal(REFUSED, "没有这道门：" + text(item, "area") + text(item, "gate"));
            }
            if (key(req.state, userid, door.doorConfigId) != null) {
                for (State.DoorLock lock : door.locks) {
                    keys.add(Reply.obj("pid", lock.pid, "lock_id", lock.lockId));
                }
            }
        }
        State.DlUser user = req.state.dlUsers.get(userid);
        if (user == null) {
            user = new State.DlUser();
            user.userid = userid;
            user.token = UUID.randomUUID().toString().replace("-", "");
            req.state.dlUsers.put(userid, user);
        }
        user.usertype = usertype;
        return Reply.obj("userid", user.userid, "token", user.token, "usertype", user.usertype, "keys", keys);
    }

    /**
     * One door opened by phone: the registered user (userid, token) reports the lock (pid, of a door it holds a
     * key for), the lock's result (state), its message, time, kind of opening (mode), usertype and roomid.
     */
    private static Object openNotify(Request req, JsonObject json) {
        String userid = text(json, "userid");
        State.DlUser user = userid == null ? null : req.state.dlUsers.get(userid);
        if (user == null || !user.token.equals(text(json, "token"))) {
            throw new Refusal(UNSIGNED, "用户未注册");
        }
        String pid = text(json, "pid");
        State.DoorConfig door = pid == null ? null : doorOf(req.state, pid);
        if (door == null || key(req.state, userid, door.doorConfigId) == null) {
            throw new Refusal(REFUSED, "没有这道门的钥匙");
        }
        State.OpenNotice n = new State.OpenNotice();
        n.userid = userid;
        n.doorConfigId = door.doorConfigId;
        n.pid = pid;
        n.state = number(json, "state");
        n.msg = text(json, "msg");
        n.opentime = text(json, "opentime");
        n.mode = number(json, "mode");
        n.usertype = text(json, "usertype");
        n.roomid = text(json, "roomid");
        n.receivedAt = now();
        req.state.openNotices.add(n);
        return null;
    }

    /**
     * Records read from locks: openlist = [{pid, state, msg, opentime, mode, opendcode}]. An empty list is
     * refused; a lock no door has stops the upload ("-2") before anything is kept.
     */
    private static Object openUpload(Request req, JsonObject json) {
        JsonArray list = array(json, "openlist");
        if (list.size() == 0) {
            throw new Refusal(REFUSED, "没有开门记录");
        }
        List<State.LockRecord> records = new ArrayList<State.LockRecord>();
        for (JsonElement e : list) {
            JsonObject item = e.getAsJsonObject();
            State.LockRecord r = new State.LockRecord();
            r.pid = text(item, "pid");
            if (r.pid == null || doorOf(req.state, r.pid) == null) {
                throw new Refusal(UNKNOWN_LOCK, "设备未登记");
            }
            r.state = number(item, "state");
            r.msg = text(item, "msg");
            r.opentime = text(item, "opentime");
            r.mode = number(item, "mode");
            r.opendcode = text(item, "opendcode");
            r.userid = text(json, "userid");
            r.uploadedAt = now();
            records.add(r);
        }
        req.state.lockRecords.addAll(records);
        return null;
    }

    /**
     * The count of records collected from a lock: pid (a lock of a door), quantity (> 0), createby (the
     * collector's phone), siteId.
     */
    private static Reply addUploadLog(Request req) {
        req.operator();
        String pid = req.require("pid");
        State.DoorConfig door = doorOf(req.state, pid);
        if (door == null) {
            throw Rules.fail(Rules.NOT_FOUND, "设备未登记");
        }
        int quantity = req.intParam("quantity", 0);
        if (quantity <= 0) {
            throw Rules.fail(Rules.PARAM_ERROR, "上传条数有误");
        }
        State.DlUploadLog log = new State.DlUploadLog();
        log.siteId = req.require("siteId");
        log.pid = pid;
        log.devicename = lock(door, pid).deviceName;
        log.quantity = String.valueOf(quantity);
        log.createby = req.param("createby");
        State.Account collector = log.createby == null ? null : req.state.accountByPhone(log.createby);
        log.creator = collector != null ? collector.operatorName : log.createby;
        log.createtime = now();
        req.state.dlUploadLogs.add(log);
        return Reply.done();
    }

    /** The collection logs of a site (siteId), newest first, paged: {recordList:[{devicename, createtime, creator, quantity}]}. */
    private static Reply uploadLogs(Request req) {
        req.operator();
        String siteId = req.require("siteId");
        List<Map<String, Object>> logs = new ArrayList<Map<String, Object>>();
        for (State.DlUploadLog log : req.state.dlUploadLogs) {
            if (log.siteId.equals(siteId)) {
                logs.add(Reply.obj("devicename", log.devicename, "createtime", log.createtime, "creator", log.creator,
                        "quantity", log.quantity));
            }
        }
        Collections.reverse(logs);
        return Reply.json(Rules.page(logs, req));
    }
}
