// Stand-in for the app's SOAP web service, written for this project's tests and start.
// SoapService: the HTTP and SOAP 1.1 plumbing. A com.sun.net.httpserver.HttpServer on
// 127.0.0.1 takes the envelope POSTed to any path, runs the method named by the Body's first
// element and answers <{Method}Response xmlns="http://tempuri.org/"><{Method}Result>JSON
// </{Method}Result></{Method}Response>. GET /files/<key> serves what the store holds.
package soapservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Serves the registered methods over HTTP on the loopback address. The constructor registers each
 * method group against one Store. start runs listen, which must happen before port, baseUrl or
 * servicePath because they read the server. handle sends GET or HEAD under /files/ to serveFile
 * and POST bodies to serveSoap. Other GETs get a method listing and other requests get 405, and a
 * RuntimeException becomes a soap:Server fault. serveSoap parses the envelope, DOM first and a
 * regex reading as fallback, records the call and wraps run's escaped JSON in the Response and
 * Result elements. run holds the store's lock while the method runs, turns a Refusal into Result
 * 0, and fills missing Data with [] for list methods or "" otherwise. invoke takes the same run
 * path without HTTP or recording.
 */
public final class SoapService {
    public static final String NAMESPACE = "http://tempuri.org/";
    public static final String SERVICE_PATH = "/Service/App.asmx";

    /** One call the service received: its method and parameters (for tests). */
    public static final class Call {
        public final String method;
        public final Map<String, String> params;

        Call(String method, Map<String, String> params) {
            this.method = method;
            this.params = Collections.unmodifiableMap(new LinkedHashMap<>(params));
        }

        @Override
        public String toString() {
            return method + params;
        }
    }

    private final Store store;
    private final MethodTable methods = new MethodTable();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<Call> calls = new ArrayList<>();
    private HttpServer server;
    private ExecutorService executor;

    private SoapService(Store store) {
        this.store = store;
        AccountMethods.register(methods, store);
        NoticeMethods.register(methods, store);
        ExamMethods.register(methods, store);
        ReportMethods.register(methods, store);
        OrgMethods.register(methods, store);
    }

    // ------------------------------------------------------------------ public API
    /** Starts on 127.0.0.1:port (0 = a free port) with the seed from the class path. */
    public static SoapService start(int port) throws IOException {
        return start(port, Store.seeded());
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with the given store. */
    public static SoapService start(int port, Store store) throws IOException {
        SoapService s = new SoapService(store);
        s.listen(port);
        return s;
    }

    /** http://127.0.0.1:PORT */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** The endpoint to hand to MyApplication.setServicePath (any path works). */
    public String servicePath() {
        return baseUrl() + SERVICE_PATH;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The live store; lock on it while reading from another thread if calls may be running. */
    public Store store() {
        return store;
    }

    /** The method names this service answers. */
    public List<String> methodNames() {
        return new ArrayList<>(methods.all().keySet());
    }

    /** Every call received so far, oldest first. */
    public List<Call> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /** The calls of one method, oldest first. */
    public List<Call> calls(String method) {
        List<Call> out = new ArrayList<>();
        for (Call c : calls()) if (c.method.equals(method)) out.add(c);
        return out;
    }

    public void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
    }

    /** Runs one method directly (no HTTP) and returns the JSON text it would send. */
    public String invoke(String method, Map<String, String> params) {
        MethodTable.Entry e = methods.get(method);
        if (e == null) throw new IllegalArgumentException("unknown method " + method);
        return run(e, new Params(method, params));
    }

    /** java soapservice.SoapService [port]: starts the service and blocks. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        SoapService s = start(port);
        System.out.println("SOAP stand-in listening at " + s.servicePath());
        System.out.flush();
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ HTTP
    private void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "soapservice");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        store.baseUrl = baseUrl();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String m = ex.getRequestMethod();
            String path = ex.getRequestURI().getRawPath();
            if (("GET".equals(m) || "HEAD".equals(m)) && path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()), "HEAD".equals(m));
            } else if ("POST".equals(m)) {
                byte[] body = ex.getRequestBody().readAllBytes();
                serveSoap(ex, body);
            } else if ("GET".equals(m)) {
                send(ex, 200, "text/plain; charset=utf-8",
                        ("SOAP stand-in; POST SOAP 1.1 envelopes here. Methods: " + methodNames())
                                .getBytes(StandardCharsets.UTF_8), false);
            } else {
                send(ex, 405, "text/plain", new byte[0], false);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/xml; charset=utf-8", fault("soap:Server", String.valueOf(e)), false);
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String rawKey, boolean head) throws IOException {
        String key = URLDecoder.decode(rawKey, StandardCharsets.UTF_8);
        Store.StoredFile f;
        synchronized (store) {
            f = store.files.get(key);
        }
        if (f == null) {
            send(ex, 404, "text/plain; charset=utf-8", ("no file " + key).getBytes(StandardCharsets.UTF_8), head);
        } else {
            send(ex, 200, f.contentType, f.data, head);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body, boolean head) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    // ------------------------------------------------------------------ SOAP
    private void serveSoap(HttpExchange ex, byte[] body) throws IOException {
        Parsed call;
        try {
            call = parse(body);
        } catch (Exception e) {
            send(ex, 500, "text/xml; charset=utf-8", fault("soap:Client", "Bad SOAP envelope: " + e.getMessage()), false);
            return;
        }
        synchronized (calls) {
            calls.add(new Call(call.method, call.params));
        }
        MethodTable.Entry e = methods.get(call.method);
        if (e == null) {
            send(ex, 500, "text/xml; charset=utf-8",
                    fault("soap:Client", "Server did not recognize the value of HTTP Header SOAPAction: "
                            + NAMESPACE + call.method + "."), false);
            return;
        }
        String json = run(e, new Params(call.method, call.params));
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>"
                + "<" + e.name + "Response xmlns=\"" + NAMESPACE + "\">"
                + "<" + e.name + "Result>" + escape(json) + "</" + e.name + "Result>"
                + "</" + e.name + "Response></soap:Body></soap:Envelope>";
        send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8), false);
    }

    /** Runs a method under the store's lock and returns the JSON text of its reply. */
    private String run(MethodTable.Entry e, Params p) {
        Reply r;
        synchronized (store) {
            try {
                r = e.fn.call(p);
            } catch (Reply.Refusal refusal) {
                r = Reply.refuse(refusal.getMessage());
            }
        }
        Object data = r.data;
        if (data == null) data = e.kind == MethodTable.Kind.LIST ? Collections.emptyList() : "";
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("Result", r.result);
        out.put("Msg", r.msg);
        out.put("Data", data);
        return gson.toJson(out);
    }

    private static byte[] fault(String code, String text) {
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
                + "<faultcode>" + code + "</faultcode><faultstring>" + escape(text) + "</faultstring><detail/>"
                + "</soap:Fault></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
    }

    static String escape(String s) {
        StringBuilder b = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '"': b.append("&quot;"); break;
                case '\'': b.append("&apos;"); break;
                case '\r': b.append("&#13;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }

    private static final class Parsed {
        String method;
        Map<String, String> params = new LinkedHashMap<>();
    }

    /** The Body's first element is the method; its child elements are the parameters. */
    static Parsed parse(byte[] body) throws Exception {
        try {
            return parseDom(body);
        } catch (Exception strict) {
            Parsed p = parseLenient(new String(body, StandardCharsets.UTF_8));
            if (p == null) throw strict;
            return p;
        }
    }

    private static Parsed parseDom(byte[] body) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        f.setExpandEntityReferences(false);
        DocumentBuilder db = f.newDocumentBuilder();
        db.setErrorHandler(null);
        Document doc;
        try (InputStream in = new ByteArrayInputStream(body)) {
            doc = db.parse(in);
        }
        Element env = doc.getDocumentElement();
        Element bodyEl = null;
        for (Node n = env.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "Body".equals(localName(n))) {
                bodyEl = (Element) n;
                break;
            }
        }
        if (bodyEl == null) throw new IllegalArgumentException("no soap Body");
        Element methodEl = firstElement(bodyEl);
        if (methodEl == null) throw new IllegalArgumentException("empty soap Body");
        Parsed p = new Parsed();
        p.method = localName(methodEl);
        for (Node n = methodEl.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                Element el = (Element) n;
                boolean nil = "true".equals(el.getAttributeNS(XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI, "nil"));
                p.params.put(localName(el), nil ? "" : el.getTextContent());
            }
        }
        return p;
    }

    private static Element firstElement(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) return (Element) n;
        }
        return null;
    }

    private static String localName(Node n) {
        String l = n.getLocalName();
        if (l == null) {
            l = n.getNodeName();
            int colon = l.indexOf(':');
            if (colon >= 0) l = l.substring(colon + 1);
        }
        return l.trim();
    }

    private static final Pattern BODY = Pattern.compile("<(?:[\\w.-]+:)?Body\\b[^>]*>(.*)</(?:[\\w.-]+:)?Body\\s*>", Pattern.DOTALL);
    private static final Pattern OPEN = Pattern.compile("<(?:[\\w.-]+:)?([\\w.-]+)\\b[^>]*?(/?)>", Pattern.DOTALL);

    /** A tolerant reading for envelopes an XML parser rejects (e.g. odd parameter names). */
    private static Parsed parseLenient(String xml) {
        Matcher b = BODY.matcher(xml);
        if (!b.find()) return null;
        String inner = b.group(1);
        Matcher m = OPEN.matcher(inner);
        if (!m.find()) return null;
        Parsed p = new Parsed();
        p.method = m.group(1);
        if (!m.group(2).isEmpty()) return p;
        int pos = m.end();
        Pattern param = Pattern.compile("<(?:[\\w.-]+:)?([\\w.-]+)\\s*([^>]*?)(/?)>", Pattern.DOTALL);
        Matcher pm = param.matcher(inner);
        while (pm.find(pos)) {
            String name = pm.group(1);
            if (inner.startsWith("</", pm.start())) break;
            if (!pm.group(3).isEmpty()) {
                p.params.put(name, "");
                pos = pm.end();
                continue;
            }
            Matcher close = Pattern.compile("</(?:[\\w.-]+:)?" + Pattern.quote(name) + "\\s*>").matcher(inner);
            if (!close.find(pm.end())) break;
            p.params.put(name, unescape(inner.substring(pm.end(), close.start())));
            pos = close.end();
        }
        return p;
    }

    private static String unescape(String s) {
        Matcher m = Pattern.compile("&#(x?)([0-9a-fA-F]+);").matcher(s);
        StringBuilder b = new StringBuilder();
        while (m.find()) {
            int cp = Integer.parseInt(m.group(2), m.group(1).isEmpty() ? 10 : 16);
            m.appendReplacement(b, Matcher.quoteReplacement(new String(Character.toChars(cp))));
        }
        m.appendTail(b);
        return b.toString().replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }
}
