// Stands in for the app's backend: what the screens of other versions call (grab orders, new booked orders, water cards, collection at the door).
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static standin.StandInServer.B;
import static standin.StandInServer.N;

/**
 * Nothing of this version starts these screens, but each still works when started:
 * - grab orders (V1 home → CompeteOrderActivity): snagOrder gives a waiting SNAG_ORDER order nobody holds to the
 *   operator (in hand, PROCESSING); the list itself is /homeRepair/listRepairByPage;
 * - a new order booked for a resident (NewOrderActivity): the free slots of the site's booking hours, the services
 *   of a community, and /order/add, a service of its own with its own {code,message,data} wrapper on success, which
 *   makes a common order (待领单) of the gtw list;
 * - water cards (CreateBuyOrderActivity): the cards a community's site sells, and an unpaid order of cards;
 * - service orders served at the door (PaymentGatheringActivity, ServiceListActivity, F2FGatheringActivity), by list
 *   (NEED: to serve, RECEIPT: the money to collect, FINISH: served); a pay code (the order number) is checked and
 *   the money taken face to face (→ MERCHANT_RECEIVE).
 */
final class OtherVersionRoutes implements StandInServer.Area {
    static final String CARD_IMAGES = N + "/waterCard/img/";
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter HOUR = DateTimeFormatter.ofPattern("HH:mm");
    /** The door-step order lists by the OrderStatus codes they hold. */
    private static final Map<String, List<String>> LISTS = new LinkedHashMap<String, List<String>>();

    static {
        LISTS.put("NEED", Arrays.asList("DABAIAPPOINT", "APPOINTANDPAY", "SERVICERAPPOINT"));
        LISTS.put("RECEIPT", Arrays.asList("WAITFORPAY", "PAD_FAIL"));
        LISTS.put("FINISH", Arrays.asList("SERVICECOMPLETE", "MERCHANT_RECEIVE", "PAID", "COMPLETE"));
    }

    @Override
    public void register(StandInServer server) {
        server.route(B + "/homeRepair/snagOrder", OtherVersionRoutes::snag);
        server.route("/imapi/send/getBookTimeForB", OtherVersionRoutes::bookingTimes);
        server.route("/imapi/providerService/findProviderServiceByCommunityId", OtherVersionRoutes::services);
        server.route("/order/add", OtherVersionRoutes::addOrder);
        server.route(N + "/waterCard/listSiteCard", OtherVersionRoutes::waterCards);
        server.route(N + "/waterCard/buyWaterCard", OtherVersionRoutes::buyWaterCards);
        server.routePrefix(CARD_IMAGES, OtherVersionRoutes::cardImage);
        server.route(N + "/order/app/listServiceOrder", OtherVersionRoutes::doorstepOrders);
        server.route(N + "/order/app/flashCode/validate", req -> {
            toCollect(req, req.operator());
            return Reply.done();
        });
        server.route(N + "/order/app/merchantReceive", OtherVersionRoutes::collect);
    }

    // ---- grab orders ----

    /** repairId and repairType (a code): the order, if still up for grabs in the operator's communities, becomes his. */
    private static Reply snag(Request req) {
        State.Account me = req.operator();
        String repairId = req.require("repairId");
        String title = RepairReportRoutes.title(req.require("repairType"));
        for (State.RepairOrder o : req.state.orders) {
            if (repairId.equals(o.repairId) && title.equals(o.repairType) && me.communityIds.contains(o.communityId)) {
                if (!"SNAG_ORDER".equals(o.distributeType) || o.responserId != null || !"WAIT_FOR_PROCESS".equals(o.status)) {
                    throw Rules.fail("ORDER_TAKEN", "该订单已被抢");
                }
                o.responserId = me.operatorId;
                o.teamId = me.teamId;
                o.status = "PROCESSING";
                return Reply.done();
            }
        }
        throw Rules.fail(Rules.NOT_FOUND, "订单不存在");
    }

    // ---- new booked order ----

    /** ExpressBookingTime: today, the days with free slots ("yyyy-MM-dd", "HH:mm-HH:mm"), a whole day's slots. */
    private static Reply bookingTimes(Request req) {
        State.Account me = req.operator();
        State.BookingHours hours = hours(req.state, me.siteId);
        Map<String, List<String>> free = freeSlots(hours);
        List<Map<String, Object>> days = new ArrayList<Map<String, Object>>();
        for (Map.Entry<String, List<String>> day : free.entrySet()) {
            days.add(Reply.obj("bookDateStr", day.getKey(), "bookTimeStrList", day.getValue()));
        }
        List<String> line = hours == null ? new ArrayList<String>() : slots(hours, LocalTime.MIN);
        return Reply.json(Reply.obj("bookDate", DAY.format(LocalDate.now()), "dateTimeList", days, "orderTimeLine", line));
    }

    private static State.BookingHours hours(State state, String siteId) {
        for (State.BookingHours h : state.bookingHours) {
            if (h.siteId.equals(siteId)) {
                return h;
            }
        }
        return null;
    }

    /** Day → the slots still to come on it, for the site's next days (none without booking hours). */
    private static Map<String, List<String>> freeSlots(State.BookingHours hours) {
        Map<String, List<String>> free = new LinkedHashMap<String, List<String>>();
        LocalDateTime now = LocalDateTime.now();
        for (int i = 0; hours != null && i < hours.days; i++) {
            LocalDate day = now.toLocalDate().plusDays(i);
            List<String> slots = slots(hours, i == 0 ? now.toLocalTime() : LocalTime.MIN);
            if (!slots.isEmpty()) {
                free.put(DAY.format(day), slots);
            }
        }
        return free;
    }

    /** The slots of a day that start after the time given. */
    private static List<String> slots(State.BookingHours hours, LocalTime after) {
        List<String> slots = new ArrayList<String>();
        LocalTime close = LocalTime.parse(hours.close);
        for (LocalTime t = LocalTime.parse(hours.open); !t.plusMinutes(hours.slotMinutes).isAfter(close);
                t = t.plusMinutes(hours.slotMinutes)) {
            if (t.isAfter(after)) {
                slots.add(HOUR.format(t) + "-" + HOUR.format(t.plusMinutes(hours.slotMinutes)));
            }
        }
        return slots;
    }

    /** [CommunityService{serviceName, providerServiceId, leafList}]: the types booked in the community, with their services. */
    private static Reply services(Request req) {
        State.Account me = req.operator();
        String communityId = req.param("communityId");
        if (communityId == null) {
            throw Rules.fail(Rules.PARAM_ERROR, "请先选择小区");
        }
        myCommunity(req, me, communityId);
        List<Map<String, Object>> types = new ArrayList<Map<String, Object>>();
        for (State.ProviderService type : req.state.providerServices) {
            if (type.parentId == null && type.communityIds.contains(communityId)) {
                List<Map<String, Object>> leaves = new ArrayList<Map<String, Object>>();
                for (State.ProviderService s : req.state.providerServices) {
                    if (type.providerServiceId.equals(s.parentId)) {
                        leaves.add(Reply.obj("serviceName", s.serviceName, "price", s.price, "providerServiceId", s.providerServiceId));
                    }
                }
                types.add(Reply.obj("serviceName", type.serviceName, "providerServiceId", type.providerServiceId, "leafList", leaves));
            }
        }
        return Reply.json(types);
    }

    /**
     * customerAddress (a community name of the operator), customerPhone, customerRoomNo, a free slot (bookingDate,
     * bookingTime) and a service of the community (serviceId) give a common order waiting to be taken (INIT).
     */
    private static Reply addOrder(Request req) {
        State.Account me = req.operator();
        if (!me.siteId.equals(req.param("siteId"))) {
            throw Rules.fail(Rules.NOT_FOUND, "无权在该服务站下单");
        }
        State.Community community = null;
        for (String id : me.communityIds) {
            State.Community c = req.state.community(id);
            if (c != null && c.communityName.equals(req.param("customerAddress"))) {
                community = c;
            }
        }
        if (community == null) {
            throw Rules.fail(Rules.PARAM_ERROR, "请选择小区");
        }
        String phone = req.param("customerPhone", "");
        if (!phone.matches("1\\d{10}")) {
            throw Rules.fail(Rules.PARAM_ERROR, "请输入正确的手机号");
        }
        String room = req.require("customerRoomNo");
        String date = req.param("bookingDate", "");
        String slot = req.param("bookingTime", "");
        List<String> free = freeSlots(hours(req.state, me.siteId)).get(date);
        if (free == null || !free.contains(slot)) {
            throw Rules.fail(Rules.PARAM_ERROR, "该时段不可预约，请重新选择时间");
        }
        State.ProviderService service = null;
        for (State.ProviderService s : req.state.providerServices) {
            if (s.providerServiceId.equals(req.param("serviceId")) && s.parentId != null) {
                State.ProviderService type = providerService(req.state, s.parentId);
                service = type != null && type.communityIds.contains(community.communityId) ? s : null;
            }
        }
        if (service == null) {
            throw Rules.fail(Rules.PARAM_ERROR, "请选择服务类别");
        }
        State.CommonOrder order = new State.CommonOrder();
        for (State.CommonOrder o : req.state.commonOrders) {
            order.id = Math.max(order.id, o.id);
        }
        order.id++;
        order.code = "GO" + (240000 + order.id);
        order.createTime = TIME.format(LocalDateTime.now());
        order.siteCode = me.siteId;
        order.status = "INIT";
        order.statusName = "待领单";
        order.customerName = req.param("customerName", "");
        order.customerPhone = phone;
        order.customerAddr = community.communityName + room;
        order.serviceCategoryName = service.serviceName;
        order.orderInfo = req.param("description", service.serviceName);
        LocalDate seeded = java.time.Instant.ofEpochMilli(req.state.seededAt).atZone(ZoneId.systemDefault()).toLocalDate();
        order.bookingDay = (int) ChronoUnit.DAYS.between(seeded, LocalDate.parse(date));
        order.bookingTimeStart = slot.substring(0, 5);
        order.bookingTimeEnd = slot.substring(6);
        req.state.commonOrders.add(order);
        return Reply.json(Reply.obj("code", "0", "message", "下单成功", "data", Reply.obj("orderCode", order.code,
                "detailUrl", req.absolute(B + "/h5-dabai/index.html?orderId=" + order.code + "#!/serviceInfo"))));
    }

    private static State.ProviderService providerService(State state, String id) {
        for (State.ProviderService s : state.providerServices) {
            if (s.providerServiceId.equals(id)) {
                return s;
            }
        }
        return null;
    }

    /** A community the operator serves; else NOT_FOUND. */
    private static State.Community myCommunity(Request req, State.Account me, String communityId) {
        State.Community c = req.state.community(communityId);
        if (c == null || !me.communityIds.contains(communityId)) {
            throw Rules.fail(Rules.NOT_FOUND, "该小区不在您的服务范围内");
        }
        return c;
    }

    // ---- water cards ----

    /** OrderBuy: the cards on sale (not deleted) at the site of the community, paged. */
    private static Reply waterCards(Request req) {
        State.Account me = req.operator();
        State.Community c = myCommunity(req, me, req.require("communityId"));
        List<Map<String, Object>> cards = new ArrayList<Map<String, Object>>();
        for (State.WaterCard w : req.state.waterCards) {
            if (w.siteId.equals(c.siteId) && !w.isDeleted) {
                cards.add(Reply.obj("siteCardId", w.siteCardId, "siteId", w.siteId, "cardCode", w.cardCode,
                        "cardName", w.cardName, "sellPrice", w.sellPrice, "originalPrice", w.originalPrice,
                        "totalTicket", w.totalTicket, "validCount", w.validCount, "validUnit", w.validUnit,
                        "skuCityId", w.skuCityId, "createTime", w.createTime, "isDeleted", false,
                        "url", req.absolute(CARD_IMAGES + w.siteCardId + ".png")));
            }
        }
        return Reply.json(Rules.page(cards, req));
    }

    /**
     * siteCardIds "id_count," pairs (a later pair of a card replaces an earlier one), communityId, mobile and
     * roomNum: an order of the cards, unpaid, answered {orderId, totalPrice}.
     */
    private static Reply buyWaterCards(Request req) {
        State.Account me = req.operator();
        State.Community c = myCommunity(req, me, req.require("communityId"));
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (String pair : req.param("siteCardIds", "").split(",")) {
            int cut = pair.lastIndexOf('_');
            if (pair.trim().isEmpty()) {
                continue;
            }
            try {
                counts.put(pair.substring(0, Math.max(cut, 0)), Integer.parseInt(pair.substring(cut + 1)));
            } catch (NumberFormatException e) {
                throw Rules.fail(Rules.PARAM_ERROR, "水卡数量有误");
            }
        }
        counts.values().removeIf(n -> n <= 0);
        if (counts.isEmpty()) {
            throw Rules.fail(Rules.PARAM_ERROR, "请选择水卡");
        }
        String mobile = req.param("mobile", "");
        if (!mobile.matches("1\\d{10}")) {
            throw Rules.fail(Rules.PARAM_ERROR, "请输入正确的手机号");
        }
        String room = req.param("roomNum");
        if (room == null || room.trim().isEmpty()) {
            throw Rules.fail(Rules.PARAM_ERROR, "请输入房间号");
        }
        BigDecimal total = BigDecimal.ZERO;
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            State.WaterCard card = null;
            for (State.WaterCard w : req.state.waterCards) {
                card = w.siteCardId.equals(e.getKey()) && w.siteId.equals(c.siteId) && !w.isDeleted ? w : card;
            }
            if (card == null) {
                throw Rules.fail(Rules.NOT_FOUND, "水卡不存在或已下架");
            }
            total = total.add(BigDecimal.valueOf(card.sellPrice).multiply(BigDecimal.valueOf(e.getValue())));
        }
        State.WaterCardOrder order = new State.WaterCardOrder();
        order.orderId = "WC" + (240001 + req.state.waterCardOrders.size());
        order.siteId = c.siteId;
        order.communityId = c.communityId;
        order.mobile = mobile;
        order.roomNum = room;
        order.operatorId = me.operatorId;
        order.status = "WAITFORPAY";
        order.createTime = TIME.format(LocalDateTime.now());
        order.cards.putAll(counts);
        order.totalPrice = total.setScale(2, RoundingMode.HALF_UP).toPlainString();
        req.state.waterCardOrders.add(order);
        return Reply.json(Reply.obj("orderId", order.orderId, "totalPrice", order.totalPrice));
    }

    /** The picture of a card: a plain card-coloured PNG naming nothing. */
    private static Reply cardImage(Request req) throws IOException {
        String id = req.path.substring(CARD_IMAGES.length()).replace(".png", "");
        for (State.WaterCard w : req.state.waterCards) {
            if (w.siteCardId.equals(id)) {
                BufferedImage image = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setColor(new Color(0x3399ff));
                g.fillRect(0, 0, 96, 64);
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(image, "png", out);
                return Reply.bytes("image/png", out.toByteArray());
            }
        }
        return Reply.notFound(req.path);
    }

    // ---- service orders served at the door ----

    /** ServiceOrderList: orderType NEED, RECEIPT or FINISH, the site's orders of that list, last changed first, paged. */
    private static Reply doorstepOrders(Request req) {
        State.Account me = req.operator();
        List<String> statuses = LISTS.get(req.param("orderType", ""));
        if (statuses == null) {
            throw Rules.fail(Rules.PARAM_ERROR, "订单类型有误");
        }
        List<State.DoorstepOrder> found = new ArrayList<State.DoorstepOrder>();
        for (State.DoorstepOrder o : req.state.doorstepOrders) {
            if (o.siteId.equals(me.siteId) && statuses.contains(o.status)) {
                found.add(o);
            }
        }
        found.sort(Comparator.comparing((State.DoorstepOrder o) -> o.updateTime != null ? o.updateTime : o.orderTime).reversed());
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (State.DoorstepOrder o : found) {
            items.add(Reply.obj("orderId", o.orderId, "orderNumber", o.orderNumber, "orderTime", o.orderTime,
                    "updateTime", o.updateTime, "status", o.status, "providerId", o.providerId,
                    "providerName", o.providerName, "providerPhone", o.providerPhone, "serviceName", o.serviceName,
                    "serviceId", o.serviceId, "serviceType", o.serviceType, "contact", o.contact,
                    "contactPhone", o.contactPhone, "contactAddress", o.contactAddress, "startTime", o.startTime,
                    "endTime", o.endTime, "serviceFinishTime", o.serviceFinishTime, "summoney", o.summoney,
                    "realPrice", o.realPrice));
        }
        return Reply.json(Rules.page(items, req));
    }

    /** The site's order of the pay code (orderNumber) whose money is still to be collected. */
    private static State.DoorstepOrder toCollect(Request req, State.Account me) {
        String number = req.param("orderNumber", "").trim();
        for (State.DoorstepOrder o : req.state.doorstepOrders) {
            if (o.orderNumber.equals(number) && o.siteId.equals(me.siteId)) {
                if (!LISTS.get("RECEIPT").contains(o.status)) {
                    throw Rules.fail("ORDER_STATE", "该订单无需收款");
                }
                return o;
            }
        }
        throw Rules.fail(Rules.NOT_FOUND, "付款码无效");
    }

    /** orderNumber and afterSalesRemark: the money taken face to face, by the operator. */
    private static Reply collect(Request req) {
        State.Account me = req.operator();
        State.DoorstepOrder o = toCollect(req, me);
        o.status = "MERCHANT_RECEIVE";
        o.updateTime = TIME.format(LocalDateTime.now());
        o.realPrice = o.summoney;
        o.afterSalesRemark = req.param("afterSalesRemark", "");
        o.receivedBy = me.operatorId;
        return Reply.done();
    }
}
