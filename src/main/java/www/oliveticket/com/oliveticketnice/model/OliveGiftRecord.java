/*
 * Holds one gift-card order record as a Parcelable. Alongside the order it carries coupon,
 * payment, card and store details, and it turns those raw values into display text. Most members
 * are plain accessors. The helpers branch on string codes held in pgType, payMethod, couponType,
 * status and oliveGiftStatus to pick labels, a discounted point value or a list of receipt rows.
 * writeToParcel and the Parcel constructor must visit the fields in exactly the same order and
 * with matching types, because a Parcel carries no field names. getConvertReceiptItems ties the
 * pieces together, reusing the pg type checks, getConvertCardQuota and getConvertInstallment to
 * choose which rows a receipt gets.
 */
package www.oliveticket.com.oliveticketnice.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class OliveGiftRecord implements Parcelable {

    /**
     * Starts at 1 rather than 0. Within this class it is only read, written and parcelled like any
     * other int field.
     */
    private int viewType = 1;             // 뷰 타입
    private long giftId = 0;              // 올리브기프트 ID
    private String giftName = "";           // 올리브기프트 상품명
    private long giftPoint = 0;           // 사용포인트
    private long sellPrice = 0;           // 판매가격
    private long couponDcPrice = 0;       // 쿠폰할인금액
    private int couponCount = 0;        // 쿠폰수량
    /**
     * Starts empty, and hasCoupon treats an empty name as no coupon. A record with a positive
     * couponCount but a blank name therefore still reports no coupon.
     */
    private String couponName = "";  // 쿠폰명
    /**
     * Only the exact, case-sensitive codes "FIXED" and "RATE" change the result of
     * getDiscountPont. Any other value, including the default "", leaves the point unchanged.
     */
    private String couponType = "";  // 쿠폰타입 (FIXED: 고정할인금액, RATE: 비율 할인)
    /**
     * Defaults to 0 so that a RATE coupon with no rate set leaves the point unchanged in
     * getDiscountPont.
     */
    private long couponDcRate = 0;          // 비율할인율
    private String section = "";     // 사용처 분류
    private String detail = "";      // 상세 내용
    private String detailNone = "";  // 상세 내용(미노출용)
    private boolean showDetail = false; // 노출여부(default - false)
    private boolean isChecked = false;    // 체크여부 (default - false);
    private boolean emptyType = false;// empty contents
    private int giftCount = 0;        // 충전 수량

    private String createDate = "";  // 결제 및 신청 날짜
    private String completeDate = "";// 처리 완료 날짜
    /**
     * Defaults to "COMPLETE", so getStatusConvert shows 승인완료 until a different status is set.
     */
    private String status = "COMPLETE";   // 주문별 진행 상태(COMPLETE: 완료)

    private long remainPoint = 0;                 // 잔여 금액
    private String startDate = "";  // 상품 사용기간 시작 날짜
    private String endDate = "";    // 상품 사용기간 종료 날짜

    private String memo = "";                     // 고객요구사항
    /**
     * Unlike the string fields above, this one starts as null rather than "". Every helper that
     * reads it checks for null first. A null value falls into the last branch of
     * getConvertReceiptItems, the same as NONPG.
     */
    private String pgType;                        // [ENNICE(엔나이스) | NONPG(카드사PG) | NICEPG(엔나이스PG)]

    private String payMethod;                     // 결제수단 [CARD | BANK]
    private String giftType;                      // 상품권 종류
    /**
     * Kept apart from status. getConvertOliveGiftStatus and isUsing read this field, while
     * getStatusConvert reads status.
     */
    private String oliveGiftStatus;               // [READY | USING | COMPLETE | CANCEL]

    private String mrclNum;                       // 가맹번호
    private String approvalNum;                   // 승인번호
    private String cardAcqName;                   // 매입사
    private String cardIssName;                   // 발급사
    private String cardNum;                       // 카드번호
    private String storeName;                     // 가맹점명
    private String storeNumber;                   // 사업자번호
    private String storeAgentName;                // 대표자명
    private String storeAddress;                  // 주소
    private String installment;                   // 할부개월
    private String pinNumber;                     // 핀번호

    private String storePhone;                    // 연락처
    /**
     * Subtracted from giftPoint in getConvertReceiptItems to get the supply price shown next to it
     * on the receipt.
     */
    private long tax;                             // 부가세
    private String cardName;                      // 카드명
    private String bankName;                      // 은행명
    private String carrier;                       // 통신사
    private String dstAddr;                       // 전화번호
    private String authCode;                      // 승인번호


    private String cardQuota;                     // 할부개월

    /**
     * 잔여 금액
     */
    public long getRemainPoint() {
        return remainPoint;
    }

    /**
     * 잔여 금액(number format)
     */
    public String getRemainPointNumberformat() {
        // Concatenating with "" turns the long into its decimal string before AppUtil formats it,
        // for example 15000 becomes "15000".
        return AppUtil.getConvertNumberFormat(remainPoint + "");
    }

    public void setRemainPoint(long remainPoint) {
        this.remainPoint = remainPoint;
    }

    /**
     * 상품 사용기간 시작 날짜
     */
    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * 상품 사용기간 종료 날짜
     */
    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * 상품 사용기간 (미 사용시 '-' 표시)
     */
    public String getConvertPriodDate() {
        // A null or empty endDate both give "-". Otherwise endDate alone is returned, and
        // startDate plays no part in the result.
        if(endDate == null) {
            return "-";
        } else {
            if(endDate.equals("")) return "-";
            else return this.endDate;
        }
    }

    /**
     * 주문상태
     */
    public String getStatus() {
        return status;
    }

    /**
     * 주문별 진행 상태(COMPLETE: 완료표시, 그 외: 진행중표시)
     */
    public String getStatusConvert() {
        // The match is exact and case-sensitive, so "complete" or any other code shows 승인중.
        if(status.equals("COMPLETE")) return "승인완료";
        return "승인중";
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * 결제 및 신청 날짜
     */
    public String getCreateDate() {
        return createDate;
    }

    /**
     * Returns createDate as stored, with no conversion applied.
     */
    public String getCreateDateConvert() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    /**
     * 처리완료날짜
     */
    public String getCompleteDate() {
        return completeDate;
    }

    /**
     * 처리완료날짜
     */
    public String getCompleteDateConvert() {
        // Prefixes the label to completeDate. An empty completeDate yields the label with nothing
        // after it.
        return "승인완료일 : " + completeDate;
    }

    public void setCompleteDate(String completeDate) {
        this.completeDate = completeDate;
    }

    public OliveGiftRecord() {}

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side without the other shifts every later read onto the wrong bytes.
     */
    protected OliveGiftRecord(Parcel in) {
        viewType = in.readInt();
        giftId = in.readLong();
        giftName = in.readString();
        giftPoint = in.readLong();
        sellPrice = in.readLong();
        couponDcPrice = in.readLong();
        couponCount = in.readInt();
        couponName = in.readString();
        couponType = in.readString();
        couponDcRate = in.readLong();
        section = in.readString();
        detail = in.readString();
        detailNone = in.readString();
        // Each boolean comes back from a single byte, and any nonzero byte counts as true.
        showDetail = in.readByte() != 0;
        isChecked = in.readByte() != 0;
        emptyType = in.readByte() != 0;
        giftCount = in.readInt();
        createDate = in.readString();
        completeDate = in.readString();
        status = in.readString();
        remainPoint = in.readLong();
        startDate = in.readString();
        endDate = in.readString();
        memo = in.readString();
        pgType = in.readString();
        payMethod = in.readString();
        giftType = in.readString();
        oliveGiftStatus = in.readString();
        mrclNum = in.readString();
        approvalNum = in.readString();
        cardAcqName = in.readString();
        cardIssName = in.readString();
        cardNum = in.readString();
        storeName = in.readString();
        storeNumber = in.readString();
        storeAgentName = in.readString();
        storeAddress = in.readString();
        installment = in.readString();
        pinNumber = in.readString();
        storePhone = in.readString();
        tax = in.readLong();
        cardName = in.readString();
        bankName = in.readString();
        carrier = in.readString();
        dstAddr = in.readString();
        authCode = in.readString();
        cardQuota = in.readString();
    }

    /**
     * Android looks up a static field named CREATOR to rebuild records from a Parcel.
     * createFromParcel delegates to the Parcel constructor, and newArray supplies correctly typed
     * arrays of the given size.
     */
    public static final Creator<OliveGiftRecord> CREATOR = new Creator<OliveGiftRecord>() {
        @Override
        public OliveGiftRecord createFromParcel(Parcel in) {
            return new OliveGiftRecord(in);
        }

        @Override
        public OliveGiftRecord[] newArray(int size) {
            return new OliveGiftRecord[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares that the flattened form holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence of writes below is the wire format that the Parcel constructor depends on.
        // Keep both in step.
        dest.writeInt(viewType);
        dest.writeLong(giftId);
        dest.writeString(giftName);
        dest.writeLong(giftPoint);
        dest.writeLong(sellPrice);
        dest.writeLong(couponDcPrice);
        dest.writeInt(couponCount);
        dest.writeString(couponName);
        dest.writeString(couponType);
        dest.writeLong(couponDcRate);
        dest.writeString(section);
        dest.writeString(detail);
        dest.writeString(detailNone);
        // Booleans are stored as one byte, 1 or 0, matching the readByte() != 0 checks in the
        // constructor.
        dest.writeByte((byte) (showDetail ? 1 : 0));
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeByte((byte) (emptyType ? 1 : 0));
        dest.writeInt(giftCount);
        dest.writeString(createDate);
        dest.writeString(completeDate);
        dest.writeString(status);
        dest.writeLong(remainPoint);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(memo);
        dest.writeString(pgType);
        dest.writeString(payMethod);
        dest.writeString(giftType);
        dest.writeString(oliveGiftStatus);
        dest.writeString(mrclNum);
        dest.writeString(approvalNum);
        dest.writeString(cardAcqName);
        dest.writeString(cardIssName);
        dest.writeString(cardNum);
        dest.writeString(storeName);
        dest.writeString(storeNumber);
        dest.writeString(storeAgentName);
        dest.writeString(storeAddress);
        dest.writeString(installment);
        dest.writeString(pinNumber);
        dest.writeString(storePhone);
        dest.writeLong(tax);
        dest.writeString(cardName);
        dest.writeString(bankName);
        dest.writeString(carrier);
        dest.writeString(dstAddr);
        dest.writeString(authCode);
        dest.writeString(cardQuota);
    }

    /**
     * 쿠폰 유효한지 여부 리턴
     */
    public boolean hasCoupon() {
        // Both conditions must hold: the name must be non-empty and the count must be above zero.
        // A named coupon with couponCount 0 returns false.
        return !this.couponName.equals("") && this.couponCount > 0;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public long getGiftId() {
        return giftId;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public long getGiftPoint() {
        return giftPoint;
    }

    public void setGiftPoint(long giftPoint) {
        this.giftPoint = giftPoint;
    }

    public long getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(long sellPrice) {
        this.sellPrice = sellPrice;
    }

    public long getCouponDcPrice() {
        return couponDcPrice;
    }

    public void setCouponDcPrice(long couponDcPrice) {
        this.couponDcPrice = couponDcPrice;
    }

    public int getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDetailNone() {
        return detailNone;
    }

    public void setDetailNone(String detailNone) {
        this.detailNone = detailNone;
    }

    public boolean isShowDetail() {
        return showDetail;
    }

    public void setShowDetail(boolean showDetail) {
        this.showDetail = showDetail;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getCouponType() {
        return couponType;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public long getCouponDcRate() {
        return couponDcRate;
    }

    public void setCouponDcRate(long couponDcRate) {
        this.couponDcRate = couponDcRate;
    }

    /**
     * 쿠폰 할인금액 적용 노출
     */
    public long getDiscountPont(long point) {
        // For FIXED, a point of 5000 with couponDcPrice 1000 gives 4000. When the point is equal
        // to or below couponDcPrice, it is returned undiscounted, so 1000 against 1000 gives 1000,
        // not 0. For RATE, the division by 100 is integer division, so 999 at a rate of 10 gives
        // 999 - 99 = 900.
        if(couponType.equals("FIXED")) { // 고정 할인금액
            if(point > couponDcPrice) {
                return point - couponDcPrice;
            } else {
                return point;
            }
        } else if(couponType.equals("RATE")) { // 비율 할인
            // couponDcRate is a percentage: 10000 at a rate of 10 gives 9000.
            return point - point * couponDcRate / 100;
        } else return point;
    }

    public boolean isEmptyType() {
        return emptyType;
    }

    public void setEmptyType(boolean emptyType) {
        this.emptyType = emptyType;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public String getGiftCountConvert() {
        // Joins the label with the raw count, for example 3 becomes "충전수량 : 3".
        return "충전수량 : " + giftCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getConvertOliveGiftStatus() {
        // Maps the four known codes to labels. Note that USING shows 충전완료 while COMPLETE shows
        // 사용완료. A null or unrecognised code falls through to the empty string below.
        if(oliveGiftStatus != null) {
            if(oliveGiftStatus.equals("USING")) return "충전완료";
            else if(oliveGiftStatus.equals("READY")) return "승인대기";
            else if(oliveGiftStatus.equals("CANCEL")) return "취소";
            else if(oliveGiftStatus.equals("COMPLETE")) return "사용완료";
        }
        return "";
    }

    /**
     * 충전완료 상태인지 여부
     */
    public boolean isUsing() {
        // A null status gives false, and only the exact code "USING" gives true.
        if(oliveGiftStatus != null) {
            return (oliveGiftStatus.equals("USING"));
        }
        return false;
    }

    public String getOliveGiftStatus() {
        return oliveGiftStatus;
    }

    public void setOliveGiftStatus(String oliveGiftStatus) {
        this.oliveGiftStatus = oliveGiftStatus;
    }

    public String getMrclNum() {
        return mrclNum;
    }

    public void setMrclNum(String mrclNum) {
        this.mrclNum = mrclNum;
    }

    public String getApprovalNum() {
        return approvalNum;
    }

    public void setApprovalNum(String approvalNum) {
        this.approvalNum = approvalNum;
    }

    public String getCardAcqName() {
        return cardAcqName;
    }

    public void setCardAcqName(String cardAcqName) {
        this.cardAcqName = cardAcqName;
    }

    public String getCardIssName() {
        return cardIssName;
    }

    public void setCardIssName(String cardIssName) {
        this.cardIssName = cardIssName;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreNumber() {
        return storeNumber;
    }

    public void setStoreNumber(String storeNumber) {
        this.storeNumber = storeNumber;
    }

    public String getStoreAgentName() {
        return storeAgentName;
    }

    public void setStoreAgentName(String storeAgentName) {
        this.storeAgentName = storeAgentName;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
    }

    public String getInstallment() {
        return installment;
    }

    public void setInstallment(String installment) {
        this.installment = installment;
    }


    /**
     * 할부개월(일시불 , 개월 변경)
     */
    public String getConvertInstallment() {
        // "", "00" and "01" all count as a lump-sum payment. Any other value gets the month
        // suffix, so "03" becomes "03개월". A null installment yields an empty string rather than a
        // label.
        if(installment != null) {
            if(installment.equals("") || installment.equals("00") || installment.equals("01")) {
                return "일시불";
            }
            return installment + "개월";
        } else return "";
    }

    public String getPinNumber() {
        return pinNumber;
    }

    public void setPinNumber(String pinNumber) {
        this.pinNumber = pinNumber;
    }

    public String getPgType() {
        return pgType;
    }

    public String getConvertPgType() {
        // Only ENNICE gets the suffix. NONPG, NICEPG, null and anything else yield an empty
        // string.
        if(pgType != null && pgType.equals("ENNICE")) return "(복지포인트)";
        else return "";
    }

    public boolean isShowCancelButton() {
        // True for NONPG and NICEPG. It is false for ENNICE, for null and for any other code.
        return (pgType != null && (pgType.equals("NONPG") || pgType.equals("NICEPG")));
    }

    /**
     * 엔나이스 서버 PG 여부
     */
    public boolean isEnnicePgType() {
        // Used as the first test in getConvertReceiptItems, so ENNICE records get the short
        // receipt.
        return (pgType != null && pgType.equals("ENNICE"));
    }

    /**
     * Used as the second test in getConvertReceiptItems; it selects the rows built from authCode
     * and cardQuota.
     */
    public boolean isNicePgType() {
        return (pgType != null && pgType.equals("NICEPG"));
    }

    public void setPgType(String pgType) {
        this.pgType = pgType;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public String getGiftType() {
        return giftType;
    }

    public void setGiftType(String giftType) {
        this.giftType = giftType;
    }

    /**
     * 복지포인트 관련 기프트 여부
     */
    public boolean isEnNiceGiftType() {
        // Tests giftType, not pgType, so a record can be an ENNICE gift type under any pg type.
        return (giftType != null && giftType.equals("ENNICE"));
    }

    public String getStorePhone() {
        return storePhone;
    }

    public void setStorePhone(String storePhone) {
        this.storePhone = storePhone;
    }

    public long getTax() {
        return tax;
    }

    public void setTax(long tax) {
        this.tax = tax;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getDstAddr() {
        return dstAddr;
    }

    public void setDstAddr(String dstAddr) {
        this.dstAddr = dstAddr;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getCardQuota() {
        return cardQuota;
    }

    public String getConvertCardQuota() {
        // Only "00" is mapped to 일시불. This differs from getConvertInstallment, which also treats
        // "" and "01" as lump sum. Other values are returned as stored, with no "개월" suffix.
        if(cardQuota.equals("00")) return "일시불";
        else return cardQuota;
    }

    public void setCardQuota(String cardQuota) {
        this.cardQuota = cardQuota;
    }



    /**
     * 결제영수증 정보
     */
    public ArrayList<ReceiptItem> getConvertReceiptItems() {
        // Computed before the branch but shown only by the last one. A giftPoint of 11000 with tax
        // 1000 gives a supply price of 10000.
        long supplyPrice = giftPoint - tax;
        ArrayList<ReceiptItem> receiptItems = new ArrayList<>();
        // The branch is chosen by pgType. ENNICE is tested first, then NICEPG, and everything
        // else, including NONPG and null, uses the final branch.
        if(isEnnicePgType()) {
            receiptItems.add(new ReceiptItem("사업장명", storeName, false));
            receiptItems.add(new ReceiptItem("거래일시", createDate, false));
            receiptItems.add(new ReceiptItem("연동상품", giftName, true));
            receiptItems.add(new ReceiptItem("연동포인트", AppUtil.getConvertNumberFormat(giftPoint + ""), false));
            receiptItems.add(new ReceiptItem("결제수단", "복지포인트", true));
        } else if(isNicePgType()) {
            receiptItems.add(new ReceiptItem("사업장명", storeName, false));
            receiptItems.add(new ReceiptItem("거래일시", createDate, false));
            // This branch reads authCode and cardQuota for the 승인번호 and 할부개월 rows. The final
            // branch fills the same labels from approvalNum and installment.
            receiptItems.add(new ReceiptItem("승인번호", authCode, false));
            receiptItems.add(new ReceiptItem("할부개월", getConvertCardQuota(), false));
            receiptItems.add(new ReceiptItem("결제상품", giftName, true));
            receiptItems.add(new ReceiptItem("결제금액", AppUtil.getConvertNumberFormat(giftPoint + ""), false));
            // A payMethod other than CARD or BANK adds no 구분 row, so the store rows follow the
            // amount row directly.
            if(payMethod.equals("CARD")) {
                receiptItems.add(new ReceiptItem("구분", "카드 결제", true));
                receiptItems.add(new ReceiptItem("결제카드명", cardName, false));
            } else if(payMethod.equals("BANK")) {
                receiptItems.add(new ReceiptItem("구분", "계좌이체 결제", true));
                receiptItems.add(new ReceiptItem("은행명", bankName, false));
            }

            receiptItems.add(new ReceiptItem("사업자번호", storeNumber, true));
            receiptItems.add(new ReceiptItem("대표자명", storeAgentName, false));
            receiptItems.add(new ReceiptItem("주소", storeAddress, false));
            receiptItems.add(new ReceiptItem("연락처", storePhone, false));
        } else {
            // The last branch is the only one that adds 가맹번호, supply price, tax and card number
            // rows. It also takes the payment means from cardIssName.
            receiptItems.add(new ReceiptItem("사업장명", storeName, false));
            receiptItems.add(new ReceiptItem("가맹번호", mrclNum, false));
            receiptItems.add(new ReceiptItem("거래일시", createDate, false));
            receiptItems.add(new ReceiptItem("승인번호", approvalNum, false));
            receiptItems.add(new ReceiptItem("할부개월", getConvertInstallment(), false));
            receiptItems.add(new ReceiptItem("결제상품", giftName, true));
            receiptItems.add(new ReceiptItem("결제금액", AppUtil.getConvertNumberFormat(giftPoint + ""), false));
            receiptItems.add(new ReceiptItem("공급가액", AppUtil.getConvertNumberFormat(supplyPrice + ""), false));
            receiptItems.add(new ReceiptItem("부가세", AppUtil.getConvertNumberFormat(tax + ""), false));
            receiptItems.add(new ReceiptItem("결제수단", cardIssName, true));
            receiptItems.add(new ReceiptItem("카드번호", cardNum, false));
            receiptItems.add(new ReceiptItem("사업자번호", storeNumber, false));
            receiptItems.add(new ReceiptItem("대표자명", storeAgentName, false));
            receiptItems.add(new ReceiptItem("주소", storeAddress, false));
            receiptItems.add(new ReceiptItem("연락처", storePhone, false));
        }

        // A new list is built on each call, and its rows stay in the order they were added above.
        return receiptItems;
    }

}
