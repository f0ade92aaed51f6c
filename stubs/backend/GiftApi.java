/*
 * Backend stand-in endpoints of olive gifts (point top-up products bought by card), mobile coupon
 * goods and discount coupons (part of the stand-in for the app's server; see BackendServer).
 * A gift bought with the NICE app card's one-time code becomes an olive point entry of the
 * employee (olivePoints), which is also its payment history row; cancelling it refunds the card
 * when none of its points were spent. The card PG pages answer unpaid (no card payment can be had).
 */
package stubs.backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import stubs.backend.BackendServer.Page;
import stubs.backend.BackendServer.Reply;
import stubs.backend.BackendServer.Request;

final class GiftApi implements BackendServer.Api {

    @Override
    public void register(BackendServer s) {
        s.api("/api/olivegift/list", r -> Reply.page(r, "giftList", r.state.all("oliveGifts")));
        s.api("/api/olivegift/history", r -> {
            List<JSONObject> rows = r.state.where("olivePoints", "empId", r.empId());
            rows.sort((a, b) -> b.optString("createDate").compareTo(a.optString("createDate")));
            return Reply.page(r, "oliveGiftList", rows);
        });
        s.api("/api/olivegift/nonpg", this::saveNonPg);
        s.api("/api/olivegift/nonpg/cancel", this::cancelNonPg);
        s.api("/api/mobile/goods/list", r -> Reply.page(r, "mobileCouponList",
                r.state.where("mobileGoods", "storeId", r.param("brandId"))));
        s.api("/api/mobile/goods/pay", this::payGoods);
        s.api("/api/olivecoupon/list", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject c : r.state.where("discountCoupons", "empId", r.empId())) {
                if ("ALL".equals(r.param("searchType", "ALL")) || r.param("searchType").equals(c.optString("couponStatus"))) rows.add(c);
            }
            return Reply.page(r, "couponList", rows);
        });
        // The card PG's payment pages: no card payment can be had here, so they report it unpaid.
        BackendServer.PageHandler unpaid = r -> Page.html("결제하기", "<p>카드 결제를 진행할 수 없습니다.</p>"
                + "<script>CYAndroid.payment_fail('카드 결제가 승인되지 않았습니다.');</script>");
        s.page("/api/olivegift/pay", unpaid);
        s.page("/api/mobile/goods/pay/complete", unpaid);
    }

    /** Approves the card payment of the app card's one-time code and charges the gift's points. */
    private Reply saveNonPg(Request r) throws Exception {
        JSONObject gift = r.state.find("oliveGifts", "giftId", r.param("giftId"));
        if (gift == null) return Reply.error("ERROR_NOT_FOUND", "상품 정보가 없습니다.");
        String otc = r.param("otcCode").trim();
        if (otc.length() < 4) return Reply.error("ERROR_PAYMENT", "카드 인증번호(OTC)가 올바르지 않습니다.");
        long id = r.state.nextId("olivePoints", "oliveGiftId");
        long point = gift.optLong("giftPoint");
        JSONObject row = State.copy(gift).put("oliveGiftId", id).put("empId", r.empId())
                .put("remainPoint", point).put("tax", point / 11).put("pgType", "NONPG")
                .put("oliveGiftStatus", "USING").put("status", "COMPLETE")
                .put("installment", r.param("installment", "00")).put("payMethod", "CARD")
                .put("pinNumber", String.format("OG-%04d-%s", id, r.empId()))
                .put("approvalNum", String.format("%08d", (System.currentTimeMillis() / 1000) % 100000000))
                .put("cardIssName", "NICE 앱카드").put("cardNum", "****-****-****-" + otc.substring(otc.length() - 4))
                .put("createDate", State.now("yyyy.MM.dd HH:mm:ss"))
                .put("startDate", State.now("yyyy.MM.dd"));
        JSONObject seller = r.state.data.optJSONObject("giftSeller");
        for (Iterator<String> it = seller == null ? null : seller.keys(); it != null && it.hasNext(); ) {
            String k = it.next();
            row.put(k, seller.get(k));
        }
        r.state.list("olivePoints").put(row);
        return Reply.ok(new JSONObject().put("oliveGift", row));
    }

    /** Cancels the card payment of a gift whose points are all left. */
    private Reply cancelNonPg(Request r) throws Exception {
        JSONObject row = null;
        for (JSONObject o : r.state.where("olivePoints", "empId", r.empId())) {
            if (o.optString("pinNumber").equals(r.param("pinNumber"))) row = o;
        }
        if (row == null) return Reply.error("ERROR_NOT_FOUND", "결제 내역이 없습니다.");
        if (!"USING".equals(row.optString("oliveGiftStatus"))) return Reply.error("ERROR_CANCEL", "취소할 수 없는 상태입니다.");
        if (row.optLong("remainPoint") < row.optLong("giftPoint")) {
            return Reply.error("ERROR_CANCEL", "이미 사용한 포인트가 있어 취소할 수 없습니다.");
        }
        row.put("oliveGiftStatus", "CANCEL").put("status", "CANCEL").put("remainPoint", 0);
        return Reply.ok();
    }

    /**
     * Buys one mobile coupon: payAmount comes from the points usable today (in list order), the
     * rest (pgAmount) is left to the card PG; a chosen discount coupon lowers the price and is used up with the points.
     * The ticket holds the coupon for the store.
     */
    private Reply payGoods(Request r) throws Exception {
        JSONObject goods = r.state.find("mobileGoods", "goodsId", r.param("goodsId"));
        if (goods == null) return Reply.error("ERROR_NOT_FOUND", "상품 정보가 없습니다.");
        long pay = r.intParam("payAmount", 0), pg = r.intParam("pgAmount", 0), price = goods.optLong("sellPrice");
        JSONObject coupon = null;
        if (!r.param("couponId").isEmpty()) {
            for (JSONObject c : r.state.where("discountCoupons", "empId", r.empId())) {
                if (c.optString("couponId").equals(r.param("couponId")) && "READY".equals(c.optString("couponStatus"))) coupon = c;
            }
            if (coupon == null) return Reply.error("ERROR_COUPON", "사용할 수 없는 쿠폰입니다.");
            price = Math.max(0, price - coupon.optLong("dcPrice"));
        }
        if (pay < 0 || pg < 0 || pay + pg != price) return Reply.error("ERROR_AMOUNT", "결제 금액이 올바르지 않습니다.");
        List<JSONObject> usable = PointApi.usableToday(r.state, r.empId());
        if (pay > PointApi.remain(usable)) return Reply.error("ERROR_NOT_ENOUGH_POINT", "사용 가능한 포인트가 부족합니다.");
        if (pg == 0) { // with a card part, the points and the coupon go when the PG completes (it answers unpaid here)
            PointApi.take(usable, pay);
            if (coupon != null) coupon.put("couponStatus", "USED");
        }
        JSONObject ticket = new JSONObject().put("ticketCode", "M" + State.now("yyMMdd") + String.format("%04d", r.state.list("tickets").length() + 1))
                .put("empId", r.empId()).put("storeId", goods.optString("storeId")).put("goodsId", goods.optString("goodsId"))
                .put("goodsName", goods.optString("goodsName")).put("createDate", State.now("yyyy.MM.dd HH:mm"))
                .put("ticketStatus", pg > 0 ? "READY" : "COMPLETE").put("pointType", "POINT").put("point", pay)
                .put("totalAmount", goods.optLong("sellPrice")).put("realAmount", price).put("couponId", r.param("couponId")).put("payAmount", pay)
                .put("pgAmount", pg).put("oliveAmount", 0).put("inputType", "MOBILE_COUPON")
                .put("mobilePhone", r.employee.optString("mobilePhone"));
        r.state.list("tickets").put(ticket);
        return Reply.ok(new JSONObject().put("ticketInfo", TicketApi.ticketInfo(r.state, ticket)));
    }
}
