/*
 * Holds a required version and a current version as dotted strings and compares them. The integer
 * getters strip the dots, the array getters split on them, and getHeightVersion compares the split
 * parts as numbers to return the higher string.
 */
package www.oliveticket.com.oliveticketnice.model;

public class VersionRecord {
    /**
     * Both fields start as empty strings, so the getters can call equals on them without a null
     * check until a setter stores null.
     */
    private String required = "";
    private String version = "";

    public String getRequired() {
        return required;
    }

    public void setRequired(String required) {
        this.required = required;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getRequiredInt() {
        // Removes every dot and parses the digits that remain, so "1.2.3" gives 123. An empty
        // string gives 0, and any non-digit left over makes parseInt throw NumberFormatException.
        int result = 0;
        if(!required.equals("") && required.length() > 0){
            String temp = required.replaceAll("\\.", "");
            result = Integer.parseInt(temp);
        }
        return result;
    }

    public int getVersionInt() {
        int result = 0;
        if(!version.equals("") && version.length() > 0){
            String temp = version.replaceAll("\\.", "");
            result = Integer.parseInt(temp);
        }
        return result;
    }

    public String[] getRequiredVers() {
        String[] result  = null;
        if(!required.equals("") && required.length() > 0) {
            result = required.split("\\.");
            if(result.length != 3) {
                result = null;
            }
        }
        return result;
    }

    public String[] getVersions() {
        String[] result  = null;
        if(!version.equals("") && version.length() > 0) {
            result = version.split("\\.");
            if(result.length != 3) {
                result = null;
            }
        }
        return result;
    }

    public String getHeightVersion() {
        String[] arrRequired = getRequiredVers();
        String[] arrVersion = getVersions();
        // If either string is not three parts, the method skips the comparison and returns "-".
        if(arrRequired != null && arrVersion != null && arrRequired.length == arrVersion.length) {
            int length = arrRequired.length;
            // Compares part by part from the left, and the first unequal part decides. For
            // required "1.3.0" against version "1.2.9", the parts 1 and 1 tie, then 3 > 2, so the
            // method returns required.
            for(int i=0; i<length; i++) {
                int a = Integer.parseInt(arrRequired[i]);
                int b = Integer.parseInt(arrVersion[i]);
                if(a>b) {
                    return required;
                }else if(a<b) {
                    return version;
                }
            }
            // When all three parts are equal, the current version is returned.
            return version;
        }
        return "-";
    }
}
