/*
 * Shows a dimmed popup that lists the optional device permissions and what each is used for, then
 * hands off to PermissionActivity to request the full set. The confirm click records the
 * acknowledgement through APPCons, hides the popup body and starts the permission screen for a
 * result. When that screen closes, whatever its outcome, this activity opens MainActivity and
 * finishes. Back presses are ignored, so the confirm button is the only way forward. The nested
 * adapter renders the fixed item list in a vertical RecyclerView.
 */
package www.oliveticket.com.oliveticketnice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import www.oliveticket.com.oliveticketnice.base.BaseActivity;
import www.oliveticket.com.oliveticketnice.manager.APPCons;

public class AccessPopupActivity extends BaseActivity {

    private Context mContext;
    private ConstraintLayout constraintLayoutPopup;
    /**
     * Tag used to recognise the PermissionActivity return in onActivityResult; any other request
     * code is ignored.
     */
    private static final int REQUEST_CODE = 111;

    private RecyclerView recyclerView;
    private AccessAdapter accessAdapter;
    /**
     * Filled once in onCreate and passed by reference to the adapter, which reads it directly.
     */
    private ArrayList<AccessItem> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOrientation(AccessPopupActivity.this);

        // A fresh LayoutParams replaces the window's attributes and turns on dimming of whatever
        // is behind this popup at 70 percent darkness.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.7f;
        getWindow().setAttributes(lpWindow);

        setContentView(R.layout.activity_access_popup);
        mContext = AccessPopupActivity.this;

        constraintLayoutPopup  = findViewById(R.id.constraintLayoutPopup);
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        TextView textViewOK = findViewById(R.id.textViewOK);
        textViewTitle.setText("NICE Pass의 원활한 이용을 위해\n아래의 접근권한의 허용이 필요합니다.");

        textViewOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the popup content so only the dimmed window remains while the permission
                // request is on screen.
                constraintLayoutPopup.setVisibility(View.INVISIBLE);
                APPCons.saveAccessPopup(mContext);
                Intent intent = new Intent(AccessPopupActivity.this, PermissionActivity.class);
                // The value "all" makes PermissionActivity ask for its full permission set and
                // skip its retry toast.
                intent.putExtra("permissionType", "all");
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayout = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayout);

        items.add(new AccessItem("위치[선택]", "블루투스 결제 지원 가맹점내 결제시 사용"));
        items.add(new AccessItem("블루투스[선택]", "블루투스 결제 지원 가맹점내 결제시 사용"));
        items.add(new AccessItem("마이크[선택]", "비콘지원 매장 접근시 간편결제 이용을 위해 사용"));
        items.add(new AccessItem("저장공간[선택]", "비콘지원 매장 접근시 간편결제 이용을 위해 사용"));
        items.add(new AccessItem("접근권한 설정 방법", "휴대폰 설정 -> 애플리케이션 -> NICE Pass -> 권한"));
        // The empty title leaves that row's title blank, so this footer row shows only its note.
        items.add(new AccessItem("", "선택권한은 해당 기능을 사용할 때 허용이 필요하며, 비허용시에도 해당기능 외 서비스 이용이 가능합니다."));

        accessAdapter = new AccessAdapter(mContext, items);
        recyclerView.setAdapter(accessAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PermissionActivity finishes without setting a result, so resultCode is RESULT_CANCELED
        // after both grant and denial. Only the request code is checked, and either way the app
        // moves on to MainActivity.
        if (requestCode == REQUEST_CODE) {
            Intent intent = new Intent(AccessPopupActivity.this, MainActivity.class);
            // CLEAR_TOP removes activities above an existing MainActivity in the task, and
            // SINGLE_TOP lets that instance receive the intent instead of being recreated.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Left empty so the back key cannot dismiss the popup before the permission step.
     */
    @Override
    public void onBackPressed() {

    }


    /**
     * Row data: a title line and its description text.
     */
    public class AccessItem {
        String title;
        String des;

        public AccessItem(String title, String des) {
            this.title = title;
            this.des = des;
        }
    }

    /**
     * Binds each AccessItem to a view_access_item row; the item count is the list size, six as
     * filled in onCreate.
     */
    public class AccessAdapter extends RecyclerView.Adapter {

        private Context mContext;
        private ArrayList<AccessItem> items = new ArrayList<>();

        public AccessAdapter(Context mContext, ArrayList<AccessItem> items) {
            this.items = items;
            this.mContext = mContext;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View view = inflater.inflate(R.layout.view_access_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // RecyclerView only passes positions from 0 to getItemCount() - 1, so get() stays in
            // range.
            AccessItem item = items.get(position);
            ViewHolder mHoder = (ViewHolder) holder;
            mHoder.textViewTitle.setText(item.title);
            mHoder.textViewDes.setText(item.des);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Looks up the two text views once per inflated row, so binding does not repeat the
         * lookups.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView textViewTitle, textViewDes;

            public ViewHolder(View itemView) {
                super(itemView);
                textViewTitle = itemView.findViewById(R.id.textViewTitle);
                textViewDes = itemView.findViewById(R.id.textViewDes);
            }
        }
    }
}
