/*
 * Builds a PointRecord from a point JSON object: its amounts, validity dates, usage limits,
 * availability flag, counter, point type, weekday and holiday flags and meal code. The overload
 * that takes a meal list then copies the start and end time strings from the meal with a matching
 * meal code.
 */
package www.oliveticket.com.oliveticketnice.mapper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.model.MealRecord;
import www.oliveticket.com.oliveticketnice.model.PointRecord;

public class PointRecordMapper extends BaseMapper {

    public static PointRecord getMapperItem(JSONObject jsonObject) throws JSONException {
        PointRecord item = new PointRecord();
        item.setPointId(getString(jsonObject, "pointId"));
        item.setPolicyGroupName(getString(jsonObject, "policyGroupName"));
        item.setPolicyGroupId(getString(jsonObject, "policyGroupId"));
        item.setChargePoint(getLong(jsonObject, "chargePoint"));
        item.setPolicyName(getString(jsonObject, "policyName"));
        item.setRemainPoint(getLong(jsonObject, "remainPoint"));
        item.setStartDate(getString(jsonObject, "startDate"));
        item.setEndDate(getString(jsonObject, "endDate"));
        // As in PointPolicyMapper, limitOnce, limitDay and ticketUnit map to the one-time, one-day
        // and ticket point fields.
        item.setOnePoint(getLong(jsonObject, "limitOnce"));
        item.setOnedayPoint(getLong(jsonObject, "limitDay"));
        item.setTicketPoint(getLong(jsonObject, "ticketUnit"));
        // availableYn keeps the server's raw flag text, or "" when absent.
        item.setAvailableYn(getString(jsonObject, "availableYn"));
        item.setCounter(getLong(jsonObject, "counter"));
        item.setPointType(getString(jsonObject, "pointType"));
        item.setUseMondayYn(getString(jsonObject, "useMondayYn"));
        item.setUseTuesdayYn(getString(jsonObject, "useTuesdayYn"));
        item.setUseWednesdayYn(getString(jsonObject, "useWednesdayYn"));
        item.setUseThursdayYn(getString(jsonObject, "useThursdayYn"));
        item.setUseFridayYn(getString(jsonObject, "useFridayYn"));
        item.setUseSaturdayYn(getString(jsonObject, "useSaturdayYn"));
        item.setUseSundayYn(getString(jsonObject, "useSundayYn"));
        item.setUseHolidayYn(getString(jsonObject, "useHolidayYn"));
        item.setMealCode(getString(jsonObject, "mealCode"));
        return item;
    }

    public static PointRecord getMapperItem(JSONObject jsonObject, ArrayList<MealRecord> mealList) throws  JSONException {
        // All meals are scanned without breaking, so the last matching meal sets the times. With
        // no match, the times stay unset, and a null mealList throws NullPointerException.
        PointRecord item = getMapperItem(jsonObject);
        int count = mealList.size();
        for (int i = 0; i < count; i++) {
            MealRecord mealRecord = mealList.get(i);
            if (mealRecord.isEqualMealCode(item.getMealCode())) {
                item.setMealStartTimeString(mealRecord.getStartTimeString());
                item.setMealEndTimeString(mealRecord.getEndTimeString());
            }
        }
        return item;
    }
}
