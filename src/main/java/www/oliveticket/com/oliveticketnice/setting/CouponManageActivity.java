/*
 * Lists discount coupons. The screen hands its public items list to DiscountCouponSearchAdapter
 * and, once the view is set up, asks the adapter to fetch the coupons with requestAPIList(true).
 * The layout manager and adapter are attached before the fetch begins, so rows that arrive can be
 * drawn.
 */
package www.oliveticket.com.oliveticketnice.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.coupon.Adapter.DiscountCouponSearchAdapter;
import www.oliveticket.com.oliveticketnice.customui.EndlessRecyclerOnScrollListener;
import www.oliveticket.com.oliveticketnice.model.DiscountCouponRecord;

//
// #쿠폰 관리
//
public class CouponManageActivity extends AppCompatActivity {

    private Context mContext;

    private DiscountCouponSearchAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Public list passed to the adapter when it is created.
     */
    public ArrayList<DiscountCouponRecord> items = new ArrayList<>();
    private boolean hasNext = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_manage);
        mContext = this;


        RelativeLayout backRelativeLayout = findViewById(R.id.backrelativelaytou);
        backRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recyclerView = findViewById(R.id.itemrecyclerview);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        adapter = new DiscountCouponSearchAdapter(mContext, items, new DiscountCouponRecord(), true);
        recyclerView.setAdapter(adapter);

        EndlessRecyclerOnScrollListener listener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int current_page) {
            }
        };
        recyclerView.addOnScrollListener(listener);

        // Loading starts only after the adapter is attached to the RecyclerView.
        adapter.requestAPIList(true);

    }

    /**
     * Stores the flag passed by the caller; the call triggers no loading itself.
     */
    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    // 뒤로가기
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
