/*
 * Holds one discount coupon's details (id, name, price, join company, use condition, target
 * members, period, status, PIN) plus two UI values: a view type and a checked flag. writeToParcel
 * writes all eleven fields and the protected constructor reads them back in the same order, so the
 * view type and checked state survive parceling as well.
 */
package www.oliveticket.com.oliveticketnice.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DiscountCouponRecord implements Parcelable {
    public static final Parcelable.Creator<DiscountCouponRecord> CREATOR = new Parcelable.Creator<DiscountCouponRecord>() {
        @Override
        public DiscountCouponRecord createFromParcel(Parcel in) {
            return new DiscountCouponRecord(in);
        }

        @Override
        public DiscountCouponRecord[] newArray(int size) {
            return new DiscountCouponRecord[size];
        }
    };
    /**
     * Each field has a default (0, an empty string or false) for the no-arg constructor, but the
     * Parcel constructor can replace the string defaults with null if null was written.
     */
    private long couponId = 0;
    private String couponName = "";
    private long price = 0;
    private String joinCompany = "";
    private String useCondition = "";
    private String objectMember = "";
    private String period = "";
    private String couponStatus = "";
    private String pinNumber = "";

    /**
     * These two values are not among the coupon details above, yet unlike in BannerRecord they are
     * carried through the parcel.
     */
    private int viewType = 0;
    private boolean isChecked = false;

    public DiscountCouponRecord() {
    }

    protected DiscountCouponRecord(Parcel in) {
        couponId = in.readLong();
        couponName = in.readString();
        price = in.readLong();
        joinCompany = in.readString();
        useCondition = in.readString();
        objectMember = in.readString();
        period = in.readString();
        couponStatus = in.readString();
        pinNumber = in.readString();
        viewType = in.readInt();
        // Read as a byte: a nonzero value means true, which matches the 1 or 0 written at the end
        // of writeToParcel.
        isChecked = in.readByte() != 0;
    }

    public long getCouponId() {
        return couponId;
    }

    public void setCouponId(long couponId) {
        this.couponId = couponId;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public String getJoinCompany() {
        return joinCompany;
    }

    public void setJoinCompany(String joinCompany) {
        this.joinCompany = joinCompany;
    }

    public String getUseCondition() {
        return useCondition;
    }

    public void setUseCondition(String useCondition) {
        this.useCondition = useCondition;
    }

    public String getObjectMember() {
        return objectMember;
    }

    public void setObjectMember(String objectMember) {
        this.objectMember = objectMember;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getCouponStatus() {
        return couponStatus;
    }

    public void setCouponStatus(String couponStatus) {
        this.couponStatus = couponStatus;
    }

    public String getPinNumber() {
        return pinNumber;
    }

    public void setPinNumber(String pinNumber) {
        this.pinNumber = pinNumber;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the Parcel constructor: two longs mixed in among the strings, then the
     * int, then the byte. Moving one field shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(couponId);
        dest.writeString(couponName);
        dest.writeLong(price);
        dest.writeString(joinCompany);
        dest.writeString(useCondition);
        dest.writeString(objectMember);
        dest.writeString(period);
        dest.writeString(couponStatus);
        dest.writeString(pinNumber);
        dest.writeInt(viewType);
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }
}
