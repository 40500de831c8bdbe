// Stands in for the app's backend: dispatch, cancel and transfer of repair/complaint orders, the site's teams and staff, repair materials.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static standin.StandInServer.B;

/**
 * Orders hold the type's title in repairType (室内报修, 公区报修, 诉求); requests name it by code. The dispatch list
 * (repairStatusNew=orderDispatch) holds the orders of the account's communities that may still be dispatched.
 * Dispatching gives an order to a staff member of the site (its holder, responserId) and puts it in hand
 * (PROCESSING); cancelling ends it (CANCEL) with its reason; a transfer changes its holder. Times are
 * "yyyy-MM-dd HH:mm"; an order's serviceTime is "start~end".
 */
final class DispatchRoutes implements StandInServer.Area {
    static final String HOME = "HOME_REPAIR";
    static final String PUBLIC = "PUBLIC_REPAIR";
    static final String COMPLAINT = "COMPLAINT";
    /** Type code → the title the orders hold. */
    private static final Map<String, String> TITLES = new LinkedHashMap<String, String>();
    /** Statuses an order can be dispatched, cancelled or transferred in (the list's tabs and the adapter's buttons). */
    static final List<String> OPEN = Arrays.asList("WAIT_FOR_PROCESS", "PROCESSING", "REPAIR_COMPLETED");

    static {
        TITLES.put(HOME, "室内报修");
        TITLES.put(PUBLIC, "公区报修");
        TITLES.put("COMMUNITY_COMPLAINT", "诉求");
    }

    @Override
    public void register(StandInServer server) {
        server.route(B + "/homeRepair/getOrderListForB", DispatchRoutes::dispatchList);
        server.route(B + "/common/crud/team/query", DispatchRoutes::teams);
        server.route(B + "/common/crud/accountManage/query", DispatchRoutes::workers);
        server.route(B + "/team/listTeamAndMembers", DispatchRoutes::teamsAndMembers);
        server.route(B + "/homeRepair/updateRepairOrderStatus", req -> dispatch(req, HOME));
        server.route(B + "/publicRepair/updateRepairOrderStatus", req -> dispatch(req, PUBLIC));
        server.route(B + "/complaint/sendOrdersByPc", DispatchRoutes::dispatchComplaint);
        server.route(B + "/homeRepair/cancelRepairOrder", DispatchRoutes::cancelRepair);
        server.route(B + "/complaint/cancelByPc", DispatchRoutes::cancelComplaint);
        server.route(B + "/complaint/forwardToResponser", req -> transfer(req, COMPLAINT, "communityComplaintId"));
        server.route(B + "/homeRepair/forwardToResponser", req -> transfer(req, HOME, "repairId"));
        server.route(B + "/publicRepair/forwardToResponser", req -> transfer(req, PUBLIC, "repairId"));
        server.route("/imapi/material/getMaterialTree", DispatchRoutes::materialTree);
        server.route("/imapi/material/addUseMaterialByB", DispatchRoutes::useMaterials);
    }

    // ---- the dispatch list ----

    /** A page of MyOrderEntity: fields repairType (code, "" = all) and repairStatus (code, "" = all), newest first. */
    private static Reply dispatchList(Request req) {
        State.Account me = req.operator();
        String type = req.param("repairType");
        String status = req.param("repairStatus");
        List<State.RepairOrder> found = new ArrayList<State.RepairOrder>();
        for (State.RepairOrder o : req.state.orders) {
            if (me.communityIds.contains(o.communityId) && OPEN.contains(o.status)
                    && (type == null || String.valueOf(TITLES.get(type)).equals(o.repairType))
                    && (status == null || status.equals(o.status))) {
                found.add(o);
            }
        }
        found.sort((a, b) -> String.valueOf(b.repairTime).compareTo(String.valueOf(a.repairTime)));
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (State.RepairOrder o : found) {
            rows.add(orderJson(o));
        }
        return Reply.json(Rules.page(rows, req));
    }

    /** MyOrderEntity's keys; startTime and endTime ("yyyy-MM-dd HH:mm") are the two ends of serviceTime. */
    static Map<String, Object> orderJson(State.RepairOrder o) {
        String start = null;
        String end = null;
        if (o.serviceTime != null && o.serviceTime.contains("~")) {
            start = o.serviceTime.substring(0, o.serviceTime.indexOf('~')).trim();
            end = o.serviceTime.substring(o.serviceTime.indexOf('~') + 1).trim();
            if (!end.contains(" ") && start.contains(" ")) {
                end = start.substring(0, start.indexOf(' ')) + " " + end;
            }
        }
        return Reply.obj("orderId", o.orderId, "repairId", o.repairId, "repairType", o.repairType,
                "repairType2", o.repairType2, "status", o.status, "serviceTime", o.serviceTime, "startTime", start,
                "endTime", end, "repairAddr", o.repairAddr, "repairContact", o.repairContact, "repairPhone", o.repairPhone,
                "repairTime", o.repairTime, "distributeType", o.distributeType, "hasForward", o.hasForward);
    }

    // ---- teams and staff ----

    /** A page of DepartmentInfo of the account's site; isDeleted (true/false) filters, absent = all. */
    private static Reply teams(Request req) {
        State.Account me = req.operator();
        String deleted = req.param("isDeleted");
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (State.Team t : siteTeams(req.state, me.siteId)) {
            if (deleted == null || Boolean.parseBoolean(deleted) == t.deleted) {
                rows.add(Reply.obj("teamId", t.teamId, "teamName", t.teamName, "siteId", t.siteId,
                        "createTime", t.createTime, "deleted", t.deleted, "seq", String.valueOf(t.seq), "test", false));
            }
        }
        return Reply.json(Rules.page(rows, req));
    }

    /** A page of WorkerInfo: the enabled staff of the account's site, of one team when teamId is given. */
    private static Reply workers(Request req) {
        State.Account me = req.operator();
        String teamId = req.param("teamId");
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (State.Account a : staff(req.state, me.siteId)) {
            if (teamId == null || teamId.equals(a.teamId)) {
                rows.add(Reply.obj("responserId", a.operatorId, "respName", a.operatorName, "respPhone", a.operatorPhone,
                        "respPosition", a.position, "teamId", a.teamId, "providerId", a.siteId, "respLogin", a.loginName,
                        "invitationCode", a.invitationCode, "accountLock", "false"));
            }
        }
        return Reply.json(Rules.page(rows, req));
    }

    /**
     * [TeamInfo]: a page (pageNum, numPerPage) of the site's teams in use, each with its enabled members
     * (TeamMember: responserId, respName, respPhone, respPosition, teamName). Also the staff address book.
     */
    private static Reply teamsAndMembers(Request req) {
        State.Account me = req.operator();
        List<Map<String, Object>> teams = new ArrayList<Map<String, Object>>();
        for (State.Team t : siteTeams(req.state, me.siteId)) {
            if (t.deleted) {
                continue;
            }
            List<Map<String, Object>> members = new ArrayList<Map<String, Object>>();
            for (State.Account a : staff(req.state, me.siteId)) {
                if (t.teamId.equals(a.teamId)) {
                    members.add(Reply.obj("responserId", a.operatorId, "respName", a.operatorName,
                            "respPhone", a.operatorPhone, "respPosition", a.position == null ? "" : a.position,
                            "teamName", t.teamName, "numberOfLike", 0));
                }
            }
            teams.add(Reply.obj("siteId", t.siteId, "teamId", t.teamId, "teamName", t.teamName,
                    "memberCount", members.size(), "members", members));
        }
        return Reply.json(Rules.page(teams, req).get("recordList"));
    }

    private static List<State.Team> siteTeams(State state, String siteId) {
        List<State.Team> found = new ArrayList<State.Team>();
        for (State.Team t : state.teams) {
            if (t.siteId.equals(siteId)) {
                found.add(t);
            }
        }
        found.sort(Comparator.comparingInt(t -> t.seq));
        return found;
    }

    /** The enabled accounts of a site. */
    private static List<State.Account> staff(State state, String siteId) {
        List<State.Account> found = new ArrayList<State.Account>();
        for (State.Account a : state.accounts) {
            if (a.siteId.equals(siteId) && a.enabled()) {
                found.add(a);
            }
        }
        return found;
    }

    // ---- dispatch, cancel, transfer ----

    /**
     * Home or public repair: orderId (and repairId), responserId of a staff member, his team repairManTeamId,
     * repairStatus PROCESSING, confirmServiceTime (and for home repair confirmServiceTimeEnd, later than it).
     */
    private static Reply dispatch(Request req, String kind) {
        State.Account me = req.operator();
        State.RepairOrder order = order(req, kind, req.require("orderId"), req.param("repairId"));
        State.Account worker = worker(req, me, order);
        String team = req.param("repairManTeamId");
        if (team != null && !team.equals(worker.teamId)) {
            throw Rules.fail(Rules.PARAM_ERROR, worker.operatorName + "不在所选部门");
        }
        String status = req.param("repairStatus", "PROCESSING");
        if (!"PROCESSING".equals(status)) {
            throw Rules.fail(Rules.PARAM_ERROR, "派单后的状态应为处理中");
        }
        String start = req.param("confirmServiceTime");
        if (start == null || time(start) == null) {
            throw Rules.fail(Rules.PARAM_ERROR, HOME.equals(kind) ? "请选择上门时间" : "请添加维修时间");
        }
        String serviceTime = start;
        if (HOME.equals(kind)) {
            String end = req.param("confirmServiceTimeEnd");
            if (end == null || time(end) == null) {
                throw Rules.fail(Rules.PARAM_ERROR, "请选择上门结束时间");
            }
            if (!time(end).after(time(start))) {
                throw Rules.fail(Rules.PARAM_ERROR, "结束时间需晚于开始时间");
            }
            serviceTime = start + "~" + end;
        }
        order.serviceTime = serviceTime;
        give(order, worker, "SEND_ORDER");
        return Reply.done();
    }

    /** A complaint: communityComplaintId (its repairId) and responserId. */
    private static Reply dispatchComplaint(Request req) {
        State.Account me = req.operator();
        State.RepairOrder order = order(req, COMPLAINT, null, req.require("communityComplaintId"));
        give(order, worker(req, me, order), "SEND_ORDER");
        return Reply.done();
    }

    private static void give(State.RepairOrder order, State.Account worker, String distributeType) {
        order.responserId = worker.operatorId;
        order.teamId = worker.teamId;
        order.status = "PROCESSING";
        order.distributeType = distributeType;
    }

    /** The enabled staff member of the order's site named by responserId. */
    private static State.Account worker(Request req, State.Account me, State.RepairOrder order) {
        String responserId = req.param("responserId");
        if (responserId == null) {
            throw Rules.fail(Rules.PARAM_ERROR, "请选择师傅");
        }
        State.Account worker = req.state.account(responserId);
        if (worker == null || !worker.siteId.equals(order.siteId)) {
            throw Rules.fail(Rules.NOT_FOUND, "该员工不存在");
        }
        if (!worker.enabled()) {
            throw Rules.fail(Rules.PARAM_ERROR, worker.operatorName + "的账号已停用");
        }
        return worker;
    }

    /** Home or public repair: orderId, repairId, repairType (code), cancelReason. */
    private static Reply cancelRepair(Request req) {
        req.operator();
        String kind = req.require("repairType");
        if (!HOME.equals(kind) && !PUBLIC.equals(kind)) {
            throw Rules.fail(Rules.PARAM_ERROR, "不能取消该类型的订单");
        }
        State.RepairOrder order = order(req, kind, req.param("orderId"), req.param("repairId"));
        cancel(order, req.param("cancelReason"));
        return Reply.done();
    }

    /** A complaint: communityComplaintId and remark (the reason). */
    private static Reply cancelComplaint(Request req) {
        req.operator();
        State.RepairOrder order = order(req, COMPLAINT, null, req.require("communityComplaintId"));
        cancel(order, req.param("remark"));
        return Reply.done();
    }

    private static void cancel(State.RepairOrder order, String reason) {
        if (reason == null || reason.trim().isEmpty()) {
            throw Rules.fail(Rules.PARAM_ERROR, "请填写取消原因");
        }
        order.status = "CANCEL";
        order.cancelReason = reason.trim();
        order.cancelTime = now("yyyy-MM-dd HH:mm:ss");
    }

    /** The order's id field (repairId or communityComplaintId), responserId of the new holder, remark. */
    private static Reply transfer(Request req, String kind, String idField) {
        State.Account me = req.operator();
        State.RepairOrder order = order(req, kind, null, req.require(idField));
        State.Account to = worker(req, me, order);
        if (to.operatorId.equals(order.responserId)) {
            throw Rules.fail(Rules.PARAM_ERROR, "该订单已由" + to.operatorName + "负责");
        }
        order.responserId = to.operatorId;
        order.teamId = to.teamId;
        order.hasForward = true;
        order.forwardRemark = req.param("remark");
        return Reply.done();
    }

    /**
     * The open order of the account's site with this orderId and/or repairId, of the kind (HOME_REPAIR,
     * PUBLIC_REPAIR, COMPLAINT); else NOT_FOUND or the error of its type or status.
     */
    private static State.RepairOrder order(Request req, String kind, String orderId, String repairId) {
        State.Account me = req.operator();
        if (orderId == null && repairId == null) {
            throw Rules.fail(Rules.PARAM_ERROR, "缺少参数orderId");
        }
        for (State.RepairOrder o : req.state.orders) {
            if ((orderId == null || orderId.equals(o.orderId)) && (repairId == null || repairId.equals(o.repairId))
                    && me.siteId.equals(o.siteId)) {
                String title = TITLES.get(COMPLAINT.equals(kind) ? "COMMUNITY_COMPLAINT" : kind);
                if (!title.equals(o.repairType)) {
                    throw Rules.fail(Rules.PARAM_ERROR, "该订单不是" + title + "订单");
                }
                if (!OPEN.contains(o.status)) {
                    throw Rules.fail("ORDER_STATUS_ERROR", "订单已" + ("CANCEL".equals(o.status) ? "取消" : "完成") + "，不能再操作");
                }
                return o;
            }
        }
        throw Rules.fail(Rules.NOT_FOUND, "订单不存在");
    }

    // ---- materials ----

    /**
     * [MaterialData{materialId, materialNamePartDesc, level, parentId, leafList}]: the account's site's material
     * tree from its top; nodes of level notLevel are left out, their children taking their place.
     */
    private static Reply materialTree(Request req) {
        State.Account me = req.operator();
        return Reply.json(children(req.state, me.siteId, null, req.param("notLevel")));
    }

    private static List<Map<String, Object>> children(State state, String siteId, String parentId, String notLevel) {
        List<Map<String, Object>> nodes = new ArrayList<Map<String, Object>>();
        for (State.Material m : state.materials) {
            if (m.siteId.equals(siteId) && (parentId == null ? m.parentId == null : parentId.equals(m.parentId))) {
                List<Map<String, Object>> leaves = children(state, siteId, m.materialId, notLevel);
                if (m.level.equals(notLevel)) {
                    nodes.addAll(leaves);
                } else {
                    nodes.add(Reply.obj("materialId", m.materialId, "materialNamePartDesc", m.materialNamePartDesc,
                            "level", m.level, "parentId", m.parentId, "leafList", leaves));
                }
            }
        }
        return nodes;
    }

    /**
     * orderId, materialRemark, useMaterialJson ([MaterialData] with useNum): the materials used on the order, which
     * replace those registered before. Materials of the tree come out of its stock (what the earlier list took goes
     * back first); one named by hand (not in the tree) is recorded by its name. All or nothing.
     */
    private static Reply useMaterials(Request req) {
        State.Account me = req.operator();
        String orderId = req.require("orderId");
        State.RepairOrder order = null;
        for (State.RepairOrder o : req.state.orders) {
            if (orderId.equals(o.orderId) && me.siteId.equals(o.siteId)) {
                order = o;
            }
        }
        if (order == null) {
            throw Rules.fail(Rules.NOT_FOUND, "订单不存在");
        }
        JsonArray items;
        try {
            JsonElement parsed = new JsonParser().parse(req.require("useMaterialJson"));
            if (!parsed.isJsonArray()) {
                throw Rules.fail(Rules.PARAM_ERROR, "材料清单格式错误");
            }
            items = parsed.getAsJsonArray();
        } catch (JsonSyntaxException e) {
            throw Rules.fail(Rules.PARAM_ERROR, "材料清单格式错误");
        }
        Map<State.Material, Integer> stock = new LinkedHashMap<State.Material, Integer>();
        for (State.MaterialUse old : req.state.materialUses) {
            State.Material m = old.orderId.equals(orderId) ? material(req.state, me.siteId, old.materialId) : null;
            if (m != null) {
                stock.put(m, stock.getOrDefault(m, m.stock) + old.useNum);
            }
        }
        List<State.MaterialUse> uses = new ArrayList<State.MaterialUse>();
        String createTime = now("yyyy-MM-dd HH:mm:ss");
        for (JsonElement item : items) {
            State.MaterialUse use = new State.MaterialUse();
            String named;
            try {
                JsonObject data = item.getAsJsonObject();
                use.materialId = text(data, "materialId");
                use.useNum = data.has("useNum") ? data.get("useNum").getAsInt() : 0;
                named = text(data, "materialNamePartDesc");
            } catch (IllegalStateException | UnsupportedOperationException | NumberFormatException e) {
                throw Rules.fail(Rules.PARAM_ERROR, "材料清单格式错误");
            }
            use.orderId = orderId;
            use.remark = req.param("materialRemark");
            use.operatorId = me.operatorId;
            use.createTime = createTime;
            State.Material m = material(req.state, me.siteId, use.materialId);
            use.materialNamePartDesc = m != null ? m.materialNamePartDesc : named;
            if (use.materialNamePartDesc == null || use.useNum < 1) {
                throw Rules.fail(Rules.PARAM_ERROR, "材料名称和数量不能为空");
            }
            if (m != null) {
                int left = stock.getOrDefault(m, m.stock) - use.useNum;
                if (left < 0) {
                    throw Rules.fail("STOCK_NOT_ENOUGH", m.materialNamePartDesc + "库存不足");
                }
                stock.put(m, left);
            }
            uses.add(use);
        }
        for (Map.Entry<State.Material, Integer> e : stock.entrySet()) {
            e.getKey().stock = e.getValue();
        }
        req.state.materialUses.removeIf(u -> u.orderId.equals(orderId));
        req.state.materialUses.addAll(uses);
        return Reply.done();
    }

    /** A material or specification (level 2 or 3) of the site's tree. */
    private static State.Material material(State state, String siteId, String materialId) {
        for (State.Material m : state.materials) {
            if (m.materialId.equals(materialId) && m.siteId.equals(siteId) && ("2".equals(m.level) || "3".equals(m.level))) {
                return m;
            }
        }
        return null;
    }

    private static String text(JsonObject data, String key) {
        JsonElement value = data.get(key);
        return value == null || value.isJsonNull() || Rules.absent(value.getAsString()) ? null : value.getAsString();
    }

    private static Date time(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        format.setLenient(false);
        try {
            return format.parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }
}
