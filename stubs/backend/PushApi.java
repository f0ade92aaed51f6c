/*
 * Backend stand-in endpoints of the push list: each employee's pushes, paged newest first, read one,
 * read all and delete (part of the stand-in for the app's server; see BackendServer). Other
 * endpoints add pushes through add(); the unread count is HomeApi's /api/push/count.
 */
package stubs.backend;

import org.json.JSONObject;

import java.util.List;

import stubs.backend.BackendServer.Reply;

final class PushApi implements BackendServer.Api {

    @Override
    public void register(BackendServer s) {
        s.api("/api/push/list", r -> {
            List<JSONObject> rows = r.state.where("pushes", "empId", r.empId());
            rows.removeIf(p -> "Y".equals(p.optString("deleteYn")));
            rows.sort((a, b) -> b.optString("createDate").compareTo(a.optString("createDate")) != 0
                    ? b.optString("createDate").compareTo(a.optString("createDate"))
                    : Long.compare(b.optLong("pushId"), a.optLong("pushId")));
            for (int i = 0; i < rows.size(); i++) rows.set(i, HomeApi.whole(s, rows.get(i)));
            return Reply.page(r, "pushList", rows);
        });
        s.api("/api/push/read", r -> {
            JSONObject push = own(r, r.param("pushId"));
            if (push == null) return Reply.error("ERROR_NOT_FOUND_PUSH", "알림을 찾을 수 없습니다.");
            push.put("readYn", "Y");
            return Reply.ok();
        });
        s.api("/api/push/list/readAll", r -> {
            for (JSONObject p : r.state.where("pushes", "empId", r.empId())) p.put("readYn", "Y");
            return Reply.ok();
        });
        s.api("/api/push/delete", r -> {
            int n = 0;
            for (String id : r.param("pushIds").split(",")) {
                JSONObject push = own(r, id.trim());
                if (push != null) {
                    push.put("deleteYn", "Y");
                    n++;
                }
            }
            return n == 0 ? Reply.error("ERROR_NOT_FOUND_PUSH", "삭제할 알림을 선택해주세요.") : Reply.ok();
        });
    }

    private static JSONObject own(BackendServer.Request r, String pushId) {
        JSONObject push = r.state.find("pushes", "pushId", pushId);
        return push != null && push.optString("empId").equals(r.empId()) && !"Y".equals(push.optString("deleteYn"))
                ? push : null;
    }

    /** A new unread push for the employee, as the server makes it when something concerns them. */
    static JSONObject add(State state, String empId, String pushType, String title, String body, String payWithCode)
            throws Exception {
        JSONObject push = new JSONObject().put("pushId", String.valueOf(state.nextId("pushes", "pushId")))
                .put("empId", empId).put("pushType", pushType).put("pushTitle", title).put("pushBody", body)
                .put("createDate", State.now("yyyy.MM.dd HH:mm")).put("readYn", "N").put("deleteYn", "N")
                .put("payWithCode", payWithCode).put("linkUrl", "").put("eventId", "");
        state.list("pushes").put(push);
        return push;
    }
}
