/*
 * Serializable pairing of a flat string map with a trade item list; both are stored by reference
 * and are null until set.
 */
package hch.slg.bcx.bcxslg.dto;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class ReceiptHashMapDto implements Serializable{

    private HashMap<String,String> receiptHashMap;
    private List<TradeItemDto> mItemList;


    public void setReceiptHashMap(HashMap<String,String> receiptList){receiptHashMap = receiptList;}
    public HashMap<String, String> getReceiptHashMap() { return receiptHashMap; }

    public void setTradeItemList(List<TradeItemDto> tradeItemList){mItemList = tradeItemList;}
    public List<TradeItemDto> getTradeItemList() { return mItemList; }


}
