/*
 * Holds one meal-ticket balance and the rules for using it: charged and remaining amounts, per-use
 * and per-day limits, validity dates, allowed weekdays and a meal time window. It also turns those
 * raw values into display strings. It implements Parcelable so it can travel between Android
 * components. The Parcel constructor reads every field in exactly the order writeToParcel writes
 * them, and CREATOR links the two. The formatting helpers read only this object's fields, and they
 * fall back to a dash or a fixed label when data is missing or zero.
 */
package www.oliveticket.com.oliveticketnice.model;

import android.os.Parcel;
import android.os.Parcelable;

import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class PointRecord implements Parcelable{

    private String pointId;//회원 취식권 id
    private String  policyGroupName;//정책그룹명
    private String  policyGroupId;//정책그룹 Id
    private long  chargePoint;//충전된 식권
    private String  policyName;//식권명
    private long  remainPoint;	//잔여식권
    private String startDate				;//시작일시
    private String  endDate				;//종료일시
    private String  pointType		;//식권유형
    private long  onePoint		;//1회제공량
    private long  onedayPoint				;//1일 제공식권
    private long  ticketPoint				;//식권값
    private String  availableYn				;//식권 유효여부 Y : 유효한 식권 , N : 유효 식권 없음
    private long counter;
    /**
     * A UI selection flag, false on a new object, which still crosses the Parcel as one byte.
     */
    private boolean checked = false;
    private String  useMondayYn				;//월요일 사용가능
    private String  useTuesdayYn			;//화요일 사용가능
    private String  useWednesdayYn			;//수요일 사용가능
    private String  useThursdayYn			;//목요일 사용가능
    private String  useFridayYn				;//금요일 사용가능
    private String  useSaturdayYn			;//토요일 사용가능
    private String  useSundayYn				;//일요일 사용가능
    private String  useHolidayYn			;//공휴일 사용가능
    private String  mealCode				;//식사구분
    private String  mealStartTimeString			;//사용시작시간
    private String  mealEndTimeString				;//사용종료시간

    public PointRecord(){}

    /**
     * Rebuilds the object from a Parcel; each read must stay in the same position and use the same
     * type as the matching write in writeToParcel, or every later field is misread.
     */
    protected PointRecord(Parcel in) {
        this.pointId = in.readString();
        this.policyGroupName = in.readString();
        this.policyGroupId = in.readString();
        this.chargePoint = in.readLong();
        this.policyName = in.readString();
        this.remainPoint = in.readLong();
        this.startDate = in.readString();
        this.endDate = in.readString();
        this.pointType = in.readString();
        this.onePoint = in.readLong();
        this.onedayPoint = in.readLong();
        this.ticketPoint = in.readLong();
        this.availableYn = in.readString();
        this.counter = in.readLong();
        // writeToParcel stores the flag as byte 1 or 0, so any non-zero byte restores true.
        this.checked = in.readByte() != 0 ;
        this.useMondayYn = in.readString();
        this.useTuesdayYn = in.readString();
        this.useWednesdayYn = in.readString();
        this.useThursdayYn = in.readString();
        this.useFridayYn = in.readString();
        this.useSaturdayYn = in.readString();
        this.useSundayYn = in.readString();
        this.useHolidayYn = in.readString();
        this.mealCode = in.readString();
        this.mealStartTimeString = in.readString();
        this.mealEndTimeString = in.readString();


    }

    /**
     * The Android Parcelable machinery calls this to rebuild single objects and typed arrays of
     * them.
     */
    public static final Creator<PointRecord> CREATOR = new Creator<PointRecord>() {
        @Override
        public PointRecord createFromParcel(Parcel in) {
            return new PointRecord(in);
        }

        @Override
        public PointRecord[] newArray(int size) {
            return new PointRecord[size];
        }
    };

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public String getPolicyGroupName() {
        return policyGroupName;
    }

    public void setPolicyGroupName(String policyGroupName) {
        this.policyGroupName = policyGroupName;
    }

    public String getPolicyGroupId() {
        return policyGroupId;
    }

    public void setPolicyGroupId(String policyGroupId) {
        this.policyGroupId = policyGroupId;
    }

    public long getChargePoint() {
        return chargePoint;
    }
    /**
     * Turns the long into its decimal text first, because AppUtil.getConvertNumberFormat takes a
     * String.
     */
    public String getChargePointNumberformat(){
        String tmpPriceStr = ""+chargePoint;
        return AppUtil.getConvertNumberFormat(tmpPriceStr);
    }
    public void setChargePoint(long chargePoint) {
        this.chargePoint = chargePoint;
    }

    public String getPolicyName() {
        return policyName;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

    public long getRemainPoint() {
        return remainPoint;
    }
    /**
     * Same conversion as getChargePointNumberformat, applied to the remaining balance.
     */
    public String getRemainPointNumberformat(){
        String tmpPriceStr = ""+remainPoint;
        return AppUtil.getConvertNumberFormat(tmpPriceStr);
    }

    public void setRemainPoint(long remainPoint) {
        this.remainPoint = remainPoint;
    }

    /**
     * Never returns null: a null or empty stored date both come back as "".
     */
    public String getStartDate() {
        if(startDate!=null && !startDate.equals("")){
            return startDate;
        }else {
            return "";
        }
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * Same null-to-empty rule as getStartDate, which getConvertPriodDate relies on.
     */
    public String getEndDate() {
        if(endDate!=null && !endDate.equals("")){
            return endDate;
        }else {
            return "";
        }
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getPointType() {
        return pointType;
    }

    public void setPointType(String pointType) {
        this.pointType = pointType;
    }

    public long getOnePoint() {
        return onePoint;
    }
    /**
     * Zero is treated as no per-use limit and shown as the fixed label "제한없음"; any other value
     * goes through AppUtil number formatting, e.g. 5000 becomes whatever getConvertNumberFormat
     * makes of "5000".
     */
    public String getOnePointStr(){
        if(onePoint == 0) {
            return "제한없음";
        }

        return AppUtil.getConvertNumberFormat(""+onePoint);
    }
    public void setOnePoint(long onePoint) {
        this.onePoint = onePoint;
    }

    public long getOnedayPoint() {
        return onedayPoint;
    }

    /**
     * Same rule as getOnePointStr, but for the per-day amount: zero yields "제한없음" instead of a
     * number.
     */
    public String getOnedayPointStr(){
        if(onedayPoint == 0) {
            return "제한없음";
        }

        return AppUtil.getConvertNumberFormat(""+onedayPoint);
    }
    public void setOnedayPoint(long onedayPoint) {
        this.onedayPoint = onedayPoint;
    }

    public long getTicketPoint() {
        return ticketPoint;
    }

    public void setTicketPoint(long ticketPoint) {
        this.ticketPoint = ticketPoint;
    }

    public String getAvailableYn() {
        return availableYn;
    }

    /**
     * True only for an exact "Y"; lowercase "y", "N" or "" all give false.
     */
    public boolean getIsAvailable(){
        return availableYn.equals("Y");
    }
    public void setAvailableYn(String availableYn) {
        this.availableYn = availableYn;
    }

    public long getCounter() {
        return counter;
    }

    public void setCounter(long counter) {
        this.counter = counter;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
    /**
     * Returns the balance left after spending usePrice, as a decimal string. A blank or
     * whitespace-only input counts as zero. The result is not clamped, so with remainPoint 1000
     * and a converted usePrice of 1500 it returns "-500".
     */
    public String getReAvailablePoint(String usePrice) {
        // Trimming first lets input such as "  " fall into the zero case instead of reaching the
        // number conversion.
        if (usePrice.trim().length() == 0) {
            usePrice = "0";
        }

        //사용 금액
        int _usePrice = AppUtil.getConvertNumber(usePrice);

        //잔여식권 - 사용 금액
        long result = remainPoint - _usePrice;
        // Example: remainPoint 5000 and usePrice converting to 2000 gives "3000".
        return "" + result;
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


    /**
     * Builds a comma-separated list of the days this ticket may be used on, in Monday-to-Sunday
     * order followed by the holiday label. Each flag counts only when it equals "Y". With Monday,
     * Wednesday and holiday set it yields "월, 수, 공휴일".
     */
    public String getConvertUseWeek(){
        // Stays "-" when no flag is "Y". It also stays "-" when any flag is null: the resulting
        // exception is caught before result is assigned, so days matched earlier in the list are
        // dropped too.
        String result = "-";
        //요일 설정

         try {


             String convertUseWeek = "";
             // Monday is checked first, so it never needs a leading separator.
             if(useMondayYn.equals("Y")){
                 convertUseWeek = convertUseWeek + "월";
             }
             if(useTuesdayYn.equals("Y")){

                 // Every later day adds ", " only when something is already in the list, so the
                 // text never starts with a comma.
                 if(convertUseWeek.equals("")){
                     convertUseWeek = convertUseWeek + "화";
                 }else{
                     convertUseWeek = convertUseWeek + ", 화";
                 }
             }
             if(useWednesdayYn.equals("Y")){
                 if(convertUseWeek.equals("")){
                     convertUseWeek = convertUseWeek + "수";
                 }else{
                     convertUseWeek = convertUseWeek + ", 수";
                 }
             }
             if(useThursdayYn.equals("Y")){
                 if(convertUseWeek.equals("")){
                     convertUseWeek = convertUseWeek + "목";
                 }else{
                     convertUseWeek = convertUseWeek + ", 목";
                 }
             }
             if(useFridayYn.equals("Y")){
                 if(convertUseWeek.equals("")){
                     convertUseWeek = convertUseWeek + "금";
                 }else{
                     convertUseWeek = convertUseWeek + ", 금";
                 }
             }
             if(useSaturdayYn.equals("Y")){
                 if(convertUseWeek.equals("")){
                     convertUseWeek = convertUseWeek + "토";
                 }else{
                     convertUseWeek = convertUseWeek + ", 토";
                 }
             }
             if(useSundayYn.equals("Y")){
                 if(convertUseWeek.equals("")){
                     convertUseWeek = convertUseWeek + "일";
                 }else{
                     convertUseWeek = convertUseWeek + ", 일";
                 }
             }
             if(useHolidayYn.equals("Y")){
                 if(convertUseWeek.equals("")){
                     convertUseWeek = convertUseWeek + "공휴일";
                 }else{
                     convertUseWeek = convertUseWeek + ", 공휴일";
                 }
             }

             // Only a non-empty list replaces the default dash.
             if(!convertUseWeek.equals("")){
                 result =convertUseWeek;
             }


         }catch (Exception ex){

         }




        return result;

    }
    /**
     * Joins start and end times as "start - end". If only one side is non-empty, that side still
     * shows next to an empty one, e.g. "11:30 - ". When both are empty, the result is "-".
     */
    public String getConvertMealTime(){
        String result="-";
        try {
            String mealStartTimeString=getMealStartTimeString();
            String mealEndTimeString=getMealEndTimeString();

            // The getters may return null, and calling equals on null throws; the catch below
            // turns that case into "-".
            if(!mealStartTimeString.equals("") || !mealEndTimeString.equals("")){

                result = mealStartTimeString + " - " + mealEndTimeString;
            }else{
                result="-";
            }

        }catch (Exception ex){
            result="-";
        }
        return  result;
    }
    /**
     * Shows the end date as the validity period, or "-" when getEndDate gives "" for a null or
     * empty value.
     */
    public String getConvertPriodDate(){
         String result="-";
         String endDate = getEndDate();

         if(endDate!=null && !endDate.equals("")){
             result = endDate;
         }else{
           result = "-";
         }

         return result;
    }
    /**
     * No file descriptors are written, so the contents flag is 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the read order the Parcel constructor expects; add any new field to
     * both methods at the same position.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.pointId);
        parcel.writeString(this.policyGroupName);
        parcel.writeString(this.policyGroupId);
        parcel.writeLong(this.chargePoint);
        parcel.writeString(this.policyName);
        parcel.writeLong(this.remainPoint);
        parcel.writeString(this.startDate);
        parcel.writeString(this.endDate);
        parcel.writeString(this.pointType);
        parcel.writeLong(this.onePoint);
        parcel.writeLong(this.onedayPoint);
        parcel.writeLong(this.ticketPoint);
        parcel.writeString(this.availableYn);
        parcel.writeLong(this.counter);
        // Booleans are written as a single byte, 1 for true and 0 for false.
        parcel.writeByte(this.checked ? (byte)1 : 0);
        parcel.writeString(this.useMondayYn);
        parcel.writeString(this.useTuesdayYn);
        parcel.writeString(this.useWednesdayYn);
        parcel.writeString(this.useThursdayYn);
        parcel.writeString(this.useFridayYn);
        parcel.writeString(this.useSaturdayYn);
        parcel.writeString(this.useSundayYn);
        parcel.writeString(this.useHolidayYn);
        parcel.writeString(this.mealCode);
        parcel.writeString(this.mealStartTimeString);
        parcel.writeString(this.mealEndTimeString);

    }




}
