/*
 * Maps a menu JSON object to a MenuRecord. The id, store id, price and sort order are longs that
 * default to 0, and the descriptive fields, including image URL, meal code and origin, are strings
 * that default to "".
 */
package www.oliveticket.com.oliveticketnice.mapper;

import org.json.JSONException;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.model.MenuRecord;

public class MenuMapper extends BaseMapper {

    public static MenuRecord getItemMapper(JSONObject jsonObject) throws JSONException {
        MenuRecord item = new MenuRecord();
        item.setMenuId(getLong(jsonObject, "menuId"));
        item.setStoreId(getLong(jsonObject, "storeId"));
        item.setPrice(getLong(jsonObject, "price"));
        // sortOrder is read as a long here, whereas AreaMapper reads its sortOrder as an int.
        item.setSortOrder(getLong(jsonObject, "sortOrder"));
        item.setMenuName(getString(jsonObject, "menuName"));
        item.setMenuType(getString(jsonObject, "menuType"));
        item.setDayType(getString(jsonObject, "dayType"));
        item.setMenuTypeName(getString(jsonObject, "menuTypeName"));
        item.setImageUrl(getString(jsonObject, "imageUrl"));
        item.setMealCode(getString(jsonObject, "mealCode"));
        item.setMenuOrigin(getString(jsonObject, "menuOrigin"));
        return item;
    }
}
