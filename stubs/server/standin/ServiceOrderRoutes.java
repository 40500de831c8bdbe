// Stands in for the app's backend: service types and orders, providers, common orders, general collection and parking payment records.
package standin;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static standin.StandInServer.B;
import static standin.StandInServer.N;

/**
 * The site's service list (types, orders by type, a provider assigned to an order), the common orders of the
 * "gtw" gateway by day, the general collection (a payment order made unpaid: the stand-in takes no money) and
 * the parking payment records of the account's communities by channel and time.
 */
final class ServiceOrderRoutes implements StandInServer.Area {
    /** The order gateway's prefix, served from the same host as the others. */
    static final String GTW = "/gtw";
    /** Statuses of an order that is done with: it no longer counts as unfinished. */
    static final List<String> FINISHED = Arrays.asList("PAID", "FINISHED", "COMPLETED", "CANCELED");
    static final List<String> PAY_CODES = Arrays.asList("WEIXIN_NATIVE_PAY", "ALI_NATIVE_PAY");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    @Override
    public void register(StandInServer server) {
        server.route(N + "/service/listAllServiceItem", ServiceOrderRoutes::serviceTypes);
        server.route(N + "/service/listOrdersByCode", ServiceOrderRoutes::ordersByCode);
        server.route(GTW + "/order/list/ofBApp", ServiceOrderRoutes::commonOrders);
        server.route(B + "/provider/findProvider", ServiceOrderRoutes::findProvider);
        server.route(B + "/order/updateProvider", ServiceOrderRoutes::updateProvider);
        server.route(B + "/community/listResponserCommunitis", ServiceOrderRoutes::communities);
        server.route(B + "/revenue/getAllReceiveType", ServiceOrderRoutes::receiveTypes);
        server.route(B + "/app/pay/universalPayment", ServiceOrderRoutes::universalPayment);
        server.route(B + "/payRecord4B/getCommunityPayChannel", ServiceOrderRoutes::payChannels);
        server.route(B + "/payRecord4B/searchPaymentList4BNew", ServiceOrderRoutes::paymentsWithSums);
        server.route(B + "/payRecord4B/searchPaymentList4B", ServiceOrderRoutes::payments);
    }

    // ---- service list ----

    /** [ServiceType] of the account's site; with flag=TRUE each carries its unfinished orders as serviceNum. */
    private static Reply serviceTypes(Request req) {
        State.Account me = req.operator();
        boolean counts = "TRUE".equalsIgnoreCase(req.param("flag"));
        List<Map<String, Object>> types = new ArrayList<Map<String, Object>>();
        for (State.ServiceType t : req.state.serviceTypes) {
            if (t.siteId.equals(me.siteId)) {
                types.add(Reply.obj("serviceCode", t.serviceCode, "serviceName", t.serviceName,
                        "serviceNum", counts ? unfinished(req.state, me.siteId, t.serviceCode) : 0));
            }
        }
        return Reply.json(types);
    }

    private static int unfinished(State state, String siteId, String serviceCode) {
        int n = 0;
        if ("COMMON_ORDER".equals(serviceCode)) {
            for (State.CommonOrder o : state.commonOrders) {
                if (siteId.equals(o.siteCode) && !FINISHED.contains(o.status)) {
                    n++;
                }
            }
        } else {
            for (State.ServiceOrder o : state.serviceOrders) {
                if (siteId.equals(o.siteId) && serviceCode.equals(o.serviceCode) && !FINISHED.contains(o.orderStatus)) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Fields serviceCode, pageNum, numPerPage: the site's orders of that type, newest first. */
    private static Reply ordersByCode(Request req) {
        State.Account me = req.operator();
        String code = req.require("serviceCode");
        if (serviceType(req.state, me.siteId, code) == null) {
            throw Rules.fail(Rules.NOT_FOUND, "没有该服务类型");
        }
        List<State.ServiceOrder> found = new ArrayList<State.ServiceOrder>();
        for (State.ServiceOrder o : req.state.serviceOrders) {
            if (me.siteId.equals(o.siteId) && code.equals(o.serviceCode)) {
                found.add(o);
            }
        }
        found.sort(Comparator.comparing((State.ServiceOrder o) -> o.orderTime).reversed());
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (State.ServiceOrder o : found) {
            items.add(Reply.obj("serviceOrderId", o.serviceOrderId, "userName", o.userName, "userPhone", o.userPhone,
                    "userAddress", o.userAddress, "roomNum", o.roomNum, "orderTime", o.orderTime,
                    "serviceName", o.serviceName, "orderStatus", o.orderStatus,
                    // a path under the server URL whose %s the client fills with its token
                    "detailUrl", B.substring(1) + "/h5-dabai/orderDetail.html?orderId=" + o.serviceOrderId + "&login=%s"));
        }
        return Reply.json(Rules.page(items, req));
    }

    private static State.ServiceType serviceType(State state, String siteId, String code) {
        for (State.ServiceType t : state.serviceTypes) {
            if (t.siteId.equals(siteId) && t.serviceCode.equals(code)) {
                return t;
            }
        }
        return null;
    }

    /** Fields cityId and providerName (part of the name, optional): {recordList:[Provider], totalCount}. */
    private static Reply findProvider(Request req) {
        req.operator();
        String cityId = req.require("cityId");
        String name = req.param("providerName");
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (State.Provider p : req.state.providers) {
            if (cityId.equals(p.cityId) && (name == null || p.providerName.contains(name.trim()))) {
                found.add(Reply.obj("providerId", p.providerId, "providerCode", p.providerCode,
                        "providerName", p.providerName, "providerZone", p.providerZone, "contact", p.contact,
                        "contactPhone", p.contactPhone));
            }
        }
        return Reply.json(Rules.page(found, req));
    }

    /** Fields orderId (a service order of the account's site) and providerId (a provider of the site's city). */
    private static Reply updateProvider(Request req) {
        State.Account me = req.operator();
        String orderId = req.require("orderId");
        String providerId = req.require("providerId");
        State.ServiceOrder order = null;
        for (State.ServiceOrder o : req.state.serviceOrders) {
            if (o.serviceOrderId.equals(orderId) && me.siteId.equals(o.siteId)) {
                order = o;
            }
        }
        if (order == null) {
            throw Rules.fail(Rules.NOT_FOUND, "订单不存在");
        }
        State.Site site = req.state.site(me.siteId);
        State.Provider provider = null;
        for (State.Provider p : req.state.providers) {
            if (p.providerId.equals(providerId) && site != null && p.cityId.equals(site.cityId)) {
                provider = p;
            }
        }
        if (provider == null) {
            throw Rules.fail(Rules.NOT_FOUND, "该服务商不在本城市");
        }
        order.providerId = provider.providerId;
        return Reply.done();
    }

    // ---- common orders ----

    /**
     * Fields siteId (the account's own), statusList (comma list, else all), bookingTimeOffset ("" every day,
     * n: the visits n days after today), code and customerPhone (optional), pageNum, numPerPage. Newest first.
     */
    private static Reply commonOrders(Request req) {
        State.Account me = req.operator();
        String siteId = req.require("siteId");
        if (!siteId.equals(me.siteId)) {
            throw Rules.fail(Rules.NOT_FOUND, "无权查看该服务站的订单");
        }
        String statusList = req.param("statusList");
        List<String> statuses = statusList == null ? null : Arrays.asList(statusList.split(","));
        String offset = req.param("bookingTimeOffset");
        LocalDate day = offset == null ? null : LocalDate.now().plusDays(req.intParam("bookingTimeOffset", 0));
        String code = req.param("code");
        String phone = req.param("customerPhone");
        List<State.CommonOrder> found = new ArrayList<State.CommonOrder>();
        for (State.CommonOrder o : req.state.commonOrders) {
            if (siteId.equals(o.siteCode) && (statuses == null || statuses.contains(o.status))
                    && (day == null || day.equals(visitDay(req.state, o)))
                    && (code == null || code.equals(o.code)) && (phone == null || o.customerPhone.contains(phone))) {
                found.add(o);
            }
        }
        found.sort(Comparator.comparing((State.CommonOrder o) -> o.createTime).reversed());
        List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
        for (State.CommonOrder o : found) {
            String date = DAY.format(visitDay(req.state, o));
            records.add(Reply.obj("id", o.id, "code", o.code, "createTime", o.createTime, "siteCode", o.siteCode,
                    "status", o.status, "statusName", o.statusName, "customerName", o.customerName,
                    "customerPhone", o.customerPhone, "customerAddr", o.customerAddr,
                    "serviceCategoryName", o.serviceCategoryName, "orderInfo", o.orderInfo,
                    "appointmentDate", date, "bookingTimeStart", date + " " + o.bookingTimeStart,
                    "bookingTimeEnd", date + " " + o.bookingTimeEnd,
                    "detailUrl", B.substring(1) + "/h5-dabai/index.html?login=%s&orderId=" + o.code + "#!/serviceInfo"));
        }
        return Reply.json(Rules.page(records, req));
    }

    /** The day of the order's visit: bookingDay days after the day the state was seeded. */
    static LocalDate visitDay(State state, State.CommonOrder o) {
        return Instant.ofEpochMilli(state.seededAt).atZone(ZoneId.systemDefault()).toLocalDate().plusDays(o.bookingDay);
    }

    // ---- general collection ----

    /** [CommunitysBean{communityId, communityName}]: the account's communities. */
    private static Reply communities(Request req) {
        State.Account me = req.operator();
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (String id : me.communityIds) {
            State.Community c = req.state.community(id);
            if (c != null) {
                list.add(Reply.obj("communityId", c.communityId, "communityName", c.communityName));
            }
        }
        return Reply.json(list);
    }

    /** [ReceiveType] of the account's site, the deleted ones too (marked isDelete; the client drops them). */
    private static Reply receiveTypes(Request req) {
        State.Account me = req.operator();
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (State.ReceiveType t : req.state.receiveTypes) {
            if (t.siteId.equals(me.siteId)) {
                list.add(Reply.obj("receiveTypeId", t.receiveTypeId, "receiveTypeName", t.receiveTypeName,
                        "isDelete", t.isDelete, "reverseDeleteStr", String.valueOf(!t.isDelete)));
            }
        }
        return Reply.json(list);
    }

    /**
     * Makes a payment order and answers {orderId}. Fields orderType, price (an amount above zero, at most two
     * decimals), serviceName, and for GENERAL_COLLECTION userPhone, receiveTypeId (a live charge type of the
     * site) and communityId (one of the account's); payCode, when given, WEIXIN_NATIVE_PAY or ALI_NATIVE_PAY.
     * The order stays WAITFORPAY: the pay page shows its QR code, and no payment is ever taken here.
     */
    private static Reply universalPayment(Request req) {
        State.Account me = req.operator();
        String orderType = req.require("orderType");
        BigDecimal price = amount(req.param("price"));
        if (price == null || price.signum() <= 0 || price.scale() > 2) {
            throw Rules.fail(Rules.PARAM_ERROR, "请输入正确的金额");
        }
        String payCode = req.param("payCode");
        if (payCode != null && !PAY_CODES.contains(payCode)) {
            throw Rules.fail(Rules.PARAM_ERROR, "不支持的支付方式");
        }
        String communityId = req.param("communityId");
        String receiveTypeId = req.param("receiveTypeId");
        if ("GENERAL_COLLECTION".equals(orderType)) {
            req.require("userPhone");
            if (communityId == null) {
                throw Rules.fail(Rules.PARAM_ERROR, "请选择小区");
            }
            if (receiveTypeId == null || liveReceiveType(req.state, me.siteId, receiveTypeId) == null) {
                throw Rules.fail(Rules.NOT_FOUND, "收费类型不存在");
            }
        }
        if (communityId != null && !me.communityIds.contains(communityId)) {
            throw Rules.fail(Rules.NOT_FOUND, "无权在该小区收款");
        }
        State.PayOrder order = new State.PayOrder();
        order.orderId = "PO" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date())
                + String.format("%04d", req.state.payOrders.size() + 1);
        order.orderType = orderType;
        order.serviceName = req.param("serviceName");
        order.price = price.setScale(2).toPlainString();
        order.userPhone = req.param("userPhone");
        order.remark = req.param("remark");
        order.receiveTypeId = receiveTypeId;
        order.communityId = communityId;
        order.payCode = payCode;
        order.operatorId = me.operatorId;
        order.status = "WAITFORPAY";
        order.createTime = TIME.format(LocalDateTime.now());
        req.state.payOrders.add(order);
        return Reply.json(Reply.obj("orderId", order.orderId));
    }

    private static BigDecimal amount(String text) {
        try {
            return text == null ? null : new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static State.ReceiveType liveReceiveType(State state, String siteId, String id) {
        for (State.ReceiveType t : state.receiveTypes) {
            if (t.siteId.equals(siteId) && t.receiveTypeId.equals(id) && !t.isDelete) {
                return t;
            }
        }
        return null;
    }

    // ---- parking payment records ----

    /** [ParkOrderTypeListItem{payChannelCode, payChannel}]: the channels of the account's communities, once each. */
    private static Reply payChannels(Request req) {
        State.Account me = req.operator();
        Map<String, Map<String, Object>> channels = new LinkedHashMap<String, Map<String, Object>>();
        for (State.ParkChannel c : req.state.parkChannels) {
            if (me.communityIds.contains(c.communityId) && !channels.containsKey(c.payChannelCode)) {
                channels.put(c.payChannelCode, Reply.obj("payChannelCode", c.payChannelCode, "payChannel", c.payChannel));
            }
        }
        return Reply.json(new ArrayList<Map<String, Object>>(channels.values()));
    }

    /**
     * Fields payChannelCode ("" every channel), startArrivalTime and endArrivalTime ("y-M-d H:m", each
     * optional, both ends taken in, to the minute), pageNum, numPerPage: {totalSummary, WXPaySummary,
     * ZFBPaySummary (sums of every record found), result: the page, newest first}.
     */
    private static Reply paymentsWithSums(Request req) {
        State.Account me = req.operator();
        LocalDateTime from = clientTime(req, "startArrivalTime");
        LocalDateTime to = clientTime(req, "endArrivalTime");
        List<State.ParkPayment> found = payments(req, me, from, to);
        BigDecimal all = BigDecimal.ZERO.setScale(2);
        BigDecimal wx = all;
        BigDecimal zfb = all;
        for (State.ParkPayment p : found) {
            BigDecimal amount = new BigDecimal(p.amount);
            all = all.add(amount);
            if ("WX".equals(p.payType)) {
                wx = wx.add(amount);
            } else if ("ZFB".equals(p.payType)) {
                zfb = zfb.add(amount);
            }
        }
        return Reply.json(Reply.obj("totalSummary", all.toPlainString(), "WXPaySummary", wx.toPlainString(),
                "ZFBPaySummary", zfb.toPlainString(), "result", Rules.page(records(req.state, found), req)));
    }

    /** Fields payChannelCode, pageNum, numPerPage: the page alone (ParkOrderListEntity). */
    private static Reply payments(Request req) {
        State.Account me = req.operator();
        return Reply.json(Rules.page(records(req.state, payments(req, me, null, null)), req));
    }

    private static List<State.ParkPayment> payments(Request req, State.Account me, LocalDateTime from, LocalDateTime to) {
        String channel = req.param("payChannelCode");
        List<State.ParkPayment> found = new ArrayList<State.ParkPayment>();
        for (State.ParkPayment p : req.state.parkPayments) {
            LocalDateTime at = LocalDateTime.parse(p.arrivalTime, TIME).withSecond(0);
            if (me.communityIds.contains(p.communityId) && (channel == null || channel.equals(p.payChannelCode))
                    && (from == null || !at.isBefore(from)) && (to == null || !at.isAfter(to))) {
                found.add(p);
            }
        }
        found.sort(Comparator.comparing((State.ParkPayment p) -> p.arrivalTime).reversed());
        return found;
    }

    private static List<Map<String, Object>> records(State state, List<State.ParkPayment> payments) {
        List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
        for (State.ParkPayment p : payments) {
            records.add(Reply.obj("paymentSummaryId", p.paymentSummaryId, "amount", p.amount,
                    "arrivalTime", p.arrivalTime, "payChannelCode", p.payChannelCode,
                    "payChannel", channelName(state, p.communityId, p.payChannelCode)));
        }
        return records;
    }

    private static String channelName(State state, String communityId, String code) {
        for (State.ParkChannel c : state.parkChannels) {
            if (c.communityId.equals(communityId) && c.payChannelCode.equals(code)) {
                return c.payChannel;
            }
        }
        return code;
    }

    /** A time as the client writes it, "y-M-d H:m" without zero padding (e.g. "2024-3-5 9:7"); null when absent. */
    private static LocalDateTime clientTime(Request req, String name) {
        String text = req.param(name);
        if (text == null) {
            return null;
        }
        String[] parts = text.trim().split("[-: ]+");
        try {
            if (parts.length != 5) {
                throw new NumberFormatException(text);
            }
            return LocalDateTime.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]),
                    Integer.parseInt(parts[3]), Integer.parseInt(parts[4]));
        } catch (RuntimeException e) {
            throw Rules.fail(Rules.PARAM_ERROR, "时间格式不正确：" + text);
        }
    }
}
