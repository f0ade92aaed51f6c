/*
 * The backend stand-in's in-memory state: the seed file's JSON (company, employees, stores, points,
 * tickets, ...) changed in place by the handlers, and the login tokens. Tests read it through
 * BackendServer.state() the way a user reads an SMS or a receipt.
 */
package stubs.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class State {
    /** The seed's lists and objects, by name ("employees", "stores", ...). */
    public final JSONObject data;
    private final Map<String, String> tokens = new HashMap<>(); // token -> empId
    private final Set<String> replaced = new HashSet<>();

    State(JSONObject data) {
        this.data = data;
    }

    static State load(Path seed) throws IOException {
        try {
            return new State(new JSONObject(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            throw new IOException(seed + ": " + e.getMessage(), e);
        }
    }

    /** The named list, created empty when the seed has none. */
    public JSONArray list(String name) {
        JSONArray a = data.optJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            try {
                data.put(name, a);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return a;
    }

    /** The entries of a list whose key has the given value (compared as text). */
    public List<JSONObject> where(String list, String key, Object value) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = list(list);
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null && o.optString(key).equals(String.valueOf(value))) out.add(o);
        }
        return out;
    }

    public List<JSONObject> all(String list) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = list(list);
        for (int i = 0; i < a.length(); i++) out.add(a.optJSONObject(i));
        return out;
    }

    /** The first entry whose key has the given value, or null. */
    public JSONObject find(String list, String key, Object value) {
        List<JSONObject> l = where(list, key, value);
        return l.isEmpty() ? null : l.get(0);
    }

    public JSONObject employee(String empId) {
        return find("employees", "empId", empId);
    }

    public JSONObject company(Object companyId) {
        return find("companies", "companyId", companyId);
    }

    /** One more than the largest numeric value of key in the list. */
    public long nextId(String list, String key) {
        long max = 0;
        for (JSONObject o : all(list)) max = Math.max(max, o.optLong(key));
        return max + 1;
    }

    /** A shallow copy of o without the given keys. */
    public static JSONObject copy(JSONObject o, String... without) {
        JSONObject c = new JSONObject();
        try {
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                c.put(k, o.get(k));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        for (String k : without) c.remove(k);
        return c;
    }

    public static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /** A fresh token for the employee; any token it held before now answers ERROR_ANOTHER_LOGIN. */
    public String login(JSONObject employee) {
        String empId = employee.optString("empId");
        for (Iterator<Map.Entry<String, String>> it = tokens.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> e = it.next();
            if (e.getValue().equals(empId)) {
                replaced.add(e.getKey());
                it.remove();
            }
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, empId);
        return token;
    }

    public void logout(String token) {
        tokens.remove(token);
    }

    /** The current token of an employee, or "" when not logged in. */
    public String tokenOf(String empId) {
        for (Map.Entry<String, String> e : tokens.entrySet()) {
            if (e.getValue().equals(empId)) return e.getKey();
        }
        return "";
    }

    JSONObject employeeByToken(String token) {
        String empId = tokens.get(token);
        return empId == null ? null : employee(empId);
    }

    boolean wasReplaced(String token) {
        return replaced.contains(token);
    }
}
