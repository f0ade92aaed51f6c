/*
 * Turns a JSON area object into an AreaRecord tree that is two levels deep: the top-level record
 * is marked item type 0 and unfolded, and each entry of its areaList array becomes a child record
 * of item type 1. makeList builds the children with the same field reads, but it sets no folding
 * flag and no areaList of their own, so deeper nesting in the JSON is dropped.
 */
package www.oliveticket.com.oliveticketnice.mapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.model.AreaRecord;

public class AreaMapper extends BaseMapper {

    public static AreaRecord getMapperItem(JSONObject jsonObject) throws JSONException {
        AreaRecord item = new AreaRecord();
        item.setAreaId(getString(jsonObject, "areaId"));
        item.setAreaName(getString(jsonObject, "areaName"));
        item.setParentAreaId(getString(jsonObject, "parentAreaId"));
        item.setSortOrder(getInt(jsonObject, "sortOrder"));
        item.setFolding(false);
        item.setUserId(getString(jsonObject, "userId"));
        item.setFavoriteYn(getString(jsonObject, "favoriteYn"));
        // getArrayList returns an empty array when areaList is absent, null or empty, so the child
        // list is then empty rather than null.
        JSONArray jsonArray = getArrayList(jsonObject, "areaList");
        item.setAreaList(makeList(jsonArray));
        item.setItemType(0);
        return item;
    }

    private static ArrayList<AreaRecord> makeList(JSONArray arrayList) throws JSONException {
        ArrayList<AreaRecord> list = new ArrayList<AreaRecord>();
        int count = arrayList.length();
        for(int i  = 0 ; i < count; i ++){
            // Throws JSONException if an element is not a JSON object, which aborts the whole
            // mapping.
            JSONObject object = arrayList.getJSONObject(i);
            AreaRecord item = new AreaRecord();
            item.setAreaId(getString(object, "areaId"));
            item.setAreaName(getString(object, "areaName"));
            item.setParentAreaId(getString(object, "parentAreaId"));
            item.setSortOrder(getInt(object, "sortOrder"));
            item.setUserId(getString(object, "userId"));
            item.setFavoriteYn(getString(object, "favoriteYn"));
            item.setItemType(1);
            list.add(item);
        }
        return list;
    }
}
