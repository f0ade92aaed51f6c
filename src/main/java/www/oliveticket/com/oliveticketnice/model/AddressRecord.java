/*
 * Holds a postal address as three strings: zip code, address line and detail line. Android can
 * pass it between components through a Parcel. writeToParcel and the Parcel constructor handle the
 * strings in the same order (zip, address, detail), and that order must stay matched on both
 * sides.
 */
package www.oliveticket.com.oliveticketnice.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AddressRecord implements Parcelable {
    public static final Creator<AddressRecord> CREATOR = new Creator<AddressRecord>() {
        @Override
        public AddressRecord createFromParcel(Parcel in) {
            return new AddressRecord(in);
        }

        @Override
        public AddressRecord[] newArray(int size) {
            return new AddressRecord[size];
        }
    };
    /**
     * The no-arg constructor leaves each field as an empty string, but the Parcel constructor and
     * the setters can store null.
     */
    private String zip = "";
    private String address = "";
    private String addressDetail = "";

    public AddressRecord() {
    }

    protected AddressRecord(Parcel in) {
        zip = in.readString();
        address = in.readString();
        addressDetail = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(zip);
        dest.writeString(address);
        dest.writeString(addressDetail);
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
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
}
