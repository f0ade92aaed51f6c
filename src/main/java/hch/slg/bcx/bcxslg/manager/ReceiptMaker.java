/*
 * Turns a flat, delimited receipt string into receipt objects. The text before the marker
 * ";HF02=gubun;" is a header of ";"-separated key=value pairs, and the text after it is a list of
 * ";"-separated item records whose fields are separated by "=" and read by position.
 * makeReceiptHashMap keeps the header as a raw map and adds the parsed items. makeReceiptDto sends
 * each header key, by its two-character prefix, to a section object, attaches each section that
 * appeared, then adds the items through makeItemReceiptDto. Both public methods build their result
 * from local variables only, and each reports failure in its own way.
 */
package hch.slg.bcx.bcxslg.manager;

import hch.slg.bcx.bcxslg.dto.AdvertiseDto;
import hch.slg.bcx.bcxslg.dto.BillDocumentDto;
import hch.slg.bcx.bcxslg.dto.DigitalEtcDto;
import hch.slg.bcx.bcxslg.dto.ReceiptDto;
import hch.slg.bcx.bcxslg.dto.ReceiptHashMapDto;
import hch.slg.bcx.bcxslg.dto.TradeAgreementDto;
import hch.slg.bcx.bcxslg.dto.TradeItemDto;
import hch.slg.bcx.bcxslg.dto.TradeSettlementDto;
import hch.slg.bcx.bcxslg.dto.TradeTransactionDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Holds only static parsing helpers, so callers use the class without creating an instance.
 */
public class ReceiptMaker {
    /**
     * Section prefixes compared with the first two characters of each header key in
     * makeReceiptDto; they are compile-time constants so they can serve as switch case labels.
     */
    private static final String BILLDOCUMENT_KEY = "1F";
    private static final String TRADEAGREEMENT_KEY = "2F";
    private static final String TRADESETTLEMENT_KEY = "3F";
    private static final String TRADETRANSACTION_KEY="4F";
    private static final String DIGITALETC_KEY="5F";
    private static final String ADVERTISE_KEY = "6F";

    private static String itemHashMapArrayString;

    /**
     * Parses item records the same way as makeItemReceiptArray, but stores the list straight into
     * receiptDto and returns that same object. If an exception occurs, the stack trace is printed
     * and receiptDto comes back without a new item list. A change to the record layout has to be
     * made here and in makeItemReceiptArray alike.
     */
    private static ReceiptDto makeItemReceiptDto(ReceiptDto receiptDto, String itemReceiptString){
        try{
            // Each ";"-separated piece is one item; an empty piece, as between ";;", still becomes
            // an item with no fields set.
            String[] itemArrayString = itemReceiptString.split(";");
            List<TradeItemDto> list = new ArrayList<>();

            for(int i=0; i<itemArrayString.length; i++){
                String[] tempArray = itemArrayString[i].split("\\=");
                // Twelve slots match the twelve positional fields read below; any fields past
                // index 11 are ignored.
                String[] items = new String[12];
                // missing trailing fields are treated as empty
                for(int j=0; j<items.length; j++){
                    try{
                        items[j] = tempArray[j];
                    }catch (Exception e){
                        items[j] = "";
                    }
                }

                TradeItemDto item = new TradeItemDto();
                // The allowance-charge object is fetched once per item, so fields 7 to 10 are
                // written through it rather than through the item's own setters.
                TradeItemDto.ApplicableAllowanceCharge charge = item.getApplicableAllowanceCharge();

                String id = items[0];
                String sequenceNumeric = items[1];
                String description = items[2];
                String chargeAmount = items[3];
                String chargeableUnitQuantity = items[4];
                String name = items[5];
                String unitAmount = items[6];
                String reasonCode = items[7];
                String actualAmount = items[8];
                String reason = items[9];
                String typeCode = items[10];
                String exemptionIndicator = items[11];

                // An empty field leaves its setter uncalled, so the DTO keeps whatever default it
                // was constructed with.
                if(!id.equalsIgnoreCase("")){
                    item.setId(id);
                }
                if(!sequenceNumeric.equalsIgnoreCase("")){
                    item.setSequenceNumeric(sequenceNumeric);
                }
                if(!description.equalsIgnoreCase("")){
                    item.setDescription(description);
                }
                if(!chargeAmount.equalsIgnoreCase("")){
                    item.setChargeAmount(chargeAmount);
                }
                if(!chargeableUnitQuantity.equalsIgnoreCase("")){
                    item.setChargeableUnitQuantity(chargeableUnitQuantity);
                }
                if(!name.equalsIgnoreCase("")){
                    item.setName(name);
                }
                if(!unitAmount.equalsIgnoreCase("")){
                    item.setUnitAmount(unitAmount);
                }
                if(!reasonCode.equalsIgnoreCase("")){
                    charge.setReasonCode(reasonCode);
                }
                if(!actualAmount.equalsIgnoreCase("")){
                    charge.setActualAmount(actualAmount);
                }
                if(!reason.equalsIgnoreCase("")){
                    charge.setReason(reason);
                }
                if(!typeCode.equalsIgnoreCase("")){
                    charge.setTypeCode(typeCode);
                }
                if(!exemptionIndicator.equalsIgnoreCase("")){
                    item.setExemptionIndicator(exemptionIndicator);
                }

                list.add(item);
            }

            // Set only after every record has parsed; an exception midway skips this line and
            // leaves the receipt's item list untouched.
            receiptDto.setTradeItemList(list);


        }catch (Exception e){
            // The exception is printed and swallowed, and the method still returns its argument.
            e.printStackTrace();
        }
        // makeReceiptDto ignores this return value and relies on the setTradeItemList call made on
        // the object it passed in.
        return receiptDto;
    }
    /**
     * Splits the receipt into a raw header map and a parsed item list without interpreting any
     * keys. Any exception, including the NullPointerException that a null receiptString raises at
     * the contains check, makes the method return null instead of a partial result.
     */
    public static ReceiptHashMapDto makeReceiptHashMap(String receiptString){
        ReceiptHashMapDto receiptHashMapDto = new ReceiptHashMapDto();

        try{
            HashMap<String, String> receiptHashMap = new HashMap<>();
            String[] tempArray = null;
            String temp2ndStep = null;
            // Without the marker the whole string is header, temp2ndStep stays null and the item
            // step below is skipped because tempArray has length 1.
            if(receiptString.contains(";HF02=gubun;")) {
                tempArray = receiptString.split(";HF02=gubun;");
                // A marker at the very end gives a one-element array, because String.split drops
                // trailing empty strings, so the item text becomes "". If the marker occurs twice
                // the array has three elements, and the check at the item step then parses no
                // items.
                temp2ndStep = tempArray.length > 1 ? tempArray[1] : "";
            }else{
                tempArray = new String[]{receiptString};
            }
            // A leading marker leaves tempArray[0] as "", which yields one empty token that the
            // two-part check below skips.
            String[] temp3rdStep  = tempArray[0].split(";");
            for(int i=0; i<temp3rdStep.length; i++){
                String[] tokenArray = temp3rdStep[i].split("=");
                // Only tokens that split into exactly two parts are kept: "K=" gives one part
                // because the trailing empty value is dropped, and "K=a=b" gives three, so both
                // are skipped without notice. For a repeated key the later value overwrites the
                // earlier one.
                if(tokenArray!=null&&tokenArray.length==2){
                    receiptHashMap.put(tokenArray[0], tokenArray[1]);
                }
            }

            // The map is stored before the items are parsed; makeItemReceiptArray catches its own
            // exceptions, so a bad item portion leaves this map in place with no item list.
            receiptHashMapDto.setReceiptHashMap(receiptHashMap);

            // Items are parsed only when the split gave exactly two parts and the second is
            // non-empty, which also guarantees temp2ndStep is not null.
            if(tempArray.length == 2 && !tempArray[1].equalsIgnoreCase("")){
                List<TradeItemDto> list = makeItemReceiptArray(temp2ndStep);
                // makeItemReceiptArray returns null on failure; both null and an empty list leave
                // the DTO's item list unset.
                if(list!=null&&list.size()>0) {

                    receiptHashMapDto.setTradeItemList(list);
                }
            }

        }catch (Exception e){
            // Discards the partly built DTO, so callers must check for null.
            receiptHashMapDto = null;
        }

        return receiptHashMapDto;
    }
    /**
     * Parses ";"-separated item records into TradeItemDto objects, reading up to twelve
     * "="-separated fields by position and padding missing ones with "". It returns null instead
     * of a partial list if anything throws.
     */
    private static List<TradeItemDto> makeItemReceiptArray(String itemReceiptString){
        List<TradeItemDto> list = new ArrayList<>();
        try{
            String[] itemArrayString = itemReceiptString.split(";");

            for(int i=0; i<itemArrayString.length; i++){
                // The escaped regex "\\=" matches a plain "=". A value that contains "=" shifts
                // every later field by one. Example: "I1=1=Tea=2500=2" yields id "I1",
                // sequenceNumeric "1", description "Tea", chargeAmount "2500",
                // chargeableUnitQuantity "2", and "" for indexes 5 to 11.
                String[] tempArray = itemArrayString[i].split("\\=");
                // The array length fixes the record width; any fields past the twelfth are
                // dropped.
                String[] items = new String[12];
                // missing trailing fields are treated as empty
                for(int j=0; j<items.length; j++){
                    try{
                        items[j] = tempArray[j];
                    }catch (Exception e){
                        items[j] = "";
                    }
                }


                TradeItemDto item = new TradeItemDto();
                // Fields at indexes 7 to 10 are written through this object, not the item itself.
                TradeItemDto.ApplicableAllowanceCharge charge = item.getApplicableAllowanceCharge();

                String id = items[0];
                String sequenceNumeric = items[1];
                String description = items[2];
                String chargeAmount = items[3];
                String chargeableUnitQuantity = items[4];
                String name = items[5];
                String unitAmount = items[6];
                String reasonCode = items[7];
                String actualAmount = items[8];
                String reason = items[9];
                String typeCode = items[10];
                String exemptionIndicator = items[11];

                // A field that is "" leaves its setter uncalled, so the item keeps its constructed
                // default for that property.
                if(!id.equalsIgnoreCase("")){
                    item.setId(id);
                }
                if(!sequenceNumeric.equalsIgnoreCase("")){
                    item.setSequenceNumeric(sequenceNumeric);
                }
                if(!description.equalsIgnoreCase("")){
                    item.setDescription(description);
                }
                if(!chargeAmount.equalsIgnoreCase("")){
                    item.setChargeAmount(chargeAmount);
                }
                if(!chargeableUnitQuantity.equalsIgnoreCase("")){
                    item.setChargeableUnitQuantity(chargeableUnitQuantity);
                }
                if(!name.equalsIgnoreCase("")){
                    item.setName(name);
                }
                if(!unitAmount.equalsIgnoreCase("")){
                    item.setUnitAmount(unitAmount);
                }
                // From here the reason code, actual amount, reason and type code go to the
                // allowance-charge object; only the exemption indicator at index 11 goes back to
                // the item.
                if(!reasonCode.equalsIgnoreCase("")){
                    charge.setReasonCode(reasonCode);
                }
                if(!actualAmount.equalsIgnoreCase("")){
                    charge.setActualAmount(actualAmount);
                }
                if(!reason.equalsIgnoreCase("")){
                    charge.setReason(reason);
                }
                if(!typeCode.equalsIgnoreCase("")){
                    charge.setTypeCode(typeCode);
                }
                if(!exemptionIndicator.equalsIgnoreCase("")){
                    item.setExemptionIndicator(exemptionIndicator);
                }

                // Records are added in input order, so list position follows the order of the
                // records in the string.
                list.add(item);
            }
        }catch (Exception e){
            e.printStackTrace();
            // A failure on any record drops all items parsed so far, and the caller then treats
            // null as no items.
            list = null;
        }

        return list;
    }
    /**
     * Builds a ReceiptDto whose sections are filled from header keys and whose item list comes
     * from the text after the marker. It returns null when the outer step fails, for example on a
     * null receiptString. When the key-routing step throws, it instead returns a ReceiptDto whose
     * sections and items are left unset. Sections with no keys in the input stay unset as well.
     */
    public static ReceiptDto makeReceiptDto(String receiptString){
        ReceiptDto receiptDto = null;

        try {
            String[] parts = null;
            String itemRecords = null;
            // Same marker split as makeReceiptHashMap; itemRecords stays null when the marker is
            // absent, and is "" when the marker ends the string.
            if (receiptString.contains(";HF02=gubun;")) {
                parts = receiptString.split(";HF02=gubun;");
                itemRecords = parts.length > 1 ? parts[1] : "";
            }else{
                parts = new String[]{receiptString};
            }

            HashMap<String, String> receiptHashMap = new HashMap<>();
            // Header tokens are kept under the same rule as makeReceiptHashMap: exactly one "="
            // and a non-empty value, with the last of any duplicate keys winning.
            String[] headerTokens = parts[0].split(";");

            for (int i = 0; i < headerTokens.length; i++) {
                String[] tokenArray = headerTokens[i].split("=");
                if (tokenArray != null && tokenArray.length == 2) {
                    receiptHashMap.put(tokenArray[0], tokenArray[1]);
                }
            }

            // Created only after the header is parsed, so an earlier failure reaches the outer
            // catch and returns null rather than an empty DTO.
            receiptDto = new ReceiptDto();
            BillDocumentDto billDocumentDto = null;
            TradeAgreementDto tradeAgreementDto = null;
            TradeSettlementDto tradeSettlementDto = null;
            TradeTransactionDto tradeTransactionDto=null;
            DigitalEtcDto digitalEtcDto = null;

            // These holders are captured once, when their section object is first created, so
            // later keys of the same section write through them without calling the getters again.
            // Each one is only used after its section's creation block has run.
            TradeTransactionDto.CalculatedTax calculatedTax = null;
            TradeSettlementDto.SpecifiedMonetarySummmation monetarySummation = null;
            TradeSettlementDto.SpecifiedPaymentMeans paymentMeans = null;
            TradeSettlementDto.SpecifiedPaymentMeans.ApplicableFinancialCard financialCard = null;
            BillDocumentDto.IssuerParty issuerParty = null;
            TradeAgreementDto.SellerReceiptParty sellerParty = null;
            TradeAgreementDto.SellerReceiptParty.SpecifiedOrganization specifiedOrganization = null;
            TradeAgreementDto.SellerReceiptParty.SpecifiedPerson specifiedPerson = null;
            TradeAgreementDto.SellerReceiptParty.ActionReceiptEvent receiptEvent = null;
            TradeSettlementDto.SpecifiedPaymentMeans.RelatedReceiptPayment receiptPayment = null;
            BillDocumentDto.IncludedBarcodeNote barcodeNote = null;
            TradeAgreementDto.SellerReceiptParty.AssociatedParty associatedParty = null;
            TradeSettlementDto.SpecifiedPaymentMeans.RelatedReceiptPayment.AgentParty agentParty = null;
            BillDocumentDto.AttachedBinaryFile binaryFile = null;
            TradeSettlementDto.AdditionalInformation additionalInformation=null;
            TradeAgreementDto.BuyerReceiptParty buyerParty = null;
            TradeAgreementDto.BuyerReceiptParty.ProvidedMembershipService membershipService = null;
            TradeSettlementDto.SpecifiedReceiptAllowanceCharge allowanceCharge = null;
            AdvertiseDto advertiseDto = null;

            // HashMap iteration order is unspecified, so the routing below cannot rely on key
            // order; each section is created by whichever of its keys comes up first.
            Iterator<String> keySet = receiptHashMap.keySet().iterator();

            // An exception in here stops the loop and skips the attach steps after it. For
            // example, a key shorter than two characters makes substring throw, and the method
            // then returns a ReceiptDto with no sections and no items set, not null.
            try {
                while (keySet.hasNext()) {
                    String key = keySet.next();
                    // the first two characters select the section, the rest the field
                    String section = key.substring(0, 2);
                    // Example: key "3F1A" gives section "3F" and field "1A", which sets the agent
                    // party id. A key of exactly two characters gives an empty field, which
                    // creates its section but matches no branch.
                    String field = key.substring(2, key.length());

                    // A String switch compares with equals, so the prefix is case-sensitive:
                    // "1f01" falls to default. Field codes below use equalsIgnoreCase, so "3F1c"
                    // still matches "1C".
                    switch (section) {
                        case BILLDOCUMENT_KEY:
                            // The section object is created on the first key with this prefix,
                            // even if its field code is unknown, so a section holding only
                            // unrecognised codes is still attached as an empty object.
                            if (billDocumentDto == null) {
                                billDocumentDto = new BillDocumentDto();
                                issuerParty = billDocumentDto.getIssuerParty();
                                barcodeNote = billDocumentDto.getIncludedBarcodeNote();
                                binaryFile = billDocumentDto.getAttachedBinaryFile();
                            }

                            // Only codes 01 to 08, 10 to 15, 20 to 22 and 30 to 37 are handled;
                            // other codes under this prefix, such as 09 or 16, are ignored.
                            if (field.equalsIgnoreCase("01")) {
                                billDocumentDto.setId(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("02")) {
                                billDocumentDto.setVersionID(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("03")) {
                                billDocumentDto.setIssueVersionID(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("04")) {
                                billDocumentDto.setEncodingID(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("05")) {
                                billDocumentDto.setTypeCode(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("06")) {
                                billDocumentDto.setIssueDateTime(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("07")) {
                                billDocumentDto.setStatusCode(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("08")) {
                                billDocumentDto.setCurrencyCode(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("10")) {
                                issuerParty.setId(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("11")) {
                                issuerParty.setName(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("12")) {
                                issuerParty.setSpecOrgName(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("13")) {
                                issuerParty.setLineOne(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("14")) {
                                issuerParty.setLocalNumber(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("15")) {
                                issuerParty.setUrid(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("20")) {
                                barcodeNote.setContentCode(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("21")) {
                                barcodeNote.setContent(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("22")) {
                                barcodeNote.setName(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("30")) {
                                binaryFile.setId(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("31")) {
                                binaryFile.setTitle(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("32")) {
                                binaryFile.setUrid(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("33")) {
                                binaryFile.setMimeCode(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("34")) {
                                binaryFile.setEncodingCode(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("35")) {
                                binaryFile.setCharacterSetCode(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("36")) {
                                binaryFile.setIncludeBinaryObject(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("37")) {
                                binaryFile.setDescription(receiptHashMap.get(key));
                            }

                            break;
                        case TRADEAGREEMENT_KEY:
                            // Besides the agreement object, this block captures six nested
                            // holders: the seller party, its organization, person, receipt event
                            // and associated party, and the buyer party's membership service.
                            if (tradeAgreementDto == null) {
                                tradeAgreementDto = new TradeAgreementDto();
                                sellerParty = tradeAgreementDto.getSellerReceiptParty();
                                specifiedOrganization = sellerParty.getSpecifiedOrganization();
                                specifiedPerson = sellerParty.getSpecifiedPerson();
                                receiptEvent = sellerParty.getActionReceiptEvent();
                                associatedParty = sellerParty.getAssociatedParty();
                                buyerParty = tradeAgreementDto.getBuyerReceiptParty();
                                membershipService = buyerParty.getProvidedMembershipService();
                            }
                            // The branches are not in numeric order, but each code appears once,
                            // so their order does not change the result. Codes 04 to 06 set
                            // seller-party fields, not organization fields.
                            if (field.equalsIgnoreCase("01")) {
                                sellerParty.setId(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("02")) {
                                sellerParty.setName(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("14")) {
                                sellerParty.setDescription(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("15")) {
                                sellerParty.setPolicyDescription(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("07")) {
                                specifiedOrganization.setBusinessTypeCode(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("03")) {
                                specifiedOrganization.setName(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("08")) {
                                specifiedOrganization.setTypeCode(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("09")) {
                                specifiedOrganization.setFunctionCode(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("12")) {
                                specifiedPerson.setId(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("13")) {
                                specifiedPerson.setName(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("10")) {
                                receiptEvent.setId(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("11")) {
                                receiptEvent.setPosId(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("04")) {
                                sellerParty.setPosAddrLineOne(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("05")) {
                                sellerParty.setTelComLocalNumber(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("06")) {
                                sellerParty.setUrlComUrid(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("20")) {
                                associatedParty.setId(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("21")) {
                                associatedParty.setName(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("22")) {
                                associatedParty.setSpecOrgName(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("23")) {
                                associatedParty.setPosAddrLineOne(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("30")) {
                                buyerParty.setId(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("31")) {
                                buyerParty.setName(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("32")) {
                                buyerParty.setSpecOrgName(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("33")) {
                                buyerParty.setPosAddrLineOne(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("34")) {
                                buyerParty.setTelComLocalNumber(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("40")) {
                                membershipService.setId(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("41")) {
                                membershipService.setApprovalId(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("42")) {
                                membershipService.setName(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("43")) {
                                membershipService.setInformation(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("44")) {
                                membershipService.setAvailablePointInformation(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("45")) {
                                membershipService.setCumulativePointInformation(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("46")) {
                                membershipService.setThisTimeUsedPointInformation(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("47")) {
                                membershipService.setThisTimeSavedPointInformation(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("48")) {
                                membershipService.setFrachiseeNumber(receiptHashMap.get(key));
                            }
                            break;
                        case TRADETRANSACTION_KEY:
                            // Handled codes are 20 and 30 to 35; codes 34 and 35 go into the
                            // calculated-tax holder, and the rest go to the transaction object
                            // itself.
                            if (tradeTransactionDto == null) {
                                tradeTransactionDto = new TradeTransactionDto();
                                calculatedTax = tradeTransactionDto.getCalculatedTax();
                            }

                            if(field.equalsIgnoreCase("30")){
                                tradeTransactionDto.setDiscountAmount(receiptHashMap.get(key));
                            }else if(field.equalsIgnoreCase("31")){
                                tradeTransactionDto.setPaymentAmount(receiptHashMap.get(key));
                            }else if(field.equalsIgnoreCase("32")){
                                tradeTransactionDto.setTotalTaxAmount(receiptHashMap.get(key));
                            }else if(field.equalsIgnoreCase("33")){
                                tradeTransactionDto.setSpecServDisburesementAmount(receiptHashMap.get(key));
                            }else if(field.equalsIgnoreCase("34")){
                                calculatedTax.setCalculatedAmount(receiptHashMap.get(key));
                            }else if(field.equalsIgnoreCase("35")){
                                calculatedTax.setTaxFreeAmount(receiptHashMap.get(key));
                            }else if(field.equalsIgnoreCase("20")){
                                tradeTransactionDto.setLineItemQuantity(receiptHashMap.get(key));
                            }

                            break;
                        case TRADESETTLEMENT_KEY:
                            // Captures seven holders: the monetary summation, the payment means,
                            // the card and receipt payment nested in the payment means, the agent
                            // party nested in the receipt payment, the allowance charge, and the
                            // additional information.
                            if (tradeSettlementDto == null) {
                                tradeSettlementDto = new TradeSettlementDto();
                                monetarySummation = tradeSettlementDto.getSpecifiedMonetarySummmation();
                                paymentMeans = tradeSettlementDto.getSpecifiedPaymentMeans();
                                financialCard = paymentMeans.getApplicableFinancialCard();
                                receiptPayment = paymentMeans.getRelatedReceiptPayment();
                                agentParty = receiptPayment.getAgentParty();
                                allowanceCharge = tradeSettlementDto.getSpecifiedReceiptAllowanceCharge();
                                additionalInformation = tradeSettlementDto.getAdditionalInformation();
                            }
                            if (field.equalsIgnoreCase("01")) {
                                monetarySummation.setLineTotalAmount(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("02")) {
                                monetarySummation.setChargeTotalAmount(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("03")) {
                                monetarySummation.setTotalPrepaidAmount(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("04")) {
                                monetarySummation.setChangeAmount(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("10")) {
                                paymentMeans.setTypeCode(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("11")) {
                                paymentMeans.setPaidAmount(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("12")) {
                                paymentMeans.setTypeText(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("13")) {
                                paymentMeans.setInformation(receiptHashMap.get(key));
                            }else if(field.equalsIgnoreCase("1C")){
                                paymentMeans.setDurationMeasure(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("14")) {
                                financialCard.setId(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("15")) {
                                financialCard.setExpiryDate(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("16")) {
                                receiptPayment.setInstructionId(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("17")) {
                                receiptPayment.setPaidAmount(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("18")) {
                                receiptPayment.setCreationDateTime(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("19")) {
                                receiptPayment.setLocalInstrumentId(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("1A")) {
                                agentParty.setId(receiptHashMap.get(key));
                            } else if (field.equalsIgnoreCase("1B")) {
                                agentParty.setName(receiptHashMap.get(key));
                            } else if(field.equalsIgnoreCase("30")){
                                additionalInformation.setSignatureClassification(receiptHashMap.get(key));
                            }else if(field.equalsIgnoreCase("31")){
                                additionalInformation.setInputTradeClassification(receiptHashMap.get(key));
                            }else if(field.equalsIgnoreCase("32")){
                                additionalInformation.setAlarmMessage1(receiptHashMap.get(key));
                            }else if(field.equalsIgnoreCase("33")){
                                additionalInformation.setAlarmMessage2(receiptHashMap.get(key));
                            }else if(field.equalsIgnoreCase("34")){
                                additionalInformation.setAlarmMessage3(receiptHashMap.get(key));
                            }else if(field.equalsIgnoreCase("35")){
                                additionalInformation.setAlarmMessage4(receiptHashMap.get(key));
                            }else if(field.equalsIgnoreCase("36")){
                                additionalInformation.setTerminalTradeInformation(receiptHashMap.get(key));
                            }else if(field.equalsIgnoreCase("20")){
                                allowanceCharge.setId(receiptHashMap.get(key));
                            }else if(field.equalsIgnoreCase("21")){
                                allowanceCharge.setApprovalId(receiptHashMap.get(key));
                            }else if(field.equalsIgnoreCase("22")){
                                allowanceCharge.setDescription(receiptHashMap.get(key));
                            }else if(field.equalsIgnoreCase("23")){
                                allowanceCharge.setReasonCode(receiptHashMap.get(key));
                            }else if(field.equalsIgnoreCase("24")){
                                allowanceCharge.setActualAmount(receiptHashMap.get(key));
                            }else if(field.equalsIgnoreCase("25")){
                                allowanceCharge.setReason(receiptHashMap.get(key));
                            }else if(field.equalsIgnoreCase("26")){
                                allowanceCharge.setTypeCode(receiptHashMap.get(key));
                            }else if(field.equalsIgnoreCase("27")){
                                allowanceCharge.setMethodTypeCode(receiptHashMap.get(key));
                            }
                            break;
                        case DIGITALETC_KEY:
                            // This section has no nested holders; only codes 01 and 10 set
                            // anything.
                            if(digitalEtcDto == null){
                                digitalEtcDto = new DigitalEtcDto();
                            }

                             if(field.equalsIgnoreCase("01")){
                                digitalEtcDto.setDigitalSignature(receiptHashMap.get(key));
                            }else if(field.equalsIgnoreCase("10")){
                                digitalEtcDto.setDigitalEncrytion(receiptHashMap.get(key));
                            }

                            break;
                        case ADVERTISE_KEY:
                            // Only codes 01 and 02 set anything; any other code under this prefix
                            // still creates an empty AdvertiseDto.
                            if(advertiseDto == null){
                                advertiseDto = new AdvertiseDto();

                            }

                            if(field.equalsIgnoreCase("01")){
                                advertiseDto.setType(receiptHashMap.get(key));
                            }else if(field.equalsIgnoreCase("02")){
                                advertiseDto.setTextContent(receiptHashMap.get(key));
                            }


                            break;
                        // Any other prefix, including "HF", is dropped without notice.
                        default:
                            break;
                    }
                }


                // Only sections that had at least one key are attached; the others keep
                // ReceiptDto's default.
                if (billDocumentDto != null) {
                    receiptDto.setBilldocumentDto(billDocumentDto);
                }

                if (tradeAgreementDto != null) {
                    receiptDto.setTradeAgreementDto(tradeAgreementDto);
                }

                if (tradeSettlementDto != null) {
                    receiptDto.setTradeSettlementDto(tradeSettlementDto);
                }

                if (tradeTransactionDto != null) {
                    receiptDto.setTradeTrasactionDto(tradeTransactionDto);
                }

                if (digitalEtcDto != null) {
                    receiptDto.setDigitalEtcDto(digitalEtcDto);
                }

                if (advertiseDto != null) {
                    receiptDto.setAdvertiseDto(advertiseDto);
                }

                // Items are parsed only when the split gave exactly two parts and the second is
                // non-empty; that case means the marker was present, so itemRecords is not null
                // here.
                if (parts.length == 2 && !parts[1].equalsIgnoreCase("")) {
                    // The return value is not needed, because makeItemReceiptDto stores the list
                    // on receiptDto itself, and it swallows its own exceptions.
                    makeItemReceiptDto(receiptDto, itemRecords);
                }

            } catch (Exception e) {
                // The trace is printed and the method goes on to return the partly filled
                // receiptDto.
                e.printStackTrace();
            }

        }catch (Exception e){
            e.printStackTrace();
            // Reached mainly when receiptString is null and contains throws; the caller then
            // receives null.
            receiptDto = null;
        }


        return receiptDto;
    }
}
