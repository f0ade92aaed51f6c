/*
 * Shows a dimmed popup that thanks the user for visiting the store named in the launching intent
 * and asks whether to open the payment screen. OK forwards the four store extras unchanged to
 * BeaconPopupActivity when the GPS permission check passes, and otherwise starts the permission
 * request and raises a flag. onPause reads that flag to decide whether the popup survives the
 * pause. Cancel, and any other pause, finishes it.
 */
package www.oliveticket.com.oliveticketnice.beacon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.base.BaseActivity;
import www.oliveticket.com.oliveticketnice.manager.AppManager;

/**
* 매장 팝업 화면
*/
public class BeaconNotiActivity extends BaseActivity {

    private Context mContext;

    private String mCode; // 매장 고유번호
    private String storeName; // 매장명
    private String store_msg;
    private String mContent;
    /**
     * Set only just before the GPS permission request and cleared by the next onPause, so exactly
     * one pause is let through without finishing.
     */
    private boolean mPermissionRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setOrientation(this);

        // 뒷배경 어둡게 처리
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // FLAG_DIM_BEHIND with dimAmount 0.7 darkens whatever lies behind this window, on a scale
        // where 0 is no dimming and 1 is fully black.
        params.dimAmount = 0.7f;
        getWindow().setAttributes(params);

        setContentView(R.layout.activity_beacon_noti);

        mContext = this;

        // Each getStringExtra returns null when the launcher left that key out; a missing
        // store_name would then appear as the text "null" in the message below.
        mCode = getIntent().getStringExtra("store_code");
        storeName = getIntent().getStringExtra("store_name");
        store_msg = getIntent().getStringExtra("store_msg");
        mContent = getIntent().getStringExtra("cms_content");


        TextView textViewMessage = findViewById(R.id.textViewMessage);

        String message = storeName+"에 방문해 주셔서 감사합니다.\n해당 결제 화면으로 이동하시겠습니까";
        textViewMessage.setText(message);

        Button buttonOK = findViewById(R.id.buttonOK);

        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (AppManager.getInstance().gpsPermission(mContext)) {

                    Intent intent = new Intent(BeaconNotiActivity.this, BeaconPopupActivity.class);
                    // The four extras are passed on exactly as received, so the next screen sees
                    // the same store code, name, message and content.
                    intent.putExtra("store_code", mCode);
                    intent.putExtra("store_name", storeName);
                    intent.putExtra("store_msg", store_msg);
                    intent.putExtra("cms_content", mContent);
                    startActivity(intent);
                } else {

                    mPermissionRequested = true;
                    AppManager.getInstance().checkPermission(mContext, "gps");
                }
            }
        });

        Button buttonCancel = findViewById(R.id.buttonCancel);

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause means the popup never stays in the back stack, including when
        // BeaconPopupActivity is started over it. The pause caused by the GPS permission
        // request keeps the popup open so the user can tap OK again.
        if (mPermissionRequested) {
            mPermissionRequested = false;
        } else {
            finish();
        }
    }
}
