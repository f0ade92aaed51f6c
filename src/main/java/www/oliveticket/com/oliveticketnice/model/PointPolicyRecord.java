/*
 * Carries one point policy: identifiers, per-use, per-day and charge limits, approval and
 * availability flags, weekday and holiday usage flags, a meal time window, expiration rules, and
 * list fields such as position, viewType and emptyItem. The getConvert and Number getters turn
 * these raw strings and longs into display text, with AppUtil formatting the amounts. The Parcel
 * constructor and writeToParcel walk the same field sequence, so they must change together. Yes/no
 * flags are strings tested with equals("Y"), so any other value counts as no.
 */
package www.oliveticket.com.oliveticketnice.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class PointPolicyRecord implements Parcelable {

    private String policyId;
    private String policyName;
    private String policyGroupId;
    private String policyGroupName;
    /**
     * limitOncePoint, limitDayPoint and chargeLimit treat 0 as no limit. Their Number getters then
     * show 제한없음 instead of a figure.
     */
    private long limitOncePoint;
    private long limitDayPoint;
    private long ticketPoint;
    private long chargeLimit;
    private long chargeUnit;
    private long currentChargePoint;
    /**
     * Read by getAutoApproveStr and isAutoApprove; only "Y" counts as automatic approval.
     */
    private String autoApproveYn;
    private String pointType;

    private String status;
    private long availablePoint;
    private String createDate;
    /**
     * Only the exact value "Y" makes isAvailable true.
     */
    private String availableYn;

    private int position;
    private long totalPoint;
    private String departName;
    /**
     * Sent as a single byte, because the parcel code writes it with writeByte.
     */
    private boolean emptyItem = false;
    private int viewType;
    private long requestPoint;

    private String requestDateStr;
    private Date requestDate;
    private String requestMsg;
    private String requestFailMsg;

    /**
     * "DAY" or "MONTH" picks the period label in getConvertChargeLimit; any other value gives no
     * label.
     */
    private String chargeType;

    /**
     * Each flag set to "Y" adds its day to getConvertUseWeek. Days are added Monday to Sunday,
     * with holidays last.
     */
    private String useMondayYn;
    private String useTuesdayYn;
    private String useWednesdayYn;
    private String useThursdayYn;
    private String useFridayYn;
    private String useSaturdayYn;
    private String useSundayYn;
    private String useHolidayYn;
    private String mealCode;

    /**
     * "INPUT_DAYS" makes getConvertExpirationTypeKrName build its label from expirationDays. Any
     * other type shows expirationTypeKrName as stored.
     */
    private String expirationType;
    private String mealStartTimeString;
    private String mealEndTimeString;
    private String expirationTypeKrName;
    private int expirationDays;

    /**
     * Leaves every string null and every number 0. Getters that call equals on a string field
     * (autoApproveYn, availableYn, chargeType, expirationType, pointType) need that field set
     * first, or they throw.
     */
    public PointPolicyRecord(){

    }

    /**
     * Reads 40 values in the fixed order writeToParcel writes them, choosing readString, readLong
     * or readInt to match each field's type. A mismatch in order or type shifts every later field.
     */
    protected PointPolicyRecord(Parcel in) {
        policyId = in.readString();
        policyName = in.readString();
        policyGroupId = in.readString();
        policyGroupName = in.readString();
        limitOncePoint = in.readLong();
        limitDayPoint = in.readLong();
        ticketPoint = in.readLong();
        chargeLimit = in.readLong();
        chargeUnit = in.readLong();
        currentChargePoint = in.readLong();
        autoApproveYn = in.readString();
        pointType = in.readString();
        status = in.readString();
        availablePoint = in.readLong();
        createDate = in.readString();
        availableYn = in.readString();
        position = in.readInt();
        totalPoint = in.readLong();
        departName = in.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 written for emptyItem.
        emptyItem = in.readByte() != 0;
        viewType = in.readInt();
        requestPoint = in.readLong();
        requestDateStr = in.readString();
        requestMsg = in.readString();
        requestFailMsg  = in.readString();
        chargeType  = in.readString();

        useMondayYn  = in.readString();
        useTuesdayYn  = in.readString();
        useWednesdayYn  = in.readString();
        useThursdayYn  = in.readString();
        useFridayYn  = in.readString();
        useSaturdayYn  = in.readString();
        useSundayYn  = in.readString();
        useHolidayYn  = in.readString();
        mealCode  = in.readString();

        expirationType  = in.readString();
        mealStartTimeString  = in.readString();
        mealEndTimeString  = in.readString();
        expirationTypeKrName  = in.readString();
        expirationDays  = in.readInt();

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(policyId);
        parcel.writeString(policyName);
        parcel.writeString(policyGroupId);
        parcel.writeString(policyGroupName);
        parcel.writeLong(limitOncePoint);
        parcel.writeLong(limitDayPoint);
        parcel.writeLong(ticketPoint);
        parcel.writeLong(chargeLimit);
        parcel.writeLong(chargeUnit);
        parcel.writeLong(currentChargePoint);
        parcel.writeString(autoApproveYn);
        parcel.writeString(pointType);
        parcel.writeString(status);
        parcel.writeLong(availablePoint);
        parcel.writeString(createDate);
        parcel.writeString(availableYn);
        parcel.writeInt(position);
        parcel.writeLong(totalPoint);
        parcel.writeString(departName);
        // The boolean goes out as 1 or 0; the constructor turns it back with a nonzero test.
        parcel.writeByte((byte) (emptyItem ? 1 : 0));
        parcel.writeInt(viewType);
        parcel.writeLong(requestPoint);
        parcel.writeString(requestDateStr);
        parcel.writeString(requestMsg);
        parcel.writeString(requestFailMsg);
        parcel.writeString(chargeType);

        parcel.writeString(useMondayYn);
        parcel.writeString(useTuesdayYn);
        parcel.writeString(useWednesdayYn);
        parcel.writeString(useThursdayYn);
        parcel.writeString(useFridayYn);
        parcel.writeString(useSaturdayYn);
        parcel.writeString(useSundayYn);
        parcel.writeString(useHolidayYn);
        parcel.writeString(mealCode);

        parcel.writeString(expirationType);
        parcel.writeString(mealStartTimeString);
        parcel.writeString(mealEndTimeString);
        parcel.writeString(expirationTypeKrName);
        parcel.writeInt(expirationDays);

    }

    /**
     * Android looks up this CREATOR to rebuild instances from a Parcel; it calls the protected
     * constructor.
     */
    public static final Creator<PointPolicyRecord> CREATOR = new Creator<PointPolicyRecord>() {
        @Override
        public PointPolicyRecord createFromParcel(Parcel in) {
            return new PointPolicyRecord(in);
        }

        @Override
        public PointPolicyRecord[] newArray(int size) {
            return new PointPolicyRecord[size];
        }
    };

    public String getPolicyId() {
        return policyId;
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    public String getPolicyName() {
        return policyName;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

    public String getPolicyGroupId() {
        return policyGroupId;
    }

    public void setPolicyGroupId(String policyGroupId) {
        this.policyGroupId = policyGroupId;
    }

    public String getPolicyGroupName() {
        return policyGroupName;
    }

    public void setPolicyGroupName(String policyGroupName) {
        this.policyGroupName = policyGroupName;
    }

    public long getLimitOncePoint() {
        return limitOncePoint;
    }
    /**
     * Zero means no limit, so 0 returns 제한없음, while 3000 is passed to AppUtil as "3000".
     */
    public String getLimitOncePointNumber() {
        if(limitOncePoint==0) return "제한없음";
        return AppUtil.getConvertNumberFormat(limitOncePoint+"");
    }

    public void setLimitOncePoint(long limitOncePoint) {
        this.limitOncePoint = limitOncePoint;
    }

    public long getLimitDayPoint() {
        return limitDayPoint;
    }
    /**
     * Same zero rule as getLimitOncePointNumber, applied to the daily limit. getConvertUseLimit
     * shows this value second.
     */
    public String getLimitDayPointNumber() {
        if(limitDayPoint==0) return "제한없음";
        return AppUtil.getConvertNumberFormat(limitDayPoint+"");
    }

    public void setLimitDayPoint(long limitDayPoint) {
        this.limitDayPoint = limitDayPoint;
    }

    public long getTicketPoint() {
        return ticketPoint;
    }
    /**
     * No zero rule here, unlike the limit getters, so a ticketPoint of 0 is formatted as a number.
     */
    public String getTicketPointNumber() {
        return AppUtil.getConvertNumberFormat(ticketPoint+"");
    }

    public void setTicketPoint(long ticketPoint) {
        this.ticketPoint = ticketPoint;
    }

    public long getChargeLimit() {
        return chargeLimit;
    }
    /**
     * Same zero rule, applied to chargeLimit. getConvertChargeLimit puts the period label in front
     * of this text.
     */
    public String getChargeLimitNumber() {
        if(chargeLimit==0) return "제한없음";
        return AppUtil.getConvertNumberFormat(chargeLimit+"");
    }

    public void setChargeLimit(long chargeLimit) {
        this.chargeLimit = chargeLimit;
    }

    public long getChargeUnit() {
        return chargeUnit;
    }

    /**
     * Like ticketPoint, a chargeUnit of 0 is formatted rather than replaced by a label.
     */
    public String getChargeUnitNumber() {
        return AppUtil.getConvertNumberFormat(chargeUnit+"");
    }

    public void setChargeUnit(long chargeUnit) {
        this.chargeUnit = chargeUnit;
    }

    public long getCurrentChargePoint() {
        return currentChargePoint;
    }
    public String getCurrentChargePointNumber() {
        return AppUtil.getConvertNumberFormat(currentChargePoint+"");
    }

    public void setCurrentChargePoint(long currentChargePoint) {
        this.currentChargePoint = currentChargePoint;
    }

    public String getAutoApproveYn() {
        return autoApproveYn;
    }

    /**
     * Returns 승인불필요 for "Y" and 승인필요 for any other value. A null autoApproveYn throws, because
     * equals is called on it.
     */
    public String getAutoApproveStr() {
        if(autoApproveYn.equals("Y")) return "승인불필요";
        else return "승인필요";
    }
    /**
     * Uses the same test as getAutoApproveStr, so the boolean and the label always agree.
     */
    public boolean isAutoApprove() {
        if(autoApproveYn.equals("Y")) return true;
        else return false;
    }

    public void setAutoApproveYn(String autoApproveYn) {
        this.autoApproveYn = autoApproveYn;
    }

    public String getPointType() {
        return pointType;
    }

    public void setPointType(String pointType) {
        this.pointType = pointType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getAvailablePoint() {
        return availablePoint;
    }

    public void setAvailablePoint(long availablePoint) {
        this.availablePoint = availablePoint;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getAvailableYn() {
        return availableYn;
    }

    /**
     * The match is case-sensitive, so "y" gives false, and a null availableYn throws.
     */
    public boolean isAvailable() {
        return availableYn.equals("Y");
    }
    public void setAvailableYn(String availableYn) {
        this.availableYn = availableYn;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getTotalPoint() {
        return totalPoint;
    }

    public String getTotalPointNumber() {
        return AppUtil.getConvertNumberFormat(totalPoint+"");
    }

    public void setTotalPoint(long totalPoint) {
        this.totalPoint = totalPoint;
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public long getRequestPoint() {
        return requestPoint;
    }
    public String getRequestPointNumber() {
        return AppUtil.getConvertNumberFormat(requestPoint+"");
    }

    public void setRequestPoint(long requestPoint) {
        this.requestPoint = requestPoint;
    }

    public boolean isEmptyItem() {
        return emptyItem;
    }

    public void setEmptyItem(boolean emptyItem) {
        this.emptyItem = emptyItem;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getRequestMsg() {
        return requestMsg;
    }

    public void setRequestMsg(String requestMsg) {
        this.requestMsg = requestMsg;
    }

    public String getRequestFailMsg() {
        return requestFailMsg;
    }

    public void setRequestFailMsg(String requestFailMsg) {
        this.requestFailMsg = requestFailMsg;
    }

    public String getRequestDateStr() {
        return requestDateStr;
    }

    public void setRequestDateStr(String requestDateStr) {
        this.requestDateStr = requestDateStr;
    }

    public Date getRequestDate() {
        return requestDate;
    }

    public void setRequestDate(Date requestDate) {
        this.requestDate = requestDate;
    }

    public String getChargeType() {
        return chargeType;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    public String getUseMondayYn() {
        return useMondayYn;
    }

    public void setUseMondayYn(String useMondayYn) {
        this.useMondayYn = useMondayYn;
    }

    public String getUseTuesdayYn() {
        return useTuesdayYn;
    }

    public void setUseTuesdayYn(String useTuesdayYn) {
        this.useTuesdayYn = useTuesdayYn;
    }

    public String getUseWednesdayYn() {
        return useWednesdayYn;
    }

    public void setUseWednesdayYn(String useWednesdayYn) {
        this.useWednesdayYn = useWednesdayYn;
    }

    public String getUseThursdayYn() {
        return useThursdayYn;
    }

    public void setUseThursdayYn(String useThursdayYn) {
        this.useThursdayYn = useThursdayYn;
    }

    public String getUseFridayYn() {
        return useFridayYn;
    }

    public void setUseFridayYn(String useFridayYn) {
        this.useFridayYn = useFridayYn;
    }

    public String getUseSaturdayYn() {
        return useSaturdayYn;
    }

    public void setUseSaturdayYn(String useSaturdayYn) {
        this.useSaturdayYn = useSaturdayYn;
    }

    public String getUseSundayYn() {
        return useSundayYn;
    }

    public void setUseSundayYn(String useSundayYn) {
        this.useSundayYn = useSundayYn;
    }

    public String getUseHolidayYn() {
        return useHolidayYn;
    }

    public void setUseHolidayYn(String useHolidayYn) {
        this.useHolidayYn = useHolidayYn;
    }

    public String getMealCode() {
        return mealCode;
    }

    public void setMealCode(String mealCode) {
        this.mealCode = mealCode;
    }

    public String getExpirationType() {
        return expirationType;
    }

    public void setExpirationType(String expirationType) {
        this.expirationType = expirationType;
    }

    public String getMealStartTimeString() {
        return mealStartTimeString;
    }

    public void setMealStartTimeString(String mealStartTimeString) {
        this.mealStartTimeString = mealStartTimeString;
    }

    public String getMealEndTimeString() {
        return mealEndTimeString;
    }

    public void setMealEndTimeString(String mealEndTimeString) {
        this.mealEndTimeString = mealEndTimeString;
    }

    public String getExpirationTypeKrName() {
        return expirationTypeKrName;
    }

    /**
     * For INPUT_DAYS, builds the label from expirationDays; 30 gives 충전일~30일. Any other type
     * returns the stored expirationTypeKrName unchanged. expirationType must not be null.
     */
    public String getConvertExpirationTypeKrName() {
        if(expirationType.equals("INPUT_DAYS")) return "충전일~"+expirationDays+"일";
        else return expirationTypeKrName;
    }

    public void setExpirationTypeKrName(String expirationTypeKrName) {
        this.expirationTypeKrName = expirationTypeKrName;
    }

    public int getExpirationDays() {
        return expirationDays;
    }

    public void setExpirationDays(int expirationDays) {
        this.expirationDays = expirationDays;
    }

    /**
     * Joins both limits with the per-use limit first. With limitOncePoint 0 and limitDayPoint
     * 10000, the result is "1회 제한없음 / 1일 " followed by AppUtil's form of "10000".
     */
    public String getConvertUseLimit(){
        String dayPoint = getLimitDayPointNumber();
        String oncePoint = getLimitOncePointNumber();

        return "1회 "+oncePoint+" / 1일 "+dayPoint;
    }

    /**
     * Puts the period label in front of the charge limit text. chargeType DAY with chargeLimit 0
     * gives "일 제한없음". An unrecognized type still keeps the joining space, so the result starts
     * with " ".
     */
    public String getConvertChargeLimit(){

        String typeName = getChargeType();
        // typeName is reused: it starts as the raw chargeType and is replaced by the label, or by
        // "" for unknown types.
        if(typeName.equals("DAY")) typeName = "일";
        else if(typeName.equals("MONTH")) typeName = "월";
        else typeName = "";

        return typeName+" "+getChargeLimitNumber();
    }

    /**
     * Lists the enabled days joined by ", ". With Monday and Wednesday set to "Y", the result is
     * "월, 수". When no flag is "Y", the result stays "-".
     */
    public String getConvertUseWeek(){
        String resultString = "-";
        try{
            // built separately so a failure part-way still yields "-"
            String weekString = "";
            if(useMondayYn.equals("Y")) weekString = "월";
            if(useTuesdayYn.equals("Y")){
                // The first enabled day starts the string and later days append with a separator.
                // That is why each branch checks for the empty string.
                if(weekString.equals("")) weekString = "화";
                else weekString += ", 화";
            }
            if(useWednesdayYn.equals("Y")){
                if(weekString.equals("")) weekString = "수";
                else weekString += ", 수";
            }
            if(useThursdayYn.equals("Y")){
                if(weekString.equals("")) weekString = "목";
                else weekString += ", 목";
            }
            if(useFridayYn.equals("Y")){
                if(weekString.equals("")) weekString = "금";
                else weekString += ", 금";
            }
            if(useSaturdayYn.equals("Y")){
                if(weekString.equals("")) weekString = "토";
                else weekString += ", 토";
            }
            if(useSundayYn.equals("Y")){
                if(weekString.equals("")) weekString = "일";
                else weekString += ", 일";
            }
            // Holidays are checked last, so they always appear after the weekdays.
            if(useHolidayYn.equals("Y")){
                if(weekString.equals("")) weekString = "공휴일";
                else weekString += ", 공휴일";
            }

            // Replaces "-" only when at least one flag matched.
            if(!weekString.equals("")) resultString = weekString;
        }catch (Exception e){

        }

        return resultString;
    }

    /**
     * Joins start and end as "start - end" when either one is non-empty. "11:30" and "13:00" give
     * "11:30 - 13:00", and "11:30" with "" gives "11:30 - ". When both are empty, "-" stays.
     */
    public String getConvertMealTime(){
        String resultString = "-";
        try{
            String start = getMealStartTimeString();
            String end = getMealEndTimeString();

            // A null start throws here, as does a null end when start is empty. The catch then
            // leaves the result as "-".
            if(!start.equals("")||!end.equals("")){
                resultString = start+" - "+end;
            }

        }catch(Exception e){

        }
        return resultString;
    }

    /**
     * True only when pointType is exactly "POINT". A null pointType throws because equals is
     * called on it.
     */
    public boolean isPointType() {
        boolean state = false;
        if(pointType.equals("POINT")){
            state = true;
        }
        return state;
    }
}
