/*
 * Holds one payment string and two codes: a PAY_CODE before it and a TYPE_CODE after it. Unlike
 * the receipt holders, this class is not Serializable.
 */
package hch.slg.bcx.bcxslg.dto;

public class PaymentDataDto {
    String mPaymentData;
    PAY_CODE mPaymentSeparatorFront;
    TYPE_CODE mPaymentSeparatorBack;

    public void setPaymentData(String strItem){ mPaymentData = strItem;}
    public String getPaymentData(){ return mPaymentData; }

    public void setPaymentSeparatorFront(PAY_CODE payCode) { mPaymentSeparatorFront = payCode; }
    public PAY_CODE getPaymentSeparatorFront(){ return mPaymentSeparatorFront; }

    public void setPaymentSeparatorBack(TYPE_CODE typeCode){ mPaymentSeparatorBack = typeCode;}
    public TYPE_CODE getPaymentSeparatorBack(){ return mPaymentSeparatorBack; }


    /**
     * Each constant carries a fixed int from its constructor, and getValue returns that int rather
     * than the ordinal, so reordering the constants does not change what is emitted.
     */
    public enum TYPE_CODE {
        OTC_TYPE(0x4f),
        POCKET_JEJU_TYPE(0x4a),
        BARCODE_TYPE(0x42),
        QR_TYPE(0x51);


        private int value;

        private TYPE_CODE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The values are set by hand, so two constants can hold the same number. Look up by the
     * constant itself, not by its value.
     */
    public enum PAY_CODE {
        KB_CARD(0x41),
        NH_CARD(0x42),
        LOTTE_CARD(0x43),
        BC_CARD(0x44),
        SAMSUNG_CARD(0x45),
        SHINHAN_CARD(0x46),
        HANA_CARD(0x47),
        HYUNDAI_CARD(0x48),
        VISA_CARD(0x5a),
        MASTER_CARD(0x59),
        UNION_CARD(0x58),
        SSG_PAY(0x61),
        L_PAY(0x62),
        SMILE_PAY(0x63),
        N_PAY(0x64),
        NICE_PAY(0x64),
        POCKET_PAY(0x70),
        ALI_PAY(0x7a),
        WECHAT_PAY(0x79);

        private int value;

        private PAY_CODE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

}
