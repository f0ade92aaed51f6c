package www.oliveticket.com.oliveticketnice.model;

/**
 * One meal time of the company (mealTimeList / storeMealList). Point and policy rows take their
 * start and end times from the meal whose code they carry.
 */
public class MealRecord {

    private String mealCode = "";//식사구분
    private String sortOrder = "";//정렬순서
    private String startTimeString = "";//시작시간
    private String endTimeString = "";//종료시간

    public MealRecord() {}

    public String getMealCode() {
        return mealCode;
    }

    public void setMealCode(String mealCode) {
        this.mealCode = mealCode;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getStartTimeString() {
        return startTimeString;
    }

    public void setStartTimeString(String startTimeString) {
        this.startTimeString = startTimeString;
    }

    public String getEndTimeString() {
        return endTimeString;
    }

    public void setEndTimeString(String endTimeString) {
        this.endTimeString = endTimeString;
    }

    /**
     * True when the given code names this meal. A null code never matches.
     */
    public boolean isEqualMealCode(String code) {
        return mealCode != null && mealCode.equals(code);
    }
}
