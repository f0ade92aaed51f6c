/*
 * Holds one ticket transaction as a mutable bean: creation and update dates, the buyer, store,
 * employee, shared-payment and amount fields, plus several Y/N and code strings. Besides plain
 * accessors it derives display text and boolean tests on the status and flag strings. The display
 * text covers names, a Korean payment-method label and a date that falls back to the creation
 * date. It implements Parcelable: writeToParcel flattens every field into a Parcel, and CREATOR
 * rebuilds the record through the protected Parcel constructor, which must read the fields in
 * exactly the order they were written.
 */
package www.oliveticket.com.oliveticketnice.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TicketRecord implements Parcelable {
    /**
     * Kept as the string "true" rather than a boolean; the shown code only stores it, returns it
     * through gethasNext and sends it through the Parcel as a string.
     */
    private String hasNext = "true";
    private String createDate = "";
    private String updateDate = "";
    private long point = 0;
    private String username = "";
    private String barcode = "";
    private String ticketCode = "";
    private String storeName = "";
    private String ticketId = "";
    private String status = "";
    private String email = "";
    private String departName = "";
    private int payWithCount = 0;
    private String payWithYn = "";
    private String payWithCode = "";
    private String empId = "";
    private String empName = "";
    /**
     * Set through setEmptyItem; it travels in the Parcel as one byte, 1 for true and 0 for false.
     */
    private boolean emptyItem = false;
    /**
     * Defaults to "N", so a fresh record answers false from isDelivery until "Y" is set.
     */
    private String deliveryYn = "N";
    private String storePhone ="";
    /**
     * The fields from here on have no initializer, so a record made with the no-argument
     * constructor holds 0 in the longs and null in the strings until a setter runs; isBle and
     * isKteringBeacon test for null and return false in that state.
     */
    private long realAmount;
    private long pgAmount;
    private long payAmount;
    private String pointType;
    private long totalAmount;
    private long oliveAmount;
    private String mealStart;
    private String mealEnd;
    private String bleYn;
    private String storeType;
    private String inputType;

    /**
     * Leaves every field at its declared default; callers fill the record through the setters.
     */
    public TicketRecord() { }

    public long getRealAmount() {
        return realAmount;
    }

    public void setRealAmount(long realAmount) {
        this.realAmount = realAmount;
    }

    public long getPgAmount() {
        return pgAmount;
    }

    public void setPgAmount(long pgAmount) {
        this.pgAmount = pgAmount;
    }

    public long getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(long payAmount) {
        this.payAmount = payAmount;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String gethasNext() {
        return hasNext;
    }

    public void sethasNext(String hasNext) {
        this.hasNext = hasNext;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    /**
     * Returns updateDate when it is non-null and non-empty, otherwise createDate under the same
     * test, otherwise "". For example, updateDate "" and createDate "X" give "X", and both null
     * give "". This is the only getter that reads updateDate.
     */
    public String getUpdateDate() {
        if(updateDate != null && !updateDate.equals("")) return updateDate;
        if(createDate != null && !createDate.equals("")) return createDate;
        return "";
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public long getPoint() {
        return point;
    }

    public void setPoint(long point) {
        this.point = point;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getTicketCode() {
        return ticketCode;
    }

    public void setTicketCode(String ticketCode) {
        this.ticketCode = ticketCode;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getDepartName() {
        return departName;
    }

    /**
     * A value equal to the literal text "null" is stored as "", so getNameEmployee then falls back
     * to the employee name alone. The argument itself must be non-null, since equals is called on
     * it.
     */
    public void setDepartName(String departName) {
        this.departName = departName.equals("null") ? "" : departName;
    }

    public int getPayWithCount() {
        return payWithCount;
    }

    public void setPayWithCount(int payWithCount) {
        this.payWithCount = payWithCount;
    }

    public String getPayWithYn() {
        return payWithYn;
    }

    /**
     * True only for exactly "Y"; null, "N", lowercase "y" or any other text give false.
     */
    public boolean isPayWith() {
        if(payWithYn != null) {
            return payWithYn.equals("Y");
        }
        return false;
    }

    public void setPayWithYn(String payWithYn) {
        this.payWithYn = payWithYn;
    }

    public String getPayWithCode() {
        return payWithCode;
    }

    /**
     * True when payWithCode is non-null and not empty; getConvertKoreanStringInputType uses this
     * to add its shared-payment suffix.
     */
    public boolean isPayWithCode(){
        if(payWithCode != null) {
            return !payWithCode.equals("");
        }
        return false;
    }

    public void setPayWithCode(String payWithCode) {
        this.payWithCode = payWithCode;
    }

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    /**
     * Builds the personal display name: username followed by the email in parentheses when email
     * is non-empty. Username "U" with email "e" gives "U(e)", and an empty email gives just "U".
     * email must be non-null here because its length is read.
     */
    public String getNamePrivate() {
        if(email.length() > 0) {
            return username + "(" + email + ")";
        }else {
            return username;
        }
    }

    /**
     * Joins departName and empName with two spaces. With a department and payWithCount 3, it
     * appends "외 2명" ("and 2 others"), the count minus one. A payWithCount of 0 or 1 leaves the
     * suffix off, and an empty department returns empName alone, ignoring the count.
     */
    public String getNameEmployee() {
        if(departName.length() > 0) {
            if(payWithCount > 1) {
                return departName + "  " + empName + "  " +  "외 " + (payWithCount - 1) + "명";
            }else {
                return departName + "  " + empName;
            }
        }else {
            return empName;
        }
    }

    /**
     * Exact, case-sensitive compare with "READY"; status must be non-null here because equals is
     * called on it.
     */
    public boolean isReady(){
        return status.equals("READY");
    }

    /**
     * isCancel and isComplete match exact upper-case status strings and treat a null status as
     * neither.
     */
    public boolean isCancel() {
        if(status != null) {
            return status.equals("CANCEL");
        }
        return false;
    }

    public boolean isComplete() {
        if(status != null) {
            return status.equals("COMPLETE");
        }
        return false;
    }

    public boolean isEmptyItem() {
        return emptyItem;
    }

    public void setEmptyItem(boolean emptyItem) {
        this.emptyItem = emptyItem;
    }

    public String getDeliveryYn() {
        return deliveryYn;
    }

    public boolean isDelivery() {
        if(deliveryYn != null) {
            return deliveryYn.equals("Y");
        }
        return false;
    }

    public void setDeliveryYn(String deliveryYn) {
        this.deliveryYn = deliveryYn;
    }

    public String getStorePhone() {
        return storePhone;
    }

    public void setStorePhone(String storePhone) {
        this.storePhone = storePhone;
    }

    public String getPointType() {
        return pointType;
    }

    public void setPointType(String pointType) {
        this.pointType = pointType;
    }

    /**
     * Compares pointType with "POINT"; pointType has no default, so it must be set before this is
     * called.
     */
    public boolean isPointType() {
        return pointType.equals("POINT");
    }

    public long getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(long totalAmount) {
        this.totalAmount = totalAmount;
    }

    public long getOliveAmount() {
        return oliveAmount;
    }

    public void setOliveAmount(long oliveAmount) {
        this.oliveAmount = oliveAmount;
    }

    public String getMealStart() {
        return mealStart;
    }

    public void setMealStart(String mealStart) {
        this.mealStart = mealStart;
    }

    public String getMealEnd() {
        return mealEnd;
    }

    public void setMealEnd(String mealEnd) {
        this.mealEnd = mealEnd;
    }

    public String getBleYn() {
        return bleYn;
    }

    public void setBleYn(String bleYn) {
        this.bleYn = bleYn;
    }

    public boolean isBle() {
        if(bleYn != null) {
            return bleYn.equals("Y");
        }
        return false;
    }

    public String getStoreType() {
        return storeType;
    }

    public void setStoreType(String storeType) {
        this.storeType = storeType;
    }

    /**
     * True only when storeType is exactly "KTERING_BEACON"; null gives false.
     */
    public boolean isKteringBeacon() {
        if (storeType != null) {
            return storeType.equals("KTERING_BEACON");
        }
        return false;
    }

    public String getInputType() {
        return inputType;
    }

    /**
     * Maps inputType to a Korean payment-method label: "BARCODE" gives barcode payment, "BLE"
     * gives BLE payment, "CARD" gives employee-ID-card payment, and anything else gives general
     * payment. When isPayWithCode is true, "(같이)" ("together") is appended, so "CARD" with a
     * non-empty payWithCode yields "사원증결제(같이)". inputType must be non-null because equals is
     * called on it.
     */
    public String getConvertKoreanStringInputType() {
        String payName;
        if(inputType.equals("BARCODE")) {
            payName = "바코드결제";
        }else if(inputType.equals("BLE")) {
            payName = "BLE결제";
        }else if(inputType.equals("CARD")) {
            payName = "사원증결제";
        }else {
            payName = "일반결제";
        }
        if (isPayWithCode()) payName += "(같이)";
        return payName;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    /**
     * Rebuilds a record from a Parcel produced by writeToParcel. Each read must match the write at
     * the same position in both type and order, or every later field is read from the wrong bytes.
     */
    protected TicketRecord(Parcel parcel) {
        hasNext = parcel.readString();
        createDate = parcel.readString();
        updateDate = parcel.readString();
        point = parcel.readLong();
        username = parcel.readString();
        barcode = parcel.readString();
        ticketCode = parcel.readString();
        storeName = parcel.readString();
        ticketId = parcel.readString();
        status = parcel.readString();
        email = parcel.readString();
        departName = parcel.readString();
        payWithCount = parcel.readInt();
        payWithYn = parcel.readString();
        payWithCode = parcel.readString();
        empId = parcel.readString();
        empName = parcel.readString();
        // Reverses the single byte written for emptyItem: any non-zero value means true.
        emptyItem = parcel.readByte() != 0;
        deliveryYn = parcel.readString();
        storePhone = parcel.readString();
        realAmount = parcel.readLong();
        pgAmount = parcel.readLong();
        payAmount = parcel.readLong();
        pointType = parcel.readString();
        totalAmount = parcel.readLong();
        oliveAmount = parcel.readLong();
        // mealEnd is read before mealStart because writeToParcel writes them in that order;
        // swapping them on only one side would exchange the two values.
        mealEnd = parcel.readString();
        mealStart = parcel.readString();
        bleYn = parcel.readString();
        storeType = parcel.readString();
        inputType = parcel.readString();
    }

    @Override
    public int describeContents() {
        // 0 means the flattened record holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int i) {
        parcel.writeString(hasNext);
        parcel.writeString(createDate);
        parcel.writeString(updateDate);
        parcel.writeLong(point);
        parcel.writeString(username);
        parcel.writeString(barcode);
        parcel.writeString(ticketCode);
        parcel.writeString(storeName);
        parcel.writeString(ticketId);
        parcel.writeString(status);
        parcel.writeString(email);
        parcel.writeString(departName);
        parcel.writeInt(payWithCount);
        parcel.writeString(payWithYn);
        parcel.writeString(payWithCode);
        parcel.writeString(empId);
        parcel.writeString(empName);
        parcel.writeByte((byte) (emptyItem ? 1 : 0));
        parcel.writeString(deliveryYn);
        parcel.writeString(storePhone);
        parcel.writeLong(realAmount);
        parcel.writeLong(pgAmount);
        parcel.writeLong(payAmount);
        parcel.writeString(pointType);
        parcel.writeLong(totalAmount);
        parcel.writeLong(oliveAmount);
        parcel.writeString(mealEnd);
        parcel.writeString(mealStart);
        parcel.writeString(bleYn);
        parcel.writeString(storeType);
        parcel.writeString(inputType);
    }

    /**
     * Android uses this static CREATOR to rebuild TicketRecord objects and arrays when a Parcel is
     * read back.
     */
    public static final Parcelable.Creator<TicketRecord> CREATOR = new Parcelable.Creator<TicketRecord>() {
        @Override
        public TicketRecord createFromParcel(android.os.Parcel parcel) {
            return new TicketRecord(parcel);
        }

        @Override
        public TicketRecord[] newArray(int i) {
            // Returns an array of i null slots for the framework to fill.
            return new TicketRecord[i];
        }
    };
}
