// Stands in for the app's backend: my orders (list, cancel, finish, acceptance, detail), work logs and the repair fee.
package standin;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.B;

/**
 * The orders the logged-in operator holds (RepairOrder.responserId), and what he does with them:
 * - the list (MyOrderPresenter): repairStatusNew toDoOrder (waiting or in hand) or finishedOrder (the rest),
 *   else repairType (a code) and repairStatus (a code, "" for all); appointmentTimeOffset "0"/"1" keeps the
 *   orders whose visit (serviceTime) falls today/tomorrow; newest first, paged;
 * - cancelOrder (取消接单) and updateRepairStatus2 (维修完成 → REPAIR_COMPLETED, or WAITFORCHECK) on an order in
 *   hand; applyAcceptForPublicRepair asks the owner's acceptance of a public repair (→ WAITFORCHECK);
 * - a work log with its photos kept with the order; the fee taken in cash or waived settles a repaired or
 *   accepted order (→ COMPLETED). QR payment happens on the H5 page, which the stand-in does not pay.
 */
final class OrderRoutes implements StandInServer.Area {
    static final String WAIT_FOR_PROCESS = "WAIT_FOR_PROCESS";
    static final String PROCESSING = "PROCESSING";
    static final String COMPLETED = "COMPLETED";
    static final String REPAIR_COMPLETED = "REPAIR_COMPLETED";
    static final String WAITFORCHECK = "WAITFORCHECK";
    static final String CHECKED = "CHECKED";
    static final String CANCEL = "CANCEL";
    /** The statuses of the 待办 tab; every other status is 已办. */
    static final List<String> TO_DO = Arrays.asList(WAIT_FOR_PROCESS, PROCESSING);
    /** RepairType: code → the title the lists carry in repairType. */
    static final String[][] TYPES = {{"HOME_REPAIR", "室内报修"}, {"PUBLIC_REPAIR", "公区报修"}, {"COMMUNITY_COMPLAINT", "诉求"}};
    static final String ORDER_STATE = "ORDER_STATE";
    static final String NOT_YOURS = "NOT_YOUR_ORDER";

    @Override
    public void register(StandInServer server) {
        server.route(B + "/homeRepair/myOrder", OrderRoutes::myOrders);
        server.route(B + "/homeRepair/cancelOrder", OrderRoutes::cancel);
        server.route(B + "/homeRepair/updateRepairStatus2", OrderRoutes::finish);
        server.route(B + "/homeRepair/applyAcceptForPublicRepair", OrderRoutes::applyAccept);
        server.route(B + "/complaint/applyCheck", OrderRoutes::applyCheckComplaint);
        server.route(B + "/homeRepair/getDetailByOrderId", OrderRoutes::detail);
        server.route(B + "/feedbacklog/insert", OrderRoutes::addLog);
        server.route(B + "/order/takeInCash", OrderRoutes::takeFee);
    }

    /** MyOrderListEntity: {recordList:[MyOrderEntity], totalCount}. */
    private static Reply myOrders(Request req) {
        if (req.param("scores") != null) { // the evaluation report's list (EvaluatedOrderPresenter)
            return Reply.json(Rules.page(RepairReportRoutes.entities(RepairReportRoutes.evaluated(req)), req));
        }
        State.Account me = req.operator();
        String group = req.param("repairStatusNew");
        String type = req.param("repairType");
        String typeTitle = type == null ? null : String.valueOf(typeTitle(type)); // an unknown code matches none
        String status = req.param("repairStatus");
        String offset = req.param("appointmentTimeOffset");
        String day = offset == null ? null : LocalDate.now().plusDays(req.intParam("appointmentTimeOffset", 0)).toString();
        List<State.RepairOrder> found = new ArrayList<State.RepairOrder>();
        for (State.RepairOrder o : req.state.orders) {
            if (!me.operatorId.equals(o.responserId)
                    || "toDoOrder".equals(group) && !TO_DO.contains(o.status)
                    || "finishedOrder".equals(group) && TO_DO.contains(o.status)
                    || typeTitle != null && !typeTitle.equals(o.repairType)
                    || status != null && !status.equals(o.status)
                    || day != null && (o.serviceTime == null || !o.serviceTime.startsWith(day))) {
                continue;
            }
            found.add(o);
        }
        found.sort((a, b) -> String.valueOf(b.repairTime).compareTo(String.valueOf(a.repairTime)));
        List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
        for (State.RepairOrder o : found) {
            records.add(entity(o));
        }
        return Reply.json(Rules.page(records, req));
    }

    private static Map<String, Object> entity(State.RepairOrder o) {
        String[] visit = o.serviceTime == null ? new String[0] : o.serviceTime.split("~");
        return Reply.obj("orderId", o.orderId, "repairId", o.repairId, "repairType", o.repairType,
                "repairType2", o.repairType2, "status", o.status, "serviceTime", o.serviceTime,
                "startTime", visit.length > 0 ? visit[0] : null, "endTime", visit.length > 1 ? visit[1] : null,
                "repairAddr", o.repairAddr, "repairContact", o.repairContact, "repairPhone", o.repairPhone,
                "repairTime", o.repairTime, "distributeType", o.distributeType, "hasForward", o.hasForward);
    }

    /** repairId, repairType (code): gives an order in hand up; it shows as cancelled among the handled ones. */
    private static Reply cancel(Request req) {
        State.RepairOrder o = mine(req.operator(), byRepairId(req));
        if (!TO_DO.contains(o.status)) {
            throw wrongState(o, "取消");
        }
        o.status = CANCEL;
        o.cancelTime = now();
        return Reply.done();
    }

    /** repairId, repairType (code), repairStatus: REPAIR_COMPLETED (a home repair done) or WAITFORCHECK. */
    private static Reply finish(Request req) {
        State.RepairOrder o = mine(req.operator(), byRepairId(req));
        String to = req.require("repairStatus");
        if (!REPAIR_COMPLETED.equals(to) && !WAITFORCHECK.equals(to)) {
            throw Rules.fail(Rules.PARAM_ERROR, "不支持的订单状态" + to);
        }
        if (REPAIR_COMPLETED.equals(to) && !typeTitle("HOME_REPAIR").equals(o.repairType)) {
            throw Rules.fail(ORDER_STATE, "只有室内报修可以维修完成");
        }
        if (!PROCESSING.equals(o.status)) {
            throw wrongState(o, "完成");
        }
        o.status = to;
        o.finishTime = now();
        return Reply.done();
    }

    /** repairId, repairType=PUBLIC_REPAIR, remark: a public repair in hand waits for the owner's acceptance. */
    private static Reply applyAccept(Request req) {
        State.Account me = req.operator();
        if (!"PUBLIC_REPAIR".equals(req.param("repairType"))) {
            throw Rules.fail(Rules.PARAM_ERROR, "只有公区报修可以申请验收");
        }
        return askAcceptance(mine(me, byRepairId(req)), req);
    }

    /** A complaint in hand (communityComplaintId: its repair id) asks for acceptance (→ WAITFORCHECK). */
    private static Reply applyCheckComplaint(Request req) {
        String repairId = req.require("communityComplaintId");
        State.RepairOrder found = null;
        for (State.RepairOrder o : req.state.orders) {
            if (repairId.equals(o.repairId) && typeTitle("COMMUNITY_COMPLAINT").equals(o.repairType)) {
                found = o;
            }
        }
        if (found == null) {
            throw notFound();
        }
        return askAcceptance(mine(req.operator(), found), req);
    }

    /** An order in hand waits for the owner's acceptance, with the remark. */
    private static Reply askAcceptance(State.RepairOrder o, Request req) {
        if (!PROCESSING.equals(o.status)) {
            throw wrongState(o, "申请验收");
        }
        o.status = WAITFORCHECK;
        o.checkRemark = req.param("remark");
        o.finishTime = now();
        return Reply.done();
    }

    /** OrderDetail: an order of the operator's site, with its logs (photo names) and fee. */
    private static Reply detail(Request req) {
        State.Account me = req.operator();
        State.RepairOrder o = byOrderId(req, req.require("orderId"));
        if (!me.siteId.equals(o.siteId)) {
            throw notFound();
        }
        List<Map<String, Object>> logs = new ArrayList<Map<String, Object>>();
        for (State.OrderLog log : o.logs) {
            List<String> photos = new ArrayList<String>();
            for (State.LogPhoto photo : log.photos) {
                photos.add(photo.fileName);
            }
            logs.add(Reply.obj("logId", log.logId, "author", log.author, "content", log.content,
                    "createTime", log.createTime, "photos", photos));
        }
        Map<String, Object> detail = entity(o);
        detail.put("repairStatus", o.status);
        detail.put("checkRemark", o.checkRemark);
        detail.put("fee", o.fee);
        detail.put("feeType", o.feeType);
        detail.put("logs", logs);
        return Reply.json(detail);
    }

    /** Multipart orderId, content, author, and a file part per photo: the log is kept with the order. */
    private static Reply addLog(Request req) {
        State.Account me = req.operator();
        State.RepairOrder o = byOrderId(req, req.require("orderId"));
        if (!me.siteId.equals(o.siteId)) {
            throw notFound();
        }
        State.OrderLog log = new State.OrderLog();
        log.content = req.require("content");
        log.logId = o.orderId + "-L" + (o.logs.size() + 1);
        log.operatorId = me.operatorId;
        log.author = req.param("author", me.operatorName);
        log.createTime = now();
        for (Request.Upload upload : req.files) {
            State.LogPhoto photo = new State.LogPhoto();
            photo.fileName = upload.fileName;
            photo.contentType = upload.contentType;
            photo.data = upload.data;
            log.photos.add(photo);
        }
        o.logs.add(log);
        return Reply.json(Reply.obj("logId", log.logId));
    }

    /** orderId, price (yuan; "0" waives the fee): a repaired or accepted order is paid and completed. */
    private static Reply takeFee(Request req) {
        State.Account me = req.operator();
        State.RepairOrder o = byOrderId(req, req.require("orderId"));
        if (!me.siteId.equals(o.siteId)) {
            throw notFound();
        }
        BigDecimal price;
        try {
            price = new BigDecimal(req.require("price"));
        } catch (NumberFormatException e) {
            throw Rules.fail(Rules.PARAM_ERROR, "收款金额有误");
        }
        if (price.signum() < 0 || price.scale() > 2) {
            throw Rules.fail(Rules.PARAM_ERROR, "收款金额有误");
        }
        if (!REPAIR_COMPLETED.equals(o.status) && !CHECKED.equals(o.status)) {
            throw wrongState(o, "收款");
        }
        o.fee = price.toPlainString();
        o.feeType = price.signum() == 0 ? "FREE" : "CASH";
        o.feeTime = now();
        o.status = COMPLETED;
        return Reply.done();
    }

    /** The title of a type code; null when the code is none of RepairType's. */
    static String typeTitle(String code) {
        for (String[] type : TYPES) {
            if (type[0].equals(code)) {
                return type[1];
            }
        }
        return null;
    }

    /** The order of repairId (and of repairType, when that is one of RepairType's codes). */
    private static State.RepairOrder byRepairId(Request req) {
        String repairId = req.require("repairId");
        String title = typeTitle(req.param("repairType"));
        for (State.RepairOrder o : req.state.orders) {
            if (repairId.equals(o.repairId) && (title == null || title.equals(o.repairType))) {
                return o;
            }
        }
        throw notFound();
    }

    private static State.RepairOrder byOrderId(Request req, String orderId) {
        for (State.RepairOrder o : req.state.orders) {
            if (orderId.equals(o.orderId)) {
                return o;
            }
        }
        throw notFound();
    }

    private static State.RepairOrder mine(State.Account me, State.RepairOrder o) {
        if (!me.operatorId.equals(o.responserId)) {
            throw Rules.fail(NOT_YOURS, "该订单不由您负责");
        }
        return o;
    }

    private static Rules.Failure notFound() {
        return Rules.fail(Rules.NOT_FOUND, "订单不存在");
    }

    private static Rules.Failure wrongState(State.RepairOrder o, String action) {
        return Rules.fail(ORDER_STATE, "订单" + statusTitle(o.status) + "，不能" + action);
    }

    private static String statusTitle(String status) {
        switch (status) {
            case WAIT_FOR_PROCESS:
                return "待受理";
            case PROCESSING:
                return "处理中";
            case REPAIR_COMPLETED:
                return "已维修完成";
            case WAITFORCHECK:
                return "待验收";
            case CHECKED:
                return "已验收";
            case COMPLETED:
                return "已完成";
            case CANCEL:
                return "已取消";
            default:
                return "状态为" + status;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
