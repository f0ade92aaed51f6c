/*
 * Backend stand-in endpoints of the point tab: the employee's point balances under their point
 * policies and olive points (part of the stand-in for the app's server; see BackendServer).
 */
package stubs.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stubs.backend.BackendServer.Reply;
import stubs.backend.BackendServer.Request;

final class PointApi implements BackendServer.Api {
    private static final String[] DAY_KEYS = {"useSundayYn", "useMondayYn", "useTuesdayYn", "useWednesdayYn",
            "useThursdayYn", "useFridayYn", "useSaturdayYn"};

    @Override
    public void register(BackendServer s) {
        s.api("/api/point/list", this::pointList);
    }

    private Reply pointList(Request r) throws Exception {
        String companyId = r.employee.optString("companyId");
        JSONArray points = new JSONArray();
        long total = 0, available = 0;
        for (JSONObject p : r.state.where("points", "empId", r.empId())) {
            JSONObject row = withPolicy(r.state, p);
            boolean usable = isUsableToday(row);
            row.put("availableYn", usable ? "Y" : "N");
            points.put(row);
            total += p.optLong("remainPoint");
            if (usable) available += p.optLong("remainPoint");
        }
        JSONArray olive = new JSONArray();
        long oliveTotal = 0;
        for (JSONObject o : r.state.where("olivePoints", "empId", r.empId())) {
            if (o.optLong("remainPoint") <= 0) continue;
            olive.put(o);
            oliveTotal += o.optLong("remainPoint");
        }
        return Reply.ok(new JSONObject()
                .put("mealTimeList", new JSONArray(r.state.where("mealTimes", "companyId", companyId)))
                .put("pointList", points).put("totalPoint", total).put("availablePoint", available)
                .put("olivePointList", olive).put("totalOlivePoint", oliveTotal));
    }

    /** A point row with the fields of its policy (name, group, limits, days, meal). */
    static JSONObject withPolicy(State state, JSONObject point) throws Exception {
        JSONObject row = State.copy(point);
        JSONObject policy = state.find("pointPolicies", "policyId", point.optString("policyId"));
        if (policy != null) {
            JSONObject p = State.copy(policy, "companyId");
            for (java.util.Iterator<String> it = p.keys(); it.hasNext(); ) {
                String k = it.next();
                if (!row.has(k)) row.put(k, p.get(k));
            }
        }
        return row;
    }

    /** Some points left, today within its dates (yyyy.MM.dd) and today's weekday allowed by its policy. */
    static boolean isUsableToday(JSONObject row) {
        String today = State.now("yyyy.MM.dd");
        if (row.optLong("remainPoint") <= 0) return false;
        if (today.compareTo(row.optString("startDate", today)) < 0 || today.compareTo(row.optString("endDate", today)) > 0) return false;
        return !"N".equals(row.optString(DAY_KEYS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1]));
    }

    /** The employee's point rows (the stored ones) usable today. */
    static List<JSONObject> usableToday(State state, String empId) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : state.where("points", "empId", empId)) {
            if (isUsableToday(withPolicy(state, p))) rows.add(p);
        }
        return rows;
    }

    /** What the rows have left, a row below 0 counting as 0. */
    static long remain(List<JSONObject> rows) {
        long sum = 0;
        for (JSONObject p : rows) sum += Math.max(0, p.optLong("remainPoint"));
        return sum;
    }

    /** Takes amount off the rows in their order, each at most down to 0; returns what it took of each point row (a ticket's pointUses). */
    static JSONArray take(List<JSONObject> rows, long amount) throws Exception {
        JSONArray uses = new JSONArray();
        for (JSONObject p : rows) {
            long take = Math.min(amount, Math.max(0, p.optLong("remainPoint")));
            p.put("remainPoint", p.optLong("remainPoint") - take);
            amount -= take;
            if (take > 0 && p.has("pointId")) uses.put(new JSONObject().put("pointId", p.optString("pointId")).put("amount", take));
        }
        return uses;
    }
}
