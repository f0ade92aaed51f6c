/*
 * Carries one store's details as a Parcelable, so the record can travel in an Android Parcel and
 * be rebuilt on the other side. Most fields are strings that start as "", so the getters return
 * non-null unless a setter or an unparcelled value puts null there. The boolean helpers are
 * derived from those strings: storeType decides delivery, gift and price-edit behaviour, bookmark
 * holds "Y"/"N", and beaconKey decides beacon and simple-pay support. writeToParcel and the Parcel
 * constructor must keep the same field order, because a Parcel carries values by position, not by
 * name.
 */
package www.oliveticket.com.oliveticketnice.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class StoreRecord implements Parcelable {
    private String storeId = "";
    private String storeName = "";
    private String storeType = "";
    private String storePhone = "";
    private String imageFileUrl = "";
    private String address = "";
    private String addressDetail = "";
    private String latitude = "";
    private String longitude = "";
    private String memo = "";
    /**
     * Holds "Y" or "N" when set through the boolean setter, but the String setter accepts any
     * text.
     */
    private String bookmark = "";
    private String imageTotal = "";
    private String hasChidrenYn = "";
    private String inlineMsg = "";

    /**
     * 식사 구분
     * BREAKFAST (아침)
     * LUNCH (점심)
     * DINNER (저녁)
     */
    private ArrayList<String> storeMealList = new ArrayList<>();

    private boolean emptyItem = false;

    /**
     * hasNext is a string, "true" by default, not a boolean; callers compare it as text.
     */
    private String hasNext = "true";

    private int viewType = 0;
    //상위스토어정보
    private String parentStoreId = "";
    private String parentStoreName = "";

    /**
     * pgYn defaults to "Y", unlike the other string fields, which start as "".
     */
    private String pgYn = "Y";

    /**
     * 비콘 구분
     */
    private String beaconKey = "";

    private String bleYn = "";

    String storeLayoutId = "";

    //배달여부
    private String deliveryYn = "N";

    public String getStoreLayoutId() {
        return storeLayoutId;
    }

    public void setStoreLayoutId(String storeLayoutId) {
        this.storeLayoutId = storeLayoutId;
    }

    /**
     * 매장 형태 (DELIVERY:배달형, GIFT:모바일쿠폰형, KETERING:케터링, KTERING_BEACON:케터링 비콘)
     *
     * @return storeType
     */
    public String getStoreType() {
        return storeType;
    }

    public boolean isDeliveryType() {
        try {
            // When storeType is null, equals throws, the empty catch swallows the exception, and
            // the method returns false.
            if (storeType.equals("DELIVERY")) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    public boolean isMobileCouponType() {
        try {
            // Same pattern as isDeliveryType: a null storeType ends up as false through the
            // swallowed exception.
            if (storeType.equals("GIFT")) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }


    public void setStoreType(String storeType) {
        this.storeType = storeType;
    }

    public String getStorePhone() {
        return storePhone;
    }

    public void setStorePhone(String storePhone) {
        this.storePhone = storePhone;
    }

    public String getImageFileUrl() {
        return imageFileUrl;
    }

    public void setImageFileUrl(String imageFileUrl) {
        this.imageFileUrl = imageFileUrl;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getBookmark() {
        return bookmark;
    }

    public void setBookmark(String bookmark) {
        this.bookmark = bookmark;
    }

    public String getImageTotal() {
        return imageTotal;
    }

    public void setImageTotal(String imageTotal) {
        this.imageTotal = imageTotal;
    }

    public String getHasChidrenYn() {
        return hasChidrenYn;
    }

    public void setHasChidrenYn(String hasChidrenYn) {
        this.hasChidrenYn = hasChidrenYn;
    }

    public String getHasNext() {
        return hasNext;
    }

    public void setHasNext(String hasNext) {
        this.hasNext = hasNext;
    }

    /**
     * Android uses CREATOR to rebuild records from a Parcel, and it hands each Parcel to the
     * protected constructor below.
     */
    public static final Creator<StoreRecord> CREATOR = new Creator<StoreRecord>() {
        @Override
        public StoreRecord createFromParcel(Parcel in) {
            return new StoreRecord(in);
        }

        @Override
        public StoreRecord[] newArray(int size) {
            return new StoreRecord[size];
        }
    };

    /**
     * Keeps every field default, for example storeId "", pgYn "Y", deliveryYn "N" and an empty
     * meal list.
     */
    public StoreRecord() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. Adding or moving a field in
     * only one of the two methods shifts every later value into the wrong field, or misreads the
     * int and byte as strings.
     */
    protected StoreRecord(Parcel in) {
        storeId = in.readString();
        storeName = in.readString();
        storeType = in.readString();
        storePhone = in.readString();
        imageFileUrl = in.readString();
        address = in.readString();
        addressDetail = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        memo = in.readString();
        bookmark = in.readString();
        imageTotal = in.readString();
        hasChidrenYn = in.readString();
        inlineMsg = in.readString();
        // If the list was written as null, this reads back as null rather than an empty list.
        storeMealList = in.createStringArrayList();
        deliveryYn = in.readString();
        // emptyItem travels as one byte, 1 for true and 0 for false, because the boolean is
        // written as a byte.
        emptyItem = in.readByte() != 0;
        hasNext = in.readString();
        storeLayoutId = in.readString();
        viewType = in.readInt();
        parentStoreId = in.readString();
        parentStoreName = in.readString();
        pgYn = in.readString();
        beaconKey = in.readString();
        bleYn = in.readString();
    }

    @Override
    public int describeContents() {
        // Returning 0 tells Android the Parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the order the Parcel constructor reads from. Keep the two lists in
        // step when fields change.
        dest.writeString(storeId);
        dest.writeString(storeName);
        dest.writeString(storeType);
        dest.writeString(storePhone);
        dest.writeString(imageFileUrl);
        dest.writeString(address);
        dest.writeString(addressDetail);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(memo);
        dest.writeString(bookmark);
        dest.writeString(imageTotal);
        dest.writeString(hasChidrenYn);
        dest.writeString(inlineMsg);
        dest.writeStringList(storeMealList);
        dest.writeString(deliveryYn);
        dest.writeByte((byte) (emptyItem ? 1 : 0));
        dest.writeString(hasNext);
        dest.writeString(storeLayoutId);
        dest.writeInt(viewType);
        dest.writeString(parentStoreId);
        dest.writeString(parentStoreName);
        dest.writeString(pgYn);
        dest.writeString(beaconKey);
        dest.writeString(bleYn);
    }

    /**
     * Sets only the id and name, and leaves every other field at its declared default.
     */
    public StoreRecord(String storeId, String storeName) {
        this.storeId = storeId;
        this.storeName = storeName;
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

    public String getInlineMsg() {
        return inlineMsg;
    }

    public void setInlineMsg(String inlineMsg) {
        this.inlineMsg = inlineMsg;
    }

    public boolean isBookmark() {
        // Only an exact "Y" counts. The default "" or "N" gives false, and a null set through the
        // String setter throws here.
        return bookmark.equals("Y");
    }

    public void setBookmark(boolean bMark) {
        // Writes "Y" or "N", so isBookmark returns whatever value was passed in.
        bookmark = (bMark) ? "Y" : "N";
    }

    public boolean isEmptyItem() {
        return emptyItem;
    }

    public void setEmptyItem(boolean emptyItem) {
        this.emptyItem = emptyItem;
    }

    public ArrayList<String> getStoreMealList() {
        // Returns the list the record holds, so changes a caller makes to it also change this
        // record and what gets parcelled.
        return storeMealList;
    }

    public void setStoreMealList(ArrayList<String> storeMealList) {
        this.storeMealList = storeMealList;
    }

    public String getDeliveryYn() {
        return deliveryYn;
    }

    public void setDeliveryYn(String deliveryYn) {
        this.deliveryYn = deliveryYn;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getParentStoreId() {
        return parentStoreId;
    }

    public void setParentStoreId(String parentStoreId) {
        this.parentStoreId = parentStoreId;
    }

    public String getParentStoreName() {
        return parentStoreName;
    }

    public void setParentStoreName(String parentStoreName) {
        this.parentStoreName = parentStoreName;
    }

    public String getPgYn() {
        return pgYn;
    }

    public void setPgYn(String pgYn) {
        this.pgYn = pgYn;
    }

    public String getBeaconKey() {
        return beaconKey;
    }

    public boolean isBeaconKey() {
        // null and "" give false, but whitespace such as " " gives true, unlike
        // isSimplePaySupport.
        if (beaconKey != null && !beaconKey.equals("")) {
            return true;
        } else {
            return false;
        }
    }

    public void setBeaconKey(String beaconKey) {
        this.beaconKey = beaconKey;
    }

    public boolean isEditPrice() {
        // For storeType "KETERING" or "KTERING_BEACON" this is false; for "DELIVERY", "GIFT", ""
        // or null it is true.
        return !isKtering() && !isKteringBeacon();
    }

    public boolean isKtering() {
        if (storeType != null) {
            return storeType.equals("KETERING");
        } else {
            return false;
        }
    }

    public boolean isKteringBeacon() {
        if (storeType != null) {
            return storeType.equals("KTERING_BEACON");
        } else {
            return false;
        }
    }

    /**
     * 비콘 키값이 있는 매장만 간편결제를 지원한다.
     */
    public boolean isSimplePaySupport() {
        // beaconKey is trimmed first, so " " gives false here while isBeaconKey returns true for
        // it; "ABC" gives true in both.
        if (beaconKey != null && beaconKey.trim().length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public String getBleYn() {
        return bleYn;
    }

    public void setBleYn(String bleYn) {
        this.bleYn = bleYn;
    }
}
