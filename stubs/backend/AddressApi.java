/*
 * Backend stand-in endpoint of the address search (part of the stand-in for the app's server; see
 * BackendServer): the seed's addresses whose road address or zip code holds the keyword, paged.
 */
package stubs.backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendServer.Reply;

final class AddressApi implements BackendServer.Api {

    @Override
    public void register(BackendServer s) {
        s.api("/api/address/list", r -> {
            String keyword = r.param("searchKeyword").trim();
            if (keyword.isEmpty()) return Reply.error(ChargeApi.ERROR, "검색어를 입력해주세요.");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject a : r.state.all("addresses")) {
                if (a.optString("address").contains(keyword) || a.optString("zipCode").startsWith(keyword)) rows.add(a);
            }
            return Reply.page(r, "addressList", rows);
        });
    }
}
