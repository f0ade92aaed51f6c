/*
 * Backend stand-in endpoints of buying by bank transfer (part of the stand-in for the app's server;
 * see BackendServer): an order of an olive gift or mobile goods at the server's price, READY until
 * the deposit arrives, and its cancel while it is READY.
 */
package stubs.backend;

import org.json.JSONObject;

import stubs.backend.BackendServer.Reply;
import stubs.backend.BackendServer.Request;

final class TransferApi implements BackendServer.Api {

    @Override
    public void register(BackendServer s) {
        s.api("/api/transfer/request", this::request);
        s.api("/api/transfer/cancel", this::cancel);
    }

    private Reply request(Request r) throws Exception {
        JSONObject product = r.params.containsKey("giftId")
                ? r.state.find("oliveGifts", "giftId", r.param("giftId"))
                : r.state.find("mobileGoods", "goodsId", r.param("goodsId"));
        long count = r.intParam("count", 0);
        if (product == null) return Reply.error(ChargeApi.ERROR, "상품 정보를 찾을 수 없습니다.");
        if (count < 1) return Reply.error(ChargeApi.ERROR, "수량을 확인해주세요.");
        long unit = product.optLong("sellPrice");
        JSONObject t = new JSONObject().put("transferId", r.state.nextId("transfers", "transferId"))
                .put("empId", r.empId())
                .put("userName", r.employee.optString("empName")).put("createDate", State.now("yyyy.MM.dd HH:mm"))
                .put("productType", r.param("productType"))
                .put("productName", product.optString(product.has("giftName") ? "giftName" : "goodsName"))
                .put("productPoint", product.optLong("giftPoint")).put("productUnit", unit).put("count", count)
                .put("totalPrice", unit * count).put("status", "READY");
        r.state.list("transfers").put(t);
        return Reply.ok(new JSONObject().put("transferInfo", t));
    }

    private Reply cancel(Request r) throws Exception {
        JSONObject t = r.state.find("transfers", "transferId", r.param("transferId"));
        if (t == null || !t.optString("empId").equals(r.empId())) {
            return Reply.error(ChargeApi.ERROR, "이체 신청 내역을 찾을 수 없습니다.");
        }
        if (!"READY".equals(t.optString("status"))) return Reply.error(ChargeApi.ERROR, "이미 처리된 이체 신청입니다.");
        t.put("status", "CANCEL");
        return Reply.ok();
    }
}
