// Stands in for the app's backend: the express station's packages: check-in, receiver edits, the site's express data (the sign-off and taking routes are registered from here too).
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import static standin.StandInServer.N;

/**
 * A package belongs to the site of the operator who checked it in; every route works within the operator's site.
 * A bill may be in only once at a time (FORECAST, the express company's announcement, is not "in"); a checked-in
 * package gets a pickup code, which sendCheckSms texts to the receiver. Photos are kept and served under PHOTOS.
 */
final class PackageRoutes implements StandInServer.Area {
    static final String PHOTOS = N + "/express/photo/";
    static final String DUPLICATE = "PKG_ALREADY_IN";
    /** A receiver's number: a mobile, or a fixed line (7-8 digits after an optional area code). */
    private static final Pattern PHONE = Pattern.compile("^(1[3-9]\\d{9}|(0\\d{2,3}-?)?\\d{7,8})$");
    private static final Pattern BILL = Pattern.compile("^[A-Za-z0-9]+$");

    @Override
    public void register(StandInServer server) {
        server.route(N + "/expressBusinessPcController/findSiteSysConfig", PackageRoutes::fees);
        server.route(N + "/expressBusinessController/findAllExpress", PackageRoutes::expresses);
        server.route(N + "/expressBusinessPcController/getListSitePartition", PackageRoutes::areas);
        server.route(N + "/expressBusinessController/getBillList", PackageRoutes::billCandidates);
        server.route(N + "/express/sign/autoFillRoomNumber", PackageRoutes::phoneCandidates);
        server.route(N + "/expressBusinessController/getVipByMobile", PackageRoutes::member);
        server.route(N + "/expressBusinessPcController/getPkgReceive", PackageRoutes::packageByBill);
        server.route(N + "/expressBusinessController/queryExpressDetailed", PackageRoutes::packageDetail);
        server.route(N + "/expressBusinessController/createExpress", PackageRoutes::checkIn);
        server.route(N + "/expressBusinessController/sendCheckSms", PackageRoutes::sendPickupSms);
        server.route(N + "/express/sign/updatePkgReceive", PackageRoutes::updateReceiver);
        server.routePrefix(PHOTOS, PackageRoutes::photo);
        new PackageSignRoutes().register(server);
        new PackageTakeRoutes().register(server);
    }

    /** DabaiSiteSysConfig of the operator's site. */
    private static Reply fees(Request req) {
        State.Account me = req.operator();
        for (State.ExpressFees fees : req.state.expressFees) {
            if (fees.siteId.equals(me.siteId)) {
                return Reply.json(fees);
            }
        }
        throw Rules.fail(Rules.NOT_FOUND, "本站点未设置快递收费标准");
    }

    /** [Express{expressId, expressName}]. */
    private static Reply expresses(Request req) {
        req.operator();
        return Reply.json(req.state.expresses);
    }

    /** [PackageArea{partitionId, areaName, areaType}]: the areas of the site that take the storeType given. */
    private static Reply areas(Request req) {
        State.Account me = req.operator();
        String storeType = req.require("storeType");
        List<Map<String, Object>> areas = new ArrayList<Map<String, Object>>();
        for (State.StorageArea area : req.state.storageAreas) {
            if (area.siteId.equals(me.siteId) && area.storeTypes.contains(storeType)) {
                areas.add(Reply.obj("partitionId", area.partitionId, "areaName", area.areaName, "areaType", area.areaType));
            }
        }
        return Reply.json(areas);
    }

    /** [BillCandidateObject]: the site's packages not yet signed whose bill contains the text typed (5 or more characters). */
    private static Reply billCandidates(Request req) {
        State.Account me = req.operator();
        String typed = req.require("bill").toUpperCase(Locale.ROOT);
        if (typed.length() < 5) {
            throw Rules.fail(Rules.PARAM_ERROR, "请至少输入5位单号");
        }
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (State.Parcel p : req.state.parcels) {
            if (p.siteId.equals(me.siteId) && !"SIGNED".equals(p.status) && p.bill.toUpperCase(Locale.ROOT).contains(typed)) {
                found.add(Reply.obj("bill", p.bill, "receiverPhone", p.receiverPhone, "roomNumber", p.roomNumber,
                        "pkgReceiveId", p.pkgReceiveId, "expressName", p.expressName));
            }
        }
        return Reply.json(found);
    }

    /** [PhoneCandidateObject{phone, roomNumber}]: phones of the site's members and receivers containing the digits typed. */
    private static Reply phoneCandidates(Request req) {
        State.Account me = req.operator();
        String typed = req.require("phone");
        if (typed.length() < 3) {
            throw Rules.fail(Rules.PARAM_ERROR, "请至少输入3位号码");
        }
        Map<String, Map<String, Object>> found = new LinkedHashMap<String, Map<String, Object>>();
        for (State.VipMember m : req.state.vipMembers) {
            if (m.siteId.equals(me.siteId) && m.mobile.contains(typed)) {
                found.put(m.mobile + "|" + m.roomNumber, Reply.obj("phone", m.mobile, "roomNumber", m.roomNumber));
            }
        }
        for (State.Parcel p : req.state.parcels) {
            if (p.siteId.equals(me.siteId) && p.receiverPhone != null && p.receiverPhone.contains(typed)) {
                found.put(p.receiverPhone + "|" + p.roomNumber, Reply.obj("phone", p.receiverPhone, "roomNumber", p.roomNumber));
            }
        }
        return Reply.json(new ArrayList<Object>(found.values()));
    }

    /** UserMemberInfo{memberId, memberType, name} of the station member with this mobile. */
    private static Reply member(Request req) {
        State.Account me = req.operator();
        String mobile = req.require("mobile");
        State.VipMember m = member(req.state, me.siteId, mobile);
        if (m == null) {
            throw Rules.fail(Rules.NOT_FOUND, "该号码不是会员");
        }
        return Reply.json(Reply.obj("memberId", m.memberId, "memberType", m.memberType, "name", m.name));
    }

    /**
     * PackageListItem of the site's package with this bill (the check-in's query, and the receiver edit's lookup,
     * which also sends the bill as pkgReceiveId).
     */
    private static Reply packageByBill(Request req) {
        State.Account me = req.operator();
        String bill = req.param("bill", req.param("pkgReceiveId"));
        if (bill == null) {
            throw Rules.fail(Rules.PARAM_ERROR, "请输入快递单号");
        }
        State.Parcel p = byBill(req.state, me.siteId, bill);
        if (p == null) {
            throw Rules.fail(Rules.NOT_FOUND, "未找到快递单" + bill);
        }
        return Reply.json(item(req, p));
    }

    /** PackageListItem of the site's package with this pkgReceiveId, with its photos. */
    private static Reply packageDetail(Request req) {
        State.Account me = req.operator();
        return Reply.json(item(req, byId(req.state, me.siteId, req.require("pkgReceiveId"))));
    }

    /**
     * Multipart check-in: bill, expressId, partitionId and storeType required; the receiver's number required for a
     * self-pickup or returned package; charges as numbers; photo "file" optional. A bill already in is refused. An
     * announced (FORECAST) package of the bill, or the pkgReceiveId sent, is the one checked in; else a new one.
     */
    private static Reply checkIn(Request req) {
        State.Account me = req.operator();
        State state = req.state;
        String bill = req.require("bill");
        String storeType = req.require("storeType");
        if (!BILL.matcher(bill).matches()) {
            throw Rules.fail(Rules.PARAM_ERROR, "快递单号只能包含字母和数字");
        }
        State.Express express = express(state, req.require("expressId"));
        State.StorageArea area = area(state, me.siteId, req.require("partitionId"));
        if (!area.storeTypes.contains(storeType)) {
            throw Rules.fail(Rules.PARAM_ERROR, area.areaName + "不能存放此类快件");
        }
        String phone = req.param("receiverPhone");
        boolean phoneNeeded = "SELF_PUCKUP_STORAGE".equals(storeType) || "BACK_STORAGE".equals(storeType);
        if ((phoneNeeded && phone == null) || (phone != null && !PHONE.matcher(phone).matches())) {
            throw Rules.fail(Rules.PARAM_ERROR, "请输入正确的收件人号码");
        }
        State.Parcel p = byBill(state, me.siteId, bill);
        if (p != null && !"FORECAST".equals(p.status)) {
            throw Rules.fail(DUPLICATE, "快递单" + bill + "已入库，请勿重复入库");
        }
        if (p == null) {
            p = new State.Parcel();
            p.pkgReceiveId = req.param("pkgReceiveId", "PR" + UUID.randomUUID().toString().replace("-", "").substring(0, 10));
            p.siteId = me.siteId;
            p.bill = bill;
            state.parcels.add(p);
        }
        p.orderId = req.param("orderId", p.orderId);
        p.status = "STORAGE";
        p.storeType = storeType;
        p.storeTime = now();
        p.storedBy = me.operatorId;
        p.expressId = express.expressId;
        p.expressName = express.expressName;
        p.partitionId = area.partitionId;
        p.areaName = area.areaName;
        p.receiverPhone = phone;
        p.roomNumber = req.param("roomNumber");
        p.remark = req.param("remark");
        State.VipMember m = phone == null ? null : member(state, me.siteId, phone);
        p.memberType = m == null ? null : m.memberType;
        p.charge = number(req, "charge");
        p.freeStoreDates = (int) number(req, "freeStoreDates");
        p.dailyExpense = number(req, "dailyExpense");
        p.pickupCode = pickupCode(state, me.siteId);
        p.notified = false;
        p.photos.clear();
        String photo = savePhoto(req, "file");
        if (photo != null) {
            p.photos.add(photo);
        }
        return Reply.done();
    }

    /** Texts each receiver of the packages this operator checked in (and not yet notified) the pickup code. */
    private static Reply sendPickupSms(Request req) {
        State.Account me = req.operator();
        State.Site site = req.state.site(me.siteId);
        int sent = 0;
        for (State.Parcel p : req.state.parcels) {
            if ("STORAGE".equals(p.status) && me.operatorId.equals(p.storedBy) && !p.notified && p.receiverPhone != null) {
                req.state.pickupSms.put(p.receiverPhone, "您的" + p.expressName + "快件" + p.bill + "已到" + site.siteName
                        + (p.areaName == null ? "" : p.areaName) + "，取件码" + p.pickupCode);
                p.notified = true;
                sent++;
            }
        }
        return Reply.json(Reply.obj("count", sent));
    }

    /** Corrects the receiver (a number required), and the area or express when sent, of the site's package with this bill. */
    private static Reply updateReceiver(Request req) {
        State.Account me = req.operator();
        String bill = req.require("bill");
        State.Parcel p = byBill(req.state, me.siteId, bill);
        if (p == null) {
            throw Rules.fail(Rules.NOT_FOUND, "未找到快递单" + bill);
        }
        String phone = req.require("receiverPhone");
        if (!PHONE.matcher(phone).matches()) {
            throw Rules.fail(Rules.PARAM_ERROR, "请输入正确的收件人号码");
        }
        if (req.param("partitionId") != null) {
            State.StorageArea area = area(req.state, me.siteId, req.param("partitionId"));
            p.partitionId = area.partitionId;
            p.areaName = area.areaName;
        }
        if (req.param("expressId") != null) {
            State.Express express = express(req.state, req.param("expressId"));
            p.expressId = express.expressId;
            p.expressName = express.expressName;
        }
        p.receiverPhone = phone;
        p.roomNumber = req.param("roomNumber");
        State.VipMember m = member(req.state, me.siteId, phone);
        p.memberType = m == null ? null : m.memberType;
        return Reply.done();
    }

    private static Reply photo(Request req) {
        byte[] data = req.state.parcelPhotos.get(req.path.substring(PHOTOS.length()));
        return data == null ? Reply.notFound(req.path) : Reply.bytes("image/jpeg", data);
    }

    // ---- shared by the package routes ----

    /** A package as PackageListItem reads it; photo file names become URLs. */
    static Map<String, Object> item(Request req, State.Parcel p) {
        List<String> photos = new ArrayList<String>();
        for (String name : p.photos) {
            photos.add(req.absolute(PHOTOS + name));
        }
        List<String> signPhotos = new ArrayList<String>();
        for (String name : p.signPhotos) {
            signPhotos.add(req.absolute(PHOTOS + name));
        }
        return Reply.obj("pkgReceiveId", p.pkgReceiveId, "bill", p.bill, "orderId", p.orderId, "status", p.status,
                "storeType", p.storeType, "storeTime", p.storeTime, "partitionId", p.partitionId, "areaName", p.areaName,
                "expressId", p.expressId, "expressName", p.expressName, "receiverPhone", p.receiverPhone,
                "roomNumber", p.roomNumber, "remark", p.remark, "memberType", p.memberType == null ? "" : p.memberType, "charge", p.charge,
                "dailyExpense", p.dailyExpense, "freeStoreDates", p.freeStoreDates, "days", days(p),
                "storePrice", String.format(Locale.ROOT, "%.2f", storePrice(p)), "takenTime", p.takenTime,
                "signType", p.signType, "completeDeliverTime", p.completeDeliverTime,
                "listStoreImgUrl", photos, "listStoreOrgImgUrl", photos,
                "selfTakeImgUrl", signPhotos.isEmpty() ? null : String.join(",", signPhotos));
    }

    /** Days in storage so far (a started day counts), 0 before the check-in. */
    static int days(State.Parcel p) {
        if (p.storeTime == null) {
            return 0;
        }
        String end = p.completeDeliverTime != null ? p.completeDeliverTime : now();
        long ms = parse(end).getTime() - parse(p.storeTime).getTime();
        return (int) Math.max(1, (ms + 86399999L) / 86400000L);
    }

    /** The delivery charge plus the daily fee for each day past the free days. */
    static double storePrice(State.Parcel p) {
        return p.charge + Math.max(0, days(p) - p.freeStoreDates) * p.dailyExpense;
    }

    /** The site's package with this bill (the latest, when a bill came in more than once). */
    static State.Parcel byBill(State state, String siteId, String bill) {
        State.Parcel found = null;
        for (State.Parcel p : state.parcels) {
            if (p.siteId.equals(siteId) && p.bill.equalsIgnoreCase(bill)) {
                found = p;
            }
        }
        return found;
    }

    static State.Parcel byId(State state, String siteId, String pkgReceiveId) {
        for (State.Parcel p : state.parcels) {
            if (p.siteId.equals(siteId) && p.pkgReceiveId.equals(pkgReceiveId)) {
                return p;
            }
        }
        throw Rules.fail(Rules.NOT_FOUND, "未找到该快件");
    }

    static State.Express express(State state, String expressId) {
        for (State.Express e : state.expresses) {
            if (e.expressId.equals(expressId)) {
                return e;
            }
        }
        throw Rules.fail(Rules.PARAM_ERROR, "请选择快递公司");
    }

    static State.StorageArea area(State state, String siteId, String partitionId) {
        for (State.StorageArea a : state.storageAreas) {
            if (a.siteId.equals(siteId) && a.partitionId.equals(partitionId)) {
                return a;
            }
        }
        throw Rules.fail(Rules.PARAM_ERROR, "请选择分区");
    }

    static State.VipMember member(State state, String siteId, String mobile) {
        for (State.VipMember m : state.vipMembers) {
            if (m.siteId.equals(siteId) && m.mobile.equals(mobile)) {
                return m;
            }
        }
        return null;
    }

    /** A 6-digit code no package of the site in storage has. */
    private static String pickupCode(State state, String siteId) {
        while (true) {
            String code = String.format("%06d", (int) (Math.random() * 1000000));
            boolean used = false;
            for (State.Parcel p : state.parcels) {
                used |= p.siteId.equals(siteId) && "STORAGE".equals(p.status) && code.equals(p.pickupCode);
            }
            if (!used) {
                return code;
            }
        }
    }

    /** A number field (0 when absent); text that is no number answers PARAM_ERROR. */
    static double number(Request req, String name) {
        String value = req.param(name);
        try {
            return value == null ? 0 : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            throw Rules.fail(Rules.PARAM_ERROR, "参数" + name + "不是数字");
        }
    }

    /** Keeps the first file sent under the field and returns its name; null when none was sent. */
    static String savePhoto(Request req, String field) {
        List<Request.Upload> uploads = req.files(field);
        if (uploads.isEmpty() || uploads.get(0).data.length == 0) {
            return null;
        }
        String name = UUID.randomUUID().toString().replace("-", "") + ".jpg";
        req.state.parcelPhotos.put(name, uploads.get(0).data);
        return name;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    static Date parse(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(time);
        } catch (java.text.ParseException e) {
            throw Rules.fail(Rules.PARAM_ERROR, "时间格式错误：" + time);
        }
    }
}
