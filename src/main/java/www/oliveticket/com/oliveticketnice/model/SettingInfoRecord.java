/*
 * Holds one user's app settings as a plain record: most feature switches are stored as "Y"/"N"
 * strings, and two payment alert options are stored as booleans. Each switch has a string getter
 * and setter, and a separate is* method turns that string into a boolean. The defaults leave most
 * features on and NFC and barcode off. The empId, userId, webId and empName fields carry identity
 * data alongside the switches.
 */
package www.oliveticket.com.oliveticketnice.model;

public class SettingInfoRecord {

    /**
     * Defaults to the string "0" rather than null, so getEmpId returns a non-null value until a
     * setter replaces it.
     */
    private String empId = "0";
    /**
     * Each *Yn flag reads as enabled only when it is exactly "Y". The match is case-sensitive, so
     * "y", "N" or any other text all read as false in the matching is* method.
     */
    private String autoLoginYn = "Y";
    private String nfcYn = "N";
    private String barcodeYn = "N";
    private String pushYn = "Y";
    private String eventYn = "Y";
    private String qnaYn = "Y";
    private String payYn = "Y";
    private String delegateYn = "Y";
    private String gpsYn = "Y";
    private String empCardPayYn = "Y";

    /**
     * These three start as null, unlike the flag fields, which all have defaults.
     */
    private String userId;
    private String empName;
    private String webId;

    /**
     * Unlike the other switches, these are kept as real booleans with no "Y"/"N" string form, and
     * both start off.
     */
    private boolean payAlertSound = false;
    private boolean payAlertLight = false;

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getAutoLoginYn() {
        return autoLoginYn;
    }

    public void setAutoLoginYn(String autoLoginYn) {
        this.autoLoginYn = autoLoginYn;
    }

    public String getNfcYn() {
        return nfcYn;
    }

    public void setNfcYn(String nfcYn) {
        this.nfcYn = nfcYn;
    }

    public String getBarcodeYn() {
        return barcodeYn;
    }

    public void setBarcodeYn(String barcodeYn) {
        this.barcodeYn = barcodeYn;
    }

    public String getPushYn() {
        return pushYn;
    }

    public void setPushYn(String pushYn) {
        this.pushYn = pushYn;
    }

    public String getEventYn() {
        return eventYn;
    }

    public void setEventYn(String eventYn) {
        this.eventYn = eventYn;
    }

    public String getQnaYn() {
        return qnaYn;
    }

    public void setQnaYn(String qnaYn) {
        this.qnaYn = qnaYn;
    }

    public String getPayYn() {
        return payYn;
    }

    public void setPayYn(String payYn) {
        this.payYn = payYn;
    }

    public String getDelegateYn() {
        return delegateYn;
    }

    public void setDelegateYn(String delegateYn) {
        this.delegateYn = delegateYn;
    }

    public String getGpsYn() {
        return gpsYn;
    }

    public void setGpsYn(String gpsYn) {
        this.gpsYn = gpsYn;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /* setting Y or N */
    public boolean isAutoLogin() {
        // This calls equals on the field itself, so a flag set to null through its setter makes
        // this call, and the is* calls below, throw NullPointerException.
        return autoLoginYn.equals("Y");
    }

    public boolean isNfc() {
        return nfcYn.equals("Y");
    }

    public boolean isBarcode() {
        return barcodeYn.equals("Y");
    }

    public boolean isPush() {
        return pushYn.equals("Y");
    }

    public boolean isEvent() {
        return eventYn.equals("Y");
    }

    public boolean isQna() {
        return qnaYn.equals("Y");
    }

    public boolean isPay() {
        return payYn.equals("Y");
    }

    public boolean isDelegate() {
        return delegateYn.equals("Y");
    }

    public boolean isGps() {
        return gpsYn.equals("Y");
    }

    public boolean isPayAlertSound() {
        return payAlertSound;
    }

    public void setPayAlertSound(boolean payAlertSound) {
        this.payAlertSound = payAlertSound;
    }

    public boolean isPayAlertLight() {
        return payAlertLight;
    }

    public void setPayAlertLight(boolean payAlertLight) {
        this.payAlertLight = payAlertLight;
    }

    public String getWebId() {
        return webId;
    }

    public void setWebId(String webId) {
        this.webId = webId;
    }

    public String getEmpCardPayYn() {
        return empCardPayYn;
    }

    public void setEmpCardPayYn(String empCardPayYn) {
        this.empCardPayYn = empCardPayYn;
    }

    public boolean isEmpCardPay() {
        // This flag alone checks for null first, so setEmpCardPayYn(null) reads as false here
        // instead of throwing.
        if (empCardPayYn != null) {
            return empCardPayYn.equals("Y");
        } else {
            return false;
        }
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }
}
