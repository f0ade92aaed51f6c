/*
 * Shows one mobile coupon of a store before purchase and starts its payment. onCreate reads the
 * store and coupon from the launching Intent, fills the header views and a two-row RecyclerView,
 * and wires the pay button to a confirmation dialog. Confirming opens MobileCouponPayActivity for
 * a result. A successful payment is handed back to this activity's own caller and the screen
 * closes; any other result leaves it open.
 */
package www.oliveticket.com.oliveticketnice.mobilecoupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.mobilecoupon.adapter.MobileCouponDetailAdapter;
import www.oliveticket.com.oliveticketnice.model.MobileCouponRecord;
import www.oliveticket.com.oliveticketnice.model.StoreRecord;
import www.oliveticket.com.oliveticketnice.store.StoreDetailActivity;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class MobileCouponDetailActivity extends AppCompatActivity {

    /**
     * Request code that ties the result in onActivityResult to the payment screen started in
     * showPayment.
     */
    private static final int REQUEST_CODE_PAY = 19;
    private ProgressDialogWithTimeout sendingDialog;
    private RecyclerView recyclerView;
    private MobileCouponDetailAdapter adapter;
    private Context mContext;
    private StoreRecord storeItem;
    private MobileCouponRecord mobileCouponItem;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_sms_detail);

        mContext = this;

        sendingDialog = AppUtil.createSendingDialog(this);

        // Both extras are dereferenced below without checks, so callers must put Parcelable values
        // under "storeItem" and "mobileCouponItem".
        storeItem = getIntent().getParcelableExtra("storeItem");
        mobileCouponItem = getIntent().getParcelableExtra("mobileCouponItem");

        ImageButton buttonBack = findViewById(R.id.buttonBack);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView textViewStoreName = findViewById(R.id.textViewStoreName);
        textViewStoreName.setText(storeItem.getStoreName());

        TextView textViewMenuDetail = findViewById(R.id.textViewMenuDetail);
        textViewMenuDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu detail link opens the same store in StoreDetailActivity, passing the
                // store record on under the same key.
                Intent intent = new Intent(MobileCouponDetailActivity.this, StoreDetailActivity.class);
                intent.putExtra("storeItem",storeItem);
                startActivity(intent);
            }
        });

        TextView textViewRealPrice = findViewById(R.id.textViewRealPrice);
        // The price is turned into a string by concatenation before AppUtil formats it for
        // display.
        textViewRealPrice.setText(AppUtil.getConvertNumberFormat(mobileCouponItem.getPrice()+""));

        Button btnPay = findViewById(R.id.buttonPay);
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNoticeAlertDialog();
            }
        });

        ArrayList<MobileCouponRecord> items = new ArrayList<>();

        // The list is built from two new records rather than from mobileCouponItem itself. The
        // first row carries the image, title and price with view type VIEW; the second carries
        // only the description with VIEW_DETAIL.
        MobileCouponRecord imageItem = new MobileCouponRecord();
        imageItem.setViewType(MobileCouponDetailAdapter.VIEW);
        imageItem.setImageUrl(mobileCouponItem.getImageUrl());
        imageItem.setTitle(mobileCouponItem.getTitle());
        imageItem.setPrice(mobileCouponItem.getPrice());
        items.add(imageItem);

        MobileCouponRecord descItem = new MobileCouponRecord();
        descItem.setViewType(MobileCouponDetailAdapter.VIEW_DETAIL);
        descItem.setDesc(mobileCouponItem.getDesc());
        items.add(descItem);

        adapter = new MobileCouponDetailAdapter(mContext, items);

        recyclerView = findViewById(R.id.itemrecyclerview);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
    }

    /**
     * 알림 메세지 팝업
     */
    public void showNoticeAlertDialog() {
        // Builds a confirmation dialog from dialog_confirm that warns the coupon cannot be
        // extended, cancelled or refunded; payment starts only from its confirm button.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View dialogLayout = inflater.inflate(R.layout.dialog_confirm, null);
        builder.setView(dialogLayout);

        TextView btnNotum = dialogLayout.findViewById(R.id.textViewDetail);
        btnNotum.setText("모바일쿠폰 유의사항 및 상품설명을 확인하셨으면 결제하기 버튼을 선택해주세요"+"\n"+"(해당 상품의 경우 기간연장 및 취소 환불이 불가한 상품입니다.)");

        Button btnConfirm = dialogLayout.findViewById(R.id.btn_submit);
        btnConfirm.setText("결제하기");
        final AlertDialog alertDialog = builder.create();
        // The dialog is not cancelable, so back and outside taps do nothing and the user must
        // choose one of the two buttons.
        alertDialog.setCancelable(false);
        alertDialog.show();

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is dismissed before the payment screen starts, so it is not left
                // showing behind that screen or when this activity later finishes.
                alertDialog.dismiss();

                showPayment();

            }
        });

        Button btnCancel = dialogLayout.findViewById(R.id.btn_cancel);
        btnCancel.setText("취소");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dismiss failures are caught and printed so that an Exception from a cancel tap
                // does not escape the click handler.
                try {
                    alertDialog.dismiss();
                }catch(Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    private void showPayment(){
        Intent intent = new Intent(MobileCouponDetailActivity.this, MobileCouponPayActivity.class);
        // Passes the same coupon and store records under the keys this activity itself received
        // them with.
        intent.putExtra("mobileCouponItem",mobileCouponItem);
        intent.putExtra("storeItem",storeItem);
        startActivityForResult(intent,REQUEST_CODE_PAY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK for the payment request is acted on. The result Intent is forwarded
        // unchanged via setResult, so the activity that opened this screen sees the outcome, and
        // then this screen finishes. Other result codes return here with the coupon detail still
        // shown.
        if( requestCode == REQUEST_CODE_PAY) {
            if( resultCode == RESULT_OK) {
                setResult(RESULT_OK,data);
                finish();
            }
        }
    }
}
