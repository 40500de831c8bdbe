// Stands in for the app's backend: one answer (status, content type, body, headers).
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Success is HTTP 200 whose body IS the payload the client's listener parses (object, array, or a JSON
 * string literal); a business error is HTTP 200 with {"error":{"code","message"}} (see {@link Rules}).
 * Text answers say charset=UTF-8, so that Volley reads them as UTF-8.
 */
public final class Reply {
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final int status;
    final String contentType;
    final byte[] body;
    final Map<String, String> headers = new LinkedHashMap<String, String>();

    private Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** The payload as JSON: a map or bean gives an object, a list an array, a String a JSON string literal. */
    public static Reply json(Object payload) {
        return new Reply(200, "application/json; charset=UTF-8", GSON.toJson(payload).getBytes(StandardCharsets.UTF_8));
    }

    /** The acknowledgement of an action whose answer the client doesn't read. */
    public static Reply done() {
        return json(obj("result", "ok"));
    }

    /** The contract's business error: HTTP 200, {"error":{"code":code,"message":message}}. */
    public static Reply error(String code, String message) {
        return json(obj("error", obj("code", code, "message", message)));
    }

    public static Reply html(String page) {
        return new Reply(200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(String contentType, byte[] data) {
        return new Reply(200, contentType, data);
    }

    /** No such route: HTTP 404, which Volley turns into the client's network error. */
    static Reply notFound(String path) {
        return new Reply(404, "text/plain; charset=UTF-8", ("no route " + path).getBytes(StandardCharsets.UTF_8));
    }

    static Reply serverError(Exception e) {
        return new Reply(500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
    }

    public Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    /** A JSON object in key order: obj("a", 1, "b", "x"). */
    public static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** The body as text (for logs and checks). */
    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }
}
