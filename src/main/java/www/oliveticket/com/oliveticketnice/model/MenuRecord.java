/*
 * Holds one menu entry for a store (name, price, type, meal code, origin and display state) and
 * turns some fields into display text. It implements Parcelable so records can be passed between
 * Android components: writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor, called through CREATOR, reads them back in that same order.
 */
package www.oliveticket.com.oliveticketnice.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 식단 아이템 관리
 */
@SuppressWarnings("unused")
public class MenuRecord implements Parcelable {

    /* 메뉴 아이디 */
    private long menuId;

    /* 가맹점 아이디 */
    private long storeId;

    /* 메뉴명 */
    private String menuName;

    /* 가격 */
    private long price;

    /* 메뉴 타입 */
    private String menuType;

    /* 순서 */
    private long sortOrder;

    /* 비었는가? */
    private boolean isEmpty;

    /**
     * Starts at 0 for records built with the no-argument constructor, and is carried through
     * parcelling like every other field.
     */
    private int counter = 0;

    /* View 타입 */
    private int viewType;

    private String dayType;

    private String menuTypeName;

    private String imageUrl;

    private String mealCode;

    private String menuOrigin;

    public MenuRecord() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on only one side shifts every later read and corrupts the rebuilt record.
     */
    protected MenuRecord(Parcel in) {

        menuId = in.readLong();
        storeId = in.readLong();
        menuName = in.readString();
        price = in.readLong();
        menuType = in.readString();
        sortOrder = in.readLong();
        isEmpty = in.readByte() != 0;
        counter = in.readInt();
        viewType = in.readInt();
        dayType = in.readString();
        menuTypeName = in.readString();
        imageUrl = in.readString();
        mealCode = in.readString();
        menuOrigin = in.readString();

    }

    public long getMenuId() {
        return menuId;
    }

    public void setMenuId(long menuId) {
        this.menuId = menuId;
    }

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public String getMenuType() {
        return menuType;
    }

    public void setMenuType(String menuType) {
        this.menuType = menuType;
    }

    public long getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(long sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Requires menuType to be set. Only the exact, case-sensitive value ONE gets the first label;
     * any other value gets the second.
     */
    public String getMenuTypeConvert() {
        if (menuType.equals("ONE")) {
            return "\ub2e8\ud488";
        } else {
            return "\uc138\ud2b8";
        }
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    @Override
    public int describeContents() {
        // The fields are only numbers and strings, so no special contents are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeLong(menuId);
        dest.writeLong(storeId);
        dest.writeString(menuName);
        dest.writeLong(price);
        dest.writeString(menuType);
        dest.writeLong(sortOrder);
        dest.writeByte((byte) (isEmpty ? 1 : 0));
        dest.writeInt(counter);
        dest.writeInt(viewType);
        dest.writeString(dayType);
        dest.writeString(menuTypeName);
        dest.writeString(imageUrl);
        dest.writeString(mealCode);
        dest.writeString(menuOrigin);

    }

    /**
     * Android uses this to rebuild a record from a Parcel, and newArray to allocate typed arrays
     * of the given size.
     */
    public static final Creator<MenuRecord> CREATOR = new Creator<MenuRecord>() {
        @Override
        public MenuRecord createFromParcel(Parcel in) {
            return new MenuRecord(in);
        }

        @Override
        public MenuRecord[] newArray(int size) {
            return new MenuRecord[size];
        }
    };

    public int getCounter() {
        return counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getDayType() {
        return dayType;
    }

    public void setDayType(String dayType) {
        this.dayType = dayType;
    }

    public String getMenuTypeName() {
        return menuTypeName;
    }

    public void setMenuTypeName(String menuTypeName) {
        this.menuTypeName = menuTypeName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getMealCode() {
        return mealCode;
    }

    public boolean isMealCodeLunch() {
        // Null-safe and case-sensitive, so null or lowercase lunch returns false.
        return mealCode != null && mealCode.equals("LUNCH");
    }

    public void setMealCode(String mealCode) {
        this.mealCode = mealCode;
    }

    /**
     * Puts menuTypeName on the first line and menuName, with every <br> removed, on the next. For
     * example, type A and name rice<br>soup give A, a newline, then ricesoup.
     */
    public String getConvertMenuBody() {

        String gubunName = menuTypeName == null ? "" : menuTypeName;

        if (menuName != null) {

            String body = menuName.replaceAll("<br>", "");

            // With no type name, the body stands alone so the text does not start with a newline.
            if (gubunName.equals("")) {
                gubunName = body;
            } else {
                gubunName += "\n" + body;
            }

        }

        // Also reached when menuName is empty or only <br> tags and no type name is set; a fixed
        // message then replaces the empty text.
        if (gubunName.equals("")) {
            gubunName = "\ub4f1\ub85d\ub41c \uba54\ub274\uac00 \uc5c6\uc2b5\ub2c8\ub2e4.";
        }

        return gubunName;
    }

    public String getConvertMenuOrigin() {
        if (menuOrigin != null) {
            // A literal replace strips every <br>. A null origin yields an empty string rather
            // than null.
            return menuOrigin.replace("<br>", "");
        } else {
            return "";
        }
    }
    public String getMenuOrigin() {
        return menuOrigin;
    }

    public void setMenuOrigin(String menuOrigin) {
        this.menuOrigin = menuOrigin;
    }

    /**
     * Only BREAKFAST, LUNCH and DINNER map to labels. A null or any other code yields an empty
     * string.
     */
    public String getConvertMealCodeName() {
        String result = "";
        if (mealCode != null) {

            if (mealCode.equals("BREAKFAST")) {
                result = "\uc544\uce68";

            } else if (mealCode.equals("LUNCH")) {
                result = "\uc810\uc2ec";

            } else if (mealCode.equals("DINNER")) {
                result = "\uc800\ub141";
            }
        }

        return result;
    }
}
