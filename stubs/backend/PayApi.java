/*
 * Backend stand-in endpoints of paying at a store and showing the ticket: a store's menu, paying
 * with points under their policy rules (a ticket is made), viewing, completing and cancelling a
 * ticket (cancel gives the points back), and the tickets paid together (part of the stand-in for
 * the app's server; see BackendServer).
 */
package stubs.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendServer.Reply;
import stubs.backend.BackendServer.Request;

final class PayApi implements BackendServer.Api {

    @Override
    public void register(BackendServer s) {
        s.open("/api/store/menu/list", r -> menuList(r, false));
        s.open("/api/store/ktering/menu/list", r -> menuList(r, true));
        s.api("/api/ticket/pay", this::pay);
        s.api("/api/ticket/view", r -> {
            JSONObject t = ownTicket(r);
            return t == null ? noTicket() : ticketReply(r.state, t);
        });
        s.api("/api/ticket/complete", r -> update(r, "COMPLETE"));
        s.api("/api/ticket/cancel", r -> update(r, "CANCEL"));
        s.api("/api/ticket/with/list", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject t : r.state.where("tickets", "empId", r.empId())) {
                if ("Y".equals(t.optString("payWithYn"))) rows.add(TicketApi.ticketInfo(r.state, t));
            }
            rows.sort((a, b) -> b.optString("createDate").compareTo(a.optString("createDate")));
            return Reply.page(r, "ticketList", rows);
        });
    }

    /** The store's menus by sortOrder; a ktering store also names today's menu (of the meal now, else its first). */
    private Reply menuList(Request r, boolean ktering) throws Exception {
        JSONObject store = r.state.find("stores", "storeId", r.param("storeId"));
        if (store == null) return Reply.error("ERROR_NOT_FOUND_STORE", "매장 정보를 찾을 수 없습니다.");
        List<JSONObject> menus = r.state.where("menus", "storeId", store.optString("storeId"));
        menus.sort((a, b) -> Long.compare(a.optLong("sortOrder"), b.optLong("sortOrder")));
        Reply reply = Reply.page(r, "menuList", menus);
        JSONObject res = reply.json.getJSONObject("response").put("today", State.now("yyyy.MM.dd"));
        if (ktering && !menus.isEmpty()) {
            JSONObject today = menus.get(0);
            JSONObject meal = mealNow(store.optJSONArray("storeMealList"));
            for (JSONObject m : menus) {
                if (meal != null && meal.optString("mealCode").equals(m.optString("mealCode"))) today = m;
            }
            res.put("storeMenuInfo", State.copy(today).put("storeName", store.optString("storeName")));
        }
        return reply;
    }

    /**
     * Takes payAmount from the employee's points usable now (usePointYn), each row at most its
     * policy's limitOnce and what limitDay leaves today, then from olive points (useOlivePointYn);
     * refuses when they don't cover it. Makes a READY ticket that remembers what it took.
     */
    private Reply pay(Request r) throws Exception {
        JSONObject store = r.state.find("stores", "storeId", r.param("storeId"));
        if (store == null) return Reply.error("ERROR_NOT_FOUND_STORE", "매장 정보를 찾을 수 없습니다.");
        long amount = r.intParam("payAmount", 0);
        if (amount <= 0 || amount < r.intParam("realAmount", 0)) {
            return Reply.error("ERROR_INVALID_AMOUNT", "결제 금액을 확인해주세요.");
        }
        long left = amount, point = 0, olive = 0;
        JSONArray uses = new JSONArray();
        if ("Y".equals(r.param("usePointYn"))) {
            for (JSONObject p : r.state.where("points", "empId", r.empId())) {
                JSONObject row = PointApi.withPolicy(r.state, p);
                if (left == 0 || !PointApi.isUsableToday(row) || !inMealTime(r.state, row, r.employee.optString("companyId"))) continue;
                long take = Math.min(left, p.optLong("remainPoint"));
                if (row.optLong("limitOnce") > 0) take = Math.min(take, row.optLong("limitOnce"));
                if (row.optLong("limitDay") > 0) take = Math.min(take, row.optLong("limitDay") - usedToday(r, p));
                if (take <= 0) continue;
                uses.put(new JSONObject().put("pointId", p.optString("pointId")).put("amount", take));
                left -= take;
                point += take;
            }
        }
        if ("Y".equals(r.param("useOlivePointYn"))) {
            for (JSONObject o : r.state.where("olivePoints", "empId", r.empId())) {
                long take = Math.min(left, o.optLong("remainPoint"));
                if (take <= 0) continue;
                uses.put(new JSONObject().put("giftId", o.optString("giftId")).put("amount", take));
                left -= take;
                olive += take;
            }
        }
        if (left > 0) {
            return Reply.error("ERROR_NOT_ENOUGH_POINT", "사용 가능한 포인트가 부족합니다. (한도, 사용 요일과 식사 시간을 확인해주세요)");
        }
        giveBack(r.state, r.empId(), uses, -1);
        JSONObject meal = mealNow(store.optJSONArray("storeMealList"));
        String code;
        int seq = r.state.list("tickets").length() + 1;
        do {
            code = "T" + State.now("yyMMdd") + String.format("%03d", seq++);
        } while (r.state.find("tickets", "ticketCode", code) != null);
        JSONObject ticket = new JSONObject().put("ticketCode", code).put("empId", r.empId())
                .put("storeId", store.opt("storeId")).put("createDate", State.now("yyyy.MM.dd HH:mm"))
                .put("ticketStatus", "READY").put("pointType", r.param("pointType", "POINT")).put("point", amount)
                .put("totalAmount", r.intParam("totalAmount", (int) amount)).put("payAmount", point).put("oliveAmount", olive)
                .put("realAmount", amount).put("pgAmount", 0).put("payWithYn", "N").put("payWithCode", "").put("payWithCount", 0)
                .put("inputType", "BARCODE").put("mealStart", meal == null ? "" : meal.optString("startTimeString"))
                .put("mealEnd", meal == null ? "" : meal.optString("endTimeString")).put("pointUses", uses);
        r.state.list("tickets").put(ticket);
        return Reply.ok(new JSONObject().put("ticketInfo", TicketApi.ticketInfo(r.state, ticket)));
    }

    /** Only a READY ticket is completed or cancelled; a cancel gives its points back. */
    private Reply update(Request r, String status) throws Exception {
        JSONObject t = ownTicket(r);
        if (t == null) return noTicket();
        if (!"READY".equals(t.optString("ticketStatus"))) {
            return Reply.error("ERROR_TICKET_STATUS", "이미 처리된 식권입니다.");
        }
        if ("CANCEL".equals(status)) giveBack(r.state, r.empId(), t.optJSONArray("pointUses"), 1);
        t.put("ticketStatus", status).put("updateDate", State.now("yyyy.MM.dd HH:mm"));
        return ticketReply(r.state, t);
    }

    private static JSONObject ownTicket(Request r) {
        JSONObject t = r.state.find("tickets", "ticketCode", r.param("ticketCode"));
        return t != null && t.optString("empId").equals(r.empId()) ? t : null;
    }

    private static Reply noTicket() {
        return Reply.error("ERROR_NOT_FOUND_TICKET", "식권 정보를 찾을 수 없습니다.");
    }

    /** ticketInfo and ticketList: the ticket, or every ticket of its pay-with code. */
    private static Reply ticketReply(State state, JSONObject t) throws Exception {
        JSONArray list = new JSONArray();
        String with = t.optString("payWithCode");
        for (JSONObject o : with.isEmpty() ? java.util.Collections.singletonList(t) : state.where("tickets", "payWithCode", with)) {
            list.put(TicketApi.ticketInfo(state, o));
        }
        return Reply.ok(new JSONObject().put("ticketInfo", TicketApi.ticketInfo(state, t)).put("ticketList", list));
    }

    /** Adds sign * each use's amount to the row it came from. */
    private static void giveBack(State state, String empId, JSONArray uses, int sign) throws Exception {
        for (int i = 0; uses != null && i < uses.length(); i++) {
            JSONObject u = uses.getJSONObject(i);
            JSONObject row = state.find("points", "pointId", u.optString("pointId"));
            for (JSONObject o : state.where("olivePoints", "empId", empId)) {
                if (u.has("giftId") && o.optString("giftId").equals(u.optString("giftId"))) row = o;
            }
            if (row != null) row.put("remainPoint", row.optLong("remainPoint") + sign * u.optLong("amount"));
        }
    }

    /** What the point row paid today in tickets not cancelled. */
    private static long usedToday(Request r, JSONObject point) throws Exception {
        long used = 0;
        String today = State.now("yyyy.MM.dd");
        for (JSONObject t : r.state.where("tickets", "empId", r.empId())) {
            JSONArray uses = t.optJSONArray("pointUses");
            if (uses == null || "CANCEL".equals(t.optString("ticketStatus")) || !t.optString("createDate").startsWith(today)) continue;
            for (int i = 0; i < uses.length(); i++) {
                JSONObject u = uses.getJSONObject(i);
                if (point.optString("pointId").equals(u.optString("pointId"))) used += u.optLong("amount");
            }
        }
        return used;
    }

    /** A policy with a mealCode is usable only within that meal's time of the employee's company. */
    private static boolean inMealTime(State state, JSONObject row, String companyId) {
        String code = row.optString("mealCode");
        if (code.isEmpty()) return true;
        for (JSONObject m : state.where("mealTimes", "mealCode", code)) {
            if (m.optString("companyId").equals(companyId) && isNow(m)) return true;
        }
        return false;
    }

    private static JSONObject mealNow(JSONArray meals) {
        for (int i = 0; meals != null && i < meals.length(); i++) {
            if (isNow(meals.optJSONObject(i))) return meals.optJSONObject(i);
        }
        return null;
    }

    /** The clock (HH:mm) within the meal's start and end times. */
    private static boolean isNow(JSONObject meal) {
        String now = State.now("HH:mm");
        return now.compareTo(meal.optString("startTimeString")) >= 0 && now.compareTo(meal.optString("endTimeString")) <= 0;
    }
}
