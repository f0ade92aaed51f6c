/*
 * Carries one transfer entry with user, product, count, price and status fields. It can also serve
 * as a section row that holds only a title, detail text and copy-text settings. The status helpers
 * turn the status string into a ready test or a Korean approval label. viewType is stored
 * alongside but is set by neither constructor, and the Parcelable members write and read all
 * sixteen fields in one fixed order.
 */
package www.oliveticket.com.oliveticketnice.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TransferRecord implements Parcelable {
    private long userId;
    private String userName;
    private long transferId;
    private String createDate;
    private String productType;
    private String productName;
    private long productPoint;
    private long productUnit;
    private long count;
    private long totalPrice;
    private String status;
    private String sectionTitle;
    private String sectionDetail;
    private boolean isCopyText;
    private String copyText;
    private int viewType;

    public TransferRecord() { }

    /**
     * Makes a section row: only the four section fields are set, so the numbers stay 0 and status
     * and the other strings stay null. The status helpers must not be called on such a row.
     */
    public TransferRecord(String sectionTitle, String sectionDetail, boolean isCopyText, String copyText) {
        this.sectionTitle = sectionTitle;
        this.sectionDetail = sectionDetail;
        this.isCopyText = isCopyText;
        this.copyText = copyText;
    }

    /**
     * Joins userName and transferId with no separator, so "user" and 12 give "user12"; a null
     * userName gives "null12" through string concatenation.
     */
    public String convertName() {
        return userName + transferId;
    }

    /**
     * Exact match with "READY"; status must be non-null.
     */
    public boolean isReady(){
        return status.equals("READY");
    }

    /**
     * Maps status to a Korean approval label. "COMPLETE" gives approval complete and "CANCEL"
     * gives approval cancelled. Any other non-null value, "READY" included, gives the pending
     * label.
     */
    public String convertComplete(){
        if(status.equals("COMPLETE")){
            return "승인완료";
        }else if(status.equals("CANCEL")){
            return "승인취소";
        }else{
            return "승인중";
        }
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getTransferId() {
        return transferId;
    }

    public void setTransferId(long transferId) {
        this.transferId = transferId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public long getProductPoint() {
        return productPoint;
    }

    public void setProductPoint(long productPoint) {
        this.productPoint = productPoint;
    }

    public long getProductUnit() {
        return productUnit;
    }

    public void setProductUnit(long productUnit) {
        this.productUnit = productUnit;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public long getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(long totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public String getSectionDetail() {
        return sectionDetail;
    }

    public void setSectionDetail(String sectionDetail) {
        this.sectionDetail = sectionDetail;
    }

    public boolean isCopyText() {
        return isCopyText;
    }

    /**
     * Overloads setCopyText: this boolean form sets the flag returned by isCopyText, while the
     * String form below sets the text itself.
     */
    public void setCopyText(boolean copyText) {
        isCopyText = copyText;
    }

    public String getCopyText() {
        return copyText;
    }

    public void setCopyText(String copyText) {
        this.copyText = copyText;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Reads the fields back in the same order writeToParcel wrote them; isCopyText comes from one
     * byte, where any non-zero value means true.
     */
    protected TransferRecord(Parcel parcel) {
        userId = parcel.readLong();
        userName = parcel.readString();
        transferId = parcel.readLong();
        createDate = parcel.readString();
        productType = parcel.readString();
        productName = parcel.readString();
        productPoint = parcel.readLong();
        productUnit = parcel.readLong();
        count = parcel.readLong();
        totalPrice = parcel.readLong();
        status = parcel.readString();
        sectionTitle = parcel.readString();
        sectionDetail = parcel.readString();
        isCopyText = parcel.readByte() != 0;
        copyText = parcel.readString();
        viewType = parcel.readInt();
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are part of the flattened record.
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int i) {
        parcel.writeLong(userId);
        parcel.writeString(userName);
        parcel.writeLong(transferId);
        parcel.writeString(createDate);
        parcel.writeString(productType);
        parcel.writeString(productName);
        parcel.writeLong(productPoint);
        parcel.writeLong(productUnit);
        parcel.writeLong(count);
        parcel.writeLong(totalPrice);
        parcel.writeString(status);
        parcel.writeString(sectionTitle);
        parcel.writeString(sectionDetail);
        parcel.writeByte((byte) (isCopyText ? 1 : 0));
        parcel.writeString(copyText);
        parcel.writeInt(viewType);
    }

    /**
     * Android uses this to recreate TransferRecord instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<TransferRecord> CREATOR = new Parcelable.Creator<TransferRecord>() {
        @Override
        public TransferRecord createFromParcel(android.os.Parcel parcel) {
            return new TransferRecord(parcel);
        }

        @Override
        public TransferRecord[] newArray(int i) {
            return new TransferRecord[i];
        }
    };
}
