/*
 * Holds one employee entry from a search, with name, numbers, department, delegated-payment
 * approval state and amounts. It turns these into display labels and status text. It is
 * Parcelable: readFromParcel, called from the Parcel constructor, reads fields in the same order
 * writeToParcel writes them. The emptyItem flag is not written to the Parcel, so a restored copy
 * always has it false. The getters and formatters read only this object's fields.
 */
package www.oliveticket.com.oliveticketnice.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchEmpRecord implements Parcelable {

    private boolean emptyItem 							= false;
    private String empName 								= ""; //성명
    private String empNo                                ="";
    private String empId 								= ""; //사번
    private String set 									= ""; //구분
    /**
     * A new instance starts with this large default, not 0.
     */
    private int position 								= 999999999; //직위
    private String empdepart 							= ""; //부서명
    private String setAdd 								= "";
    private String fromDutch 							= "";
    private long   point 								= 0;
    private String approveYn      						= "N"; //결재사용유무
    private String approveStatus        			    = ""; //WAIT : 승인대기, APPROVE : 승인완료, DENY : 승인취소
    private String payWithCode          			    = ""; //대리결제코드
    private String isPoint          			        = ""; //Y : 식권사용 N : 미사용

    private int sickPrice                               = 0; //정액식권 금액
    private long payAmount                              = 0; //결제요청금액
    private long totalAmount                            = 0; //총결제금액

    public SearchEmpRecord(){}

    /**
     * Delegates to readFromParcel, which CREATOR reaches through this constructor.
     */
    public SearchEmpRecord(Parcel in) {
        readFromParcel(in);
    }

    /**
     * The order is empName, empId, set, position, empdepart, setAdd, point, fromDutch, the
     * approval fields, isPoint, sickPrice, payAmount, totalAmount and empNo last; it must match
     * writeToParcel exactly.
     */
    private void readFromParcel(Parcel in) {
        this.empName = in.readString();
        this.empId = in.readString();
        this.set = in.readString();
        this.position = in.readInt();
        this.empdepart = in.readString();
        this.setAdd = in.readString();
        this.point = in.readLong();
        this.fromDutch = in.readString();
        this.approveYn = in.readString();
        this.approveStatus = in.readString();
        this.payWithCode = in.readString();
        this.isPoint = in.readString();
        this.sickPrice = in.readInt();
        this.payAmount = in.readLong();
        this.totalAmount = in.readLong();
        this.empNo = in.readString();
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getEmpId() {
        return empId;
    }

    /**
     * Returns false when this record has no empId. The reference check catches the same String
     * object; equals then handles equal text. A null argument gives false, because equals(null) is
     * false.
     */
    public boolean isEqualEmpId(String getCommitEmpId) {
        if(empId != null) {
            if (empId == getCommitEmpId) {
                return true;
            }
            if (empId.equals(getCommitEmpId)) {
                return true;
            }
        }
        return false;
    }

    public void setSet(String set) {
        this.set = set;
    }

    public String getSet() {
        return set;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setEmpDepart(String empdepart) {
        this.empdepart = empdepart;
    }

    public String getEmpDepart() {
        return empdepart;
    }

    public void setSetAdd(String setAdd) {
        this.setAdd = setAdd;
    }

    public String getSetAdd() {
        return setAdd;
    }

    public void setFromDutch(String fromDutch) {
        this.fromDutch = fromDutch;
    }

    public String getFromDutch() {
        return fromDutch;
    }

    public void setPoint(long point) {
        this.point = point;
    }

    /**
     * Returns the larger of point and payAmount, not the stored point alone. For example, point
     * 5000 with payAmount 8000 gives 8000, and point 9000 with payAmount 8000 gives 9000.
     */
    public long getPoint() {
        if(point > payAmount){
            return point;
        }
        return payAmount;
    }

    public void setApproveYn(String approveYn) {
        this.approveYn = approveYn;
    }

    public String getApproveYn() {
        return approveYn;
    }

    /**
     * Accepts "Y" in either case; anything else, including the default "N", is false.
     */
    public boolean isApproveYn() {
        if(approveYn.equals("Y") || approveYn.equals("y")){
            return true;
        }
        return false;
    }

    public String getApproveStatus() {
        return approveStatus;
    }

    public void setApproveStatus(String approveStatus) {
        this.approveStatus = approveStatus;
    }

    public void setPayWithCode(String payWithCode) {
        this.payWithCode = payWithCode;
    }

    public String getPayWithCode() {
        return payWithCode;
    }

    public void setIsPoint(String isPoint) {
        this.isPoint = isPoint;
    }

    public String getIsPoint() {
        return isPoint;
    }

    public void setSickPrice(int sickPrice) {
        this.sickPrice = sickPrice;
    }

    public int getSickPrice() {
        return sickPrice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.empName);
        dest.writeString(this.empId);
        dest.writeString(this.set);
        dest.writeInt(this.position);
        dest.writeString(this.empdepart);
        dest.writeString(this.setAdd);
        dest.writeLong(this.point);
        dest.writeString(this.fromDutch);
        dest.writeString(this.approveYn);
        dest.writeString(this.approveStatus);
        dest.writeString(this.payWithCode);
        dest.writeString(this.isPoint);
        dest.writeInt(this.sickPrice);
        dest.writeLong(this.payAmount);
        dest.writeLong(this.totalAmount);
        dest.writeString(this.empNo);
    }



    public static final Parcelable.Creator<SearchEmpRecord> CREATOR = new Parcelable.Creator<SearchEmpRecord>() {
        public SearchEmpRecord createFromParcel(Parcel in) {
            return new SearchEmpRecord(in);
        }
        public SearchEmpRecord[] newArray(int size) {
            return new SearchEmpRecord[size];
        }
    };

    public boolean isEmptyItem() {
        return emptyItem;
    }

    public void setEmptyItem(boolean emptyItem) {
        this.emptyItem = emptyItem;
    }

    public long getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(long payAmount) {
        this.payAmount = payAmount;
    }

    public long getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(long totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getEmpNo() {
        return empNo;
    }

    public void setEmpNo(String empNo) {
        this.empNo = empNo;
    }

    /**
     * Builds "name(department)" and skips any part that is null or empty. Name "A" with department
     * "B" gives "A(B)", department alone gives "(B)", and neither gives "".
     */
    public String getConvertNameAndDepartName() {
        String result = "";
        if(empName != null && empName.length() > 0){
            result += empName;
        }
        if(empdepart != null && empdepart.length() > 0){
            result += "(" + empdepart + ")";
        }

        return result;
    }

    /**
     * Same pattern as getConvertNameAndDepartName, using empNo in place of the department.
     */
    public String getConvertNameAndEmpNo() {
        String result = "";
        if(empName != null && empName.length() > 0){
            result += empName;
        }
        if(empNo != null && empNo.length() > 0){
            result += "(" + empNo + ")";
        }

        return result;
    }
    /**
     * True only for the exact status "WAIT"; a null status is false.
     */
    public boolean isWait(){
        if(approveStatus != null && approveStatus.equals("WAIT")){
            return true;
        }
        return false;
    }

    /**
     * Maps the three known statuses WAIT, APPROVE and DENY to their display labels. A null or
     * unrecognised status yields "".
     */
    public String getConvertStatus(){
        if(approveStatus != null){
            if(approveStatus.equals("WAIT")){
                return "승인대기";
            }else if(approveStatus.equals("APPROVE")){
                return "승인완료";
            }else if(approveStatus.equals("DENY")){
                return "승인취소";
            }
        }
        return "";
    }


}
