/*
 * Serializable holder for a signature string and an encryption string, stored as given with no
 * checks; both start null.
 */
package hch.slg.bcx.bcxslg.dto;

import java.io.Serializable;

public class DigitalEtcDto implements Serializable{
    String digitalSignature;
    String digitalEncrytion;

    public void setDigitalSignature(String digitalSignature){ this.digitalSignature = digitalSignature; }
    public String getDigitalSignature() { return digitalSignature; }

    public void setDigitalEncrytion(String digitalEncrytion){ this.digitalEncrytion = digitalEncrytion; }
    public String getDigitalEncrytion() { return digitalEncrytion; }
}
