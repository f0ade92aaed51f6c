/*
 * Stand-in for the PlaceTime SDK's ad servers, which cannot be had here: the gateway
 * (/gateway.php: place of a beacon), the beacon REST lookup (/rest/beaconAdapt.php: partner
 * beacon to PlaceTime major/minor), the config server (/libconfigupdate.php) and the CMS
 * (/v1/oif/cms/cmsif|adif|acknowledge). One JDK HttpServer on 127.0.0.1 answers from the places,
 * partner beacons, contents and config it holds and from each request, read and written with the
 * SDK's own Encoder. The SDK reaches it through the JVM property placetime.server.url
 * (ConfigDefaults.serverUrl). Tests: start(0), url(), stop().
 */
package stubs.servers;

import com.pelvofen.placetime.utils.Encoder;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlaceTimeServers {

    private final HttpServer server;
    /** "major_minor" of a PlaceTime beacon -> its place (ap_id, stcode, stname, app_id, act, ...). */
    public final Map<String, JSONObject> places = Collections.synchronizedMap(new HashMap<String, JSONObject>());
    /** "uuid_major_minor" of a partner beacon -> "major_minor" of the PlaceTime beacon it stands for. */
    public final Map<String, String> partnerBeacons = Collections.synchronizedMap(new HashMap<String, String>());
    /** APID -> the contents of that place. */
    public final Map<String, List<JSONObject>> contents = Collections.synchronizedMap(new HashMap<String, List<JSONObject>>());
    /** Config values (short keys) and the version "ldt" the config server hands out. */
    public final JSONObject config = new JSONObject();
    /** Every request as "METHOD path", and the acknowledgements as "ackey user^group". */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> acks = Collections.synchronizedList(new ArrayList<String>());

    private PlaceTimeServers(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static PlaceTimeServers start(int port) throws IOException {
        return new PlaceTimeServers(port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        requests.add(ex.getRequestMethod() + " " + path);
        try {
            if (path.equals("/gateway.php")) gateway(ex);
            else if (path.equals("/rest/beaconAdapt.php")) beaconLookup(ex);
            else if (path.equals("/libconfigupdate.php")) configUpdate(ex);
            else if (path.startsWith("/v1/oif/cms/")) cms(ex, path.substring("/v1/oif/cms/".length()).split("/"));
            else send(ex, 404, "{}");
        } catch (Exception e) {
            send(ex, 400, "{\"error\":\"" + e.getMessage() + "\"}");
        }
    }

    private void gateway(HttpExchange ex) throws Exception {
        JSONObject req = new JSONObject(body(ex));
        JSONObject body = req.getJSONObject("body");
        String ifCd = req.getJSONObject("header").getString("ifCd");
        JSONObject place = null;
        if ("1030".equals(ifCd) || "1031".equals(ifCd)) {
            place = places.get(Encoder.decode(body.getString("mj")) + "_" + Encoder.decode(body.getString("mn")));
        } else if ("1010".equals(ifCd)) {
            String pattern = Encoder.decode(body.getString("spt"));
            synchronized (places) {
                for (JSONObject p : places.values()) if (pattern != null && pattern.equals(p.optString("pattern"))) place = p;
            }
        }
        if (place == null) {
            send(ex, 200, new JSONObject().put("result", "E001").put("stname", "none").toString());
            return;
        }
        JSONObject answer = new JSONObject(place.toString()).put("result", "E000");
        String[] apps = place.optString("app_id").split(",");
        String[] acts = place.optString("act").split(",");
        JSONArray list = new JSONArray();
        for (int i = 0; i < apps.length && i < acts.length; i++) {
            list.put(new JSONObject().put("app_id", apps[i]).put("act", acts[i]));
        }
        answer.remove("app_id");
        answer.remove("act");
        answer.put("row", String.valueOf(list.length())).put("app_list", list).put("bowner", body.optString("bo", "yap"));
        send(ex, 200, answer.toString());
    }

    private void beaconLookup(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String uuid = String.valueOf(q.get("uuid")).toLowerCase();
        boolean known = false;
        synchronized (partnerBeacons) {
            for (String key : partnerBeacons.keySet()) known |= key.startsWith(uuid + "_");
        }
        if (!known) {
            send(ex, 404, "{\"success\":false,\"msg\":\"unknown uuid\"}");
            return;
        }
        String target = partnerBeacons.get(uuid + "_" + q.get("major") + "_" + q.get("minor"));
        JSONObject answer = new JSONObject();
        try {
            answer.put("success", target != null).put("msg", target != null ? "ok" : "unknown beacon");
            if (target != null) answer.put("major", target.split("_")[0]).put("minor", target.split("_")[1]);
        } catch (Exception ignore) {
        }
        send(ex, 200, answer.toString());
    }

    /** Sends the whole config when the device holds another version, else result 0 (nothing new). */
    private void configUpdate(HttpExchange ex) throws Exception {
        JSONObject header = new JSONObject(body(ex)).getJSONObject("header");
        JSONObject answer;
        synchronized (config) {
            if (header.optString("libConfVer").equals(config.optString("ldt"))) answer = new JSONObject().put("result", 0);
            else answer = new JSONObject(config.toString()).put("result", 1);
        }
        send(ex, 200, Encoder.encode(answer.toString()));
    }

    private void cms(HttpExchange ex, String[] parts) throws Exception {
        String token = Encoder.decode(ex.getRequestHeaders().getFirst("access-token"));
        String[] fields = token == null ? new String[0] : token.split("\\|", -1);
        if (fields.length != 8 || parts.length != 2) {
            send(ex, 401, "{\"error\":\"access-token\"}");
            return;
        }
        if (parts[0].equals("acknowledge")) {
            body(ex);
            acks.add(parts[1] + " " + fields[3]);
            send(ex, 200, "{\"result\":\"ok\"}");
            return;
        }
        JSONObject req = parts[0].equals("adif") ? new JSONObject(body(ex)) : new JSONObject();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        List<JSONObject> list = contents.get(parts[1]);
        if (list == null || !(parts[0].equals("cmsif") || parts[0].equals("adif"))) {
            send(ex, 404, "{\"error\":\"unknown place\"}");
            return;
        }
        JSONObject answer = new JSONObject()
                .put("requestTime", Integer.parseInt(q.containsKey("requestTime") ? q.get("requestTime") : req.optString("requestTime", "0")))
                .put("mode", Integer.parseInt(q.containsKey("mode") ? q.get("mode") : req.optString("mode", "0")))
                .put("contentCount", list.size())
                .put("content", new JSONArray(list));
        send(ex, 200, answer.toString());
    }

    private static String body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    private static void send(HttpExchange ex, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
