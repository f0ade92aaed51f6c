/*
 * Holds one row of NiceTicketAdapter: its view type tag, the ticket record it displays, and
 * whether its detail panel is expanded.
 */
package www.oliveticket.com.oliveticketnice.payment;

import www.oliveticket.com.oliveticketnice.model.TicketRecord;

class NiceTicketItem {

    private int viewType;
    private TicketRecord ticketRecord;
    /**
     * Starts collapsed. Only the expandable per-record rows toggle it, and rebuilding rows in
     * updateAdapter resets it.
     */
    private boolean isShow = false;

    public NiceTicketItem(int viewType, TicketRecord ticketRecord){
        this.viewType = viewType;
        this.ticketRecord = ticketRecord;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public TicketRecord getTicketRecord() {
        return ticketRecord;
    }

    public void setTicketRecord(TicketRecord ticketRecord) {
        this.ticketRecord = ticketRecord;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }
}
