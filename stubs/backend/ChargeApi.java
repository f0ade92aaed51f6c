/*
 * Backend stand-in endpoints of point charging (part of the stand-in for the app's server; see
 * BackendServer): the company's charge policies, a charge request under a policy (checked against
 * its chargeUnit and chargeLimit; an auto-approved policy raises the balance at once, another waits
 * as READY), the request history by status, and a charge by the number of a prepaid charge card
 * (seed chargeCards: each used once, its points go to its policy).
 */
package stubs.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendServer.Reply;
import stubs.backend.BackendServer.Request;

final class ChargeApi implements BackendServer.Api {
    static final String ERROR = "ERROR_INVALID_PARAMETER";

    @Override
    public void register(BackendServer s) {
        s.api("/api/point/policy/list", this::policyList);
        s.api("/api/point/request", this::request);
        s.api("/api/point/request/history", this::history);
        s.api("/api/barcode/point/charge", this::barcodeCharge);
    }

    private Reply policyList(Request r) throws Exception {
        String companyId = r.employee.optString("companyId");
        JSONArray policies = new JSONArray();
        for (JSONObject p : r.state.where("pointPolicies", "companyId", companyId)) {
            policies.put(State.copy(p, "companyId").put("currentChargePoint", charged(r, p.optString("policyId"))));
        }
        return Reply.ok(new JSONObject()
                .put("mealTimeList", new JSONArray(r.state.where("mealTimes", "companyId", companyId)))
                .put("policyList", policies));
    }

    /** The points the employee has asked for under the policy and not been denied. */
    private static long charged(Request r, String policyId) {
        long sum = 0;
        for (JSONObject q : r.state.where("pointRequests", "empId", r.empId())) {
            if (q.optString("policyId").equals(policyId) && !"DENY".equals(q.optString("requestStatus"))) {
                sum += q.optLong("requestPoint");
            }
        }
        return sum;
    }

    private Reply request(Request r) throws Exception {
        JSONObject policy = r.state.find("pointPolicies", "policyId", r.param("policyId"));
        if (policy == null || !policy.optString("companyId").equals(r.employee.optString("companyId"))) {
            return Reply.error(ERROR, "충전 정책을 찾을 수 없습니다.");
        }
        long point = r.intParam("requestPoint", 0);
        long unit = policy.optLong("chargeUnit", 1);
        if (point <= 0 || point % unit != 0) {
            return Reply.error(ERROR, "충전 신청 포인트는 충전단위(" + unit + ")로 입력하세요.");
        }
        long limit = policy.optLong("chargeLimit");
        if (charged(r, policy.optString("policyId")) + point > limit) {
            return Reply.error(ERROR, "충전한도(" + limit + ")를 초과하였습니다.");
        }
        boolean auto = "Y".equals(policy.optString("autoApproveYn"));
        if (!auto && r.param("requestMsg").trim().isEmpty()) {
            return Reply.error(ERROR, "승인이 필요한 정책은 충전 사유를 입력해주세요.");
        }
        JSONObject q = new JSONObject().put("requestId", r.state.nextId("pointRequests", "requestId"))
                .put("empId", r.empId()).put("policyId", policy.optString("policyId")).put("requestPoint", point)
                .put("requestMsg", r.param("requestMsg")).put("requestDate", r.param("requestDate"))
                .put("requestStatus", auto ? "APPROVE" : "READY").put("createDate", State.now("yyyy.MM.dd HH:mm"));
        r.state.list("pointRequests").put(q);
        if (auto) addPoint(r, policy.optString("policyId"), point);
        return Reply.ok(new JSONObject().put("requestInfo", q));
    }

    /** Raises the employee's balance under the policy, opening a point row when there is none. */
    static void addPoint(Request r, String policyId, long point) throws Exception {
        JSONObject row = null;
        for (JSONObject p : r.state.where("points", "empId", r.empId())) {
            if (p.optString("policyId").equals(policyId)) row = p;
        }
        if (row == null) {
            row = new JSONObject().put("pointId", "PT" + (r.state.list("points").length() + 1)).put("empId", r.empId())
                    .put("policyId", policyId).put("chargePoint", 0).put("remainPoint", 0).put("counter", 0)
                    .put("startDate", State.now("yyyy.MM.dd")).put("endDate", "2099.12.31");
            r.state.list("points").put(row);
        }
        row.put("chargePoint", row.optLong("chargePoint") + point).put("remainPoint", row.optLong("remainPoint") + point);
    }

    private Reply history(Request r) throws Exception {
        String status = r.param("status", "ALL");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject q : r.state.where("pointRequests", "empId", r.empId())) {
            if (!"ALL".equals(status) && !status.equals(q.optString("requestStatus"))) continue;
            JSONObject row = PointApi.withPolicy(r.state, q);
            row.remove("companyId");
            rows.add(0, row);
        }
        return Reply.page(r, "requestList", rows);
    }

    private Reply barcodeCharge(Request r) throws Exception {
        if (!"Y".equals(r.state.company(r.employee.optString("companyId")).optString("useBarcodeChargeYn"))) {
            return Reply.error(ERROR, "바코드 충전을 사용하지 않는 회사입니다.");
        }
        JSONObject card = r.state.find("chargeCards", "barcodeNumber", r.param("barcodeNumber"));
        if (card == null || !card.optString("companyId").equals(r.employee.optString("companyId"))) {
            return Reply.error(ERROR, "등록되지 않은 바코드입니다.");
        }
        if (!card.optString("usedEmpId").isEmpty()) return Reply.error(ERROR, "이미 충전에 사용된 바코드입니다.");
        card.put("usedEmpId", r.empId()).put("usedDate", State.now("yyyy.MM.dd HH:mm"));
        addPoint(r, card.optString("policyId"), card.optLong("point"));
        return Reply.ok(new JSONObject().put("chargePoint", card.optLong("point")));
    }
}
