package com.ixnodor.agent.app.mobile.events;

import org.json.JSONObject;

import java.util.Collection;
import java.util.Map;

/**
 * Base of the event beans. Each bean's toString is the JSON that is stored and uploaded.
 */
public class EventBase {
    public static final String QUOTE = "\"";

    /**
     * Text already in JSON form, written as it is.
     */
    protected static final class Raw {
        final String json;

        Raw(String json) {
            this.json = json;
        }
    }

    protected static Raw raw(String json) {
        return new Raw(json);
    }

    /**
     * A JSON object from name, value, name, value, ... Strings are quoted and escaped, maps
     * become objects, collections of Raw become arrays.
     */
    protected static String toJson(Object... namesAndValues) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            if (i > 0) sb.append(',');
            sb.append(QUOTE).append(namesAndValues[i]).append(QUOTE).append(':');
            appendValue(sb, namesAndValues[i + 1]);
        }
        return sb.append('}').toString();
    }

    private static void appendValue(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof Raw) {
            sb.append(((Raw) v).json);
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else if (v instanceof Map) {
            sb.append(new JSONObject((Map<?, ?>) v).toString());
        } else if (v instanceof Collection) {
            sb.append('[');
            boolean first = true;
            for (Object o : (Collection<?>) v) {
                if (!first) sb.append(',');
                appendValue(sb, o);
                first = false;
            }
            sb.append(']');
        } else {
            sb.append(JSONObject.quote(v.toString()));
        }
    }
}
