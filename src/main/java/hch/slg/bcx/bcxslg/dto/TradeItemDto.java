/*
 * Holds one line item of a trade as text values. Each getter and setter stores or returns its
 * value exactly as given, with no parsing, trimming or validation. The per-item allowance or
 * charge details live in a nested object that is created with the item. Callers reach that object
 * through its getter and fill it in place.
 */
package hch.slg.bcx.bcxslg.dto;

import java.io.Serializable;

//一笔交易的商品
public class TradeItemDto implements Serializable {

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setSequenceNumeric(String sequenceNumeric) {
        this.sequenceNumeric = sequenceNumeric;
    }

    public String getSequenceNumeric() {
        return sequenceNumeric;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setChargeAmount(String chargeAmount) {
        this.chargeAmount = chargeAmount;
    }

    public String getChargeAmount() {
        return chargeAmount;
    }

    public void setChargeableUnitQuantity(String chargeableUnitQuantity) {
        this.chargeableUnitQuantity = chargeableUnitQuantity;
    }

    public String getChargeableUnitQuantity() {
        return chargeableUnitQuantity;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUnitAmount(String unitAmount) {
        this.unitAmount = unitAmount;
    }

    public String getUnitAmount() {
        return unitAmount;
    }

    public void setExemptionIndicator(String exemptionIndicator) {
        this.exemptionIndicator = exemptionIndicator;
    }

    public String getExemptionIndicator() {
        return exemptionIndicator;
    }

    // 商品的唯一建
    String id;
    // 商品品目
    String sequenceNumeric;
    // 商品的名称
    String description;
    // 单价
    String chargeAmount;
    // 数量
    String chargeableUnitQuantity;
    // 商品名称
    String name;
    /**
     * unitAmount is kept apart from chargeAmount and the quantity; nothing here computes or checks
     * one from the others.
     */
    String unitAmount;

    public String getName() {
        return name;
    }

    String exemptionIndicator;

    /**
     * Created eagerly, so the getter below never returns null on a new item; no setter is offered,
     * so callers write into this instance rather than replace it.
     */
    ApplicableAllowanceCharge applicableAllowanceCharge = new ApplicableAllowanceCharge();

    public ApplicableAllowanceCharge getApplicableAllowanceCharge(){
        return applicableAllowanceCharge;
    }

    /**
     * A non-static inner class, so an instance can only be built through an item and keeps a
     * reference to it; serializing it also serializes the enclosing item.
     */
    public class ApplicableAllowanceCharge implements Serializable {
        // 页面上商品总价
        String actualAmount;
        // 打折 折扣的描述
        String reason;
        // 打折 折扣的比率 94 +- *
        String reasonCode;
        // 依次是 打折 返点 销售款
        String typeCode;

        /**
         * Stores the code string unchanged; the markers noted on the field are not checked or
         * enforced here.
         */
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

    }
}
