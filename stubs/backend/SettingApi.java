/*
 * Backend stand-in endpoints of the settings screens: the employee's switches, password, mobile
 * number and personal information (part of the stand-in for the app's server; see BackendServer).
 */
package stubs.backend;

import org.json.JSONObject;

import stubs.backend.BackendServer.Reply;
import stubs.backend.BackendServer.Request;

final class SettingApi implements BackendServer.Api {
    /** The switches SettingInfoMapper reads; an employee without a value has it off. */
    private static final String[] SWITCHES = {"autoLoginYn", "nfcYn", "barcodeYn", "pushYn", "eventPushYn",
            "qnaPushYn", "payPushYn", "delegatePushYn", "gpsYn", "empCardPayYn"};
    private static final String[] INFO = {"email", "officePhone", "zipCode", "address", "addressDetail"};

    @Override
    public void register(BackendServer s) {
        s.api("/api/employee/setting/info", r -> {
            JSONObject info = new JSONObject();
            for (String k : new String[] {"userId", "empId", "webId", "empName"}) info.put(k, r.employee.optString(k));
            for (String k : SWITCHES) info.put(k, r.employee.optString(k, "N"));
            return Reply.ok(new JSONObject().put("settingInfo", info));
        });
        s.api("/api/employee/setting/update", r -> {
            for (String k : SWITCHES) {
                String v = r.param(k);
                if ("Y".equals(v) || "N".equals(v)) r.employee.put(k, v);
            }
            return Reply.ok();
        });
        s.api("/api/employee/changePw", r -> {
            if (!r.employee.optString("password").equals(r.param("passwd"))) {
                return Reply.error(BackendServer.ERROR_PASSWORD_NOT_MATCHED, "현재 비밀번호가 일치하지 않습니다.");
            }
            if (r.param("newPasswd").isEmpty()) return Reply.error("ERROR_INVALID_PARAM", "새 비밀번호를 입력해주세요.");
            r.employee.put("password", r.param("newPasswd"));
            return message("비밀번호가 변경되었습니다.");
        });
        s.api("/api/employee/changeMobilePhone", this::changeMobile);
        s.api("/api/employee/update", r -> {
            for (String k : INFO) {
                if (r.params.containsKey(k)) r.employee.put(k, r.param(k).trim());
            }
            return message("회원정보가 변경되었습니다.");
        });
    }

    private Reply changeMobile(Request r) throws Exception {
        String now = r.param("mobilePhone").trim();
        String next = r.param("newMobilePhone").trim();
        if (!r.employee.optString("mobilePhone").equals(now)) {
            return Reply.error("ERROR_MOBILEPHONE_NOT_MATCHED", "현재 휴대폰 번호가 일치하지 않습니다.");
        }
        if (!next.matches("01[0-9]{8,9}")) return Reply.error("ERROR_INVALID_PARAM", "휴대폰 번호를 확인해주세요.");
        JSONObject other = r.state.find("employees", "mobilePhone", next);
        if (other != null && other != r.employee) {
            return Reply.error("ERROR_DUPLICATED_MOBILEPHONE", "이미 등록된 휴대폰 번호입니다.");
        }
        r.employee.put("mobilePhone", next);
        return message("휴대폰 번호가 변경되었습니다.");
    }

    private static Reply message(String text) throws Exception {
        Reply reply = Reply.ok();
        reply.json.put("message", text);
        return reply;
    }
}
