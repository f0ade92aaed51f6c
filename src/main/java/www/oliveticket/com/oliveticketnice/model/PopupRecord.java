package www.oliveticket.com.oliveticketnice.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A notice popup (공지 팝업). MainActivity hands the new ones to NoticePopupActivity as
 * "newPopupRecords".
 */
public class PopupRecord implements Parcelable {

    private long noticeId = 0;//공지 아이디
    private String noticeTitle = "";//공지 제목
    private String noticeType = "";//공지 구분

    public PopupRecord() {}

    protected PopupRecord(Parcel in) {
        noticeId = in.readLong();
        noticeTitle = in.readString();
        noticeType = in.readString();
    }

    public static final Creator<PopupRecord> CREATOR = new Creator<PopupRecord>() {
        @Override
        public PopupRecord createFromParcel(Parcel in) {
            return new PopupRecord(in);
        }

        @Override
        public PopupRecord[] newArray(int size) {
            return new PopupRecord[size];
        }
    };

    public long getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(long noticeId) {
        this.noticeId = noticeId;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public String getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(String noticeType) {
        this.noticeType = noticeType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(noticeId);
        dest.writeString(noticeTitle);
        dest.writeString(noticeType);
    }
}
