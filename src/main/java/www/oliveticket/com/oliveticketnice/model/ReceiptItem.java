package www.oliveticket.com.oliveticketnice.model;

/**
 * One row of an olive gift receipt: a title, its value and whether the row is shown in bold.
 */
public class ReceiptItem {

    private String title;
    private String value;
    private boolean bold;

    public ReceiptItem(String title, String value, boolean bold) {
        this.title = title;
        this.value = value;
        this.bold = bold;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public boolean isBold() {
        return bold;
    }
}
