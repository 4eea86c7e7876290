// Stand-in for the app's SOAP web service, written for this project's tests and start.
// Reply: the JSON wrapper {Result, Msg, Data} every method answers with, plus the refusal
// exception the method classes throw to answer Result 0 with a message.
package soapservice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Reply {
    /** 1 = success; anything else is a refusal the client shows through Msg. */
    public final int result;
    /** Never null: the client calls toString() on it. */
    public final String msg;
    /** Object, list or "" (never null on success). */
    public final Object data;

    private Reply(int result, String msg, Object data) {
        this.result = result;
        this.msg = msg == null ? "" : msg;
        this.data = data;
    }

    public static Reply ok(Object data) {
        return new Reply(1, "操作成功", data == null ? "" : data);
    }

    public static Reply ok(Object data, String msg) {
        return new Reply(1, msg, data == null ? "" : data);
    }

    /** A refusal; data is filled in by the dispatcher ([] for list methods, "" otherwise). */
    public static Reply refuse(String msg) {
        return new Reply(0, msg, null);
    }

    /** Thrown anywhere inside a method to answer Result 0 with this message. */
    public static final class Refusal extends RuntimeException {
        public Refusal(String msg) {
            super(msg);
        }
    }

    public static Refusal refusal(String msg) {
        return new Refusal(msg);
    }

    /** Builds an ordered JSON object from key/value pairs: row("A", 1, "B", "x"). */
    public static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            m.put(String.valueOf(kv[i]), v == null ? "" : v);
        }
        return m;
    }

    public static List<Object> list() {
        return new ArrayList<>();
    }
}
