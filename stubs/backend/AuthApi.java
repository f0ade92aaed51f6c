/*
 * Backend stand-in endpoints: log in / log out, terms, company look-up and employee sign-up
 * (part of the stand-in for the app's server; see BackendServer).
 */
package stubs.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import stubs.backend.BackendServer.Reply;
import stubs.backend.BackendServer.Request;

final class AuthApi implements BackendServer.Api {

    @Override
    public void register(BackendServer s) {
        s.open("/api/login", this::login);
        s.api("/api/logout", r -> {
            r.state.logout(r.token);
            return Reply.ok();
        });
        s.api("/api/employee/term", r -> {
            r.employee.put("termYn", r.param("termYn", "Y"));
            return Reply.ok();
        });
        s.open("/api/employee/checkCode", this::checkCode);
        s.open("/api/company/list", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject c : r.state.all("companies")) {
                if (!"N".equals(c.optString("signUpYn"))) list.put(companyInfo(c));
            }
            return Reply.ok(new JSONObject().put("companyList", list));
        });
        s.open("/api/company/depart/list", r -> {
            JSONObject company = r.state.company(r.param("companyId"));
            if (company == null) return Reply.error("ERROR_NOT_FOUND_COMPANY", "회사 정보를 찾을 수 없습니다.");
            return Reply.ok(new JSONObject().put("companyInfo", companyInfo(company))
                    .put("departList", departList(departTree(r.state, company.optString("companyId"), ""), new JSONArray())));
        });
        s.open("/api/employee/signUp", this::signUp);
    }

    /** webId is the id, the mobile number or the e-mail address the user typed. */
    private Reply login(Request r) throws Exception {
        String id = r.param("webId").trim();
        JSONObject emp = null;
        for (JSONObject e : r.state.all("employees")) {
            if (!id.isEmpty() && (id.equals(e.optString("webId")) || id.equals(e.optString("mobilePhone"))
                    || id.equalsIgnoreCase(e.optString("email")))) {
                emp = e;
                break;
            }
        }
        if (emp == null) return Reply.error(BackendServer.ERROR_USER_NOT_FOUNDED, "등록되지 않은 사용자입니다.");
        if (!emp.optString("password").equals(r.param("passwd"))) {
            return Reply.error(BackendServer.ERROR_PASSWORD_NOT_MATCHED, "비밀번호가 일치하지 않습니다.");
        }
        for (String k : new String[] {"deviceOS", "deviceUUID", "autoLoginYn", "pushYn"}) {
            if (r.params.containsKey(k)) emp.put(k, r.param(k));
        }
        r.state.login(emp);
        return Reply.ok(new JSONObject().put("empInfo", userInfo(r.state, emp))
                .put("companyInfo", companyInfo(r.state.company(emp.optString("companyId")))));
    }

    private Reply checkCode(Request r) throws Exception {
        String code = r.param("companyCode").trim();
        JSONObject company = code.isEmpty() ? null : r.state.find("companies", "companyCode", code);
        if (company == null) return Reply.error("ERROR_NOT_FOUND_COMPANY", "회사 코드를 확인해주세요.");
        String companyId = company.optString("companyId");
        JSONArray positions = new JSONArray();
        for (JSONObject p : r.state.where("positions", "companyId", companyId)) positions.put(p);
        return Reply.ok(new JSONObject().put("companyInfo", companyInfo(company))
                .put("departList", departList(departTree(r.state, companyId, ""), new JSONArray()))
                .put("positionList", positions));
    }

    /** Params: companyId, departId, positionId, empName, webId, passwd, mobilePhone, email, empNo, gender, birthDay. */
    private Reply signUp(Request r) throws Exception {
        JSONObject company = r.state.company(r.param("companyId"));
        if (company == null) return Reply.error("ERROR_NOT_FOUND_COMPANY", "회사 정보를 찾을 수 없습니다.");
        for (String k : new String[] {"empName", "webId", "passwd", "mobilePhone"}) {
            if (r.param(k).trim().isEmpty()) return Reply.error("ERROR_INVALID_PARAM", "필수 항목을 입력해주세요. (" + k + ")");
        }
        if (!r.state.where("employees", "webId", r.param("webId").trim()).isEmpty()) {
            return Reply.error("ERROR_DUPLICATED_ID", "이미 사용 중인 아이디입니다.");
        }
        if (!r.state.where("employees", "mobilePhone", r.param("mobilePhone").trim()).isEmpty()) {
            return Reply.error("ERROR_DUPLICATED_MOBILEPHONE", "이미 등록된 휴대폰 번호입니다.");
        }
        long empId = r.state.nextId("employees", "empId");
        JSONObject emp = new JSONObject()
                .put("empId", String.valueOf(empId)).put("userId", "U" + empId)
                .put("companyId", company.get("companyId"))
                .put("departId", r.param("departId")).put("positionId", r.param("positionId"))
                .put("empName", r.param("empName").trim()).put("username", r.param("empName").trim())
                .put("webId", r.param("webId").trim()).put("password", r.param("passwd"))
                .put("mobilePhone", r.param("mobilePhone").trim()).put("email", r.param("email").trim())
                .put("empNo", r.param("empNo")).put("gender", r.param("gender")).put("birthDay", r.param("birthDay"))
                .put("termYn", "Y").put("barcodeYn", "N").put("createDate", State.now("yyyy.MM.dd HH:mm"));
        r.state.list("employees").put(emp);
        return Reply.ok(new JSONObject().put("empInfo", userInfo(r.state, emp)));
    }

    /** The employee as UserInfoMapper reads it: no password, with the names of company, department and position. */
    static JSONObject userInfo(State state, JSONObject emp) throws Exception {
        JSONObject u = State.copy(emp, "password", "favoriteStores", "favoriteAreas");
        JSONObject company = state.company(emp.optString("companyId"));
        JSONObject depart = state.find("departs", "departId", emp.optString("departId"));
        JSONObject position = state.find("positions", "positionId", emp.optString("positionId"));
        u.put("companyName", company == null ? "" : company.optString("companyName"));
        u.put("pointType", company == null ? "POINT" : company.optString("pointType", "POINT"));
        u.put("departName", depart == null ? "" : depart.optString("departName"));
        u.put("positionName", position == null ? "" : position.optString("positionName"));
        u.put("companyPosition", u.optString("positionName"));
        u.put("authToken", state.tokenOf(emp.optString("empId")));
        return u;
    }

    /** The company as CompanyInfoMapper reads it; its sign-up code stays on the server. */
    static JSONObject companyInfo(JSONObject company) {
        return company == null ? new JSONObject() : State.copy(company, "companyCode");
    }

    /**
     * The departments of departTree as one flat list, each parent before its children and without
     * them: sign-up hands the list on through a parcel, which keeps no children.
     */
    private static JSONArray departList(JSONArray tree, JSONArray out) throws Exception {
        for (int i = 0; i < tree.length(); i++) {
            JSONObject d = tree.getJSONObject(i);
            out.put(State.copy(d, "children"));
            departList(d.getJSONArray("children"), out);
        }
        return out;
    }

    /** The departments of a company under parentDepartId, each with its children and employee count. */
    static JSONArray departTree(State state, String companyId, String parentDepartId) throws Exception {
        JSONArray out = new JSONArray();
        List<JSONObject> departs = state.where("departs", "companyId", companyId);
        for (JSONObject d : departs) {
            if (!d.optString("parentDepartId").equals(parentDepartId)) continue;
            String id = d.optString("departId");
            out.put(State.copy(d).put("empCount", state.where("employees", "departId", id).size())
                    .put("children", departTree(state, companyId, id)));
        }
        return out;
    }
}
