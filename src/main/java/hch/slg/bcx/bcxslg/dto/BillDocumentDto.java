/*
 * Holds a bill document's header as eight strings plus three nested parts: issuer, barcode note
 * and attached binary file. Fields are package-private and set one at a time through setters that
 * store the value as given, with no checks, so any field can be null. The nested parts are created
 * with the outer object and exposed only through getters, so callers fill them in place. The
 * nested classes are inner (non-static) classes, so each one keeps a hidden reference to its
 * enclosing BillDocumentDto, and serializing a part on its own also serializes that outer object.
 */
package hch.slg.bcx.bcxslg.dto;

import java.io.Serializable;

public class BillDocumentDto implements Serializable {
    String id;
    String versionID;
    String issueVersionID;
    String encodingID;
    String typeCode;
    /**
     * Kept as plain text; no date parsing or format check happens here.
     */
    String issueDateTime;
    String statusCode;
    String currencyCode;

    /**
     * Created eagerly and never replaced, so the getters never return null. For example,
     * getIssuerParty().setName(x) changes this document's own issuer.
     */
    IssuerParty mIssuerParty = new IssuerParty();
    IncludedBarcodeNote mIncludedBarcodeNote = new IncludedBarcodeNote();
    AttachedBinaryFile mAttachedBinaryFile = new AttachedBinaryFile();

    /**
     * No serialVersionUID is declared, so Java computes one from the class shape; adding or
     * removing fields makes previously serialized instances unreadable.
     */
    public class IssuerParty implements Serializable{
        // SpecifiedOrganization
        String id;
        String name;
        String specOrgName;
        String lineOne;
        String localNumber;
        String urid;

        public void setId(String id){ this.id = id; }
        public String getId() { return id; }

        public void setName(String name){ this.name = name; }
        public String getName() { return name; }

        public void setSpecOrgName(String specOrgName){ this.specOrgName = specOrgName; }
        public String getSpecOrgName() { return specOrgName; }

        public void setLineOne(String lineOne){ this.lineOne = lineOne; }
        public String getLineOne() { return lineOne; }

        public void setLocalNumber(String localNumber){ this.localNumber = localNumber; }
        public String getLocalNumber() { return localNumber; }


        public void setUrid(String urid){this.urid = urid; }
        public String getUrid() { return urid; }
    }

    /**
     * Inner class like the others, so it can only be created through an existing BillDocumentDto
     * instance.
     */
    public class IncludedBarcodeNote implements Serializable{
        String contentCode;
        String content;
        String name;

        public void setContentCode(String contentCode){this.contentCode = contentCode; }
        public String getContentCode() { return contentCode; }

        public void setContent(String content){ this.content = content; }
        public String getContent() { return content; }

        public void setName(String name){ this.name = name; }
        public String getName() { return name; }
    }

    /**
     * All attachment attributes, including includeBinaryObject, are held as Strings; no decoding
     * or MIME checking is done here.
     */
    public class AttachedBinaryFile implements Serializable{
        String id;
        String title;
        String urid;
        String mimeCode;
        String encodingCode;
        String characterSetCode;
        String includeBinaryObject;
        String description;

        public void setId(String id){ this.id = id; }
        public String getId() { return id; }

        public void setTitle(String title){ this.title = title; }
        public String getTitle() { return title; }

        public void setUrid(String urid){ this.urid = urid; }
        public String getUrid() { return urid; }

        public void setMimeCode(String mimeCode){ this.mimeCode = mimeCode; }
        public String getMimeCode() { return mimeCode; }

        public void setEncodingCode(String encodingCode){ this.encodingCode = encodingCode; }
        public String getEncodingCode() { return encodingCode; }

        public void setCharacterSetCode(String characterSetCode){ this.characterSetCode = characterSetCode; }
        public String getCharacterSetCode() { return characterSetCode; }

        public void setIncludeBinaryObject(String includeBinaryObject){ this.includeBinaryObject = includeBinaryObject; }
        public String getIncludeBinaryObject() { return includeBinaryObject; }

        public void setDescription(String description){ this.description = description; }
        public String getDescription() { return description; }
    }

    /**
     * Returns the live part object, not a copy, so changes made through it show in this document.
     */
    public IssuerParty getIssuerParty() { return mIssuerParty; }
    public IncludedBarcodeNote getIncludedBarcodeNote() { return mIncludedBarcodeNote; }
    public AttachedBinaryFile getAttachedBinaryFile() { return mAttachedBinaryFile; }

    public void setId(String id){ this.id = id; }
    public String getId() { return id; }

    public void setVersionID(String versionID){ this.versionID = versionID; }
    public String getVersionID() { return versionID; }

    public void setIssueVersionID(String issueVersionID){ this.issueVersionID = issueVersionID; }
    public String getIssueVersionID() { return issueVersionID; }

    public void setEncodingID(String encodingID){ this.encodingID = encodingID; }
    public String getEncodingID() { return encodingID; }

    public void setTypeCode(String typeCode){ this.typeCode = typeCode; }
    public String getTypeCode() { return typeCode; }

    public void setIssueDateTime(String issueDateTime){ this.issueDateTime = issueDateTime; }
    public String getIssueDateTime() { return issueDateTime; }

    public void setStatusCode(String statusCode){ this.statusCode = statusCode; }
    public String getStatusCode() { return statusCode; }

    public void setCurrencyCode(String currencyCode){ this.currencyCode = currencyCode; }
    public String getCurrencyCode() { return currencyCode; }
}
