/*
 * Backend stand-in endpoints of the ticket tab: the employee's meal tickets, newest first (part of
 * the stand-in for the app's server; see BackendServer).
 */
package stubs.backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendServer.Reply;

final class TicketApi implements BackendServer.Api {

    @Override
    public void register(BackendServer s) {
        s.api("/api/ticket/list", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject t : r.state.where("tickets", "empId", r.empId())) rows.add(ticketInfo(r.state, t));
            rows.sort((a, b) -> b.optString("createDate").compareTo(a.optString("createDate")));
            return Reply.page(r, "ticketList", rows);
        });
    }

    /** A ticket as TicketMapper reads it: with its store's and its buyer's details. */
    static JSONObject ticketInfo(State state, JSONObject ticket) throws Exception {
        JSONObject t = State.copy(ticket);
        JSONObject store = state.find("stores", "storeId", ticket.optString("storeId"));
        if (store != null) {
            for (String k : new String[] {"storeName", "storePhone", "storeType", "bleYn", "deliveryYn"}) {
                t.put(k, store.optString(k));
            }
        }
        JSONObject emp = state.employee(ticket.optString("empId"));
        if (emp != null) {
            JSONObject u = AuthApi.userInfo(state, emp);
            t.put("empName", u.optString("empName")).put("username", u.optString("username"))
                    .put("userEmail", u.optString("email")).put("departName", u.optString("departName"));
        }
        return t;
    }
}
