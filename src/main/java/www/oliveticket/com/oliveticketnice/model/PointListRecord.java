/*
 * Holds one entry of a point payment list: the user, the point amount, the chosen PointRecord, a
 * pay type and a view type, plus editing, selection, coupon, available-point and gift values.
 * Instances are passed between Android components through Parcelable. writeToParcel and the Parcel
 * constructor handle the same five fields in the same order. The two formatting getters turn the
 * long amounts into decimal strings and pass them to AppUtil.getConvertNumberFormat for display.
 */
package www.oliveticket.com.oliveticketnice.model;

import android.os.Parcel;
import android.os.Parcelable;

import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class PointListRecord implements Parcelable {

    /**
     * Codes that payType holds; a new record starts as PAY_TYPE_POINT.
     */
    public static int PAY_TYPE_POINT = 1;
    public static int PAY_TYPE_CARD = 2;

    private UserInfoRecord userInfo;
    private long point = 0;
    private PointRecord pointItem;
    private int payType = PAY_TYPE_POINT;

    private long availablePoint = 0;

    /**
     * Both flags start true, so a new entry is editable and selected until a caller clears them.
     */
    private boolean isEdit = true;
    private boolean isChecked = true;

    private String couponCode = "";
    private long couponPoint = 0;

    private int viewType = 0;

    private OliveGiftRecord oliveGiftItem;

    /**
     * Fills userInfo and pointItem with empty records, so their getters return objects on a new
     * entry rather than null.
     */
    public PointListRecord(){
        userInfo = new UserInfoRecord();
        point = 0;
        payType = PAY_TYPE_POINT;
        pointItem = new PointRecord();
    }

    /**
     * Reads point, userInfo, pointItem, payType and viewType in exactly the order writeToParcel
     * writes them. Fields not read here keep their initializers, so availablePoint is 0 and
     * couponCode is "".
     */
    public PointListRecord(Parcel in) {
        point = in.readLong();
        userInfo = in.readParcelable(getClass().getClassLoader());
        pointItem = in.readParcelable(getClass().getClassLoader());
        payType = in.readInt();
        viewType = in.readInt();
    }

    public UserInfoRecord getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoRecord userInfo) {
        this.userInfo = userInfo;
    }

    public long getPoint() {
        return point;
    }

    /**
     * The amount becomes its decimal string first, so 1500 reaches AppUtil as "1500".
     */
    public String getPointNumberformat() {
        return AppUtil.getConvertNumberFormat(point+"");
    }

    public void setPoint(long point) {
        this.point = point;
    }

    public PointRecord getPointItem() {
        return pointItem;
    }

    public void setPointItem(PointRecord pointItem) {
        this.pointItem = pointItem;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(point);
        parcel.writeParcelable(userInfo,i);
        parcel.writeParcelable(pointItem,i);
        parcel.writeInt(payType);
        parcel.writeInt(viewType);
    }

    public static final Creator<PointListRecord> CREATOR = new Creator<PointListRecord>() {
        @Override
        public PointListRecord createFromParcel(Parcel in) {
            return new PointListRecord(in);
        }

        @Override
        public PointListRecord[] newArray(int size) {
            return new PointListRecord[size];
        }
    };

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public long getCouponPoint() {
        return couponPoint;
    }

    public void setCouponPoint(long couponPoint) {
        this.couponPoint = couponPoint;
    }

    public OliveGiftRecord getOliveGiftItem() {
        return oliveGiftItem;
    }

    public void setOliveGiftItem(OliveGiftRecord oliveGiftItem) {
        this.oliveGiftItem = oliveGiftItem;
    }

    public long getAvailablePoint() {
        return availablePoint;
    }

    public String getAvailablePointNumber() {
        return AppUtil.getConvertNumberFormat(availablePoint+"");
    }

    public void setAvailablePoint(long availablePoint) {
        this.availablePoint = availablePoint;
    }
}
