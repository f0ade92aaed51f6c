package www.oliveticket.com.oliveticketnice.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Mobile coupon goods (모바일 상품권). Travels as "mobileCouponItem" from the list to the detail and
 * pay screens. viewType only picks the adapter row and does not travel.
 */
public class MobileCouponRecord implements Parcelable {

    private String goodsId = "";//상품 아이디
    private String title = "";//상품명
    private long price = 0;//판매가
    private String imageUrl = "";//이미지
    private String desc = "";//상품설명
    private String endDate = "";//유효기간
    private int viewType = 0;

    public MobileCouponRecord() {}

    protected MobileCouponRecord(Parcel in) {
        goodsId = in.readString();
        title = in.readString();
        price = in.readLong();
        imageUrl = in.readString();
        desc = in.readString();
        endDate = in.readString();
    }

    public static final Creator<MobileCouponRecord> CREATOR = new Creator<MobileCouponRecord>() {
        @Override
        public MobileCouponRecord createFromParcel(Parcel in) {
            return new MobileCouponRecord(in);
        }

        @Override
        public MobileCouponRecord[] newArray(int size) {
            return new MobileCouponRecord[size];
        }
    };

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(goodsId);
        dest.writeString(title);
        dest.writeLong(price);
        dest.writeString(imageUrl);
        dest.writeString(desc);
        dest.writeString(endDate);
    }
}
