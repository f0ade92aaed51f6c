/*
 * Holds a company's settings, mostly as Y/N strings, with boolean helpers that decide how each
 * flag is read and a few derived values such as the point type and a department label. Its twenty
 * fields are flattened to a Parcel in one fixed order, and the protected constructor reads them
 * back in that same order. The helpers differ on case and null: some accept only "Y", some also
 * accept "y", and isUsePointCharge treats everything except "N" as on. Check the matching helper
 * before changing a default.
 */
package www.oliveticket.com.oliveticketnice.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CompanyInfoRecord implements Parcelable {
    public static final Creator<CompanyInfoRecord> CREATOR = new Creator<CompanyInfoRecord>() {
        @Override
        public CompanyInfoRecord createFromParcel(Parcel in) {
            return new CompanyInfoRecord(in);
        }

        @Override
        public CompanyInfoRecord[] newArray(int size) {
            return new CompanyInfoRecord[size];
        }
    };
    /**
     * Empty means no explicit point type, and getPointType then derives one from usePointYn and
     * useCardYn.
     */
    private String pointType = "";
    /**
     * Most flags default to "N" (off). usePgYn and usePointChargeYn default to "Y", and
     * useFavoriteAreaYn has no default and starts as null.
     */
    private String useBarcodeYn = "N";
    private String usePointYn = "N";
    private String useCardYn = "N";
    private String usePayCheckYn = "N";
    private String useDelegateYn = "N";
    private String usePayWithYn = "N";
    private String useOfflineBarcodeYn = "N";
    private String useBarcodeChargeYn = "N";
    private String companyName = "";
    private long companyId = 0;
    private String companyType = "";
    private String usePointChargeBeforeYn = "N";
    private String logoTitle = "";
    private String usePgYn = "Y";
    private String usePayConfirmYn = "N";
    private String usePointChargeYn = "Y";
    private String useFavoriteAreaYn;
    private String useEmpCardPayYn = "N";

    /**
     * Defaults to "NONE"; only the exact value "NICEPG" makes isNicePgType true.
     */
    private String pgType = "NONE";

    public CompanyInfoRecord() {
    }

    protected CompanyInfoRecord(Parcel in) {
        pointType = in.readString();
        useBarcodeYn = in.readString();
        usePointYn = in.readString();
        useCardYn = in.readString();
        usePayCheckYn = in.readString();
        useDelegateYn = in.readString();
        usePayWithYn = in.readString();
        useOfflineBarcodeYn = in.readString();
        useBarcodeChargeYn = in.readString();
        companyName = in.readString();
        // companyId is the one long in the sequence, read with readLong at the same position where
        // writeToParcel uses writeLong.
        companyId = in.readLong();
        companyType = in.readString();
        usePointChargeBeforeYn = in.readString();
        logoTitle = in.readString();
        usePgYn = in.readString();
        usePayConfirmYn = in.readString();
        usePointChargeYn = in.readString();
        useFavoriteAreaYn = in.readString();
        useEmpCardPayYn = in.readString();
        pgType = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must follow the constructor's read order field for field; one shifted field makes every
        // later read pick up the wrong value.
        dest.writeString(pointType);
        dest.writeString(useBarcodeYn);
        dest.writeString(usePointYn);
        dest.writeString(useCardYn);
        dest.writeString(usePayCheckYn);
        dest.writeString(useDelegateYn);
        dest.writeString(usePayWithYn);
        dest.writeString(useOfflineBarcodeYn);
        dest.writeString(useBarcodeChargeYn);
        dest.writeString(companyName);
        dest.writeLong(companyId);
        dest.writeString(companyType);
        dest.writeString(usePointChargeBeforeYn);
        dest.writeString(logoTitle);
        dest.writeString(usePgYn);
        dest.writeString(usePayConfirmYn);
        dest.writeString(usePointChargeYn);
        dest.writeString(useFavoriteAreaYn);
        dest.writeString(useEmpCardPayYn);
        dest.writeString(pgType);
    }

    /**
     * The fallback runs only when pointType is empty. For example, pointType "", usePointYn "N"
     * and useCardYn "Y" give "CARD". With usePointYn "Y" the result is "POINT" whatever the card
     * flag holds, and with neither flag on it returns the empty string.
     */
    public String getPointType() {
        if (pointType.equals("")) {
            if (usePointYn.equals("Y")) {
                return "POINT";
            } else if (useCardYn.equals("Y")) {
                return "CARD";
            }
        }
        return pointType;
    }

    public void setPointType(String pointType) {
        this.pointType = pointType;
    }

    public String getUseBarcodeYn() {
        return useBarcodeYn;
    }

    /**
     * Accepts both "Y" and lowercase "y"; any other value is false.
     */
    public boolean isUseBarcode() {
        return useBarcodeYn.equals("y") || useBarcodeYn.equals("Y");
    }

    public void setUseBarcodeYn(String useBarcodeYn) {
        this.useBarcodeYn = useBarcodeYn;
    }

    public String getUsePointYn() {
        return usePointYn;
    }

    public void setUsePointYn(String usePointYn) {
        this.usePointYn = usePointYn;
    }

    public String getUseCardYn() {
        return useCardYn;
    }

    public void setUseCardYn(String useCardYn) {
        this.useCardYn = useCardYn;
    }

    public String getUsePayWithYn() {
        return usePayWithYn;
    }

    /**
     * Only the exact uppercase "Y" is true here, so "y" counts as off, unlike in isUseBarcode.
     */
    public boolean isUsePayWith() {
        return usePayWithYn.equals("Y");
    }

    public void setUsePayWithYn(String usePayWithYn) {
        this.usePayWithYn = usePayWithYn;
    }

    public String getUsePayCheckYn() {
        return usePayCheckYn;
    }

    /**
     * Null gives false; otherwise only the exact "Y" is true.
     */
    public boolean isUsePayCheck() {
        if (usePayCheckYn != null) {
            return usePayCheckYn.equals("Y");
        }
        return false;
    }

    public void setUsePayCheckYn(String usePayCheckYn) {
        this.usePayCheckYn = usePayCheckYn;
    }

    public String getUseDelegateYn() {
        return useDelegateYn;
    }

    public void setUseDelegateYn(String useDelegateYn) {
        this.useDelegateYn = useDelegateYn;
    }

    public String getUseOfflineBarcodeYn() {
        return useOfflineBarcodeYn;
    }

    public void setUseOfflineBarcodeYn(String useOfflineBarcodeYn) {
        this.useOfflineBarcodeYn = useOfflineBarcodeYn;
    }

    public String getUseBarcodeChargeYn() {
        return useBarcodeChargeYn;
    }

    public void setUseBarcodeChargeYn(String useBarcodeChargeYn) {
        this.useBarcodeChargeYn = useBarcodeChargeYn;
    }

    /**
     * Exact "Y" only, with no null check.
     */
    public boolean isUseBarcodeCharge() {
        return useBarcodeChargeYn.equals("Y");
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public String getCompanyType() {
        return companyType;
    }

    /**
     * Returns the class-name label when companyType is SERVICE_EDU, and the department-name label
     * for every other type, including the empty default.
     */
    public String getDepartTitle() {
        if (companyType.equals("SERVICE_EDU")) {
            return "클래스명";
        }
        return "부서명";
    }

    /**
     * The same SERVICE_EDU test as getDepartTitle, given as a boolean.
     */
    public boolean isSeviceEdu() {
        return companyType.equals("SERVICE_EDU");
    }

    public void setCompanyType(String companyType) {
        this.companyType = companyType;
    }

    public String getUsePointChargeBeforeYn() {
        return usePointChargeBeforeYn;
    }

    /**
     * Null gives false; otherwise both "Y" and "y" count as on.
     */
    public boolean isUserPointChargeBefore() {
        if (usePointChargeBeforeYn == null) {
            return false;
        }
        return usePointChargeBeforeYn.equals("Y") || usePointChargeBeforeYn.equals("y");
    }

    public void setUsePointChargeBeforeYn(String usePointChargeBeforeYn) {
        this.usePointChargeBeforeYn = usePointChargeBeforeYn;
    }

    public String getLogoTitle() {
        return logoTitle;
    }

    public void setLogoTitle(String logoTitle) {
        this.logoTitle = logoTitle;
    }

    public String getUsePgYn() {
        return usePgYn;
    }

    public void setUsePgYn(String usePgYn) {
        this.usePgYn = usePgYn;
    }

    /**
     * Null gives false; only the exact "Y" is on, so a default of "Y" means PG use is on unless it
     * is set otherwise.
     */
    public boolean isUsePg() {
        if (usePgYn != null) {
            return usePgYn.equals("Y");
        }
        return false;
    }

    public String getUsePayConfirmYn() {
        return usePayConfirmYn;
    }

    public void setUsePayConfirmYn(String usePayConfirmYn) {
        this.usePayConfirmYn = usePayConfirmYn;
    }

    /**
     * Null gives false; otherwise only the exact "Y" is true.
     */
    public boolean isUsePayConfirmYn() {
        if (usePayConfirmYn != null) {
            return usePayConfirmYn.equals("Y");
        }
        return false;
    }

    public String getUsePointChargeYn() {
        return usePointChargeYn;
    }

    /**
     * The default is inverted: only the exact string "N" turns this off. Null, "Y", "n" and the
     * empty string all give true.
     */
    public boolean isUsePointCharge() {
        if (usePointChargeYn == null || !usePointChargeYn.equals("N")) {
            return true;
        }
        return false;
    }

    public void setUsePointChargeYn(String usePointChargeYn) {
        this.usePointChargeYn = usePointChargeYn;
    }

    public String getUseFavoriteAreaYn() {
        return useFavoriteAreaYn;
    }

    /**
     * useFavoriteAreaYn starts as null even without a setter call, so the null check is needed;
     * only "Y" gives true.
     */
    public boolean isUseFavoriteArea() {
        return useFavoriteAreaYn != null && useFavoriteAreaYn.equals("Y");
    }

    public void setUseFavoriteAreaYn(String useFavoriteAreaYn) {
        this.useFavoriteAreaYn = useFavoriteAreaYn;
    }

    public String getUseEmpCardPayYn() {
        return useEmpCardPayYn;
    }

    public void setUseEmpCardPayYn(String useEmpCardPayYn) {
        this.useEmpCardPayYn = useEmpCardPayYn;
    }

    /**
     * Null gives false; otherwise only the exact "Y" is true.
     */
    public boolean isUseEmpCardPay() {
        if (useEmpCardPayYn != null) {
            return useEmpCardPayYn.equals("Y");
        }
        return false;
    }

    public String getPgType() {
        return pgType;
    }

    public void setPgType(String pgType) {
        this.pgType = pgType;
    }

    /**
     * pgType 정보가 존재하는 경우만 nicePg가 연동되어 있습니다.
     */
    public boolean isNicePgType() {
        return pgType != null && pgType.equals("NICEPG");
    }
}
