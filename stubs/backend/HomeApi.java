/*
 * Backend stand-in endpoints of the home screen: employee info, push token and count, app
 * version, notice popups and event banners (part of the stand-in for the app's server; see
 * BackendServer).
 */
package stubs.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;

import stubs.backend.BackendServer.Reply;

final class HomeApi implements BackendServer.Api {

    @Override
    public void register(BackendServer s) {
        s.api("/api/employee/info", r -> Reply.ok(new JSONObject()
                .put("employee", AuthApi.userInfo(r.state, r.employee))
                .put("companyInfo", AuthApi.companyInfo(r.state.company(r.employee.optString("companyId"))))));
        s.api("/api/push/update", r -> {
            r.employee.put("pushToken", r.param("pushToken"));
            return Reply.ok();
        });
        s.api("/api/push/count", r -> {
            int count = 0;
            for (JSONObject p : r.state.where("pushes", "empId", r.empId())) {
                if (!"Y".equals(p.optString("readYn")) && !"Y".equals(p.optString("deleteYn"))) count++;
            }
            return Reply.ok(new JSONObject().put("pushCount", count));
        });
        // The versions of the asked OS: {"Android": "1.1.18", "Android_Required": "1.0.0"}.
        s.open("/api/app/version", r -> {
            JSONObject versions = r.state.data.getJSONObject("appVersion");
            JSONObject res = new JSONObject();
            for (Iterator<String> it = versions.keys(); it.hasNext(); ) {
                String k = it.next();
                if (k.startsWith(r.param("deviceOS", "Android"))) res.put(k, versions.get(k));
            }
            return Reply.ok(res);
        });
        // Popups in use today for the employee's company (or for every company).
        s.api("/api/popup/list", r -> {
            String today = State.now("yyyy.MM.dd");
            JSONArray list = new JSONArray();
            for (JSONObject p : r.state.all("popups")) {
                String company = p.optString("companyId");
                if ("N".equals(p.optString("useYn")) || !(company.isEmpty() || company.equals(r.employee.optString("companyId")))) continue;
                if (today.compareTo(p.optString("startDate", today)) < 0 || today.compareTo(p.optString("endDate", today)) > 0) continue;
                list.put(new JSONObject().put("noticeId", p.getLong("noticeId"))
                        .put("noticeTitle", p.optString("noticeTitle")).put("noticeType", p.optString("noticeType")));
            }
            return Reply.ok(new JSONObject().put("popupList", list));
        });
        s.open("/api/banner/list", r -> {
            List<JSONObject> banners = r.state.all("banners");
            banners.removeIf(b -> "N".equals(b.optString("useYn")));
            banners.sort((a, b) -> Integer.compare(a.optInt("sortOrder"), b.optInt("sortOrder")));
            JSONArray list = new JSONArray();
            for (JSONObject b : banners) list.put(whole(s, b));
            return Reply.ok(new JSONObject().put("bannerList", list));
        });
    }

    /** The app opens linkUrl as given: this server's own pages go out whole (banners, pushes). */
    static JSONObject whole(BackendServer s, JSONObject o) throws Exception {
        String link = o.optString("linkUrl");
        return link.startsWith("/") ? State.copy(o).put("linkUrl", s.url() + link) : o;
    }
}
