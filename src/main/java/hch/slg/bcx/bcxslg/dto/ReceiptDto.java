/*
 * Serializable holder that groups the parts of one receipt: bill document, trade agreement,
 * settlement, transaction, digital signature data, item list and advertisement. Each part is null
 * until its setter runs, and the setters store the given objects by reference. Serialization
 * succeeds only if every non-null part, and the list implementation passed in, is also
 * serializable; otherwise Java throws NotSerializableException when it is written.
 */
package hch.slg.bcx.bcxslg.dto;

import java.io.Serializable;
import java.util.List;

public class ReceiptDto implements Serializable{

    private BillDocumentDto mBilldocumentDto;
    private TradeAgreementDto mTradeAgreementDto;
    private TradeSettlementDto mTradeSettlementDto;
    private TradeTransactionDto mTradeTransactionDto;
    private DigitalEtcDto mDigitalEtcDto;
    private List<TradeItemDto> mItemList;
    private AdvertiseDto mAdvertiseDto;

    public void setBilldocumentDto(BillDocumentDto billDocumentDto){mBilldocumentDto = billDocumentDto;}
    public BillDocumentDto getBilldocumentDto() { return mBilldocumentDto; }

    public void setTradeAgreementDto(TradeAgreementDto tradeAgreementDto){mTradeAgreementDto = tradeAgreementDto;}
    public TradeAgreementDto getTradeAgreementDto() { return mTradeAgreementDto; }

    public void setTradeSettlementDto(TradeSettlementDto tradeSettlementDto){mTradeSettlementDto = tradeSettlementDto;}
    public TradeSettlementDto getTradeSettlementDto() { return mTradeSettlementDto; }

    /**
     * Spelled "Trasaction" in the method name but stores the TradeTransactionDto field; callers
     * must use this exact name.
     */
    public void setTradeTrasactionDto(TradeTransactionDto tradeTrasactionDto){mTradeTransactionDto = tradeTrasactionDto;}
    public TradeTransactionDto getTradeTrasactionDto() { return mTradeTransactionDto; }

    public void setDigitalEtcDto(DigitalEtcDto digitalDto){mDigitalEtcDto = digitalDto;}
    public DigitalEtcDto getDigitalEtcDto() { return mDigitalEtcDto; }

    public void setTradeItemList(List<TradeItemDto> tradeItemList){mItemList = tradeItemList;}
    public List<TradeItemDto> getTradeItemList() { return mItemList; }

    public void setAdvertiseDto(AdvertiseDto advertisemnetList){mAdvertiseDto = advertisemnetList;}
    public AdvertiseDto getAdvertiseDto() { return mAdvertiseDto; }
}
