// Stands in for the app's backend: signing packages out (also queued offline ones), self-pickup, the package lists and search.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import static standin.StandInServer.N;

/**
 * A package in storage or out for delivery (TAKEN) can be signed: it becomes SIGNED, with its sign type, time and
 * photo. Lists are of the operator's site; the pinned lists come grouped by storage area (the client puts a header
 * wherever the area changes), newest first within an area.
 */
final class PackageSignRoutes implements StandInServer.Area {
    private static final List<String> SIGN_TYPES = Arrays.asList("SELF_SIGN", "OTHER_SIGN");

    @Override
    public void register(StandInServer server) {
        server.route(N + "/expressBusinessController/getExpressSign", PackageSignRoutes::toSign);
        server.route(N + "/expressBusinessController/expressSign", PackageSignRoutes::sign);
        server.route(N + "/express/sign/business/uploadPkgInfo", PackageSignRoutes::selfPickupOne);
        server.route(N + "/express/sign/business/billInfo", PackageSignRoutes::selfPickupSearch);
        server.route(N + "/express/sign/business/selfTake", PackageSignRoutes::selfPickup);
        server.route(N + "/expressBusinessController/queryExpressSigned", req -> list(req, "SIGNED", p -> true));
        server.route(N + "/expressBusinessController/queryExpressStorage", req -> list(req, "STORAGE", p -> true));
        server.route(N + "/expressBusinessController/queryExpress",
                req -> list(req, "STORAGE", p -> PackageRoutes.days(p) > p.freeStoreDates));
        server.route(N + "/expressBusinessController/queryExpressSearch", PackageSignRoutes::search);
    }

    /** PackageListItem of the site's package with this bill, when it can be signed. */
    private static Reply toSign(Request req) {
        State.Account me = req.operator();
        return Reply.json(PackageRoutes.item(req, signable(req.state, me.siteId, req.require("bill"))));
    }

    /**
     * Multipart sign: the package by pkgReceiveId (the screen's online sign), else by bill (a queued offline sign,
     * which also sends signType, receiverPhone, roomNumber and remark). completeDeliverTime "yyyy-MM-dd HH:mm:ss"
     * (now when absent), photo "file" optional.
     */
    private static Reply sign(Request req) {
        State.Account me = req.operator();
        String id = req.param("pkgReceiveId");
        State.Parcel p = id != null ? PackageRoutes.byId(req.state, me.siteId, id) : null;
        signed(req, me, p != null ? checkSignable(p, p.bill) : signable(req.state, me.siteId, req.require("bill")));
        return Reply.done();
    }

    /** Multipart: the receiver takes this one package (by bill) away himself; its photo is kept. */
    private static Reply selfPickupOne(Request req) {
        State.Account me = req.operator();
        signed(req, me, storedOnly(signable(req.state, me.siteId, req.require("bill"))));
        return Reply.done();
    }

    /** PackageListEntity: the site's packages in storage whose receiver phone, bill or room contains the keyword. */
    private static Reply selfPickupSearch(Request req) {
        State.Account me = req.operator();
        String keyword = req.require("keyword").toUpperCase(Locale.ROOT);
        return Reply.json(Rules.page(items(req, me, "STORAGE", p -> contains(p.receiverPhone, keyword)
                || contains(p.bill, keyword) || contains(p.roomNumber, keyword), byTime()), req));
    }

    /** ids "id1,id2," of packages in storage: all are signed as taken by the receiver, or none. A message. */
    private static Reply selfPickup(Request req) {
        State.Account me = req.operator();
        List<State.Parcel> picked = new ArrayList<State.Parcel>();
        for (String id : req.require("ids").split(",")) {
            if (!id.trim().isEmpty()) {
                State.Parcel p = PackageRoutes.byId(req.state, me.siteId, id.trim());
                picked.add(storedOnly(checkSignable(p, p.bill)));
            }
        }
        if (picked.isEmpty()) {
            throw Rules.fail(Rules.PARAM_ERROR, "请选择自提包裹");
        }
        String now = PackageRoutes.now();
        for (State.Parcel p : picked) {
            p.status = "SIGNED";
            p.signType = "SELF_SIGN";
            p.completeDeliverTime = now;
            p.signedBy = me.operatorId;
        }
        return Reply.json("成功自提" + picked.size() + "个包裹");
    }

    /** PackageListEntity of the site's packages of a status that pass the filter, grouped by area. */
    private static Reply list(Request req, String status, Predicate<State.Parcel> filter) {
        State.Account me = req.operator();
        Comparator<State.Parcel> byArea = Comparator.comparing(p -> p.areaName);
        return Reply.json(Rules.page(items(req, me, status, filter, byArea.thenComparing(byTime())), req));
    }

    /** PackageListEntity: the site's packages (checked in at some time) of this receiver phone and/or bill. */
    private static Reply search(Request req) {
        State.Account me = req.operator();
        String phone = req.param("receiverPhone");
        String bill = req.param("bill");
        return Reply.json(Rules.page(items(req, me, null, p -> p.storeTime != null
                && (phone == null || contains(p.receiverPhone, phone))
                && (bill == null || contains(p.bill, bill.toUpperCase(Locale.ROOT))), byTime()), req));
    }

    private static List<Map<String, Object>> items(Request req, State.Account me, String status,
                                                   Predicate<State.Parcel> filter, Comparator<State.Parcel> order) {
        List<State.Parcel> found = new ArrayList<State.Parcel>();
        for (State.Parcel p : req.state.parcels) {
            if (p.siteId.equals(me.siteId) && (status == null || status.equals(p.status)) && filter.test(p)) {
                found.add(p);
            }
        }
        found.sort(order);
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (State.Parcel p : found) {
            items.add(PackageRoutes.item(req, p));
        }
        return items;
    }

    /** Newest first: by the time signed, else taken, else checked in. */
    private static Comparator<State.Parcel> byTime() {
        return Comparator.comparing((State.Parcel p) -> p.completeDeliverTime != null ? p.completeDeliverTime
                : p.takenTime != null ? p.takenTime : p.storeTime).reversed();
    }

    private static boolean contains(String value, String part) {
        return value != null && value.toUpperCase(Locale.ROOT).contains(part);
    }

    private static State.Parcel signable(State state, String siteId, String bill) {
        return checkSignable(PackageRoutes.byBill(state, siteId, bill), bill);
    }

    /** The package when it is in storage or out for delivery; else the reason it can't be signed. */
    private static State.Parcel checkSignable(State.Parcel p, String bill) {
        if (p == null || "FORECAST".equals(p.status)) {
            throw Rules.fail(Rules.NOT_FOUND, "快递单" + bill + "未入库");
        }
        if ("SIGNED".equals(p.status)) {
            throw Rules.fail("PKG_SIGNED", "快递单" + bill + "已于" + p.completeDeliverTime + "签收");
        }
        return p;
    }

    private static State.Parcel storedOnly(State.Parcel p) {
        if (!"STORAGE".equals(p.status)) {
            throw Rules.fail("PKG_NOT_IN_STORAGE", "快递单" + p.bill + "已领单派送，不能自提");
        }
        return p;
    }

    /** Marks the package signed with the sign fields of the request. */
    private static void signed(Request req, State.Account me, State.Parcel p) {
        String signType = req.param("signType", "SELF_SIGN");
        if (!SIGN_TYPES.contains(signType)) {
            throw Rules.fail(Rules.PARAM_ERROR, "签收类型错误");
        }
        String time = req.param("completeDeliverTime");
        if (time != null) {
            PackageRoutes.parse(time);
        }
        String photo = PackageRoutes.savePhoto(req, "file");
        p.status = "SIGNED";
        p.signType = signType;
        p.completeDeliverTime = time != null ? time : PackageRoutes.now();
        p.signedBy = me.operatorId;
        p.roomNumber = req.param("roomNumber", p.roomNumber);
        p.remark = req.param("remark", p.remark);
        if (photo != null) {
            p.signPhotos.add(photo);
        }
    }
}
