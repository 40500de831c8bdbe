// Stands in for the app's backend: one request as the stand-in sees it (query, form fields, uploaded files).
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Form POSTs (application/x-www-form-urlencoded), multipart/form-data (text and file parts) and GETs all
 * come out the same: query parameters, form fields and files. The text "null" and "" count as absent.
 */
public final class Request {
    public final String method;
    public final String path;
    /** The Host header (host:port), for absolute URLs in answers. */
    public final String host;
    public final Map<String, String> query = new LinkedHashMap<String, String>();
    public final Map<String, String> form = new LinkedHashMap<String, String>();
    public final List<Upload> files = new ArrayList<Upload>();
    public final State state;

    /** One file part of a multipart request. */
    public static final class Upload {
        public final String field;
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        Upload(String field, String fileName, String contentType, byte[] data) {
            this.field = field;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    private Request(String method, String path, String host, State state) {
        this.method = method;
        this.path = path;
        this.host = host;
        this.state = state;
    }

    /** A form field, else a query parameter; null when absent, "" or "null". */
    public String param(String name) {
        String value = form.get(name);
        if (Rules.absent(value)) {
            value = query.get(name);
        }
        return Rules.absent(value) ? null : value;
    }

    public String param(String name, String def) {
        String value = param(name);
        return value == null ? def : value;
    }

    public int intParam(String name, int def) {
        String value = param(name);
        try {
            return value == null ? def : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw Rules.fail(Rules.PARAM_ERROR, "参数" + name + "不是数字");
        }
    }

    /** A parameter the route cannot do without: its absence answers PARAM_ERROR. */
    public String require(String name) {
        String value = param(name);
        if (value == null) {
            throw Rules.fail(Rules.PARAM_ERROR, "缺少参数" + name);
        }
        return value;
    }

    /** The logged-in staff account of this request (see {@link Rules#operator}). */
    public State.Account operator() {
        return Rules.operator(this);
    }

    /** A path of this host made absolute ("http://host/path"); absolute URLs stay as they are. */
    public String absolute(String pathOrUrl) {
        if (pathOrUrl == null || pathOrUrl.startsWith("http")) {
            return pathOrUrl;
        }
        return "http://" + host + pathOrUrl;
    }

    static Request parse(HttpExchange exchange, State state) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        Request req = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                host == null ? "127.0.0.1" : host, state);
        parseUrlEncoded(exchange.getRequestURI().getRawQuery(), req.query);
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String type = contentType == null ? "" : contentType.toLowerCase();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(body, charset(contentType)), req.form);
        } else if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, attribute(contentType, "boundary"), req);
        }
        return req;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static Charset charset(String contentType) {
        String name = attribute(contentType, "charset");
        try {
            return name == null ? StandardCharsets.UTF_8 : Charset.forName(name);
        } catch (RuntimeException e) {
            return StandardCharsets.UTF_8;
        }
    }

    /** A `name=value` attribute of a header value such as a Content-Type or Content-Disposition. */
    private static String attribute(String header, String name) {
        if (header == null) {
            return null;
        }
        for (String part : header.split(";")) {
            String p = part.trim();
            if (p.toLowerCase().startsWith(name + "=")) {
                String value = p.substring(name.length() + 1).trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    private static void parseUrlEncoded(String text, Map<String, String> into) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!name.isEmpty() && !into.containsKey(name)) {
                into.put(name, value);
            }
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request req) {
        if (boundary == null) {
            throw Rules.fail(Rules.PARAM_ERROR, "multipart请求缺少boundary");
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blankLine = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // the closing delimiter
            }
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, blankLine, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int end = next >= 2 && body[next - 2] == '\r' && body[next - 1] == '\n' ? next - 2 : next;
            byte[] data = Arrays.copyOfRange(body, headersEnd + blankLine.length, Math.max(end, headersEnd + blankLine.length));
            String disposition = null;
            String partType = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    disposition = line;
                } else if (lower.startsWith("content-type:")) {
                    partType = line.substring("content-type:".length()).trim();
                }
            }
            String name = attribute(disposition, "name");
            String fileName = attribute(disposition, "filename");
            if (name != null && fileName != null) {
                req.files.add(new Upload(name, fileName, partType, data));
            } else if (name != null && !req.form.containsKey(name)) {
                req.form.put(name, new String(data, partType == null ? StandardCharsets.UTF_8 : charset(partType)));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The files sent under one field name. */
    public List<Upload> files(String field) {
        List<Upload> found = new ArrayList<Upload>();
        for (Upload upload : files) {
            if (upload.field.equals(field)) {
                found.add(upload);
            }
        }
        return Collections.unmodifiableList(found);
    }
}
