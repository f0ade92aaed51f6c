/*
 * Holds a user's profile: identity and contact details, device and token strings, address,
 * agreement and barcode flags, and company and employee details. Besides accessors, it builds
 * several display titles by joining only the non-null, non-empty name, department, email or web id
 * parts, and it accepts "y" or "Y" as the barcode flag. It is Parcelable: writeToParcel writes all
 * twenty-seven string fields in declaration order, and the Parcel constructor reads them back in
 * the same order.
 */
package www.oliveticket.com.oliveticketnice.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfoRecord implements Parcelable {
    private String userId;
    private String username;
    private String email;
    private String webId;
    private String mobilePhone;
    private String gender;
    private String birthDay;
    private String password;
    private String pushToken;
    /**
     * The only field with an initializer: a new record holds "" here and null in every other field
     * until a setter or the Parcel constructor runs.
     */
    private String authToken = "";
    private String deviceOS;
    private String deviceUUID;
    private String address;
    private String addressDetail;
    private String zipCode;
    private String termYn;
    private String barcodeYn;
    private String empId;
    private String companyId;
    private String companyName;
    private String companyPosition;
    private String departName;
    private String positionName;
    private String pointType;
    private String birthDayType;
    private String empNo;
    private String empName;

    /**
     * Leaves all fields at their defaults, which means null everywhere except authToken.
     */
    public UserInfoRecord() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWebId() {
        return webId;
    }

    public void setWebId(String webId) {
        this.webId = webId;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPushToken() {
        return pushToken;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getDeviceOS() {
        return deviceOS;
    }

    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getTermYn() {
        return termYn;
    }

    public void setTermYn(String termYn) {
        this.termYn = termYn;
    }

    public String getBarcodeYn() {
        return barcodeYn;
    }

    /**
     * True for "y" or "Y"; barcodeYn has no default, so it must be set before this is called.
     */
    public boolean isBarcode(){
        return barcodeYn.equals("y") || barcodeYn.equals("Y");
    }

    public void setBarcodeYn(String barcodeYn) {
        this.barcodeYn = barcodeYn;
    }

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyPosition() {
        return companyPosition;
    }

    public void setCompanyPosition(String companyPosition) {
        this.companyPosition = companyPosition;
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public String getPointType() {
        return pointType;
    }

    public void setPointType(String pointType) {
        this.pointType = pointType;
    }

    public String getBirthDayType() {
        return birthDayType;
    }

    public void setBirthDayType(String birthDayType) {
        this.birthDayType = birthDayType;
    }

    public String getEmpNo() {
        return empNo;
    }

    public void setEmpNo(String empNo) {
        this.empNo = empNo;
    }

    /**
     * Joins departName and empName with two spaces, skipping null or empty parts. With both set,
     * "D" and "E" give "D  E". With no department the result still starts with the two spaces, "
     * E", and with neither it is "".
     */
    public String getTicketTitleEmp() {
        String userTitle = "";
        if(departName != null && departName.length() > 0) {
            userTitle = departName;
        }

        if(empName != null && empName.length() > 0) {
            userTitle += "  " + empName;
        }
        return userTitle;
    }

    /**
     * Username followed by the email in parentheses, skipping null or empty parts. "U" and "e"
     * give "U(e)", no username gives "(e)", and no email gives "U".
     */
    public String getTicketTitleUser() {
        String userTitle = "";
        if(username != null && username.length() > 0) {
            userTitle = username;
        }

        if(email != null && email.length() > 0) {
            userTitle += "(" + email + ")";
        }
        return userTitle;
    }

    public String getEmpName() {
        return empName;
    }

    /**
     * Joins empName and email with one space, each only when non-null and non-empty. "E" and "e"
     * give "E e", and with no name the result is " e" with a leading space.
     */
    public String getPointTapTitleEmp() {
        String userTitle = "";
        if(empName != null && empName.length() > 0) {
            userTitle = empName;
        }

        if(email != null && email.length() > 0) {
            userTitle += " " + email;
        }
        return userTitle;
    }

    /**
     * Same pattern with username and webId: "U" and "w" give "U w", and an empty username leaves a
     * leading space before the web id.
     */
    public String getSettingTitleUser() {
        String userTitle = "";
        if(username != null && username.length() > 0) {
            userTitle = username;
        }

        if(webId != null && webId.length() > 0) {
            userTitle += " " + webId;
        }
        return userTitle;
    }

    /**
     * Returns empName, or "" when it is null or empty, so this title is never null.
     */
    public String getSettingTitleEmp() {
        String userTitle = "";
        if(empName != null && empName.length() > 0) {
            userTitle = empName;
        }
        return userTitle;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    /**
     * Reads the 27 strings in the order writeToParcel wrote them, and nulls written by writeString
     * come back as null. A field added, removed or moved on one side only would shift every value
     * after it.
     */
    protected UserInfoRecord(Parcel parcel){
        userId = parcel.readString();
        username = parcel.readString();
        email = parcel.readString();
        webId = parcel.readString();
        mobilePhone = parcel.readString();
        gender = parcel.readString();
        birthDay = parcel.readString();
        password = parcel.readString();
        pushToken = parcel.readString();
        authToken = parcel.readString();
        deviceOS = parcel.readString();
        deviceUUID = parcel.readString();
        address = parcel.readString();
        addressDetail = parcel.readString();
        zipCode = parcel.readString();
        termYn = parcel.readString();
        barcodeYn = parcel.readString();
        empId = parcel.readString();
        companyId = parcel.readString();
        companyName = parcel.readString();
        companyPosition = parcel.readString();
        departName = parcel.readString();
        positionName = parcel.readString();
        pointType = parcel.readString();
        birthDayType = parcel.readString();
        empNo = parcel.readString();
        empName = parcel.readString();
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are flattened with the record.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(userId);
        parcel.writeString(username);
        parcel.writeString(email);
        parcel.writeString(webId);
        parcel.writeString(mobilePhone);
        parcel.writeString(gender);
        parcel.writeString(birthDay);
        parcel.writeString(password);
        parcel.writeString(pushToken);
        parcel.writeString(authToken);
        parcel.writeString(deviceOS);
        parcel.writeString(deviceUUID);
        parcel.writeString(address);
        parcel.writeString(addressDetail);
        parcel.writeString(zipCode);
        parcel.writeString(termYn);
        parcel.writeString(barcodeYn);
        parcel.writeString(empId);
        parcel.writeString(companyId);
        parcel.writeString(companyName);
        parcel.writeString(companyPosition);
        parcel.writeString(departName);
        parcel.writeString(positionName);
        parcel.writeString(pointType);
        parcel.writeString(birthDayType);
        parcel.writeString(empNo);
        parcel.writeString(empName);
    }

    /**
     * Android calls this to rebuild a UserInfoRecord, or an array of them, from a Parcel.
     */
    public static final Parcelable.Creator<UserInfoRecord> CREATOR = new Parcelable.Creator<UserInfoRecord>() {
        @Override
        public UserInfoRecord createFromParcel(android.os.Parcel parcel) {
            return new UserInfoRecord(parcel);
        }

        @Override
        public UserInfoRecord[] newArray(int i) {
            // The slots stay null until the caller fills them.
            return new UserInfoRecord[i];
        }
    };
}
