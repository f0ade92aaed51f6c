/*
 * Represents a department (id, name, employee count, company id) and keeps its sub-departments as
 * a raw JSON array. getConvertChildren turns that array into DepartRecord objects through
 * DepartMapper, one per element. getConvertDepartNameEmpCount builds a display label with the
 * count appended. Only the id, name, count and company id go through the Parcel, while children
 * stay on the object they were set on.
 */
package www.oliveticket.com.oliveticketnice.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.mapper.DepartMapper;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class DepartRecord implements Parcelable {
    public static final Creator<DepartRecord> CREATOR = new Creator<DepartRecord>() {
        @Override
        public DepartRecord createFromParcel(Parcel in) {
            return new DepartRecord(in);
        }

        @Override
        public DepartRecord[] newArray(int size) {
            return new DepartRecord[size];
        }
    };
    private long departId = 0;
    private String departName = "";
    private long empCount = 0;
    /**
     * Held as raw JSON and converted on demand. It is not written to the parcel, so a parceled
     * copy has null children and getConvertChildren returns an empty list for it.
     */
    private JSONArray children;
    /**
     * Kept as a string here, while CompanyInfoRecord keeps its company id as a long.
     */
    private String companyId = "";

    public DepartRecord() {
    }

    protected DepartRecord(Parcel in) {
        departId = in.readLong();
        departName = in.readString();
        empCount = in.readLong();
        companyId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(departId);
        dest.writeString(departName);
        dest.writeLong(empCount);
        dest.writeString(companyId);
    }

    public long getDepartId() {
        return departId;
    }

    public void setDepartId(long departId) {
        this.departId = departId;
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public long getEmpCount() {
        return empCount;
    }

    public void setEmpCount(long empCount) {
        this.empCount = empCount;
    }

    public JSONArray getChildren() {
        return children;
    }

    public void setChildren(JSONArray children) {
        this.children = children;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    /**
     * Builds a new list on each call. Null or empty children give an empty list. If any element
     * fails to load or map, the exception is dropped and an empty list is returned, which discards
     * the elements already converted.
     */
    public ArrayList<DepartRecord> getConvertChildren() {
        if (children != null && children.length() > 0) {
            try {
                ArrayList<DepartRecord> result = new ArrayList<>();
                int size = children.length();
                for (int i = 0; i < size; i++) {
                    JSONObject json = children.getJSONObject(i);
                    DepartRecord departRecord = DepartMapper.getItemMapper(json);

                    result.add(departRecord);
                }
                return result;
            } catch (Exception e) {

            }
        }
        return new ArrayList<>();
    }

    /**
     * Example: departName "Sales" and empCount 1200 give "Sales(" +
     * AppUtil.getConvertNumberFormat("1200") + ")". A null name becomes "", and a count of 0 or
     * less adds no suffix.
     */
    public String getConvertDepartNameEmpCount() {
        String result = this.departName;
        if (result == null) {
            result = "";
        }
        if (empCount > 0) {
            result += "(" + AppUtil.getConvertNumberFormat("" + empCount) + ")";
        }
        return result;
    }
}
