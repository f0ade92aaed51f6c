/*
 * Pairs a DepartRecord and a SearchEmpRecord with an int view type in one list row object. It has
 * no logic beyond getters and setters, and nothing here checks which of the two records is set.
 */
package www.oliveticket.com.oliveticketnice.model;

public class SearchEmployeeDepartRecord {

    private DepartRecord departRecord;
    private SearchEmpRecord searchEmpRecord;
    private int viewType;

    public DepartRecord getDepartRecord() {
        return departRecord;
    }

    public void setDepartRecord(DepartRecord departRecord) {
        this.departRecord = departRecord;
    }

    public SearchEmpRecord getSearchEmpRecord() {
        return searchEmpRecord;
    }

    public void setSearchEmpRecord(SearchEmpRecord searchEmpRecord) {
        this.searchEmpRecord = searchEmpRecord;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

}
