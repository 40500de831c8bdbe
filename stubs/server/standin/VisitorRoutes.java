// Stands in for the app's backend: visitor check-in and records, visitor permit codes, a house's users, goods release slips.
package standin;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.B;

/**
 * Visits are kept per house of the account's communities: a check-in records one signed in (VISIT_IN); a
 * permit code that an owner was given for a visitor lets the visitor in once (the check records the visit
 * and uses the code up). Goods release slips are listed by status. The house search itself is served by
 * {@link RepairReportRoutes} (/house/searchHouseUserByPage).
 */
final class VisitorRoutes implements StandInServer.Area {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** The H5 page of one visit; the client puts its token in place of [login]. */
    private static final String VISIT_PAGE = "/imapi/h5/index.html?login=[login]&visitId=%s&houseId=%s#!/bvisitorDetail";

    @Override
    public void register(StandInServer server) {
        server.route(B + "/house/addVisitRecord", VisitorRoutes::addVisit);
        server.route(B + "/house/getVisitRecordByPage", VisitorRoutes::visits);
        server.route(B + "/house/checkVisitApplyPermitCode", VisitorRoutes::checkPermit);
        server.route(B + "/house/getHouseUserDetailInfo", VisitorRoutes::houseUsers);
        server.route(B + "/house/slip/getEntrySlipPage", VisitorRoutes::entrySlips);
    }

    /** The house of that id in one of the account's communities; else NOT_FOUND. */
    private static State.House house(Request req, State.Account me, String houseId) {
        for (State.House h : req.state.houses) {
            if (h.houseId.equals(houseId) && me.communityIds.contains(h.communityId)) {
                return h;
            }
        }
        throw Rules.fail(Rules.NOT_FOUND, "房屋不存在");
    }

    private static String page(State.Visit v) {
        return String.format(VISIT_PAGE, v.visitId, v.houseId);
    }

    private static String visitId(State state) {
        return String.format("V%04d", state.visits.size() + 1);
    }

    /**
     * A visitor signed in at a house (houseId of the account's communities): ownerName, ownerPhone,
     * visitorName and visitorPhone (both required), remark, idNumber. Answers CheckInResult{detailUrl}, absolute.
     */
    private static Reply addVisit(Request req) {
        State.Account me = req.operator();
        State.House house = house(req, me, req.require("houseId"));
        State.Visit v = new State.Visit();
        v.visitorName = req.param("visitorName");
        v.visitorPhone = req.param("visitorPhone");
        if (v.visitorName == null || v.visitorPhone == null) {
            throw Rules.fail(Rules.PARAM_ERROR, "请完善访客信息");
        }
        v.visitId = visitId(req.state);
        v.houseId = house.houseId;
        v.houseName = house.houseName;
        v.communityId = house.communityId;
        v.ownerName = req.param("ownerName");
        v.ownerPhone = req.param("ownerPhone");
        v.remark = req.param("remark");
        v.idNumber = req.param("idNumber");
        v.status = "VISIT_IN";
        v.visitTime = LocalDateTime.now().format(TIME);
        v.operatorId = me.operatorId;
        req.state.visits.add(v);
        return Reply.json(Reply.obj("detailUrl", req.absolute(page(v))));
    }

    /**
     * VisitorListEntity: the visits of the account's communities, newest first, of a status (absent = any)
     * whose visitor phone or name holds visitorPhoneLike (absent = all), paged.
     */
    private static Reply visits(Request req) {
        State.Account me = req.operator();
        String status = req.param("status");
        String like = req.param("visitorPhoneLike", "").trim();
        List<State.Visit> found = new ArrayList<State.Visit>();
        for (State.Visit v : req.state.visits) {
            if (me.communityIds.contains(v.communityId) && (status == null || status.equals(v.status))
                    && (v.visitorPhone.contains(like) || v.visitorName.contains(like))) {
                found.add(v);
            }
        }
        found.sort(Comparator.comparing((State.Visit v) -> v.visitTime).reversed());
        List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
        for (State.Visit v : found) {
            records.add(Reply.obj("visitId", v.visitId, "visitorName", v.visitorName, "visitorPhone", v.visitorPhone,
                    "status", v.status, "houseName", v.houseName, "visitTime", v.visitTime, "leaveTime", v.leaveTime,
                    "detailUrl", req.absolute(page(v))));
        }
        return Reply.json(Rules.page(records, req));
    }

    /**
     * A permit code shown by a visitor, checked for the site (providerId): an unknown code, one of another
     * site or one already used is refused. An accepted code is used up and its visitor signed in at the house.
     * Answers PermitResult{detailUrl}, relative.
     */
    private static Reply checkPermit(Request req) {
        State.Account me = req.operator();
        String code = req.require("permitCode");
        String siteId = req.param("providerId", me.siteId);
        State.Permit permit = null;
        for (State.Permit p : req.state.permits) {
            if (p.permitCode.equals(code) && p.siteId.equals(siteId)) {
                permit = p;
            }
        }
        if (permit == null) {
            throw Rules.fail(Rules.NOT_FOUND, "访客验证码无效");
        }
        if (permit.visitId != null) {
            throw Rules.fail("PERMIT_USED", "该验证码已使用");
        }
        State.House house = house(req, me, permit.houseId);
        State.Visit v = new State.Visit();
        v.visitId = visitId(req.state);
        v.houseId = house.houseId;
        v.houseName = house.houseName;
        v.communityId = house.communityId;
        v.ownerName = permit.ownerName;
        v.ownerPhone = permit.ownerPhone;
        v.visitorName = permit.visitorName;
        v.visitorPhone = permit.visitorPhone;
        v.status = "VISIT_IN";
        v.visitTime = LocalDateTime.now().format(TIME);
        v.operatorId = me.operatorId;
        req.state.visits.add(v);
        permit.visitId = v.visitId;
        return Reply.json(Reply.obj("detailUrl", page(v)));
    }

    /** OwnersEntity: the users of a house by kind, and the visitors signed in there now. */
    private static Reply houseUsers(Request req) {
        State.Account me = req.operator();
        State.House house = house(req, me, req.require("houseId"));
        Map<String, Object> users = Reply.obj("houseOwnerList", new ArrayList<Object>(),
                "houseTenantList", new ArrayList<Object>(), "houseFamilyList", new ArrayList<Object>());
        List<String> kinds = Arrays.asList("OWNER", "TENANT", "FAMILY");
        List<String> keys = Arrays.asList("houseOwnerList", "houseTenantList", "houseFamilyList");
        for (State.HouseUser u : house.users) {
            @SuppressWarnings("unchecked")
            List<Object> list = (List<Object>) users.get(keys.get(kinds.indexOf(u.userType)));
            list.add(Reply.obj("houseUserId", u.houseUserId, "userName", u.userName, "userPhone", u.userPhone));
        }
        List<Object> visitors = new ArrayList<Object>();
        for (State.Visit v : req.state.visits) {
            if (v.houseId.equals(house.houseId) && "VISIT_IN".equals(v.status)) {
                visitors.add(Reply.obj("visitorName", v.visitorName, "visitorPhone", v.visitorPhone, "visitTime", v.visitTime));
            }
        }
        users.put("houseVisitList", visitors);
        return Reply.json(users);
    }

    /**
     * DischardgedListResult: the goods release slips of the account's communities whose status is one of
     * statusStr ("CHECK_DONE,HAS_USED"; absent = any) and whose house name, applicant or phone holds
     * houseNameLike, newest first, paged.
     */
    private static Reply entrySlips(Request req) {
        State.Account me = req.operator();
        String statuses = req.param("statusStr");
        List<String> wanted = statuses == null ? null : Arrays.asList(statuses.split(","));
        String like = req.param("houseNameLike", "").trim();
        List<State.EntrySlip> found = new ArrayList<State.EntrySlip>();
        for (State.EntrySlip s : req.state.entrySlips) {
            if (me.communityIds.contains(s.communityId) && (wanted == null || wanted.contains(s.status))
                    && (s.houseName.contains(like) || s.applyerName.contains(like) || s.applyerPhone.contains(like))) {
                found.add(s);
            }
        }
        found.sort(Comparator.comparing((State.EntrySlip s) -> s.applyTime).reversed());
        return Reply.json(Rules.page(found, req));
    }
}
