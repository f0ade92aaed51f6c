/*
 * Builds a PointPolicyRecord from a policy JSON object: its limits, charge settings, request
 * state, weekday and holiday usage flags, meal code and expiration rules. The overload that takes
 * a meal list first builds the record the same way. It then copies the start and end time strings
 * from the meal whose code matches the policy's meal code.
 */
package www.oliveticket.com.oliveticketnice.mapper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.model.MealRecord;
import www.oliveticket.com.oliveticketnice.model.PointPolicyRecord;

public class PointPolicyMapper extends BaseMapper {

    public static PointPolicyRecord getMapperItem(JSONObject jsonObject) throws JSONException {
        PointPolicyRecord item = new PointPolicyRecord();

        item.setPolicyId(getString(jsonObject, "policyId"));
        item.setPolicyName(getString(jsonObject, "policyName"));
        item.setPolicyGroupId(getString(jsonObject, "policyGroupId"));
        item.setPolicyGroupName(getString(jsonObject, "policyGroupName"));
        // Some JSON key names differ from the setters: limitOnce, limitDay and ticketUnit feed the
        // once, day and ticket point limits, and requestStatus feeds status.
        item.setLimitOncePoint(getLong(jsonObject, "limitOnce"));
        item.setLimitDayPoint(getLong(jsonObject, "limitDay"));
        item.setTicketPoint(getLong(jsonObject, "ticketUnit"));

        item.setChargeLimit(getLong(jsonObject, "chargeLimit"));
        item.setChargeUnit(getLong(jsonObject, "chargeUnit"));
        item.setCurrentChargePoint(getLong(jsonObject, "currentChargePoint"));
        item.setAutoApproveYn(getString(jsonObject, "autoApproveYn"));
        item.setPointType(getString(jsonObject, "pointType"));
        item.setRequestPoint(getLong(jsonObject, "requestPoint"));
        item.setStatus(getString(jsonObject, "requestStatus"));
        item.setCreateDate(getString(jsonObject, "createDate"));
        item.setChargeType(getString(jsonObject, "chargeType"));

        item.setUseMondayYn(getString(jsonObject, "useMondayYn"));
        item.setUseTuesdayYn(getString(jsonObject, "useTuesdayYn"));
        item.setUseWednesdayYn(getString(jsonObject, "useWednesdayYn"));
        item.setUseThursdayYn(getString(jsonObject, "useThursdayYn"));
        item.setUseFridayYn(getString(jsonObject, "useFridayYn"));
        item.setUseSaturdayYn(getString(jsonObject, "useSaturdayYn"));
        item.setUseSundayYn(getString(jsonObject, "useSundayYn"));
        item.setUseHolidayYn(getString(jsonObject, "useHolidayYn"));
        item.setMealCode(getString(jsonObject, "mealCode"));
        item.setExpirationType(getString(jsonObject, "expirationType"));
        item.setExpirationTypeKrName(getString(jsonObject, "expirationTypeKrName"));
        item.setExpirationDays(getInt(jsonObject, "expirationDays"));
        return item;
    }

    public static PointPolicyRecord getMapperItem(JSONObject jsonObject, ArrayList<MealRecord> mealList) throws  JSONException {
        // The loop does not stop at the first match, so if several meals share the code, the last
        // one's times win. With no match, the meal time strings are left unset. mealList must not
        // be null, since size() is called on it.
        PointPolicyRecord item = getMapperItem(jsonObject);
        int count = mealList.size();
        for (int i = 0; i < count; i++) {
            MealRecord mealRecord = mealList.get(i);
            // The comparison is delegated to MealRecord.isEqualMealCode. A meal code from an
            // absent key is passed in as "" rather than null.
            if (mealRecord.isEqualMealCode(item.getMealCode())) {
                item.setMealStartTimeString(mealRecord.getStartTimeString());
                item.setMealEndTimeString(mealRecord.getEndTimeString());
            }
        }
        return item;
    }
}
