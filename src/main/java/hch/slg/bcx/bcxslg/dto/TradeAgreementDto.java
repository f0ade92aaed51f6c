package hch.slg.bcx.bcxslg.dto;

import java.io.Serializable;

/**
 * 거래 당사자(2F 항목): 판매자와 구매자. 두 부분은 미리 만들어 두며, 호출자는 getter로 받은
 * 객체를 채웁니다.
 */
public class TradeAgreementDto implements Serializable {

    SellerReceiptParty mSellerReceiptParty = new SellerReceiptParty();
    BuyerReceiptParty mBuyerReceiptParty = new BuyerReceiptParty();

    public SellerReceiptParty getSellerReceiptParty() { return mSellerReceiptParty; }
    public BuyerReceiptParty getBuyerReceiptParty() { return mBuyerReceiptParty; }

    // 판매자(가맹점)
    public class SellerReceiptParty implements Serializable {
        String id;
        String name;
        String description;
        String policyDescription;
        String posAddrLineOne;
        String telComLocalNumber;
        String urlComUrid;

        SpecifiedOrganization mSpecifiedOrganization = new SpecifiedOrganization();
        SpecifiedPerson mSpecifiedPerson = new SpecifiedPerson();
        ActionReceiptEvent mActionReceiptEvent = new ActionReceiptEvent();
        AssociatedParty mAssociatedParty = new AssociatedParty();

        public SpecifiedOrganization getSpecifiedOrganization() { return mSpecifiedOrganization; }
        public SpecifiedPerson getSpecifiedPerson() { return mSpecifiedPerson; }
        public ActionReceiptEvent getActionReceiptEvent() { return mActionReceiptEvent; }
        public AssociatedParty getAssociatedParty() { return mAssociatedParty; }

        public void setId(String id){ this.id = id; }
        public void setName(String name){ this.name = name; }
        public void setDescription(String description){ this.description = description; }
        public void setPolicyDescription(String policyDescription){ this.policyDescription = policyDescription; }
        public void setPosAddrLineOne(String posAddrLineOne){ this.posAddrLineOne = posAddrLineOne; }
        public void setTelComLocalNumber(String telComLocalNumber){ this.telComLocalNumber = telComLocalNumber; }
        public void setUrlComUrid(String urlComUrid){ this.urlComUrid = urlComUrid; }

        // 사업자 정보
        public class SpecifiedOrganization implements Serializable {
            String businessTypeCode;
            String name;
            String typeCode;
            String functionCode;

            public void setBusinessTypeCode(String businessTypeCode){ this.businessTypeCode = businessTypeCode; }
            public void setName(String name){ this.name = name; }
            public void setTypeCode(String typeCode){ this.typeCode = typeCode; }
            public void setFunctionCode(String functionCode){ this.functionCode = functionCode; }
        }

        // 대표자
        public class SpecifiedPerson implements Serializable {
            String id;
            String name;

            public void setId(String id){ this.id = id; }
            public void setName(String name){ this.name = name; }
        }

        // 영수증 발행 단말
        public class ActionReceiptEvent implements Serializable {
            String id;
            String posId;

            public void setId(String id){ this.id = id; }
            public void setPosId(String posId){ this.posId = posId; }
        }

        // 관련 가맹점
        public class AssociatedParty implements Serializable {
            String id;
            String name;
            String specOrgName;
            String posAddrLineOne;

            public void setId(String id){ this.id = id; }
            public void setName(String name){ this.name = name; }
            public void setSpecOrgName(String specOrgName){ this.specOrgName = specOrgName; }
            public void setPosAddrLineOne(String posAddrLineOne){ this.posAddrLineOne = posAddrLineOne; }
        }
    }

    // 구매자
    public class BuyerReceiptParty implements Serializable {
        String id;
        String name;
        String specOrgName;
        String posAddrLineOne;
        String telComLocalNumber;

        ProvidedMembershipService mProvidedMembershipService = new ProvidedMembershipService();

        public ProvidedMembershipService getProvidedMembershipService() { return mProvidedMembershipService; }

        public void setId(String id){ this.id = id; }
        public void setName(String name){ this.name = name; }
        public void setSpecOrgName(String specOrgName){ this.specOrgName = specOrgName; }
        public void setPosAddrLineOne(String posAddrLineOne){ this.posAddrLineOne = posAddrLineOne; }
        public void setTelComLocalNumber(String telComLocalNumber){ this.telComLocalNumber = telComLocalNumber; }

        // 멤버십(포인트)
        public class ProvidedMembershipService implements Serializable {
            String id;
            String approvalId;
            String name;
            String information;
            String availablePointInformation;
            String cumulativePointInformation;
            String thisTimeUsedPointInformation;
            String thisTimeSavedPointInformation;
            String frachiseeNumber;

            public void setId(String id){ this.id = id; }
            public void setApprovalId(String approvalId){ this.approvalId = approvalId; }
            public void setName(String name){ this.name = name; }
            public void setInformation(String information){ this.information = information; }
            public void setAvailablePointInformation(String availablePointInformation){ this.availablePointInformation = availablePointInformation; }
            public void setCumulativePointInformation(String cumulativePointInformation){ this.cumulativePointInformation = cumulativePointInformation; }
            public void setThisTimeUsedPointInformation(String thisTimeUsedPointInformation){ this.thisTimeUsedPointInformation = thisTimeUsedPointInformation; }
            public void setThisTimeSavedPointInformation(String thisTimeSavedPointInformation){ this.thisTimeSavedPointInformation = thisTimeSavedPointInformation; }
            public void setFrachiseeNumber(String frachiseeNumber){ this.frachiseeNumber = frachiseeNumber; }
        }
    }
}
