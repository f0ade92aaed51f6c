package www.oliveticket.com.oliveticketnice.model;

import www.oliveticket.com.oliveticketnice.util.AppUtil;

/**
 * A pay-together request (함께결제) as the status API returns it: who made it, at which store, and
 * the amounts.
 */
public class PayWithInfoRecord {

    private String creatorId = "";//요청자 아이디
    private String creatorName = "";//요청자명
    private String payWithCode = "";//함께결제 코드
    private String storeId = "";//가맹점 아이디
    private String storeName = "";//가맹점명
    private long payAmount = 0;//결제요청금액
    private long point = 0;
    private String approveAllYn = "N";//전체승인 여부
    private String pointType = "";
    private long totalAmount = 0;//총결제금액

    public PayWithInfoRecord() {}

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getPayWithCode() {
        return payWithCode;
    }

    public void setPayWithCode(String payWithCode) {
        this.payWithCode = payWithCode;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setPayAmount(long payAmount) {
        this.payAmount = payAmount;
    }

    /**
     * The requested amount with thousands separators, e.g. 12000 gives "12,000".
     */
    public String getConvertPayAmount() {
        return AppUtil.getConvertNumberFormat(payAmount + "");
    }

    public void setPoint(long point) {
        this.point = point;
    }

    public String getApproveAllYn() {
        return approveAllYn;
    }

    public void setApproveAllYn(String approveAllYn) {
        this.approveAllYn = approveAllYn;
    }

    public void setPointType(String pointType) {
        this.pointType = pointType;
    }

    public void setTotalAmount(long totalAmount) {
        this.totalAmount = totalAmount;
    }
}
