/*
 * Backend stand-in endpoints of paying together and of pay delegation (part of the stand-in for the
 * app's server; see BackendServer). A pay-with request keeps its members' shares and approval
 * statuses (WAIT, APPROVE, DENY) in the list "payWiths"; each other member gets a push, a member
 * whose delegator (delegations: empId gave delegatorId the right, approveYn) is the creator is
 * approved at once, and completing takes each member's points and makes the creator's ticket.
 */
package stubs.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendServer.Reply;
import stubs.backend.BackendServer.Request;

final class PayWithApi implements BackendServer.Api {

    @Override
    public void register(BackendServer s) {
        s.api("/api/ticket/paywith", r -> create(r, r.param("payAmounts"), r.param("storeId"), "", r.intParam("totalAmount", -1)));
        s.api("/api/mobile/goods/payWith", r -> {
            JSONObject goods = r.state.find("mobileGoods", "goodsId", r.param("goodsId"));
            if (goods == null) return Reply.error("ERROR_NOT_FOUND_GOODS", "상품 정보를 찾을 수 없습니다.");
            return create(r, r.param("points"), goods.optString("storeId"), r.param("goodsId"), goods.optInt("sellPrice"));
        });
        s.api("/api/ticket/paywith/status", r -> {
            JSONObject pw = r.state.find("payWiths", "payWithCode", r.param("payWithCode"));
            if (pw == null || member(pw, r.empId()) == null) return notFound();
            JSONArray list = new JSONArray();
            for (JSONObject m : members(pw)) list.put(empRow(r.state, m.optString("empId")).put("payAmount", m.optLong("payAmount"))
                    .put("point", m.optLong("payAmount")).put("approveStatus", m.optString("approveStatus"))
                    .put("approveYn", "APPROVE".equals(m.optString("approveStatus")) ? "Y" : "N")
                    .put("payWithCode", pw.optString("payWithCode")).put("totalAmount", pw.optLong("totalAmount")));
            return Reply.ok(new JSONObject().put("payWithInfo", info(r.state, pw)).put("delegatorList", list));
        });
        s.api("/api/ticket/paywith/approve", r -> answer(r, "APPROVE"));
        s.api("/api/ticket/paywith/deny", r -> answer(r, "DENY"));
        s.api("/api/ticket/paywith/complete", this::complete);
        s.api("/api/mobile/goods/payWith/complete", this::complete);
        s.api("/api/ticket/paywith/cancel", r -> {
            JSONObject pw = r.state.find("payWiths", "payWithCode", r.param("payWithCode"));
            if (pw == null || !pw.optString("creatorId").equals(r.empId())) return notFound();
            if (!"READY".equals(pw.optString("status"))) return Reply.error("ERROR_ALREADY_PROCESSED", "이미 처리된 같이결제입니다.");
            pw.put("status", "CANCEL");
            notifyOthers(r, pw, "PAY_WITH_CANCEL", "같이결제 취소", "님이 같이결제를 취소했습니다.");
            return Reply.ok();
        });
        s.api("/api/ticket/paywith/push", r -> {
            JSONObject pw = r.state.find("payWiths", "payWithCode", r.param("payWithCode"));
            JSONObject m = pw == null || !pw.optString("creatorId").equals(r.empId()) ? null : member(pw, r.param("empId"));
            if (m == null) return notFound();
            if (!"READY".equals(pw.optString("status")) || !"WAIT".equals(m.optString("approveStatus"))) {
                return Reply.error("ERROR_ALREADY_PROCESSED", "승인대기 중인 직원이 아닙니다.");
            }
            PushApi.add(r.state, m.optString("empId"), "PAY_WITH_REQUEST", "같이결제 요청",
                    r.employee.optString("empName") + "님이 같이결제 승인을 기다리고 있습니다.", pw.optString("payWithCode"));
            return Reply.ok();
        });

        s.api("/api/pay/depart/list", r -> Reply.ok(new JSONObject()
                .put("departTreeList", AuthApi.departTree(r.state, r.employee.optString("companyId"), ""))));
        s.api("/api/pay/employee/list", r -> Reply.page(r, "employeeList", colleagues(r, null)));
        s.api("/api/pay/depart/employee/list", r -> Reply.page(r, "employeeList", colleagues(r, r.param("departId"))));

        s.api("/api/pay/delegator/list", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject d : r.state.where("delegations", "empId", r.empId())) {
                rows.add(empRow(r.state, d.optString("delegatorId")).put("approveYn", d.optString("approveYn")));
            }
            return Reply.page(r, "delegatorList", rows);
        });
        s.api("/api/pay/delegator/reverse", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject d : r.state.where("delegations", "delegatorId", r.empId())) {
                rows.add(empRow(r.state, d.optString("empId")).put("approveYn", d.optString("approveYn")));
            }
            return Reply.page(r, "delegatedList", rows);
        });
        s.api("/api/pay/delegator/add", r -> {
            for (String id : r.param("empIds").split(",")) {
                JSONObject emp = r.state.employee(id.trim());
                if (emp == null || id.trim().equals(r.empId()) || !emp.optString("companyId").equals(r.employee.optString("companyId"))) {
                    return Reply.error("ERROR_NOT_FOUND_EMPLOYEE", "위임할 수 없는 직원입니다.");
                }
            }
            for (String id : r.param("empIds").split(",")) {
                if (delegation(r.state, r.empId(), id.trim()) != null) continue;
                r.state.list("delegations").put(new JSONObject().put("empId", r.empId()).put("delegatorId", id.trim()).put("approveYn", "Y"));
                PushApi.add(r.state, id.trim(), "DELEGATE_ON", "대리결제 위임", r.employee.optString("empName") + "님이 대리결제를 위임했습니다.", "");
            }
            return Reply.ok();
        });
        s.api("/api/pay/delegator/update", r -> {
            JSONObject d = delegation(r.state, r.empId(), r.param("delegatorId"));
            if (d == null) return Reply.error("ERROR_NOT_FOUND_DELEGATOR", "위임자를 찾을 수 없습니다.");
            d.put("approveYn", "Y".equals(r.param("approveYn")) ? "Y" : "N");
            return Reply.ok();
        });
        s.api("/api/pay/delegator/remove", r -> {
            JSONObject d = delegation(r.state, r.empId(), r.param("empId"));
            if (d == null) return Reply.error("ERROR_NOT_FOUND_DELEGATOR", "위임자를 찾을 수 없습니다.");
            JSONArray all = r.state.list("delegations");
            for (int i = 0; i < all.length(); i++) if (all.opt(i) == d) all.remove(i);
            PushApi.add(r.state, r.param("empId"), "DELEGATE_OFF", "대리결제 위임 해제", r.employee.optString("empName") + "님이 대리결제 위임을 해제했습니다.", "");
            return Reply.ok();
        });
    }

    /** empIds (the creator first, as the app sends it) with their shares, which must add up to the total. */
    private Reply create(Request r, String amounts, String storeId, String goodsId, long total) throws Exception {
        String[] ids = r.param("empIds").split(","), shares = amounts.split(",");
        if (ids.length < 2 || ids.length != shares.length) return Reply.error("ERROR_INVALID_PARAM", "결제를 같이할 직원을 선택해주세요.");
        if (r.state.find("stores", "storeId", storeId) == null) return Reply.error("ERROR_NOT_FOUND_STORE", "매장 정보를 찾을 수 없습니다.");
        long sum = 0;
        JSONArray members = new JSONArray();
        for (int i = 0; i < ids.length; i++) {
            String id = ids[i].trim();
            JSONObject emp = r.state.employee(id);
            long share;
            try {
                share = Long.parseLong(shares[i].trim());
            } catch (NumberFormatException e) {
                return Reply.error("ERROR_INVALID_PARAM", "결제금액을 확인해주세요.");
            }
            if (emp == null || !emp.optString("companyId").equals(r.employee.optString("companyId"))) {
                return Reply.error("ERROR_NOT_FOUND_EMPLOYEE", "같이결제할 수 없는 직원입니다.");
            }
            if (share < 0 || PointApi.remain(PointApi.usableToday(r.state, id)) < share) {
                return Reply.error("ERROR_NOT_ENOUGH_POINT", emp.optString("empName") + "님의 포인트가 부족합니다.");
            }
            sum += share;
            boolean approved = id.equals(r.empId()) || "Y".equals(optApprove(delegation(r.state, id, r.empId())));
            members.put(new JSONObject().put("empId", id).put("payAmount", share).put("approveStatus", approved ? "APPROVE" : "WAIT"));
        }
        if (sum != total) return Reply.error("ERROR_INVALID_AMOUNT", "결제금액의 합계가 총 결제금액과 일치하지 않습니다.");
        String code = "PW" + State.now("yyMMdd") + String.format("%04d", r.state.list("payWiths").length() + 1);
        JSONObject pw = new JSONObject().put("payWithCode", code).put("creatorId", r.empId()).put("storeId", storeId)
                .put("goodsId", goodsId).put("totalAmount", total).put("pointType", r.param("pointType", "POINT"))
                .put("status", "READY").put("createDate", State.now("yyyy.MM.dd HH:mm")).put("members", members);
        r.state.list("payWiths").put(pw);
        for (JSONObject m : members(pw)) {
            if ("WAIT".equals(m.optString("approveStatus"))) {
                PushApi.add(r.state, m.optString("empId"), "PAY_WITH_REQUEST", "같이결제 요청",
                        r.employee.optString("empName") + "님이 " + m.optLong("payAmount") + " 포인트 같이결제를 요청했습니다.", code);
            }
        }
        return Reply.ok(new JSONObject().put("payWithInfo", info(r.state, pw)));
    }

    private Reply answer(Request r, String status) throws Exception {
        JSONObject pw = r.state.find("payWiths", "payWithCode", r.param("payWithCode"));
        JSONObject m = pw == null ? null : member(pw, r.empId());
        if (m == null || pw.optString("creatorId").equals(r.empId())) return notFound();
        if (!"READY".equals(pw.optString("status")) || !"WAIT".equals(m.optString("approveStatus"))) {
            return Reply.error("ERROR_ALREADY_PROCESSED", "이미 처리된 알림입니다.");
        }
        m.put("approveStatus", status);
        PushApi.add(r.state, pw.optString("creatorId"), "PAY_WITH", "APPROVE".equals(status) ? "같이결제 승인" : "같이결제 거절",
                r.employee.optString("empName") + ("APPROVE".equals(status) ? "님이 같이결제를 승인했습니다." : "님이 같이결제를 거절했습니다."),
                pw.optString("payWithCode"));
        return Reply.ok();
    }

    /** The creator pays once all members approved: each member's share leaves their points, one ticket is made. */
    private Reply complete(Request r) throws Exception {
        JSONObject pw = r.state.find("payWiths", "payWithCode", r.param("payWithCode"));
        if (pw == null || !pw.optString("creatorId").equals(r.empId())) return notFound();
        if (!"READY".equals(pw.optString("status"))) return Reply.error("ERROR_ALREADY_PROCESSED", "이미 처리된 같이결제입니다.");
        for (JSONObject m : members(pw)) {
            if (!"APPROVE".equals(m.optString("approveStatus"))) return Reply.error("ERROR_NOT_APPROVED", "승인하지 않은 직원이 있습니다.");
            if (PointApi.remain(PointApi.usableToday(r.state, m.optString("empId"))) < m.optLong("payAmount")) {
                return Reply.error("ERROR_NOT_ENOUGH_POINT", r.state.employee(m.optString("empId")).optString("empName") + "님의 포인트가 부족합니다.");
            }
        }
        JSONArray uses = new JSONArray(); // what each member's rows gave, as PayApi records it for a cancel
        for (JSONObject m : members(pw)) {
            JSONArray taken = PointApi.take(PointApi.usableToday(r.state, m.optString("empId")), m.optLong("payAmount"));
            for (int i = 0; i < taken.length(); i++) uses.put(taken.get(i));
        }
        long total = pw.optLong("totalAmount");
        String now = State.now("yyyy.MM.dd HH:mm");
        JSONObject ticket = new JSONObject().put("ticketCode", "T" + State.now("yyMMddHHmmss") + r.state.list("tickets").length())
                .put("empId", r.empId()).put("storeId", pw.opt("storeId")).put("createDate", now).put("ticketStatus", "READY")
                .put("pointType", pw.optString("pointType")).put("point", total).put("totalAmount", total).put("payAmount", total)
                .put("oliveAmount", 0).put("realAmount", total).put("pgAmount", 0).put("payWithYn", "Y")
                .put("payWithCode", pw.optString("payWithCode")).put("payWithCount", members(pw).size()).put("inputType", "BARCODE")
                .put("pointUses", uses);
        JSONObject goods = r.state.find("mobileGoods", "goodsId", pw.optString("goodsId"));
        if (goods != null) { // a mobile coupon sent to the creator's phone, as GiftApi's goods purchase makes it
            ticket.put("goodsId", goods.optString("goodsId")).put("goodsName", goods.optString("goodsName")).put("ticketStatus", "COMPLETE")
                    .put("inputType", "MOBILE_COUPON").put("mobilePhone", r.employee.optString("mobilePhone"));
        }
        r.state.list("tickets").put(ticket);
        pw.put("status", "COMPLETE").put("ticketCode", ticket.optString("ticketCode"));
        notifyOthers(r, pw, "PAY_WITH_COMPLETE", "같이결제 완료", "님과의 같이결제가 완료되었습니다.");
        return Reply.ok(new JSONObject().put("ticketInfo", TicketApi.ticketInfo(r.state, ticket)));
    }

    private static void notifyOthers(Request r, JSONObject pw, String type, String title, String body) throws Exception {
        for (JSONObject m : members(pw)) {
            if (!m.optString("empId").equals(r.empId())) {
                PushApi.add(r.state, m.optString("empId"), type, title, r.employee.optString("empName") + body, pw.optString("payWithCode"));
            }
        }
    }

    private static Reply notFound() {
        return Reply.error("ERROR_NOT_FOUND_PAYWITH", "같이결제 정보를 찾을 수 없습니다.");
    }

    private static JSONObject info(State state, JSONObject pw) throws Exception {
        boolean waiting = false;
        for (JSONObject m : members(pw)) waiting |= "WAIT".equals(m.optString("approveStatus"));
        JSONObject store = state.find("stores", "storeId", pw.optString("storeId"));
        return new JSONObject().put("payWithCode", pw.optString("payWithCode")).put("creatorId", pw.optString("creatorId"))
                .put("creatorName", state.employee(pw.optString("creatorId")).optString("empName"))
                .put("storeId", pw.optString("storeId")).put("storeName", store == null ? "" : store.optString("storeName"))
                .put("payAmount", pw.optLong("totalAmount")).put("point", pw.optLong("totalAmount"))
                .put("totalAmount", pw.optLong("totalAmount")).put("pointType", pw.optString("pointType"))
                .put("approveAllYn", "READY".equals(pw.optString("status")) && waiting ? "N" : "Y");
    }

    private static List<JSONObject> members(JSONObject pw) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = pw.optJSONArray("members");
        for (int i = 0; i < a.length(); i++) out.add(a.optJSONObject(i));
        return out;
    }

    private static JSONObject member(JSONObject pw, String empId) {
        for (JSONObject m : members(pw)) if (m.optString("empId").equals(empId)) return m;
        return null;
    }

    private static JSONObject delegation(State state, String empId, String delegatorId) {
        for (JSONObject d : state.where("delegations", "empId", empId)) if (d.optString("delegatorId").equals(delegatorId)) return d;
        return null;
    }

    private static String optApprove(JSONObject delegation) {
        return delegation == null ? "" : delegation.optString("approveYn");
    }

    /** An employee as SearchEmpMapper reads it. */
    private static JSONObject empRow(State state, String empId) throws Exception {
        JSONObject u = AuthApi.userInfo(state, state.employee(empId));
        return new JSONObject().put("empId", empId).put("empName", u.optString("empName"))
                .put("departName", u.optString("departName")).put("empNo", u.optString("empNo"));
    }

    /** The other employees of the caller's company (of one department when departId is given), by name keyword. */
    private static List<JSONObject> colleagues(Request r, String departId) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        String keyword = r.param("searchKeyword").trim();
        for (JSONObject e : r.state.where("employees", "companyId", r.employee.optString("companyId"))) {
            if (e.optString("empId").equals(r.empId()) || (departId != null && !e.optString("departId").equals(departId))) continue;
            if (!keyword.isEmpty() && !e.optString("empName").contains(keyword)) continue;
            rows.add(empRow(r.state, e.optString("empId")));
        }
        return rows;
    }
}
