// Stands in for the app's backend: the rules every route shares (error form, token check, absent values, paging).
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The rules the client's BaseModel/BasePostRequest rest on:
 * - a business error is HTTP 200 with {"error":{"code","message"}}; BaseModel.hasError recognises it, and
 *   the code TOKEN_OUT_OF_DATE makes the client post TokenOutOfDateEvent (back to the login);
 * - the token comes from the query parameter "login", the form field "login" or the form field "token";
 *   an unknown or expired one answers TOKEN_OUT_OF_DATE;
 * - "null" and "" count as absent;
 * - paging: pageNum (1-based) and numPerPage (10 when absent) give {recordList,totalCount,currentPage,numPerPage}.
 */
public final class Rules {
    public static final String TOKEN_OUT_OF_DATE = "TOKEN_OUT_OF_DATE";
    public static final String PARAM_ERROR = "PARAM_ERROR";
    public static final String LOGIN_FAILED = "LOGIN_FAILED";
    public static final String NOT_FOUND = "NOT_FOUND";

    private Rules() {
    }

    /** Thrown by a route to answer a business error. */
    public static final class Failure extends RuntimeException {
        public final Reply reply;

        Failure(String code, String message) {
            super(code + ": " + message);
            this.reply = Reply.error(code, message);
        }
    }

    public static Failure fail(String code, String message) {
        return new Failure(code, message);
    }

    public static boolean absent(String value) {
        return value == null || value.isEmpty() || "null".equals(value);
    }

    /** The staff account whose live token the request carries; else TOKEN_OUT_OF_DATE. */
    public static State.Account operator(Request req) {
        String[] candidates = {req.query.get("login"), req.form.get("login"), req.form.get("token")};
        for (String token : candidates) {
            if (!absent(token)) {
                State.Session session = req.state.session(token);
                State.Account account = session == null ? null : req.state.account(session.operatorId);
                if (account != null && account.enabled()) {
                    return account;
                }
            }
        }
        throw fail(TOKEN_OUT_OF_DATE, "登录已过期，请重新登录");
    }

    /** One page of a list, as the client's Pager and list entities read it. */
    public static Map<String, Object> page(List<?> all, Request req) {
        int pageNum = Math.max(1, req.intParam("pageNum", 1));
        int numPerPage = Math.max(1, req.intParam("numPerPage", 10));
        int from = Math.min(all.size(), (pageNum - 1) * numPerPage);
        int to = Math.min(all.size(), from + numPerPage);
        return Reply.obj("recordList", new ArrayList<Object>(all.subList(from, to)), "totalCount", all.size(),
                "currentPage", pageNum, "numPerPage", numPerPage);
    }
}
