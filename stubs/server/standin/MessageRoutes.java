// Stands in for the app's backend: the message centre (messages by type, title and tag, tags, community notices, all read).
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.B;
import static standin.StandInServer.N;

/**
 * Messages go to a whole site, or to one account of it (Message.operatorId); each account reads them on
 * its own (Message.readBy). Lists are MsgCenterListEntity pages of MsgCenterListItem, pinned ones
 * (topTime) first, then the newest.
 */
final class MessageRoutes implements StandInServer.Area {
    static final String COMMUNITY_BULLETIN = "COMMUNITY_BULLETIN";

    @Override
    public void register(StandInServer server) {
        server.route(B + "/message/center/getMsgListByAppWithB", MessageRoutes::messages);
        server.route(N + "/provider/searchCommnityNote", MessageRoutes::communityNotes);
        server.route(B + "/noticeBoard/getTagTypeList", MessageRoutes::tags);
        server.route(B + "/message/center/updateAllUnUsedMsgReaded", MessageRoutes::allRead);
    }

    /** Field bizType (one of the message types), optional titleLike (part of the title), tagLike (part of a tag's name). */
    private static Reply messages(Request req) {
        State.Account me = req.operator();
        String type = req.require("bizType");
        if (!HomeRoutes.MSG_TYPES.contains(type)) {
            throw Rules.fail(Rules.PARAM_ERROR, "消息类型" + type + "不存在");
        }
        String title = req.param("titleLike");
        String tag = req.param("tagLike");
        List<State.Message> found = new ArrayList<State.Message>();
        for (State.Message m : visible(req.state, me)) {
            if (type.equals(m.msgType) && (title == null || m.title.contains(title)) && (tag == null || tagged(m, tag))) {
                found.add(m);
            }
        }
        return Reply.json(Rules.page(items(req.state, me, found), req));
    }

    /** The community notices (COMMUNITY_BULLETIN) of the account's site, a page of them. */
    private static Reply communityNotes(Request req) {
        State.Account me = req.operator();
        List<State.Message> found = new ArrayList<State.Message>();
        for (State.Message m : visible(req.state, me)) {
            if (COMMUNITY_BULLETIN.equals(m.msgType)) {
                found.add(m);
            }
        }
        return Reply.json(Rules.page(items(req.state, me, found), req));
    }

    /** [MsgTag{name, desc}]: the notice board's tag types. */
    private static Reply tags(Request req) {
        req.operator();
        List<Map<String, Object>> tags = new ArrayList<Map<String, Object>>();
        for (State.MsgTag t : req.state.msgTags) {
            tags.add(Reply.obj("name", t.name, "desc", t.desc));
        }
        return Reply.json(tags);
    }

    /** Every message the account can see, of any type, becomes read by it. */
    private static Reply allRead(Request req) {
        State.Account me = req.operator();
        for (State.Message m : visible(req.state, me)) {
            if (!m.readBy.contains(me.operatorId)) {
                m.readBy.add(me.operatorId);
            }
        }
        return Reply.done();
    }

    /** The messages to the account's site as a whole or to the account itself. */
    static List<State.Message> visible(State state, State.Account me) {
        List<State.Message> found = new ArrayList<State.Message>();
        for (State.Message m : state.messages) {
            if (me.siteId.equals(m.siteId) && (m.operatorId == null || m.operatorId.equals(me.operatorId))) {
                found.add(m);
            }
        }
        return found;
    }

    private static boolean tagged(State.Message m, String tagLike) {
        for (String name : m.tags) {
            if (name.contains(tagLike)) {
                return true;
            }
        }
        return false;
    }

    /** Pinned first (latest pin first), then newest first; as MsgCenterListItem, isUsed = read by the account. */
    private static List<Map<String, Object>> items(State state, State.Account me, List<State.Message> found) {
        found.sort(Comparator.comparing((State.Message m) -> m.topTime == null ? "" : m.topTime)
                .thenComparing(m -> m.createTimeStr).reversed());
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (State.Message m : found) {
            rows.add(Reply.obj("msgPushRecordId", m.messageId + "-" + me.operatorId, "messageId", m.messageId,
                    "title", m.title, "createTimeStr", m.createTimeStr, "actionUrl", m.actionUrl,
                    "tagDesc", tagDesc(state, m), "topTime", m.topTime, "isUsed", m.readBy.contains(me.operatorId)));
        }
        return rows;
    }

    /** The tags' texts as "/a/b" (MsgCenterListAdapter drops the empty first part); the message's own text when untagged. */
    private static String tagDesc(State state, State.Message m) {
        if (m.tags.isEmpty()) {
            return m.tagDesc;
        }
        StringBuilder text = new StringBuilder();
        for (String name : m.tags) {
            for (State.MsgTag t : state.msgTags) {
                if (t.name.equals(name)) {
                    text.append('/').append(t.desc);
                }
            }
        }
        return text.toString();
    }

    /** The message of that id the account can see, or null. */
    static State.Message message(State state, State.Account me, String messageId) {
        for (State.Message m : visible(state, me)) {
            if (m.messageId.equals(messageId)) {
                return m;
            }
        }
        return null;
    }
}
