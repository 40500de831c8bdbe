// Stands in for the app's backend: the H5 pages the app opens in its WebView, as plain HTML pages.
package standin;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static standin.StandInServer.B;

/**
 * Robolectric's WebView runs no script, so a plain page is enough: it names the page asked for and,
 * when the URL carries a live token (?login=), whose page it is. A message's page (?messageId=) shows
 * the message to the account and marks it read by it. The visual war map (warMap.html) knows its user
 * from the AES-encoded user and time that MainActivityV2 appends.
 */
final class PageRoutes implements StandInServer.Area {
    /** The key text and IV that MainActivityV2 hands to AESUtil.aesEncryptString for the war map, as given there. */
    private static final String MAP_KEY = "YOUR_AES_KEY";
    private static final String MAP_IV = "YOUR_AES_IV_HERE";
    /** How far the map link's time may be from now. */
    private static final long MAP_LINK_MINUTES = 10;

    @Override
    public void register(StandInServer server) {
        server.routePrefix(B + "/h5/", PageRoutes::page);
        server.routePrefix(B + "/h5-dabai/", PageRoutes::page);
        server.route(B + "/", PageRoutes::page);
        server.route(B + "/h5/warMap.html", PageRoutes::warMap);
    }

    private static Reply page(Request req) {
        String who = "";
        String token = req.query.get("login");
        State.Session session = Rules.absent(token) ? null : req.state.session(token);
        if (session != null) {
            State.Account me = req.state.account(session.operatorId);
            who = "<p>" + escape(me.operatorName) + "</p>";
            State.Message m = Rules.absent(req.query.get("messageId")) ? null
                    : MessageRoutes.message(req.state, me, req.query.get("messageId"));
            if (m != null) {
                if (!m.readBy.contains(me.operatorId)) {
                    m.readBy.add(me.operatorId);
                }
                return html(m.title, "<h1>" + escape(m.title) + "</h1><p>" + escape(m.createTimeStr) + "</p><p>"
                        + escape(m.content == null ? "" : m.content) + "</p>" + who);
            }
        }
        return html(req.path, "<h1>" + escape(req.path) + "</h1>" + who);
    }

    /** Query key (6 digits), user (the phone) and time (yyyyMMddHHmm, near now), both AES-encoded with key. */
    private static Reply warMap(Request req) {
        String key = req.query.get("key");
        String phone = decode(req.query.get("user"), key);
        String time = decode(req.query.get("time"), key);
        State.Account account = phone == null ? null : req.state.accountByPhone(phone);
        if (account == null || !account.enabled() || !recent(time)) {
            return html("视觉作战地图", "<h1>链接无效或已过期</h1>");
        }
        State.Site site = req.state.site(account.siteId);
        return html("视觉作战地图", "<h1>" + escape(site == null ? account.siteId : site.siteName) + "</h1><p>"
                + escape(account.operatorName) + "</p>");
    }

    /** AES/CBC/PKCS5Padding, key = first 16 bytes of UTF-8(key + MAP_KEY), IV = MAP_IV; null when it isn't that. */
    private static String decode(String value, String key) {
        if (Rules.absent(value) || Rules.absent(key)) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(sixteen(key + MAP_KEY), "AES"),
                    new IvParameterSpec(sixteen(MAP_IV)));
            // The app appends the Base64 text unencoded, so a '+' in it arrives as a space.
            byte[] data = Base64.getDecoder().decode(value.replace(' ', '+'));
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean recent(String time) {
        if (time == null) {
            return false;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
            format.setLenient(false);
            long then = format.parse(time).getTime();
            return Math.abs(System.currentTimeMillis() - then) <= MAP_LINK_MINUTES * 60 * 1000;
        } catch (ParseException e) {
            return false;
        }
    }

    private static byte[] sixteen(String text) {
        return Arrays.copyOf(text.getBytes(StandardCharsets.UTF_8), 16);
    }

    private static Reply html(String title, String body) {
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title)
                + "</title></head><body>" + body + "</body></html>");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
