/*
 * Backend stand-in endpoints: find an id and reset a password by phone (with a confirm number) or
 * e-mail, for members and employees (part of the stand-in for the app's server; see BackendServer).
 * Every employee is also a member account (its userId, username, webId). A confirm number is kept
 * in the list "confirmNumbers" (what the SMS would carry: tests read it there); a passed check
 * keeps the account in "passwordResets" until its password is reset.
 */
package stubs.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;

import stubs.backend.BackendServer.Reply;
import stubs.backend.BackendServer.Request;

final class FindAccountApi implements BackendServer.Api {
    private static final long CONFIRM_MILLIS = 3 * 60 * 1000;
    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(BackendServer s) {
        s.open("/api/member/confirmNumber", r -> sendConfirmNumber(r, r.param("username"), true));
        s.open("/api/employee/confirmNumber", r -> sendConfirmNumber(r, r.param("empName"), false));
        s.open("/api/member/findId/mobile", r -> found(r, byPhone(r, r.param("username")), false));
        s.open("/api/member/findId/email", r -> found(r, byEmail(r, r.param("username")), false));
        s.open("/api/member/checkUser/mobile", r -> {
            JSONObject emp = byPhone(r, r.param("username"));
            String webId = r.param("webId").trim();
            if (emp != null && !webId.isEmpty() && !webId.equals(emp.optString("webId"))) emp = null;
            return found(r, emp, true);
        });
        s.open("/api/member/checkUser/email", r -> found(r, byEmail(r, r.param("username")), true));
        s.open("/api/employee/checkUser/mobile", r -> found(r, r.params.containsKey("email")
                ? byEmail(r, r.param("empName")) : byPhone(r, r.param("empName")), true));
        s.open("/api/employee/resetPw", this::resetPw);
    }

    private Reply sendConfirmNumber(Request r, String name, boolean answerNumber) throws Exception {
        String phone = r.param("mobilePhone").trim();
        if (person(r.state, name, "mobilePhone", phone) == null) {
            return Reply.error(BackendServer.ERROR_USER_NOT_FOUNDED, "입력하신 정보와 일치하는 회원이 없습니다.");
        }
        String number = String.format("%06d", random.nextInt(1000000));
        JSONArray list = r.state.list("confirmNumbers");
        for (int i = list.length() - 1; i >= 0; i--) {
            if (phone.equals(list.getJSONObject(i).optString("mobilePhone"))) list.remove(i);
        }
        list.put(new JSONObject().put("mobilePhone", phone).put("confirmNumber", number)
                .put("expires", System.currentTimeMillis() + CONFIRM_MILLIS));
        JSONObject res = new JSONObject();
        if (answerNumber) res.put("confirmNumber", number);
        Reply reply = Reply.ok(res);
        reply.json.put("message", phone + "으로 인증번호가 발송되었습니다.");
        return reply;
    }

    /** The person of name and mobilePhone whose confirm number is the one sent (used up here). */
    private JSONObject byPhone(Request r, String name) throws Exception {
        String phone = r.param("mobilePhone").trim();
        JSONObject sent = r.state.find("confirmNumbers", "mobilePhone", phone);
        if (sent == null || !sent.optString("confirmNumber").equals(r.param("confirmNumber").trim())
                || sent.optLong("expires") < System.currentTimeMillis()) {
            return null;
        }
        JSONObject emp = person(r.state, name, "mobilePhone", phone);
        if (emp != null) remove(r.state.list("confirmNumbers"), sent);
        return emp;
    }

    private JSONObject byEmail(Request r, String name) {
        return person(r.state, name, "email", r.param("email").trim());
    }

    private static JSONObject person(State state, String name, String key, String value) {
        for (JSONObject e : state.where("employees", key, value)) {
            if (!value.isEmpty() && (name.trim().equals(e.optString("empName")) || name.trim().equals(e.optString("username")))) {
                return e;
            }
        }
        return null;
    }

    /** A found id: empId, userId and webId with the sign-up date; a check also allows one reset. */
    private Reply found(Request r, JSONObject emp, boolean check) throws Exception {
        if (emp == null) {
            return Reply.error(BackendServer.ERROR_USER_NOT_FOUNDED, "입력하신 정보와 일치하는 회원이 없거나 인증번호가 올바르지 않습니다.");
        }
        if (check) r.state.list("passwordResets").put(new JSONObject().put("empId", emp.optString("empId")));
        return Reply.ok(new JSONObject().put("empId", emp.optString("empId")).put("userId", emp.optString("userId"))
                .put("webId", emp.optString("webId")).put("createDate", emp.optString("createDate")));
    }

    /** empId is the id a check handed to the app: the empId, the member's userId or the webId typed. */
    private Reply resetPw(Request r) throws Exception {
        String id = r.param("empId").trim();
        for (JSONObject allowed : r.state.all("passwordResets")) {
            JSONObject emp = r.state.employee(allowed.optString("empId"));
            if (emp != null && !id.isEmpty() && (id.equals(emp.optString("empId")) || id.equals(emp.optString("userId"))
                    || id.equals(emp.optString("webId")))) {
                if (r.param("passwd").isEmpty()) return Reply.error("ERROR_INVALID_PARAM", "비밀번호를 입력해주세요.");
                emp.put("password", r.param("passwd"));
                remove(r.state.list("passwordResets"), allowed);
                return Reply.ok();
            }
        }
        return Reply.error(BackendServer.ERROR_USER_NOT_FOUNDED, "본인인증을 먼저 진행해주세요.");
    }

    private static void remove(JSONArray list, JSONObject o) {
        for (int i = 0; i < list.length(); i++) {
            if (list.opt(i) == o) {
                list.remove(i);
                return;
            }
        }
    }
}
