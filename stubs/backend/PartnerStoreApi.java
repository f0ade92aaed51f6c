/*
 * Backend stand-in endpoints of the partner-store jobs beside the store tab's list (part of the
 * stand-in for the app's server; see BackendServer): favourite stores, favourite areas, store
 * search, store detail (info, images; PayApi serves the menus) and the store map page.
 */
package stubs.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendServer.Page;
import stubs.backend.BackendServer.Reply;
import stubs.backend.BackendServer.Request;

final class PartnerStoreApi implements BackendServer.Api {

    @Override
    public void register(BackendServer s) {
        s.api("/api/store/favorite", r -> {
            if (store(r) == null) return Reply.error("ERROR_STORE_NOT_FOUND", "가맹점을 찾을 수 없습니다.");
            mark(r.employee, "favoriteStores", r.param("storeId"), "Y".equals(r.param("favoriteYn")));
            return Reply.ok();
        });
        s.api("/api/area/list", this::areaList);
        s.api("/api/area/favorite/add", r -> favoriteArea(r, true));
        s.api("/api/area/favorite/remove", r -> favoriteArea(r, false));
        s.open("/api/store/list", this::search);
        s.open("/api/store/view", r -> {
            JSONObject st = store(r);
            return st == null ? Reply.error("ERROR_STORE_NOT_FOUND", "가맹점을 찾을 수 없습니다.")
                    : Reply.ok(new JSONObject().put("storeInfo", withFavorite(r, st)));
        });
        // The store's photos: imageTotalCount images under the store's image path.
        s.open("/api/store/image/list", r -> {
            JSONObject st = store(r);
            JSONArray images = new JSONArray();
            int count = st == null ? 0 : st.optInt("imageTotalCount", 0);
            for (int i = 1; i <= count; i++) {
                String url = st.optString("imageFileUrl").replace(".png", "_" + i + ".png");
                images.put(new JSONObject().put("bannerId", st.optString("storeId") + "-" + i)
                        .put("bannerName", st.optString("storeName")).put("imageFileUrl", url));
            }
            return Reply.ok(new JSONObject().put("imageList", images));
        });
        s.page("/webview/map/store", r -> {
            JSONObject st = store(r);
            return st == null ? Page.html("매장 위치", "<p>가맹점을 찾을 수 없습니다.</p>")
                    : Page.html(st.optString("storeName"), "<p>" + st.optString("address") + " " + st.optString("addressDetail")
                    + "</p><p>위도 " + st.optString("latitude") + ", 경도 " + st.optString("longitude") + "</p>");
        });
    }

    private static JSONObject store(Request r) {
        return r.state.find("stores", "storeId", r.param("storeId"));
    }

    private static JSONObject withFavorite(Request r, JSONObject st) throws Exception {
        JSONArray favorites = r.employee == null ? null : r.employee.optJSONArray("favoriteStores");
        return State.copy(st).put("favoriteYn", StoreApi.contains(favorites, st.optString("storeId")) ? "Y" : "N");
    }

    /** Adds the id to (or removes it from) the employee's list under key. */
    private static void mark(JSONObject employee, String key, String id, boolean on) throws Exception {
        JSONArray old = employee.optJSONArray(key);
        JSONArray now = new JSONArray();
        for (int i = 0; old != null && i < old.length(); i++) {
            if (!old.optString(i).equals(id)) now.put(old.get(i));
        }
        if (on) now.put(id.matches("\\d+") ? (Object) Long.parseLong(id) : id);
        employee.put(key, now);
    }

    /** Top-level areas by sortOrder, each with its child areas and the employee's favourite flag. */
    private Reply areaList(Request r) throws Exception {
        JSONArray favorites = r.employee.optJSONArray("favoriteAreas");
        JSONArray list = new JSONArray();
        for (JSONObject top : sorted(r.state.where("areas", "parentAreaId", ""))) {
            JSONArray children = new JSONArray();
            for (JSONObject child : sorted(r.state.where("areas", "parentAreaId", top.optString("areaId")))) {
                children.put(area(r, child, favorites));
            }
            list.put(area(r, top, favorites).put("areaList", children));
        }
        return Reply.ok(new JSONObject().put("areaList", list));
    }

    private static List<JSONObject> sorted(List<JSONObject> areas) {
        areas.sort((a, b) -> Integer.compare(a.optInt("sortOrder"), b.optInt("sortOrder")));
        return areas;
    }

    private static JSONObject area(Request r, JSONObject a, JSONArray favorites) throws Exception {
        return State.copy(a).put("userId", r.employee.optString("userId"))
                .put("favoriteYn", StoreApi.contains(favorites, a.optString("areaId")) ? "Y" : "N");
    }

    private Reply favoriteArea(Request r, boolean on) throws Exception {
        JSONObject area = r.state.find("areas", "areaId", r.param("areaId"));
        if (area == null || area.optString("parentAreaId").isEmpty()) {
            return Reply.error("ERROR_AREA_NOT_FOUND", "지역을 찾을 수 없습니다.");
        }
        mark(r.employee, "favoriteAreas", r.param("areaId"), on);
        return Reply.ok();
    }

    /** Stores (food court ones included) whose searchType field (the app sends storeName) holds the keyword. */
    private Reply search(Request r) throws Exception {
        String keyword = r.param("searchKeyword").trim();
        if (keyword.isEmpty()) return Reply.error("ERROR_EMPTY_KEYWORD", "검색어를 입력해주세요.");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject st : r.state.all("stores")) {
            if (st.optString(r.param("searchType", "storeName")).contains(keyword)) rows.add(withFavorite(r, st));
        }
        return Reply.page(r, "storeList", rows);
    }
}
