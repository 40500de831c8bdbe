// Stands in for the app's backend: the H5 pages the app opens in its WebView, as plain HTML pages.
package standin;

import static standin.StandInServer.B;

/**
 * Robolectric's WebView runs no script, so a plain page is enough: it names the page asked for and,
 * when the URL carries a live token (?login=), whose page it is.
 */
final class PageRoutes implements StandInServer.Area {
    @Override
    public void register(StandInServer server) {
        server.routePrefix(B + "/h5/", PageRoutes::page);
        server.routePrefix(B + "/h5-dabai/", PageRoutes::page);
        server.route(B + "/", PageRoutes::page);
    }

    private static Reply page(Request req) {
        String who = "";
        String token = req.query.get("login");
        State.Session session = Rules.absent(token) ? null : req.state.session(token);
        if (session != null) {
            who = "<p>" + escape(req.state.account(session.operatorId).operatorName) + "</p>";
        }
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(req.path)
                + "</title></head><body><h1>" + escape(req.path) + "</h1>" + who + "</body></html>");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
