/*
 * Holds a job position as a numeric id and a name, and makes it Parcelable so it can pass between
 * Android components. The Parcel constructor reads the id and then the name, in the same order
 * writeToParcel writes them.
 */
package www.oliveticket.com.oliveticketnice.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PositionRecord implements Parcelable {

    /**
     * A new instance starts with id 0 and an empty name, not null.
     */
    private long positionId = 0;//직위 아이디
    private String positionName = "";//직위명

    public PositionRecord(){}

    /**
     * Reads the long id before the string name; swapping either side would corrupt the restore.
     */
    protected PositionRecord(Parcel in) {
        this.positionId = in.readLong();
        this.positionName = in.readString();
    }

    public static final Creator<PositionRecord> CREATOR = new Creator<PositionRecord>() {
        @Override
        public PositionRecord createFromParcel(Parcel in) {
            return new PositionRecord(in);
        }

        @Override
        public PositionRecord[] newArray(int size) {
            return new PositionRecord[size];
        }
    };

    public long getPositionId() {
        return positionId;
    }

    public void setPositionId(long positionId) {
        this.positionId = positionId;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.positionId);
        dest.writeString(this.positionName);
    }
}
