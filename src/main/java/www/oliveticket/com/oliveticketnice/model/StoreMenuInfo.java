/*
 * Holds one menu entry for a store: the store, the menu item, its price, the meal code and the
 * menu type. It also builds display text from those fields. The getConvert* methods never return
 * null, and they strip "<br>" markers from the menu text. getConvertMealCodeName turns the three
 * known meal codes into Korean labels.
 */
package www.oliveticket.com.oliveticketnice.model;

public class StoreMenuInfo {

    private String storeName;
    /**
     * storeId and price default to 0 explicitly, and menuId and menuTypeId are 0 as long defaults,
     * so an unfilled entry reads as id 0, price 0.
     */
    private long storeId = 0;
    private long menuId;
    private String menuName;
    private long price = 0;

    private long menuTypeId;
    // BREAKFAST, LUNCH, DINNER
    private String mealCode;
    private String dayType;

    private String menuTypeName;

    /**
     * This is a plain int that is only read and written through its getter and setter here, and it
     * starts at 0.
     */
    private int counter = 0;

    private String menuOrigin;

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public long getMenuId() {
        return menuId;
    }

    public void setMenuId(long menuId) {
        this.menuId = menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public long getMenuTypeId() {
        return menuTypeId;
    }

    public void setMenuTypeId(long menuTypeId) {
        this.menuTypeId = menuTypeId;
    }

    public String getMealCode() {
        return mealCode;
    }

    public void setMealCode(String mealCode) {
        this.mealCode = mealCode;
    }

    public String getDayType() {
        return dayType;
    }

    public void setDayType(String dayType) {
        this.dayType = dayType;
    }

    public String getMenuTypeName() {
        return menuTypeName;
    }

    public void setMenuTypeName(String menuTypeName) {
        this.menuTypeName = menuTypeName;
    }

    public int getCounter() {
        return counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public String getConvertMealCodeName() {
        // Returns "" when mealCode is null or is not one of the three exact, case-sensitive codes;
        // for example "lunch" or "SNACK" both give "".
        String convertMealCode = "";
        if (this.mealCode != null) {
            if (this.mealCode.equals("BREAKFAST")) {
                convertMealCode = "아침";
            } else if (this.mealCode.equals("LUNCH")) {
                convertMealCode = "점심";
            } else if (this.mealCode.equals("DINNER")) {
                convertMealCode = "저녁";
            }
        }

        return convertMealCode;
    }

    public String getMenuOrigin() {
        return menuOrigin;
    }

    public void setMenuOrigin(String menuOrigin) {
        this.menuOrigin = menuOrigin;
    }

    public String getConvertMenuBody() {
        String converMenuBody = "";
        // The type name comes first, and the menu name is appended after it on a new line.
        if (this.menuTypeName != null) {
            converMenuBody = menuTypeName;
        }

        if (this.menuName != null) {
            // replaceAll treats "<br>" as a regex, but it has no special characters, so every
            // literal "<br>" is removed and nothing is put in its place; "Rice<br>Soup" becomes
            // "RiceSoup".
            String convertMenuBody = this.menuName.replaceAll("<br>", "");
            // A newline is added only when a type name is already present. With menuTypeName
            // "Korean" and menuName "Rice<br>Soup" the result is "Korean\nRiceSoup"; with a null
            // type name it is just "RiceSoup".
            if (converMenuBody.equals("")) {
                converMenuBody = convertMenuBody;
            } else {
                converMenuBody = converMenuBody + "\n" + convertMenuBody;
            }
        }
        // With both menuTypeName and menuName null, the result is "".
        return converMenuBody;
    }

    public String getConvertMenuOrigin() {
        String convertMenuOrigin = "";
        if (this.menuOrigin != null) {
            // replace matches "<br>" literally and drops every occurrence; a null origin yields
            // "".
            convertMenuOrigin = this.menuOrigin.replace("<br>", "");
        }
        return convertMenuOrigin;
    }
}
