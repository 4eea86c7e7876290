// Stand-in for the app's SOAP web service, written for this project's tests and start.
// MethodTable: the SOAP method names the service answers, each with its reply kind and code.
// Each area class (AccountMethods, NoticeMethods, ...) adds its own methods here.
package soapservice;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

public final class MethodTable {
    /** What Data a method carries: LIST methods are decoded by the client as ListReturnData. */
    public enum Kind { OBJECT, LIST }

    @FunctionalInterface
    public interface SoapMethod {
        Reply call(Params p);
    }

    public static final class Entry {
        public final String name;
        public final Kind kind;
        public final SoapMethod fn;

        Entry(String name, Kind kind, SoapMethod fn) {
            this.name = name;
            this.kind = kind;
            this.fn = fn;
        }
    }

    private final Map<String, Entry> entries = new TreeMap<>();

    public void object(String name, SoapMethod fn) {
        add(name, Kind.OBJECT, fn);
    }

    public void list(String name, SoapMethod fn) {
        add(name, Kind.LIST, fn);
    }

    private void add(String name, Kind kind, SoapMethod fn) {
        if (entries.put(name, new Entry(name, kind, fn)) != null) {
            throw new IllegalStateException("method registered twice: " + name);
        }
    }

    public Entry get(String name) {
        return entries.get(name);
    }

    public Map<String, Entry> all() {
        return Collections.unmodifiableMap(entries);
    }
}
