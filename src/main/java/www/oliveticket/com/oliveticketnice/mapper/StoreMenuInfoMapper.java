/*
 * Copies one menu entry of a store from JSON into a StoreMenuInfo. Identifiers and price go
 * through getLong, and names and codes through getString. Unlike the other mappers, its entry
 * point is named getItemMapper.
 */
package www.oliveticket.com.oliveticketnice.mapper;

import org.json.JSONException;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.model.StoreMenuInfo;

public class StoreMenuInfoMapper extends BaseMapper{

    public static StoreMenuInfo getItemMapper(JSONObject json) throws JSONException {
        StoreMenuInfo storeMenuItem = new StoreMenuInfo();

        storeMenuItem.setStoreName(getString(json,"storeName"));
        // storeId is read as a long here, while StoreMapper reads the same key as a string, so the
        // two records hold it in different types.
        storeMenuItem.setStoreId(getLong(json,"storeId"));
        storeMenuItem.setMenuId(getLong(json,"menuId"));
        storeMenuItem.setMenuName(getString(json,"menuName"));
        storeMenuItem.setPrice(getLong(json,"price"));
        storeMenuItem.setMenuTypeId(getLong(json,"menuTypeId"));
        storeMenuItem.setMealCode(getString(json,"mealCode"));
        storeMenuItem.setDayType(getString(json,"dayType"));
        storeMenuItem.setMenuTypeName(getString(json,"menuTypeName"));
        storeMenuItem.setMenuOrigin(getString(json,"menuOrigin"));

        return storeMenuItem;
    }
}
