/*
 * Supplies ViewPager pages, one per BeaconPaymentItem, each an inflated barcode layout whose
 * ImageView shows that item's drawable. Each page view is added to the container when created,
 * removed when destroyed, and serves as its own key object.
 */
package www.oliveticket.com.oliveticketnice.beacon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

import www.oliveticket.com.oliveticketnice.R;

public class BeaconPaymentAdapter extends PagerAdapter {

    private Context mContext;
    private LayoutInflater inflater;

    /**
     * Starts empty so an adapter built with the context alone reports zero pages.
     */
    private ArrayList<BeaconPaymentItem> items = new ArrayList<>();

    public BeaconPaymentAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public BeaconPaymentAdapter(Context mContext, ArrayList<BeaconPaymentItem> object) {
        this.mContext = mContext;
        this.items = object;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.view_beacon_payment_ble_barcode,
                container, false);

        ImageView imageView = itemView.findViewById(R.id.imageView);
        imageView.setImageDrawable(items.get(position).getDrawable());

        // The pager expects the page to be attached here; returning the view itself makes it the
        // key that isViewFromObject matches by identity.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);
        container.invalidate();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {

        return o == view;
    }
}
