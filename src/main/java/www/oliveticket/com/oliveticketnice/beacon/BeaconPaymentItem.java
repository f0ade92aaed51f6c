package www.oliveticket.com.oliveticketnice.beacon;

import android.graphics.drawable.Drawable;

/**
 * One page of BeaconPaymentAdapter: the barcode image shown for a payment.
 */
public class BeaconPaymentItem {

    private Drawable drawable;

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }
}
