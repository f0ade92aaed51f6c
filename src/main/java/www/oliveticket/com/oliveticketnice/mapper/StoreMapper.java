/*
 * Maps a store JSON object to a StoreRecord, reading scalar fields through the BaseMapper helpers
 * and flattening the nested storeMealList array into a plain list of meal codes. getMapperMealItem
 * parses each array element into a MealRecord. getMapperItem keeps only the meal code, so
 * sortOrder and the start and end times are read and then dropped on that path.
 */
package www.oliveticket.com.oliveticketnice.mapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.model.MealRecord;
import www.oliveticket.com.oliveticketnice.model.StoreRecord;

public class StoreMapper extends BaseMapper{

    public static StoreRecord getMapperItem(JSONObject json) throws JSONException {
        StoreRecord storeItem = new StoreRecord();

        storeItem.setStoreId(getString(json,"storeId"));
        storeItem.setStoreName(getString(json,"storeName"));
        storeItem.setStoreType(getString(json,"storeType"));
        storeItem.setStorePhone(getString(json,"storePhone"));
        storeItem.setImageFileUrl(getString(json,"imageFileUrl"));
        storeItem.setAddress(getString(json,"address"));
        storeItem.setAddressDetail(getString(json,"addressDetail"));
        storeItem.setLatitude(getString(json,"latitude"));
        storeItem.setLongitude(getString(json,"longitude"));
        storeItem.setMemo(getString(json,"memo"));
        // Several keys differ from their setters: favoriteYn feeds setBookmark, imageTotalCount
        // feeds setImageTotal and hasChildrenYn feeds setHasChidrenYn.
        storeItem.setBookmark(getString(json,"favoriteYn","N"));
        storeItem.setImageTotal(getString(json,"imageTotalCount"));
        storeItem.setHasChidrenYn(getString(json,"hasChildrenYn"));
        storeItem.setStoreLayoutId(getString(json,"storeLayoutId"));
        storeItem.setInlineMsg(getString(json,"inlineMsg"));

        JSONArray array = getArrayList(json,"storeMealList");
        ArrayList<String> mealList = new ArrayList<>();
        // Codes are appended in array order, so storeMealList [{mealCode:"A"},{mealCode:"B"}]
        // becomes ["A","B"]. An element at index i that is not a JSONObject makes getJSONObject
        // throw JSONException, which this method passes up to its caller.
        int iTotal = array.length();
        for(int i = 0 ; i < iTotal; i++){
            MealRecord mealItem = getMapperMealItem(array.getJSONObject(i));
            mealList.add(mealItem.getMealCode());
        }
        storeItem.setStoreMealList(mealList);

        storeItem.setDeliveryYn(getString(json,"deliveryYn"));
        storeItem.setParentStoreId(getString(json,"parentStoreId"));
        storeItem.setParentStoreName(getString(json,"parentStoreName"));

        // favoriteYn is given "N" as the extra argument, whereas pgYn gets "Y" and beaconKey gets
        // an empty string.
        storeItem.setPgYn(getString(json,"pgYn","Y"));
        storeItem.setBeaconKey(getString(json,"beaconKey",""));
        storeItem.setBleYn(getString(json,"bleYn"));
        
        return storeItem;
    }

    /**
     * Reads one meal entry, keeping every field as a string, sortOrder included.
     */
    public static MealRecord getMapperMealItem(JSONObject json) throws JSONException {
        MealRecord mealItem = new MealRecord();

        mealItem.setMealCode(getString(json,"mealCode"));
        mealItem.setSortOrder(getString(json,"sortOrder"));
        mealItem.setStartTimeString(getString(json,"startTimeString"));
        mealItem.setEndTimeString(getString(json,"endTimeString"));

        return mealItem;
    }
}
