/*
 * Converts one ticket JSON object into a TicketRecord field by field via the BaseMapper helpers,
 * with amounts as longs and payWithCount as an int. Only payWithCode is set conditionally; every
 * other setter runs on every call.
 */
package www.oliveticket.com.oliveticketnice.mapper;

import org.json.JSONException;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.model.TicketRecord;

public class TicketMapper extends BaseMapper{

    public static TicketRecord getMapperItem(JSONObject json) throws JSONException {
        TicketRecord ticketItem = new TicketRecord();
        ticketItem.setTicketCode(getString(json,"ticketCode"));
        ticketItem.setStoreName(getString(json,"storeName"));
        ticketItem.setCreateDate(getString(json,"createDate"));
        ticketItem.setPoint(getLong(json,"point"));
        // The barcode is the ticketCode value read a second time, so both fields hold the same
        // string.
        ticketItem.setBarcode(getString(json,"ticketCode"));
        ticketItem.setStatus(getString(json,"ticketStatus"));
        ticketItem.setPayWithYn(getString(json,"payWithYn"));
        ticketItem.setUsername(getString(json,"username"));
        // The JSON key userEmail feeds setEmail, and ticketStatus feeds setStatus.
        ticketItem.setEmail(getString(json,"userEmail"));
        ticketItem.setEmpId(getString(json,"empId"));
        ticketItem.setEmpName(getString(json,"empName"));
        ticketItem.setDepartName(getString(json,"departName"));

        String payWithCode = getString(json,"payWithCode");
        // length() is called on the result directly, so this step depends on getString returning a
        // non-null string. When the string is empty, setPayWithCode is skipped and the record
        // keeps whatever it held after construction.
        if(payWithCode.length() > 0){
            ticketItem.setPayWithCode(payWithCode);    
        }

        ticketItem.setPayWithCount(getInt(json,"payWithCount"));
        ticketItem.setDeliveryYn(getString(json,"deliveryYn"));
        ticketItem.setStorePhone(getString(json,"storePhone"));
        ticketItem.setRealAmount(getLong(json,"realAmount"));
        ticketItem.setPgAmount(getLong(json,"pgAmount"));
        // pointType is the only field in this method given an extra argument, "POINT".
        ticketItem.setPointType(getString(json,"pointType","POINT"));
        ticketItem.setTotalAmount(getLong(json,"totalAmount"));
        ticketItem.setPayAmount(getLong(json,"payAmount"));
        ticketItem.setOliveAmount(getLong(json,"oliveAmount"));
        ticketItem.setMealStart(getString(json,"mealStart"));
        ticketItem.setMealEnd(getString(json,"mealEnd"));
        ticketItem.setBleYn(getString(json,"bleYn"));
        ticketItem.setStoreType(getString(json,"storeType"));
        ticketItem.setInputType(getString(json,"inputType"));
        return ticketItem;
    }

}
