/*
 * Carries one banner's data (ids, image location, link, event, external flag) plus position and
 * display fields, and moves it across Android components through a Parcel. The Parcel constructor
 * reads ten fields in exactly the order writeToParcel writes them, so a new parceled field must go
 * at the same spot in both. hasLinkURL and isExternal turn the raw link and Y/N strings into
 * booleans for callers.
 */
package www.oliveticket.com.oliveticketnice.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BannerRecord implements Parcelable {

    public static final Creator<BannerRecord> CREATOR = new Creator<BannerRecord>() {
        @Override
        public BannerRecord createFromParcel(Parcel in) {
            return new BannerRecord(in);
        }

        @Override
        public BannerRecord[] newArray(int size) {
            return new BannerRecord[size];
        }
    };
    private String bannerId;
    private String bannerName;
    private String imageFileId;
    private String imageFileUrl;
    private String linkUrl;
    private String eventId;
    /**
     * A Y/N flag kept as a string; isExternal treats only the exact uppercase "Y" as true.
     */
    private String externalYn;
    private boolean isLocalImage;
    private int index;
    private int totalSize;

    /**
     * order and viewType are not part of the parcel, so a copy rebuilt through CREATOR has both at
     * 0 until they are set again.
     */
    private int order;
    private int viewType;

    public BannerRecord() {
    }

    public BannerRecord(Parcel in) {
        bannerId = in.readString();
        bannerName = in.readString();
        imageFileId = in.readString();
        imageFileUrl = in.readString();
        linkUrl = in.readString();
        eventId = in.readString();
        externalYn = in.readString();
        // The boolean travels as one byte: any nonzero value reads back as true, which matches the
        // 1 or 0 written in writeToParcel.
        isLocalImage = in.readByte() != 0;
        index = in.readInt();
        totalSize = in.readInt();
    }

    public String getBannerId() {
        return bannerId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public String getBannerName() {
        return bannerName;
    }

    public void setBannerName(String bannerName) {
        this.bannerName = bannerName;
    }

    public String getImageFileId() {
        return imageFileId;
    }

    public void setImageFileId(String imageFileId) {
        this.imageFileId = imageFileId;
    }

    public String getImageFileUrl() {
        return imageFileUrl;
    }

    public void setImageFileUrl(String imageFileUrl) {
        this.imageFileUrl = imageFileUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    /**
     * False for both null and the empty string, so callers can test this instead of checking
     * getLinkUrl themselves; a string of spaces still counts as a link.
     */
    public boolean hasLinkURL() {
        return linkUrl != null && !linkUrl.equals("");
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getExternalYn() {
        return externalYn;
    }

    public void setExternalYn(String externalYn) {
        this.externalYn = externalYn;
    }

    /**
     * Case-sensitive: "y", "N", the empty string and null all give false.
     */
    public boolean isExternal() {
        if (externalYn != null) {
            return externalYn.equals("Y");
        }
        return false;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public boolean isLocalImage() {
        return isLocalImage;
    }

    public void setLocalImage(boolean localImage) {
        isLocalImage = localImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the contract with the Parcel constructor; reordering one line shifts
     * every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bannerId);
        dest.writeString(bannerName);
        dest.writeString(imageFileId);
        dest.writeString(imageFileUrl);
        dest.writeString(linkUrl);
        dest.writeString(eventId);
        dest.writeString(externalYn);
        dest.writeByte((byte) (isLocalImage ? 1 : 0));
        dest.writeInt(index);
        dest.writeInt(totalSize);
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
