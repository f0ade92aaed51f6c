/*
 * Shows a dimmed coupon picker: it reads the earlier choice from the launching intent, builds the
 * coupon adapter in selection mode over its own items list, and starts the first clearing load,
 * after which the adapter reports each page's hasNext back through setHasNext. Apply returns the
 * adapter's current selection under "discountCouponItem" with RESULT_OK and closes; tapping the
 * outer layout or the close button closes without setting a result.
 */
package www.oliveticket.com.oliveticketnice.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.base.BaseActivity;
import www.oliveticket.com.oliveticketnice.coupon.Adapter.DiscountCouponSearchAdapter;
import www.oliveticket.com.oliveticketnice.customui.EndlessRecyclerOnScrollListener;
import www.oliveticket.com.oliveticketnice.model.DiscountCouponRecord;

public class DiscountCouponSearchActivity extends BaseActivity {

    private Context mContext;

    // 리사이클뷰
    private RecyclerView recyclerView;
    private DiscountCouponSearchAdapter adapter;

    /**
     * Shared with the adapter, which fills and clears this same list object; in selection mode no
     * header row is ever added.
     */
    public ArrayList<DiscountCouponRecord> items = new ArrayList<>();
    /**
     * Null when the launching intent carried no "selectCouponItem" extra.
     */
    private DiscountCouponRecord selectCouponItem;
    /**
     * Written only by the adapter through setHasNext after each page reply.
     */
    private boolean hasNext = false; // 다음페이지 로딩용

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setOrientation(this);

        // 뒷배경 어둡게 처리
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.7f;
        getWindow().setAttributes(params);

        setContentView(R.layout.activity_coupon_search);

        mContext = this;

        selectCouponItem = getIntent().getParcelableExtra("selectCouponItem");

        ConstraintLayout constraintLayout = findViewById(R.id.constraintLayout);
        constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ImageButton imageButtonClose = findViewById(R.id.imageButtonClose);
        imageButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });

        TextView textViewApply = findViewById(R.id.textViewApply);
        textViewApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickApply();
            }
        });

        recyclerView = findViewById(R.id.itemrecyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        // false selects search mode: check buttons are shown and there is no header row.
        adapter = new DiscountCouponSearchAdapter(mContext, items, selectCouponItem, false);
        recyclerView.setAdapter(adapter);
        //리스트 초기 세팅 끝

        // 더보기 구간 처리
        EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener() {

            @Override
            public void onLoadMore(int current_page) {

            }
        };
        recyclerView.addOnScrollListener(scrollListener);

        // API Call
        adapter.requestAPIList(true);
    }

    /**
     * Called from the adapter, which finds this activity by checking the type of its context.
     */
    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    private void clickApply() {

        // 유효성 체크
        if (adapter.isValidation()) {
            Intent intent = new Intent();

            // Null only when no coupon was passed in and none was tapped; then no result is set
            // and the caller receives the default RESULT_CANCELED. After a deselect the empty
            // record is still returned with RESULT_OK.
            if (adapter.getSelectCouponItem() != null) {
                intent.putExtra("discountCouponItem", adapter.getSelectCouponItem());
                setResult(RESULT_OK, intent);
            }

            finish();
        }
    }
}
