/*
 * Backend stand-in endpoints of the beacon store (a company canteen entered through its beacon):
 * entering the store, the pay barcode the app renews, the app's poll whether the counter took it,
 * and the canteen's menu by weekday (part of the stand-in for the app's server; see BackendServer).
 * The counter's side (its scanner, or the SLG gateway after a BLE payment) is payAtCounter.
 */
package stubs.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Calendar;

import stubs.backend.BackendServer.Reply;
import stubs.backend.BackendServer.Request;

public final class BeaconApi implements BackendServer.Api {
    private static final String[] DAYS = {"SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY"};

    @Override
    public void register(BackendServer s) {
        s.api("/api/beacon/access", this::access);
        s.api("/api/employee/barcode/update", this::updateBarcode);
        s.open("/api/point/barcode", this::checkBarcode);
        s.open("/api/store/ktering/menu/dayType", r -> Reply.ok(new JSONObject()
                .put("menuList", new JSONArray(menus(r.state, r.param("storeId"), r.param("dayType"))))));
    }

    static String today() {
        return DAYS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }

    private static java.util.List<JSONObject> menus(State state, String storeId, String dayType) {
        java.util.List<JSONObject> out = new java.util.ArrayList<>();
        for (JSONObject m : state.where("menus", "storeId", storeId)) {
            if (m.optString("dayType").equals(dayType)) out.add(m);
        }
        return out;
    }

    /** Today's menu of the store: the one of the meal served now, else the first of the day. */
    static JSONObject todayMenu(State state, JSONObject store) {
        java.util.List<JSONObject> menus = menus(state, store.optString("storeId"), today());
        String now = State.now("HH:mm");
        JSONArray meals = store.optJSONArray("storeMealList");
        for (int i = 0; meals != null && i < meals.length(); i++) {
            JSONObject meal = meals.optJSONObject(i);
            if (now.compareTo(meal.optString("startTimeString")) < 0 || now.compareTo(meal.optString("endTimeString")) > 0) continue;
            for (JSONObject m : menus) if (m.optString("mealCode").equals(meal.optString("mealCode"))) return m;
        }
        return menus.isEmpty() ? null : menus.get(0);
    }

    private Reply access(Request r) throws Exception {
        JSONObject store = r.state.find("stores", "beaconKey", r.param("beaconKey"));
        if (store == null || r.param("beaconKey").isEmpty()) return Reply.error("ERROR_NOT_FOUND_BEACON", "등록되지 않은 매장입니다.");
        long total = 0;
        for (JSONObject p : r.state.where("points", "empId", r.empId())) total += p.optLong("remainPoint");
        long available = PointApi.remain(PointApi.usableToday(r.state, r.empId()));
        long olive = PointApi.remain(r.state.where("olivePoints", "empId", r.empId()));
        JSONObject res = new JSONObject()
                .put("employee", AuthApi.userInfo(r.state, r.employee))
                .put("storeInfo", State.copy(store))
                .put("menuList", new JSONArray(menus(r.state, store.optString("storeId"), today())))
                .put("today", State.now("yyyy.MM.dd"))
                .put("totalPoint", total).put("availablePoint", available).put("oliveTotalPoint", olive)
                .put("bleYn", store.optString("bleYn", "N"))
                // an emulator has no Bluetooth LE radio to pay with
                .put("deviceBleYn", "simulator".equals(r.param("deviceName")) ? "N" : "Y");
        JSONObject menu = todayMenu(r.state, store);
        if (menu != null) res.put("storeMenuInfo", State.copy(menu).put("storeName", store.optString("storeName")));
        Reply reply = Reply.ok(res);
        reply.json.put("resultCode", "OK_ENTER");
        return reply;
    }

    /** The employee's new pay barcode at the beacon's store; the barcodes it replaces there no longer pay. */
    private Reply updateBarcode(Request r) throws Exception {
        JSONObject store = r.state.find("stores", "beaconKey", r.param("beaconKey"));
        String barcode = r.param("barcode");
        if (store == null || r.param("beaconKey").isEmpty()) return Reply.error("ERROR_NOT_FOUND_BEACON", "등록되지 않은 매장입니다.");
        if (!barcode.matches("[0-9]{21}")) return Reply.error("ERROR_INVALID_BARCODE", "바코드가 올바르지 않습니다.");
        for (JSONObject b : r.state.where("beaconBarcodes", "empId", r.empId())) {
            if (b.optString("storeId").equals(store.optString("storeId")) && b.optString("ticketCode").isEmpty()) b.put("status", "EXPIRED");
        }
        r.state.list("beaconBarcodes").put(new JSONObject().put("barcode", barcode).put("empId", r.empId())
                .put("storeId", store.optString("storeId")).put("status", "READY").put("ticketCode", "")
                .put("createDate", State.now("yyyy.MM.dd HH:mm:ss")));
        return Reply.ok();
    }

    /** The newest row of a barcode: a code made again within the same second replaces the older one. */
    private static JSONObject newest(State state, String barcode) {
        java.util.List<JSONObject> rows = state.where("beaconBarcodes", "barcode", barcode);
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    private Reply checkBarcode(Request r) throws Exception {
        JSONObject b = newest(r.state, r.param("barcode"));
        if (b == null) return Reply.error("ERROR_NOT_FOUND_BARCODE", "등록되지 않은 바코드입니다.");
        if (b.optString("ticketCode").isEmpty()) return Reply.error("ERROR_NOT_PAID", "결제 대기중입니다.");
        return Reply.ok(new JSONObject().put("ticketCode", b.optString("ticketCode")));
    }

    /**
     * The counter takes the barcode: today's menu price times the barcode's count (digits 13-14)
     * comes off the employee's usable points, then olive points, and a completed ticket is made.
     * Returns the ticket code, or null when the barcode is unknown, replaced, already paid, the
     * store has no menu today or the points do not cover it.
     */
    public static String payAtCounter(State state, String barcode) throws Exception {
        synchronized (state) {
            JSONObject b = newest(state, barcode);
            if (b == null || !"READY".equals(b.optString("status"))) return null;
            JSONObject store = state.find("stores", "storeId", b.optString("storeId"));
            JSONObject menu = todayMenu(state, store);
            if (menu == null) return null;
            long count = Long.parseLong(barcode.substring(12, 14));
            long amount = menu.optLong("price") * count;
            java.util.List<JSONObject> sources = PointApi.usableToday(state, b.optString("empId"));
            sources.addAll(state.where("olivePoints", "empId", b.optString("empId")));
            if (PointApi.remain(sources) < amount) return null;
            PointApi.take(sources, amount);
            String code = "T" + State.now("yyMMdd") + String.format("%03d", state.list("tickets").length() + 1);
            state.list("tickets").put(new JSONObject().put("ticketCode", code).put("empId", b.optString("empId"))
                    .put("storeId", store.optLong("storeId")).put("createDate", State.now("yyyy.MM.dd HH:mm"))
                    .put("ticketStatus", "COMPLETE").put("pointType", "POINT").put("point", amount)
                    .put("totalAmount", amount).put("payAmount", amount).put("realAmount", amount).put("oliveAmount", 0)
                    .put("pgAmount", 0).put("payWithYn", "N").put("payWithCode", "").put("payWithCount", 0)
                    .put("inputType", "BARCODE").put("menuName", menu.optString("menuName")).put("count", count));
            b.put("status", "PAID").put("ticketCode", code);
            return code;
        }
    }
}
