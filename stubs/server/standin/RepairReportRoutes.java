// Stands in for the app's backend: the house search, business types, public repair reports, the evaluation report and product feedback.
package standin;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.B;

final class RepairReportRoutes implements StandInServer.Area {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** The order kinds: RepairType's codes and the titles the orders carry (MyOrderEntity.repairType). */
    static final List<String> KIND_CODES = Arrays.asList("HOME_REPAIR", "PUBLIC_REPAIR", "COMMUNITY_COMPLAINT");
    static final List<String> KIND_TITLES = Arrays.asList("室内报修", "公区报修", "诉求");
    private static final String[] STARS = {"oneStarsCount", "twoStarsCount", "threeStarsCount", "fourStarsCount",
            "fiveStarsCount"};

    @Override
    public void register(StandInServer server) {
        server.route(B + "/house/searchHouseUserByPage", RepairReportRoutes::searchHouses);
        server.route(B + "/biz/listBizByType", RepairReportRoutes::bizTypes);
        server.route(B + "/publicRepair/addPublicRepairForB", RepairReportRoutes::addPublicRepair);
        server.route(B + "/homeRepair/listRepairByPage", RepairReportRoutes::listRepairs);
        server.route(B + "/order/getEvaluateReview", RepairReportRoutes::evaluateReview);
        server.route(B + "/feedBackUser/addFeedBackUser", RepairReportRoutes::addFeedback);
    }

    /**
     * HouseInfo: one record per house and user (a house without users gives one record) whose house name,
     * user name or phone holds the keyword, in communityId (absent = all the operator's communities), paged.
     */
    private static Reply searchHouses(Request req) {
        State.Account me = req.operator();
        String communityId = req.param("communityId");
        if (communityId != null && !me.communityIds.contains(communityId)) {
            throw Rules.fail(Rules.NOT_FOUND, "该小区不在您的服务范围内");
        }
        String keyword = req.param("keyword", "").trim();
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (State.House h : req.state.houses) {
            if (communityId == null ? !me.communityIds.contains(h.communityId) : !communityId.equals(h.communityId)) {
                continue;
            }
            List<State.HouseUser> users = h.users.isEmpty() ? Collections.singletonList(new State.HouseUser()) : h.users;
            for (State.HouseUser u : users) {
                if (contains(h.houseName, keyword) || contains(u.userName, keyword) || contains(u.userPhone, keyword)) {
                    found.add(Reply.obj("houseId", h.houseId, "houseNameStr", h.houseName, "houseUserId", u.houseUserId,
                            "userName", u.userName, "userPhone", u.userPhone));
                }
            }
        }
        return Reply.json(Rules.page(found, req));
    }

    private static boolean contains(String text, String part) {
        return text != null && text.contains(part);
    }

    /** [RepairTypeFromC{bizId, bizName, leafList}]: the types of a kind (repairType) of the community's site. */
    private static Reply bizTypes(Request req) {
        State.Account me = req.operator();
        String kind = req.require("repairType");
        String communityId = req.param("communityId");
        String siteId = me.siteId;
        if (communityId != null) {
            State.Community c = req.state.community(communityId);
            if (c == null) {
                throw Rules.fail(Rules.NOT_FOUND, "小区不存在");
            }
            siteId = c.siteId;
        }
        return Reply.json(bizTree(req.state, siteId, kind, null));
    }

    private static List<Map<String, Object>> bizTree(State state, String siteId, String kind, String parentId) {
        List<Map<String, Object>> level = new ArrayList<Map<String, Object>>();
        for (State.Biz b : state.bizTypes) {
            if (b.siteId.equals(siteId) && b.repairType.equals(kind)
                    && (parentId == null ? b.parentId == null : parentId.equals(b.parentId))) {
                level.add(Reply.obj("bizId", b.bizId, "bizName", b.bizName,
                        "leafList", bizTree(state, siteId, kind, b.bizId)));
            }
        }
        return level;
    }

    /**
     * A public repair (multipart): houseId, bizId (a PUBLIC_REPAIR type of the house's site), repairRemark,
     * repairContact, repairPhone, channel, category, and one file part per photo. It waits to be dispatched.
     * Answers PublicRepairResult{url}: its detail page, with [login] and [version] for the client to fill.
     */
    private static Reply addPublicRepair(Request req) {
        State state = req.state;
        State.Account me = req.operator();
        String houseId = req.param("houseId");
        if (houseId == null) {
            throw Rules.fail(Rules.PARAM_ERROR, "请选择报修地址");
        }
        State.House house = null;
        for (State.House h : state.houses) {
            if (h.houseId.equals(houseId) && me.communityIds.contains(h.communityId)) {
                house = h;
            }
        }
        if (house == null) {
            throw Rules.fail(Rules.NOT_FOUND, "报修地址不存在");
        }
        String siteId = state.community(house.communityId).siteId;
        State.Biz biz = null;
        for (State.Biz b : state.bizTypes) {
            if (b.bizId.equals(req.param("bizId")) && b.siteId.equals(siteId) && "PUBLIC_REPAIR".equals(b.repairType)) {
                biz = b;
            }
        }
        if (biz == null) {
            throw Rules.fail(Rules.PARAM_ERROR, "请选择报修类型");
        }
        State.RepairOrder o = new State.RepairOrder();
        o.repairRemark = req.param("repairRemark");
        if (o.repairRemark == null) {
            throw Rules.fail(Rules.PARAM_ERROR, "请描述所遇到的问题");
        }
        int repairId = 0;
        for (State.RepairOrder other : state.orders) {
            repairId = other.repairId.matches("\\d{1,9}") ? Math.max(repairId, Integer.parseInt(other.repairId)) : repairId;
        }
        o.repairId = String.valueOf(repairId + 1);
        o.orderId = "PR" + o.repairId;
        o.repairType = KIND_TITLES.get(1);
        o.repairType2 = biz.bizName;
        o.bizId = biz.bizId;
        o.status = "WAIT_FOR_PROCESS";
        o.repairContact = req.param("repairContact", me.operatorName);
        o.repairPhone = req.param("repairPhone", me.operatorPhone);
        o.repairAddr = house.houseName;
        o.houseId = house.houseId;
        o.repairTime = LocalDateTime.now().format(TIME);
        o.serviceTime = "";
        o.distributeType = "SEND_ORDER";
        o.siteId = siteId;
        o.communityId = house.communityId;
        o.channel = req.param("channel");
        o.category = req.param("category");
        o.reporterId = me.operatorId;
        o.photos.addAll(photos(req));
        state.orders.add(o);
        return Reply.json(Reply.obj("url", req.absolute("/imapi/h5/index.html?login=[login]&version=[version]&orderId="
                + o.orderId + "&repairId=" + o.repairId + "#!/bself")));
    }

    static List<State.LogPhoto> photos(Request req) {
        List<State.LogPhoto> photos = new ArrayList<State.LogPhoto>();
        for (Request.Upload upload : req.files) {
            State.LogPhoto photo = new State.LogPhoto();
            photo.fileName = upload.fileName;
            photo.contentType = upload.contentType;
            photo.data = upload.data;
            photos.add(photo);
        }
        return photos;
    }

    /**
     * MyOrderListEntity: the orders of a site (providerId, else the operator's) of a kind (repairType code,
     * absent = all) reported from a phone (repairPhone, absent = any), by report time (orderType asc|desc), paged.
     */
    private static Reply listRepairs(Request req) {
        State.Account me = req.operator();
        String siteId = req.param("providerId", me.siteId);
        String kind = req.param("repairType");
        String phone = req.param("repairPhone");
        // repairStatus comes only from the grab list: orders of that status still open to be grabbed
        String status = req.param("repairStatus");
        List<State.RepairOrder> found = new ArrayList<State.RepairOrder>();
        for (State.RepairOrder o : req.state.orders) {
            if (siteId.equals(o.siteId) && (kind == null || title(kind).equals(o.repairType))
                    && (phone == null || phone.equals(o.repairPhone))
                    && (status == null || status.equals(o.status) && "SNAG_ORDER".equals(o.distributeType) && o.responserId == null)) {
                found.add(o);
            }
        }
        Comparator<State.RepairOrder> byTime = Comparator.comparing(o -> o.repairTime);
        found.sort("desc".equals(req.param("orderType")) ? byTime.reversed() : byTime);
        return Reply.json(Rules.page(entities(found), req));
    }

    /** The title of an order kind code; an unknown code matches no order. */
    static String title(String kindCode) {
        int i = KIND_CODES.indexOf(kindCode);
        return i < 0 ? "?" + kindCode : KIND_TITLES.get(i);
    }

    /** The orders as the lists read them (MyOrderEntity's keys). */
    static List<Map<String, Object>> entities(List<State.RepairOrder> orders) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (State.RepairOrder o : orders) {
            list.add(Reply.obj("orderId", o.orderId, "repairId", o.repairId, "repairType", o.repairType,
                    "repairType2", o.repairType2, "status", o.status, "serviceTime", o.serviceTime,
                    "repairAddr", o.repairAddr, "repairContact", o.repairContact, "repairPhone", o.repairPhone,
                    "repairTime", o.repairTime, "distributeType", o.distributeType, "hasForward", o.hasForward));
        }
        return list;
    }

    /** The day an order was rated (its evaluateDay counts from the day the state was seeded). */
    static LocalDate evaluateDate(State state, State.RepairOrder o) {
        return Instant.ofEpochMilli(state.seededAt).atZone(ZoneId.systemDefault()).toLocalDate().plusDays(o.evaluateDay);
    }

    private static LocalDate date(Request req, String name) {
        try {
            return LocalDate.parse(req.require(name));
        } catch (DateTimeParseException e) {
            throw Rules.fail(Rules.PARAM_ERROR, "参数" + name + "不是日期");
        }
    }

    /**
     * The rated orders of the operator's site: rated from startEvaluateTime to endEvaluateTime (yyyy-MM-dd),
     * of a kind (repairType code, absent = all), with one of the scores ("5" or "4,5"; absent = any), by
     * report time. The evaluation list (EvaluatedOrderPresenter, on /homeRepair/myOrder with scores) shows them.
     */
    static List<State.RepairOrder> evaluated(Request req) {
        State.Account me = req.operator();
        LocalDate from = date(req, "startEvaluateTime");
        LocalDate to = date(req, "endEvaluateTime");
        String kind = req.param("repairType");
        List<String> scores = Arrays.asList(req.param("scores", "1,2,3,4,5").split(","));
        List<State.RepairOrder> found = new ArrayList<State.RepairOrder>();
        for (State.RepairOrder o : req.state.orders) {
            if (o.score != null && me.siteId.equals(o.siteId) && (kind == null || title(kind).equals(o.repairType))
                    && scores.contains(String.valueOf(o.score)) && !evaluateDate(req.state, o).isBefore(from)
                    && !evaluateDate(req.state, o).isAfter(to)) {
                found.add(o);
            }
        }
        found.sort(Comparator.comparing(o -> o.repairTime));
        return found;
    }

    /**
     * EvaluateInfoEntity of the operator's site from startEvaluateTime to endEvaluateTime: the stars of the
     * orders rated then, overall and per kind, and the order counts (evaluated = rated then, unevaluated =
     * reported then and not rated, all = both), as numeric strings.
     */
    private static Reply evaluateReview(Request req) {
        State.Account me = req.operator();
        LocalDate from = date(req, "startEvaluateTime");
        LocalDate to = date(req, "endEvaluateTime");
        int[][] stars = new int[KIND_CODES.size() + 1][5];
        int[] evaluated = new int[KIND_CODES.size() + 1];
        int[] unevaluated = new int[KIND_CODES.size() + 1];
        for (State.RepairOrder o : evaluated(req)) {
            int kind = KIND_TITLES.indexOf(o.repairType);
            for (int k : new int[]{kind, KIND_CODES.size()}) {
                stars[k][o.score - 1]++;
                evaluated[k]++;
            }
        }
        for (State.RepairOrder o : req.state.orders) {
            String day = o.repairTime == null || o.repairTime.length() < 10 ? "" : o.repairTime.substring(0, 10);
            int kind = KIND_TITLES.indexOf(o.repairType);
            if (o.score == null && kind >= 0 && me.siteId.equals(o.siteId) && day.compareTo(from.toString()) >= 0
                    && day.compareTo(to.toString()) <= 0) {
                unevaluated[kind]++;
                unevaluated[KIND_CODES.size()]++;
            }
        }
        String[] prefixes = {"homeRepair", "publicRepair", "communityComplain", "all"};
        Map<String, Object> counts = Reply.obj("siteId", me.siteId, "startTime", from.toString(), "endTime", to.toString());
        Map<String, Object> info = Reply.obj("orderCount", Collections.singletonList(counts));
        for (int k = 0; k < prefixes.length; k++) {
            Map<String, Object> starInfo = Reply.obj("time", from.toString());
            for (int s = 0; s < 5; s++) {
                starInfo.put(STARS[s], String.valueOf(stars[k][s]));
            }
            info.put(prefixes[k] + "Stars", Collections.singletonList(starInfo));
            counts.put(prefixes[k] + "OrderCount", String.valueOf(evaluated[k] + unevaluated[k]));
            counts.put(prefixes[k] + "OrderEvaluatedCount", String.valueOf(evaluated[k]));
            counts.put(prefixes[k] + "OrderUnevaluatedCount", String.valueOf(unevaluated[k]));
        }
        return Reply.json(info);
    }

    /** Product feedback (multipart): content and channel, one file part per photo; kept for the feedback page. */
    private static Reply addFeedback(Request req) {
        State.Account me = req.operator();
        String content = req.param("content");
        if (content == null || content.trim().isEmpty()) {
            throw Rules.fail(Rules.PARAM_ERROR, "反馈内容不能为空");
        }
        State.Feedback f = new State.Feedback();
        f.feedbackId = "FB" + String.format("%02d", req.state.feedbacks.size() + 1);
        f.operatorId = me.operatorId;
        f.content = content.trim();
        f.channel = req.param("channel");
        f.createTime = LocalDateTime.now().format(TIME);
        f.photos.addAll(photos(req));
        req.state.feedbacks.add(f);
        return Reply.done();
    }
}
