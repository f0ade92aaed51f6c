/*
 * Stand-in for the app's own HTTP JSON server, which cannot be had here. A JDK HttpServer on
 * 127.0.0.1 answers the app's POST form requests in its envelope {resultCode, message, response}
 * from the in-memory State loaded from seed.json. Each endpoint group (AuthApi, HomeApi, ...) is a
 * class that registers its paths; APIS names the groups. Run alone: main(port); in tests:
 * BackendServer.start(0), url(), state(), stop(). The app reaches it through the JVM property
 * oliveticket.url (APPCons.getURL()).
 */
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BackendServer {

    /** The endpoint groups. A job that needs more endpoints adds its group here. */
    static Api[] apis() {
        return new Api[] {new AuthApi(), new HomeApi(), new StoreApi(), new PointApi(), new TicketApi(), new WebviewApi(), new GiftApi(),
                new FindAccountApi(), new SettingApi(), new ChargeApi(), new TransferApi(), new AddressApi(),
                new PushApi(), new PayWithApi(), new PayApi()};
    }

    public static final String OK = "OK";
    public static final String ERROR_USER_NOT_FOUNDED = "ERROR_USER_NOT_FOUNDED";
    public static final String ERROR_PASSWORD_NOT_MATCHED = "ERROR_PASSWORD_NOT_MATCHED";
    public static final String ERROR_ANOTHER_LOGIN = "ERROR_ANOTHER_LOGIN";
    public static final String ERROR_NOT_FOUND_AUTHTOKEN = "ERROR_NOT_FOUND_AUTHTOKEN";

    public interface Api {
        void register(BackendServer server);
    }

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    /** A webview path: answers an HTML page (or other bytes) rather than the JSON envelope. */
    public interface PageHandler {
        Page handle(Request request) throws Exception;
    }

    public static final class Page {
        final String contentType;
        final byte[] body;

        public Page(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }

        public static Page html(String title, String bodyHtml) {
            String s = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                    + title + "</h1>" + bodyHtml + "</body></html>";
            return new Page("text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One request as the app sends it: form (and query) parameters and the Authorization token. */
    public static final class Request {
        public final String path;
        public final Map<String, String> params;
        public final String token;
        /** The logged-in employee of the token, or null for a guest. */
        public final JSONObject employee;
        public final State state;

        Request(String path, Map<String, String> params, String token, JSONObject employee, State state) {
            this.path = path;
            this.params = params;
            this.token = token;
            this.employee = employee;
            this.state = state;
        }

        public String param(String name) {
            return param(name, "");
        }

        public String param(String name, String def) {
            String v = params.get(name);
            return v == null ? def : v;
        }

        public int intParam(String name, int def) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public String empId() {
            return employee == null ? "" : employee.optString("empId");
        }
    }

    /** An answer in the app's envelope. */
    public static final class Reply {
        final JSONObject json = new JSONObject();

        private Reply(String code, String message, JSONObject response) {
            try {
                json.put("resultCode", code);
                json.put("message", message);
                json.put("response", response == null ? new JSONObject() : response);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        public static Reply ok(JSONObject response) {
            return new Reply(OK, "", response);
        }

        public static Reply ok() {
            return ok(new JSONObject());
        }

        public static Reply error(String code, String message) {
            return new Reply(code, message, null);
        }

        /** One page of rows under key, by the request's pageIndex (from 1) and pageSize, with hasNext. */
        public static Reply page(Request r, String key, List<JSONObject> rows) throws Exception {
            int size = Math.max(1, r.intParam("pageSize", 20));
            int index = Math.max(1, r.intParam("pageIndex", 1));
            int from = Math.min(rows.size(), (index - 1) * size);
            int to = Math.min(rows.size(), from + size);
            JSONObject res = new JSONObject();
            res.put(key, new JSONArray(rows.subList(from, to)));
            res.put("hasNext", to < rows.size());
            res.put("totalCount", rows.size());
            return ok(res);
        }
    }

    private static final class Route {
        final boolean needLogin;
        final Handler handler;

        Route(boolean needLogin, Handler handler) {
            this.needLogin = needLogin;
            this.handler = handler;
        }
    }

    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, PageHandler> pages = new LinkedHashMap<>();
    private final State state;
    private final HttpServer http;

    private BackendServer(int port, State state) throws IOException {
        this.state = state;
        for (Api api : apis()) api.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public static BackendServer start(int port) throws IOException {
        return start(port, defaultSeed());
    }

    public static BackendServer start(int port, Path seed) throws IOException {
        return new BackendServer(port, State.load(seed));
    }

    /** stubs/backend/seed.json under the working directory (the project root), or -Doliveticket.seed. */
    static Path defaultSeed() {
        return Paths.get(System.getProperty("oliveticket.seed", "stubs/backend/seed.json"));
    }

    /** The base URL the app's oliveticket.url setting takes. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public State state() {
        return state;
    }

    public void stop() {
        http.stop(0);
    }

    /** A path that needs a known token. */
    public void api(String path, Handler handler) {
        routes.put(path, new Route(true, handler));
    }

    /** A path that also answers guests (request.employee is then null). */
    public void open(String path, Handler handler) {
        routes.put(path, new Route(false, handler));
    }

    /** Every path that starts with prefix and has no route of its own. */
    public void page(String prefix, PageHandler handler) {
        pages.put(prefix, handler);
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
            String token = ex.getRequestHeaders().getFirst("Authorization");
            if (token == null) token = "";
            synchronized (state) {
                Request request = new Request(path, params, token, state.employeeByToken(token), state);
                Route route = routes.get(path);
                if (route != null) {
                    Reply reply;
                    if (route.needLogin && request.employee == null) {
                        reply = state.wasReplaced(token)
                                ? Reply.error(ERROR_ANOTHER_LOGIN, "다른 기기에서 로그인되어 로그아웃되었습니다.")
                                : Reply.error(ERROR_NOT_FOUND_AUTHTOKEN, "로그인 정보가 없습니다. 다시 로그인해주세요.");
                    } else {
                        reply = route.handler.handle(request);
                    }
                    body = reply.json.toString().getBytes(StandardCharsets.UTF_8);
                } else {
                    Page page = null;
                    for (Map.Entry<String, PageHandler> e : pages.entrySet()) {
                        if (path.startsWith(e.getKey())) {
                            page = e.getValue().handle(request);
                            break;
                        }
                    }
                    if (page == null) {
                        status = 404;
                        page = Page.html("404", "<p>" + path + "</p>");
                    }
                    type = page.contentType;
                    body = page.body;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = Reply.error("ERROR", String.valueOf(e)).json.toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Runs the stand-in alone: args[0] is the port (default 8080), args[1] an optional seed file. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer server = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        System.out.println("backend stand-in at " + server.url() + " (run the app with -Doliveticket.url=" + server.url() + ")");
    }
}
