package www.oliveticket.com.oliveticketnice.model;

/**
 * The signed-in employee's member information (API_EMPLOYEE_INFO "employee"), as the member-info
 * screen shows and edits it.
 */
public class EmployeeRecord {

    private String userId = "";
    private String username = "";
    private String mobilePhone = "";//휴대폰번호
    private String empId = "";
    private String empName = "";//성명
    private String officePhone = "";//사무실 전화번호
    private String birthDay = "";
    private String birthDayType = "";
    private String empNo = "";//사번
    private String departName = "";//부서명
    private String zipCode = "";//우편번호
    private String address = "";//주소
    private String addressDetail = "";//상세주소
    private String gender = "";
    private String email = "";//이메일

    public EmployeeRecord() {}

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public String getOfficePhone() {
        return officePhone;
    }

    public void setOfficePhone(String officePhone) {
        this.officePhone = officePhone;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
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

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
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

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
