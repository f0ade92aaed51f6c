/*
 * Holds one push notification for display and selection in a list. Its fields are a creation date,
 * id, type, title, body, read and deleted flags, a delegated-payment code, a link and an event id.
 * The type is kept as a plain String, and isPayWithType compares it against an enum constant's
 * name. Every String field starts as a non-null default, so the two checks do not throw on a fresh
 * object.
 */
package www.oliveticket.com.oliveticketnice.model;

public class PushRecord {
    private String  createDate								= "";             //푸시 생성 날짜
    private String  pushId 									= "";	          //push ID
    /**
     * Defaults to "N", unlike the other string fields, which start empty.
     */
    private String  deleteYn  								= "N";            //삭제표시 유무 Y or N
    private String  pushType  								= "";             //푸시 타입
    private String  pushTitle 					            = "";             //푸시 제목
    private String  pushBody              					= "";             //푸시 내용
    private String  readYn                					    = "";             //읽음 표시 유무 : Y, N
    private String  payWithCode                				= "";             //대리결제 코드
    /**
     * A local list-selection flag; the other fields hold notification content.
     */
    private boolean isSelect = false;

    /**
     * Lists the type names a push can carry; the class compares pushType against the name strings
     * of these constants.
     */
    public enum PushType {
        SYSTEM,  //시스템
        EVENT,   //이벤트
        PAY_COMPLETE, //결제 완료
        PAY_CANCEL,   //결제 취소
        
        PAY_WITH_REQUEST, //대리식권 요청
        PAY_WITH_COMPLETE, //대리식권 완료
        PAY_WITH_CANCEL, //대리식권 취소

        DELEGATE_ON, //대리결제 기능 on
        DELEGATE_OFF, //대리결제 기능 off
        QNA,//1:1문의관련
        PAY_WITH,
        PAY,
        NONE //없음
    }


    private String  linkUrl								    = "";             //링크 URL
    private String  eventId								    = "";             //이벤트 ID
    /**
     * Marks a placeholder entry rather than a real notification.
     */
    private boolean emptyItem = false;



    public String getLinkUrl() {
        return linkUrl;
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

    public boolean isEmptyItem() {
        return emptyItem;
    }

    public void setEmptyItem(boolean emptyItem) {
        this.emptyItem = emptyItem;
    }

    public boolean getIsSelect() {
        return isSelect;
    }
    public void setSelect(boolean select) {
        isSelect = select;
    }
    public String getReadYn() {
        return readYn;
    }

    public void setReadYn(String readYn) {
        this.readYn = readYn;
    }

    public String getPayWithCode() {
        return payWithCode;
    }

    public void setPayWithCode(String payWithCode) {
        this.payWithCode = payWithCode;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getDeleteYn() {
        return deleteYn;
    }

    public void setDeleteYn(String deleteYn) {
        this.deleteYn = deleteYn;
    }

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public void setPushTitle(String pushTitle) {
        this.pushTitle = pushTitle;
    }

    public String getPushBody() {
        return pushBody;
    }

    public void setPushBody(String pushBody) {
        this.pushBody = pushBody;
    }

    /**
     * True only when the type string equals the PAY_WITH constant's name and a delegated-payment
     * code is present. A PAY_WITH push with an empty code returns false.
     */
    public boolean isPayWithType() {
        return (pushType.equals(PushType.PAY_WITH.toString()) && payWithCode.length() > 0);
    }

    /**
     * Only an exact "Y" counts as read; the empty default reads as unread.
     */
    public boolean isRead() {
        return readYn.equals("Y");
    }

}
