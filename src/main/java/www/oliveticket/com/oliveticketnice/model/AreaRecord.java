package www.oliveticket.com.oliveticketnice.model;

import java.util.ArrayList;

/**
 * A region of the favourite-region list: a section (itemType 0) holding its child regions
 * (itemType 1), or the footer row. folding tells whether a section shows its children.
 */
public class AreaRecord {

    private String areaId = "";//지역 아이디
    private String areaName = "";//지역명
    private String parentAreaId = "";//상위지역 아이디
    private int sortOrder = 0;//정렬순서
    private String userId = "";
    private String favoriteYn = "N";//즐겨찾기 여부
    private ArrayList<AreaRecord> areaList = new ArrayList<>();//하위지역
    private int itemType = 0;
    private boolean folding = false;

    public AreaRecord() {}

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getParentAreaId() {
        return parentAreaId;
    }

    public void setParentAreaId(String parentAreaId) {
        this.parentAreaId = parentAreaId;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFavoriteYn() {
        return favoriteYn;
    }

    public void setFavoriteYn(String favoriteYn) {
        this.favoriteYn = favoriteYn;
    }

    public ArrayList<AreaRecord> getAreaList() {
        return areaList;
    }

    public void setAreaList(ArrayList<AreaRecord> areaList) {
        this.areaList = areaList;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isFolding() {
        return folding;
    }

    public void setFolding(boolean folding) {
        this.folding = folding;
    }
}
