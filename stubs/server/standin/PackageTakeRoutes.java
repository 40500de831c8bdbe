// Stands in for the app's backend: packages taken out for delivery by an operator, and quotes for sending packages.
package standin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.N;

/**
 * Taking: a package in storage is taken by the operator who finishes the take (TAKEN, takenBy, takenTime); the
 * taken list is the operator's own, another operator's (responserId) or the whole site's ("SITE").
 * Quoting: prepareQuote opens (or restarts) the quote of an unfinished package-sending service order of the site, each
 * uploadQuoteItem adds a package line, confirmQuote fixes the total.
 */
final class PackageTakeRoutes implements StandInServer.Area {
    static final String SITE = "SITE";
    /** The service type of package-sending orders (ServiceType.CODE_PKG_SEND). */
    static final String PKG_SEND = "PKG_SEND";
    private static final List<String> SEND_TYPES = Arrays.asList("NORMAL", "FREIGHT_COLLECT");
    private static final List<String> ORDER_DONE = Arrays.asList("PAID", "FINISHED", "COMPLETED", "CANCELED");

    @Override
    public void register(StandInServer server) {
        server.route(N + "/expressBusinessController/checkExpressTaken", PackageTakeRoutes::checkTake);
        server.route(N + "/expressBusinessController/finishExpressTaken", PackageTakeRoutes::take);
        server.route(N + "/expressBusinessController/queryExpressTaken", PackageTakeRoutes::taken);
        server.route(N + "/expressBusinessController/findResponserList", PackageTakeRoutes::takers);
        server.route(N + "/pkgSend/prepareQuote", PackageTakeRoutes::prepareQuote);
        server.route(N + "/pkgSend/uploadQuoteItem", PackageTakeRoutes::quoteLine);
        server.route(N + "/pkgSend/confirmQuote", PackageTakeRoutes::confirmQuote);
    }

    /** PackageListItem of the site's package with this bill, when it can be taken. */
    private static Reply checkTake(Request req) {
        State.Account me = req.operator();
        String bill = req.require("bill");
        return Reply.json(PackageRoutes.item(req, takeable(req.state, PackageRoutes.byBill(req.state, me.siteId, bill), bill)));
    }

    /** pkgReceiveIdList "id1,id2,": all are taken by the operator, or none. */
    private static Reply take(Request req) {
        State.Account me = req.operator();
        List<State.Parcel> taking = new ArrayList<State.Parcel>();
        for (String id : req.require("pkgReceiveIdList").split(",")) {
            if (!id.trim().isEmpty()) {
                State.Parcel p = PackageRoutes.byId(req.state, me.siteId, id.trim());
                taking.add(takeable(req.state, p, p.bill));
            }
        }
        if (taking.isEmpty()) {
            throw Rules.fail(Rules.PARAM_ERROR, "请先输入有效的快递单");
        }
        String now = PackageRoutes.now();
        for (State.Parcel p : taking) {
            p.status = "TAKEN";
            p.takenBy = me.operatorId;
            p.takenTime = now;
        }
        return Reply.done();
    }

    /** PackageListEntity of the taken packages of responserId (the operator when absent, the whole site for SITE). */
    private static Reply taken(Request req) {
        State.Account me = req.operator();
        String responserId = req.param("responserId", me.operatorId);
        if (!SITE.equals(responserId)) {
            State.Account taker = req.state.account(responserId);
            if (taker == null || !taker.siteId.equals(me.siteId)) {
                throw Rules.fail(Rules.NOT_FOUND, "没有这个领单人");
            }
        }
        List<State.Parcel> found = new ArrayList<State.Parcel>();
        for (State.Parcel p : req.state.parcels) {
            if (p.siteId.equals(me.siteId) && "TAKEN".equals(p.status) && (SITE.equals(responserId) || responserId.equals(p.takenBy))) {
                found.add(p);
            }
        }
        // grouped by area, the latest taken first
        found.sort(Comparator.comparing((State.Parcel p) -> p.areaName).thenComparing(p -> p.takenTime, Comparator.reverseOrder()));
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (State.Parcel p : found) {
            items.add(PackageRoutes.item(req, p));
        }
        return Reply.json(Rules.page(items, req));
    }

    /** [PkgTakenSwitcherItem]: the whole site (SITE) and each enabled account of the site, with their taken counts. */
    private static Reply takers(Request req) {
        State.Account me = req.operator();
        List<Map<String, Object>> takers = new ArrayList<Map<String, Object>>();
        int all = 0;
        for (State.Account a : req.state.accounts) {
            if (a.siteId.equals(me.siteId) && a.enabled()) {
                int n = 0;
                for (State.Parcel p : req.state.parcels) {
                    n += p.siteId.equals(me.siteId) && "TAKEN".equals(p.status) && a.operatorId.equals(p.takenBy) ? 1 : 0;
                }
                takers.add(Reply.obj("responserId", a.operatorId, "responserName", a.operatorName, "takenCount", n));
                all += n;
            }
        }
        takers.add(0, Reply.obj("responserId", SITE, "responserName", "全部", "takenCount", all));
        return Reply.json(takers);
    }

    /** Opens the quote of the package-sending service order pkgSendId, or starts it again while not confirmed. */
    private static Reply prepareQuote(Request req) {
        State.Account me = req.operator();
        String id = req.require("pkgSendId");
        State.ServiceOrder order = null;
        for (State.ServiceOrder o : req.state.serviceOrders) {
            if (o.serviceOrderId.equals(id) && o.siteId.equals(me.siteId) && PKG_SEND.equals(o.serviceCode)) {
                order = o;
            }
        }
        if (order == null) {
            throw Rules.fail(Rules.NOT_FOUND, "没有这个寄件订单");
        }
        if (ORDER_DONE.contains(order.orderStatus)) {
            throw Rules.fail("ORDER_CLOSED", "订单已结束，不能报价");
        }
        State.PkgQuote quote = quote(req.state, id);
        if (quote != null && "CONFIRMED".equals(quote.status)) {
            throw Rules.fail("QUOTE_CONFIRMED", "该订单已于" + quote.confirmTime + "报价");
        }
        if (quote == null) {
            quote = new State.PkgQuote();
            quote.pkgSendId = id;
            req.state.pkgQuotes.add(quote);
        }
        quote.operatorId = me.operatorId;
        quote.status = "QUOTING";
        quote.lines.clear();
        quote.total = null;
        return Reply.done();
    }

    /**
     * Multipart line of a prepared quote: expressBill, expressId (expressName as the company has it), packingCost
     * and freightCosts (numbers; NORMAL needs a freight above 0), sendType, photo "file" optional. A line of the
     * same bill is replaced.
     */
    private static Reply quoteLine(Request req) {
        req.operator();
        State.PkgQuote quote = quoting(req.state, req.require("pkgSendId"));
        String bill = req.require("expressBill");
        if (!bill.matches("[A-Za-z0-9]+")) {
            throw Rules.fail(Rules.PARAM_ERROR, "请输入正确的快递单号");
        }
        State.Express express = PackageRoutes.express(req.state, req.require("expressId"));
        String sendType = req.require("sendType");
        if (!SEND_TYPES.contains(sendType)) {
            throw Rules.fail(Rules.PARAM_ERROR, "寄件方式错误");
        }
        BigDecimal packing = money(req, "packingCost");
        BigDecimal freight = money(req, "freightCosts");
        if ("NORMAL".equals(sendType) && freight.signum() <= 0) {
            throw Rules.fail(Rules.PARAM_ERROR, "运费必须大于0");
        }
        State.QuoteLine line = new State.QuoteLine();
        line.expressBill = bill;
        line.expressId = express.expressId;
        line.expressName = express.expressName;
        line.sendType = sendType;
        line.packingCost = packing.toPlainString();
        line.freightCosts = freight.toPlainString();
        line.photo = PackageRoutes.savePhoto(req, "file");
        quote.lines.removeIf(l -> l.expressBill.equalsIgnoreCase(bill));
        quote.lines.add(line);
        return Reply.done();
    }

    /** Confirms a prepared quote that has lines; its total is the sum of their fees. */
    private static Reply confirmQuote(Request req) {
        req.operator();
        State.PkgQuote quote = quoting(req.state, req.require("pkgSendId"));
        if (quote.lines.isEmpty()) {
            throw Rules.fail(Rules.PARAM_ERROR, "请先添加包裹");
        }
        BigDecimal total = BigDecimal.ZERO;
        for (State.QuoteLine line : quote.lines) {
            total = total.add(new BigDecimal(line.packingCost)).add(new BigDecimal(line.freightCosts));
        }
        quote.total = total.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        quote.status = "CONFIRMED";
        quote.confirmTime = PackageRoutes.now();
        return Reply.done();
    }

    /** The package when it is in storage; else the reason it can't be taken. */
    private static State.Parcel takeable(State state, State.Parcel p, String bill) {
        if (p == null || "FORECAST".equals(p.status)) {
            throw Rules.fail(Rules.NOT_FOUND, "快递单" + bill + "未入库");
        }
        if ("TAKEN".equals(p.status)) {
            State.Account taker = state.account(p.takenBy);
            throw Rules.fail("PKG_TAKEN", "快递单" + bill + "已被" + (taker == null ? "他人" : taker.operatorName) + "领单");
        }
        if (!"STORAGE".equals(p.status)) {
            throw Rules.fail("PKG_SIGNED", "快递单" + bill + "已签收");
        }
        return p;
    }

    private static State.PkgQuote quote(State state, String pkgSendId) {
        for (State.PkgQuote q : state.pkgQuotes) {
            if (q.pkgSendId.equals(pkgSendId)) {
                return q;
            }
        }
        return null;
    }

    private static State.PkgQuote quoting(State state, String pkgSendId) {
        State.PkgQuote quote = quote(state, pkgSendId);
        if (quote == null || !"QUOTING".equals(quote.status)) {
            throw Rules.fail("QUOTE_NOT_PREPARED", "请先发起报价");
        }
        return quote;
    }

    /** A non-negative amount with two decimals; PARAM_ERROR when it is no such number. */
    private static BigDecimal money(Request req, String name) {
        try {
            BigDecimal value = new BigDecimal(req.require(name).trim()).setScale(2, BigDecimal.ROUND_HALF_UP);
            if (value.signum() < 0) {
                throw new NumberFormatException(name);
            }
            return value;
        } catch (NumberFormatException e) {
            throw Rules.fail(Rules.PARAM_ERROR, "参数" + name + "不是金额");
        }
    }
}
