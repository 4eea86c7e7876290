// Stand-in for the app's SOAP web service, written for this project's tests and start.
// Params: the parameters of one SOAP call (child element local name -> text), with typed
// getters, paging and JSON-parameter helpers for the method classes.
package soapservice;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Params {
    private final String method;
    private final Map<String, String> values;

    public Params(String method, Map<String, String> values) {
        this.method = method;
        this.values = new LinkedHashMap<>(values);
    }

    public String method() {
        return method;
    }

    public Map<String, String> asMap() {
        return Collections.unmodifiableMap(values);
    }

    /** The value, "" when absent. Exact name first, then case-insensitive (e.g. "user"/"User"). */
    public String str(String name) {
        String v = values.get(name);
        if (v == null) {
            for (Map.Entry<String, String> e : values.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) {
                    v = e.getValue();
                    break;
                }
            }
        }
        return v == null ? "" : v;
    }

    public boolean has(String name) {
        if (values.containsKey(name)) return true;
        for (String k : values.keySet()) if (k.equalsIgnoreCase(name)) return true;
        return false;
    }

    /** The value as an int, def when absent or not a number ("3.0" reads as 3). */
    public int integer(String name, int def) {
        return toInt(str(name), def);
    }

    public static int toInt(String s, int def) {
        if (s == null) return def;
        s = s.trim();
        if (s.isEmpty()) return def;
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            try {
                double d = Double.parseDouble(s);
                return (int) d;
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    /** A parameter that carries JSON text; refuses when it is missing or malformed. */
    public JsonElement json(String name) {
        String s = str(name).trim();
        if (s.isEmpty()) throw Reply.refusal("缺少参数 " + name);
        try {
            return JsonParser.parseString(s);
        } catch (RuntimeException e) {
            throw Reply.refusal("参数 " + name + " 格式错误");
        }
    }

    /** A parameter that carries a JSON object. */
    public JsonObject jsonObject(String name) {
        JsonElement e = json(name);
        if (!e.isJsonObject()) throw Reply.refusal("参数 " + name + " 格式错误");
        return e.getAsJsonObject();
    }

    /** A parameter that carries a JSON array of objects (a single object reads as one element). */
    public List<JsonObject> jsonObjects(String name) {
        JsonElement e = json(name);
        List<JsonObject> out = new ArrayList<>();
        if (e.isJsonObject()) {
            out.add(e.getAsJsonObject());
        } else if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (!x.isJsonObject()) throw Reply.refusal("参数 " + name + " 格式错误");
                out.add(x.getAsJsonObject());
            }
        } else {
            throw Reply.refusal("参数 " + name + " 格式错误");
        }
        return out;
    }

    /** PageIndex, 1-based; below 1 reads as 1. */
    public int pageIndex() {
        return Math.max(1, integer("PageIndex", 1));
    }

    /** PageSize; missing or below 1 reads as 10. */
    public int pageSize() {
        int n = integer("PageSize", 10);
        return n < 1 ? 10 : n;
    }

    /** The PageIndex/PageSize slice of all; a page past the end is an empty list. */
    public <T> List<T> page(List<T> all) {
        long from = (long) (pageIndex() - 1) * pageSize();
        if (from >= all.size()) return new ArrayList<>();
        int to = (int) Math.min(all.size(), from + pageSize());
        return new ArrayList<>(all.subList((int) from, to));
    }

    /** A key of a JSON object parameter as text ("" when absent or null; exact key, then any case). */
    public static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null) {
            for (Map.Entry<String, JsonElement> en : o.entrySet()) {
                if (en.getKey().equalsIgnoreCase(key)) {
                    e = en.getValue();
                    break;
                }
            }
        }
        if (e == null || e.isJsonNull()) return "";
        if (e.isJsonPrimitive()) return e.getAsString();
        return e.toString();
    }

    @Override
    public String toString() {
        return method + values;
    }
}
