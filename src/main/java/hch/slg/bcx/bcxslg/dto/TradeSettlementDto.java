/*
 * Groups the settlement side of a trade into four holders: monetary totals, payment means, a
 * receipt-level allowance or charge, and extra information from the device vendor. All four are
 * created when the outer object is built. Payment means in turn holds a card and a receipt
 * payment, and the receipt payment holds an agent party, which forms a fixed tree exposed through
 * getters. Callers fill the tree by getting a node and calling its setters, and every value is a
 * string stored as given. Because the nested classes are non-static, each node references its
 * parent and is serialized along with it.
 */
package hch.slg.bcx.bcxslg.dto;

import java.io.Serializable;

//一笔交易的结算信息
public class TradeSettlementDto implements Serializable {

    /**
     * All four fields are created eagerly, so the getters below return a live object, never null,
     * on a fresh instance; no setters are offered for them.
     */
    SpecifiedMonetarySummmation mSpecifiedMonetarySummmation = new SpecifiedMonetarySummmation();
    SpecifiedPaymentMeans mSpecifiedPaymentMeans = new SpecifiedPaymentMeans();
    SpecifiedReceiptAllowanceCharge mSpecifiedReceiptAllowanceCharge = new SpecifiedReceiptAllowanceCharge();
    AdditionalInformation mAdditionalInformation = new AdditionalInformation();

    /**
     * Returns the stored instance itself, so changes made through it show up in every later call
     * and in this settlement.
     */
    public SpecifiedMonetarySummmation getSpecifiedMonetarySummmation() {
        return mSpecifiedMonetarySummmation;
    }
    public SpecifiedPaymentMeans getSpecifiedPaymentMeans() {
        return mSpecifiedPaymentMeans;
    }
    public SpecifiedReceiptAllowanceCharge getSpecifiedReceiptAllowanceCharge() {
        return mSpecifiedReceiptAllowanceCharge;
    }
    public AdditionalInformation getAdditionalInformation() {
        return mAdditionalInformation;
    }

    // 结算信息
    public class SpecifiedMonetarySummmation implements Serializable {
        /**
         * The four amounts are independent strings; no total, difference or change is computed
         * from another here, so any consistency between them is left to the code that sets them.
         */
        String lineTotalAmount;
        String chargeTotalAmount;
        String totalPrepaidAmount;
        String changeAmount;

        public void setLineTotalAmount(String lineTotalAmount) {
            this.lineTotalAmount = lineTotalAmount;
        }

        public String getLineTotalAmount() {
            return lineTotalAmount;
        }

        public void setChargeTotalAmount(String chargeTotalAmount) {
            this.chargeTotalAmount = chargeTotalAmount;
        }

        public String getChargeTotalAmount() {
            return chargeTotalAmount;
        }

        public void setTotalPrepaidAmount(String totalPrepaidAmount) {
            this.totalPrepaidAmount = totalPrepaidAmount;
        }

        public String getTotalPrepaidAmount() {
            return totalPrepaidAmount;
        }

        public void setChangeAmount(String changeAmount) {
            this.changeAmount = changeAmount;
        }

        public String getChangeAmount() {
            return changeAmount;
        }
    }

    // 支付方式
    public class SpecifiedPaymentMeans implements Serializable {
        // 支付方式编码
        String typeCode;
        // 支付款
        String paidAmount;
        // 支付方式
        String typeText;
        // 备注 货币类型
        String information;
        /**
         * Stored as free text like the other fields; no unit or numeric form is required.
         */
        String durationMeasure;

        /**
         * Both sub-objects are created with this payment means and belong to it, so a settlement
         * holds exactly one card and one receipt payment, not a list of them.
         */
        ApplicableFinancialCard mApplicableFinancialCard = new ApplicableFinancialCard();
        RelatedReceiptPayment mRelatedReceiptPayment = new RelatedReceiptPayment();

        public ApplicableFinancialCard getApplicableFinancialCard(){
            return mApplicableFinancialCard;
        }
        public RelatedReceiptPayment getRelatedReceiptPayment(){
            return mRelatedReceiptPayment;
        }

        public void setTypeCode(String typeCode) {
            this.typeCode = typeCode;
        }

        public String getTypeCode() {
            return typeCode;
        }

        /**
         * This paidAmount and the one in RelatedReceiptPayment are separate fields; setting one
         * leaves the other unchanged.
         */
        public void setPaidAmount(String paidAmount) {
            this.paidAmount = paidAmount;
        }

        public String getPaidAmount() {
            return paidAmount;
        }

        public void setTypeText(String typeText) {
            this.typeText = typeText;
        }

        public String getTypeText() {
            return typeText;
        }

        public void setInformation(String information) {
            this.information = information;
        }

        public String getInformation() {
            return information;
        }

        public void setDurationMeasure(String durationMeasure) {
            this.durationMeasure = durationMeasure;
        }

        public String getDurationMeasure() {
            return durationMeasure;
        }

        /**
         * The card id and expiry date are plain strings, with no format check or date parsing.
         */
        public class ApplicableFinancialCard implements Serializable{
            String id;
            String expiryDate;

            public void setId(String id) {
                this.id = id;
            }

            public String getId() {
                return id;
            }

            public void setExpiryDate(String expiryDate) {
                this.expiryDate = expiryDate;
            }

            public String getExpiryDate() {
                return expiryDate;
            }
        }

        /**
         * Holds a single related payment record; creationDateTime is a string, so parsing or
         * comparing dates is left to the caller.
         */
        public class RelatedReceiptPayment implements Serializable{
            String instructionId;
            String paidAmount;
            String creationDateTime;
            String localInstrumentId;

            /**
             * Created with the payment record, so getAgentParty never returns null on a new
             * instance.
             */
            AgentParty mAgentParty = new AgentParty();

            public AgentParty getAgentParty(){
                return mAgentParty;
            }

            public void setInstructionId(String instructionId) {
                this.instructionId = instructionId;
            }

            public String getInstructionId() {
                return instructionId;
            }

            public void setPaidAmount(String paidAmount) {
                this.paidAmount = paidAmount;
            }

            public String getPaidAmount() {
                return paidAmount;
            }

            public void setCreationDateTime(String creationDateTime) {
                this.creationDateTime = creationDateTime;
            }

            public String getCreationDateTime() {
                return creationDateTime;
            }

            public void setLocalInstrumentId(String localInstrumentId) {
                this.localInstrumentId = localInstrumentId;
            }

            public String getLocalInstrumentId() {
                return localInstrumentId;
            }

            /**
             * Three levels deep: an instance can only be built through a RelatedReceiptPayment,
             * which itself needs a SpecifiedPaymentMeans and a settlement.
             */
            public class AgentParty implements Serializable{
                String id;
                String name;

                public void setId(String id) {
                    this.id = id;
                }

                public String getId() {
                    return id;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getName() {
                    return name;
                }
            }
        }

    }

    // 折扣讯息
    public class SpecifiedReceiptAllowanceCharge implements Serializable {
        /**
         * All eight fields are strings stored unchanged. This record shares several field names
         * with the per-item allowance in TradeItemDto but is a separate class and copies nothing
         * from it.
         */
        String id;
        String approvalId;
        String description;
        String reasonCode;
        String actualAmount;
        String reason;
        String typeCode;
        String methodTypeCode;

        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public void setApprovalId(String approvalId) {
            this.approvalId = approvalId;
        }

        public String getApprovalId() {
            return approvalId;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }

        public void setReasonCode(String reasoncode) {
            this.reasonCode = reasoncode;
        }

        public String getReasonCode() {
            return reasonCode;
        }

        public void setActualAmount(String actualAmount) {
            this.actualAmount = actualAmount;
        }

        public String getActualAmount() {
            return actualAmount;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getReason() {
            return reason;
        }

        public void setTypeCode(String typeCode) {
            this.typeCode = typeCode;
        }

        public String getTypeCode() {
            return typeCode;
        }

        public void setMethodTypeCode(String methodTypeCode) {
            this.methodTypeCode = methodTypeCode;
        }

        public String getMethodTypeCode() {
            return methodTypeCode;
        }
    }

    // 设备销售商提供的讯息
    public class AdditionalInformation implements Serializable{
        /**
         * The four alarm messages are fixed separate fields rather than a list, so at most four
         * can be held and unset slots stay null.
         */
        String alarmMessage1;
        String alarmMessage2;
        String alarmMessage3;
        String alarmMessage4;
        String terminalTradeInformation;
        // 1为非接触式 0为其他
        String signatureClassification;
        // 0与1
        String inputTradeClassification;

        /**
         * The setters for both classification fields accept any string; the 0 and 1 values noted
         * on the fields are not enforced.
         */
        public void setSignatureClassification(String signatureClassification) {
            this.signatureClassification = signatureClassification;
        }

        public String getSignatureClassification() {
            return signatureClassification;
        }

        public void setInputTradeClassification(String inputTradeClassification) {
            this.inputTradeClassification = inputTradeClassification;
        }

        public String getInputTradeClassification() {
            return inputTradeClassification;
        }

        public void setAlarmMessage1(String alarmMessage1) {
            this.alarmMessage1 = alarmMessage1;
        }

        public String getAlarmMessage1() {
            return alarmMessage1;
        }

        public void setAlarmMessage2(String alarmMessage2) {
            this.alarmMessage2 = alarmMessage2;
        }

        public String getAlarmMessage2() {
            return alarmMessage2;
        }

        public void setAlarmMessage3(String alarmMessage3) {
            this.alarmMessage3 = alarmMessage3;
        }

        public String getAlarmMessage3() {
            return alarmMessage3;
        }

        public void setAlarmMessage4(String alarmMessage4) {
            this.alarmMessage4 = alarmMessage4;
        }

        public String getAlarmMessage4() {
            return alarmMessage4;
        }

        public void setTerminalTradeInformation(String terminalTradeInformation) {
            this.terminalTradeInformation = terminalTradeInformation;
        }

        public String getTerminalTradeInformation() {
            return terminalTradeInformation;
        }
    }
}
