/*
 * Backend stand-in endpoints of the store tab: the store list with its filters (part of the
 * stand-in for the app's server; see BackendServer).
 */
package stubs.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendServer.Reply;
import stubs.backend.BackendServer.Request;

final class StoreApi implements BackendServer.Api {

    @Override
    public void register(BackendServer s) {
        s.open("/api/store/list/v2", this::storeList);
    }

    /**
     * storeType filters by the store's category (ALL, KTERING, RESTAURANT, CAFE); favoriteYn=Y keeps
     * the employee's favourite stores, areaYn=Y those in the employee's favourite areas; gpsYn=Y with
     * latitude/longitude sorts by distance. parentStoreId lists a food court's stores instead of the
     * top-level ones.
     */
    private Reply storeList(Request r) throws Exception {
        String type = r.param("storeType", "ALL");
        String parent = r.param("parentStoreId");
        JSONArray favorites = r.employee == null ? new JSONArray() : r.employee.optJSONArray("favoriteStores");
        JSONArray areas = r.employee == null ? new JSONArray() : r.employee.optJSONArray("favoriteAreas");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject st : r.state.all("stores")) {
            String id = st.optString("storeId");
            String storeParent = st.optString("parentStoreId");
            boolean topLevel = storeParent.isEmpty() || storeParent.equals(id);
            if (parent.isEmpty() ? !topLevel : (topLevel || !storeParent.equals(parent))) continue;
            if (!"ALL".equals(type) && !type.isEmpty() && !type.equals(st.optString("category"))) continue;
            boolean favorite = contains(favorites, id);
            if ("Y".equals(r.param("favoriteYn")) && !favorite) continue;
            if ("Y".equals(r.param("areaYn")) && !contains(areas, st.optString("areaId"))) continue;
            rows.add(State.copy(st).put("favoriteYn", favorite ? "Y" : "N"));
        }
        if ("Y".equals(r.param("gpsYn")) && !r.param("latitude").isEmpty()) {
            double lat = Double.parseDouble(r.param("latitude"));
            double lng = Double.parseDouble(r.param("longitude"));
            rows.sort((a, b) -> Double.compare(distance(a, lat, lng), distance(b, lat, lng)));
        }
        return Reply.page(r, "storeList", rows);
    }

    static boolean contains(JSONArray a, String value) {
        if (a == null) return false;
        for (int i = 0; i < a.length(); i++) {
            if (a.optString(i).equals(value)) return true;
        }
        return false;
    }

    private static double distance(JSONObject store, double lat, double lng) {
        double dLat = store.optDouble("latitude", 0) - lat;
        double dLng = (store.optDouble("longitude", 0) - lng) * Math.cos(Math.toRadians(lat));
        return dLat * dLat + dLng * dLng;
    }
}
