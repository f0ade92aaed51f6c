/*
 * Holds the totals of one trade (discount, payment, item count and tax) as strings. A nested tax
 * breakdown is created alongside and reached only through its getter. Values are stored unchanged,
 * and none is derived from another.
 */
package hch.slg.bcx.bcxslg.dto;

import java.io.Serializable;

//一笔交易信息
public class TradeTransactionDto implements Serializable {

    public CalculatedTax getCalculatedTax() {
        return mCalculatedTax;
    }

    // 折扣金额
    String discountAmount;
    // 在线支付总价
    String paymentAmount;
    /**
     * The quantity is kept as text as well, so counting items or summing amounts is left to the
     * caller.
     */
    String lineItemQuantity;
    // 税额
    String totalTaxAmount;
    String specServDisburesementAmount;

    /**
     * Created eagerly, so getCalculatedTax, declared above this field, never returns null on a new
     * instance.
     */
    CalculatedTax mCalculatedTax = new CalculatedTax();


    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public void setPaymentAmount(String paymentamount) {
        this.paymentAmount = paymentamount;
    }

    public String getPaymentAmount() {
        return paymentAmount;
    }

    public void setTotalTaxAmount(String totaltaxamount) {
        this.totalTaxAmount = totaltaxamount;
    }

    public String getTotalTaxAmount() {
        return totalTaxAmount;
    }

    public void setSpecServDisburesementAmount(String specServDisburesementAmount) {
        this.specServDisburesementAmount = specServDisburesementAmount;
    }

    public String getSpecServDisburesementAmount() {
        return specServDisburesementAmount;
    }

    public void setLineItemQuantity(String lineitemQuantity) {
        this.lineItemQuantity = lineitemQuantity;
    }

    public String getLineItemQuantity() {
        return lineItemQuantity;
    }

    // 税额详细信息
    public class CalculatedTax implements Serializable {
        // 税的计算金额
        String calculatedAmount;
        // 不用增值税的价格
        String taxFreeAmount;

        /**
         * Neither amount is computed from totalTaxAmount in the outer class; each is set on its
         * own.
         */
        public void setCalculatedAmount(String calculatedAmount) {
            this.calculatedAmount = calculatedAmount;
        }

        public String getCalculatedAmount() {
            return calculatedAmount;
        }

        public void setTaxFreeAmount(String taxFreeAmount) {
            this.taxFreeAmount = taxFreeAmount;
        }

        public String getTaxFreeAmount() {
            return taxFreeAmount;
        }
    }
}
