// Stands in for the app's backend: the home screen's menu, service tiles, badge counts, hot points and version check.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.B;
import static standin.StandInServer.N;

final class HomeRoutes implements StandInServer.Area {
    static final String DOWNLOADS = "/download/";
    /** The message types of /message/center/getUnusedMsgNumVo (UnusedMsgInfo's keys). */
    static final List<String> MSG_TYPES = Arrays.asList("NOTICE_BOARD", "COMMUNITY_BULLETIN", "SYS_MESSAGE",
            "SYS_MESSAGE_PERSONAL");

    @Override
    public void register(StandInServer server) {
        server.route(B + "/responser/getMenuListForB", HomeRoutes::menu);
        server.route(B + "/provider/getServiceItemForB", HomeRoutes::serviceItems);
        server.route(B + "/hotPoint/countToDoOrder", HomeRoutes::toDoCounts);
        server.route(N + "/order/getCommonOrderCount", HomeRoutes::commonCounts);
        server.route(B + "/message/center/getUnusedMsgNumVo", HomeRoutes::unusedMessages);
        server.route(B + "/hotPoint/listIcon", HomeRoutes::hotPoints);
        server.route(B + "/hotPoint/setUsed", HomeRoutes::markHotPointUsed);
        server.route(B + "/appVersion/getLatestVersion", HomeRoutes::latestVersion);
        server.routePrefix(DOWNLOADS, HomeRoutes::download);
    }

    /** [{list:[HomePageItem]}]: the tiles of the account's role, in menu order, each with its badge count. */
    private static Reply menu(Request req) {
        State.Account me = req.operator();
        List<String> allowed = req.state.role(me.role).menu;
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (State.MenuTile tile : req.state.menu) {
            if (allowed.contains(tile.uRL)) {
                items.add(Reply.obj("uRL", tile.uRL, "name", tile.name, "actionUrl", req.absolute(tile.actionUrl),
                        "red_point", badge(req.state, me, tile.uRL)));
            }
        }
        return Reply.json(Collections.singletonList(Reply.obj("list", items)));
    }

    private static int badge(State state, State.Account me, String uRL) {
        switch (uRL) {
            case "myOrder":
                return myOrderCount(state, me);
            case "generalOrder":
                return commonOrderCount(state, me);
            case "express":
                return serviceListItemCount(state, me);
            case "productFeedback":
                return feedBackCount(state, me);
            default:
                return 0;
        }
    }

    /** [HomePageItem{title, actionUrl, imgUrl}] of the account's site. */
    private static Reply serviceItems(Request req) {
        State.Account me = req.operator();
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (State.ServiceItem item : req.state.serviceItems) {
            if (item.siteId.equals(me.siteId)) {
                items.add(Reply.obj("title", item.title, "actionUrl", req.absolute(item.actionUrl),
                        "imgUrl", req.absolute(item.imgUrl)));
            }
        }
        return Reply.json(items);
    }

    private static Reply toDoCounts(Request req) {
        State.Account me = req.operator();
        return Reply.json(Reply.obj("snagOrderCount", snagOrderCount(req.state, me),
                "myOrderCount", myOrderCount(req.state, me), "feedBackCount", feedBackCount(req.state, me)));
    }

    private static Reply commonCounts(Request req) {
        State.Account me = req.operator();
        return Reply.json(Reply.obj("commonOrderCount", commonOrderCount(req.state, me),
                "serviceListItemCount", serviceListItemCount(req.state, me)));
    }

    /** UnusedMsgInfo: the unread messages of each type, and their total, as numeric strings. */
    private static Reply unusedMessages(Request req) {
        State.Account me = req.operator();
        Map<String, Object> counts = Reply.obj();
        int total = 0;
        for (String type : MSG_TYPES) {
            int n = unread(req.state, me, type);
            counts.put(type, String.valueOf(n));
            total += n;
        }
        counts.put("totalCount", String.valueOf(total));
        return Reply.json(counts);
    }

    /** [RedPointInfo{pointType, used}]: MESSAGE (system messages) and COMMUNITY_BULLETIN. */
    private static Reply hotPoints(Request req) {
        State.Account me = req.operator();
        int messages = unread(req.state, me, "SYS_MESSAGE") + unread(req.state, me, "SYS_MESSAGE_PERSONAL");
        int bulletins = unread(req.state, me, "COMMUNITY_BULLETIN");
        return Reply.json(Arrays.asList(
                Reply.obj("pointType", "MESSAGE", "used", messages == 0 || hotPointUsed(req.state, me, "MESSAGE")),
                Reply.obj("pointType", "COMMUNITY_BULLETIN",
                        "used", bulletins == 0 || hotPointUsed(req.state, me, "COMMUNITY_BULLETIN"))));
    }

    private static boolean hotPointUsed(State state, State.Account me, String pointType) {
        return state.usedHotPoints.contains(me.operatorId + ":" + pointType);
    }

    /** Field pointType: marks the account's hot point of that type used. */
    private static Reply markHotPointUsed(Request req) {
        State.Account me = req.operator();
        req.state.usedHotPoints.add(me.operatorId + ":" + req.require("pointType"));
        return Reply.done();
    }

    /** Version of the highest release; its downloadUrl is served under /download/. */
    private static Reply latestVersion(Request req) {
        State.Release latest = null;
        for (State.Release r : req.state.releases) {
            if (latest == null || r.versionCode > latest.versionCode) {
                latest = r;
            }
        }
        if (latest == null) {
            throw Rules.fail(Rules.NOT_FOUND, "暂无版本信息");
        }
        return Reply.json(Reply.obj("versionCode", latest.versionCode, "versionName", latest.versionName,
                "fileSize", latest.fileSize, "description", latest.description,
                "downloadUrl", req.absolute(DOWNLOADS + latest.fileName), "updatePlan", latest.updatePlan));
    }

    /** The package file of a release: stand-in bytes naming the release. */
    private static Reply download(Request req) {
        String fileName = req.path.substring(DOWNLOADS.length());
        for (State.Release r : req.state.releases) {
            if (fileName.equals(r.fileName)) {
                return Reply.bytes("application/vnd.android.package-archive",
                        ("stand-in package " + r.versionName + " (" + r.versionCode + ")").getBytes(StandardCharsets.UTF_8));
            }
        }
        return Reply.notFound(req.path);
    }

    private static boolean inCommunities(State.Account me, String communityId) {
        return me.communityIds.contains(communityId);
    }

    /** Snag orders of the account's communities that nobody holds yet. */
    static int snagOrderCount(State state, State.Account me) {
        int n = 0;
        for (State.RepairOrder o : state.orders) {
            if ("SNAG_ORDER".equals(o.distributeType) && o.responserId == null && "WAIT_FOR_PROCESS".equals(o.status)
                    && inCommunities(me, o.communityId)) {
                n++;
            }
        }
        return n;
    }

    /** Orders the account holds that are still to be done (waiting or in hand). */
    static int myOrderCount(State state, State.Account me) {
        int n = 0;
        for (State.RepairOrder o : state.orders) {
            if (me.operatorId.equals(o.responserId)
                    && ("WAIT_FOR_PROCESS".equals(o.status) || "PROCESSING".equals(o.status))) {
                n++;
            }
        }
        return n;
    }

    /** Answers to the account's feedback that it has not read yet. */
    static int feedBackCount(State state, State.Account me) {
        int n = 0;
        for (State.Feedback f : state.feedbacks) {
            if (me.operatorId.equals(f.operatorId) && !Rules.absent(f.reply) && !f.replyRead) {
                n++;
            }
        }
        return n;
    }

    /** General orders of the account's site that nobody has taken (INIT). */
    static int commonOrderCount(State state, State.Account me) {
        int n = 0;
        for (State.CommonOrder o : state.commonOrders) {
            if (me.siteId.equals(o.siteCode) && "INIT".equals(o.status)) {
                n++;
            }
        }
        return n;
    }

    /** New service orders (INIT) of the account's site. */
    static int serviceListItemCount(State state, State.Account me) {
        int n = 0;
        for (State.ServiceOrder o : state.serviceOrders) {
            if (me.siteId.equals(o.siteId) && "INIT".equals(o.orderStatus)) {
                n++;
            }
        }
        return n;
    }

    /** Messages of a type sent to the account (or its whole site) that it has not read. */
    static int unread(State state, State.Account me, String msgType) {
        int n = 0;
        for (State.Message m : state.messages) {
            if (msgType.equals(m.msgType) && me.siteId.equals(m.siteId)
                    && (m.operatorId == null || m.operatorId.equals(me.operatorId)) && !m.readBy.contains(me.operatorId)) {
                n++;
            }
        }
        return n;
    }
}
