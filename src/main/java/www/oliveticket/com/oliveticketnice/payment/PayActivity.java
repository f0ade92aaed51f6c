/*
 * Runs a store's payment screen with two tabs, a menu calculator and a point calculator, each
 * backed by a fragment held in a field. The store record arrives as the "storeItem" extra and is
 * passed to both fragments and to the detail and together-payment screens. The pay flow is a
 * chain: clickPayWith checks the point fragment's order total and opens the add-member screen.
 * That result feeds showTogether, which opens the together-payment screen, and its OK result
 * returns a ticket to this activity's caller via showTicket. totalPoint is shared state written by
 * clickPayWith and updateTicket.
 */
package www.oliveticket.com.oliveticketnice.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.fragment.PayCalMenuFragment;
import www.oliveticket.com.oliveticketnice.fragment.PayCalPointFragment;
import www.oliveticket.com.oliveticketnice.login.LoginActivity;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.mapper.StoreMenuInfoMapper;
import www.oliveticket.com.oliveticketnice.model.MenuRecord;
import www.oliveticket.com.oliveticketnice.model.PointListRecord;
import www.oliveticket.com.oliveticketnice.model.SearchEmpRecord;
import www.oliveticket.com.oliveticketnice.model.StoreMenuInfo;
import www.oliveticket.com.oliveticketnice.model.StoreRecord;
import www.oliveticket.com.oliveticketnice.model.TicketRecord;
import www.oliveticket.com.oliveticketnice.olivegift.OliveGiftActivity;
import www.oliveticket.com.oliveticketnice.store.StoreDetailActivity;

public class PayActivity extends AppCompatActivity {
    private static final String TAG = "PayActivity";

    /**
     * Read from the intent in onCreate and must be present, since onCreate calls getStoreName on
     * it straight away.
     */
    private StoreRecord storeItem;
    /**
     * Written only by the beacon response when its resultCode is OK_ENTER.
     */
    private StoreMenuInfo storeMenuInfo;

    /**
     * Assigned in setupStoreViewPager, either to the instance the FragmentManager restored or to a
     * new one. showTogether and onActivityResult dereference it, which relies on onCreate having
     * run.
     */
    public PayCalPointFragment payCalPointFragment;
    public PayCalMenuFragment payCalMenuFragment;

    private MainAdaptera mainAdapter;
    private TextView storenameTextView;
    private ImageView imageViewDetail;


    private Context mContext;

    private int counter = 0;
    /**
     * Last order total known to the activity; clickPayWith overwrites it from the point fragment,
     * and updateTicket sets it from outside.
     */
    private long totalPoint = 0;

    //for tab layout
    private TabLayout mainTablayout;
    public ViewPager mainviewpager;

    /**
     * Request codes for startActivityForResult; onActivityResult branches on them.
     */
    public static final int REQUEST_CODE_PAYWITH = 9871;
    public static final int REQUEST_CODE_BEACON_PAY = 9875;
    public static final int REQUEST_CODE_OLIVE_GIFT = 9876;
    public static final int REQUEST_CODE_ADD_MEMBER = 9877;
    public static final int REQUEST_CODE_PAY_PG = 9874;

    /**
     * Keeps fragments and titles in two parallel lists; addFragment appends to both, so index i in
     * one always matches index i in the other. Returning POSITION_NONE from getItemPosition makes
     * the pager treat every page as removed on a data-set change and rebuild it.
     */
    static class MainAdaptera extends FragmentStatePagerAdapter {
        private List<Fragment> mFragmentList = new ArrayList<Fragment>();
        private List<String> mFragmentTitleList = new ArrayList<String>();

        public MainAdaptera(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Hands back the stored instance instead of creating one, so the fields in PayActivity
            // and the pages shown stay the same objects.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_re);
        mContext = this;
        // Later steps assume this extra is present; a missing extra fails at the getStoreName
        // call.
        storeItem = getIntent().getParcelableExtra("storeItem");

        //상호명
        storenameTextView = findViewById(R.id.storenameTextView);
        storenameTextView.setText(storeItem.getStoreName());

        ImageButton buttonBack = findViewById(R.id.buttonBack);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        imageViewDetail = findViewById(R.id.imageViewDetail);
        imageViewDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickStoreDetail();
            }
        });
        mainviewpager = findViewById(R.id.mainviewpager);
        mainTablayout = findViewById(R.id.mainTablayout);
        // The adapter must exist before setupStoreViewPager, which adds the fragments to it.
        mainAdapter = new MainAdaptera(getSupportFragmentManager());
        setupStoreViewPager(mainviewpager);
        // Called after the adapter is set so the tabs take their labels from getPageTitle.
        mainTablayout.setupWithViewPager(mainviewpager);

        // 배달 여부가 있을 경우 팝업 보여주기.
        try {
            String deliveryYN = storeItem.getDeliveryYn();
            if (deliveryYN.equals("Y")) {
                String msg = getString(R.string.delivery_msg);

                new AlertDialog.Builder(PayActivity.this)
                        .setTitle("")
                        .setMessage(msg)
                        .setPositiveButton("확인", null)
                        .show();
            }
        } catch (NullPointerException e) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_PAYWITH) {
            // A cancelled together-payment returns the user to the point tab at index 1.
            if (resultCode == Activity.RESULT_CANCELED) {
                mainviewpager.setCurrentItem(1);
            } else if (resultCode == Activity.RESULT_OK) {
                // A successful payment passes the returned ticket on and closes this screen.
                showTicket(data.getParcelableExtra("ticketItem"));
            }
        } else if (requestCode == REQUEST_CODE_BEACON_PAY) {
            if (resultCode == Activity.RESULT_OK) {
                // After the beacon or gift flow succeeds, the point fragment reloads its point
                // list.
                payCalPointFragment.requestAPIPointList();
            }
        } else if (requestCode == REQUEST_CODE_OLIVE_GIFT) {
            if (resultCode == Activity.RESULT_OK) {
                payCalPointFragment.requestAPIPointList();
            }
        } else if (requestCode == REQUEST_CODE_ADD_MEMBER) {
            if (resultCode == Activity.RESULT_OK) {
                // The members picked on the add-member screen continue the pay chain into
                // showTogether.
                ArrayList<SearchEmpRecord> searchEmpList =
                        data.getParcelableArrayListExtra("addEmpRecords");
                showTogether(searchEmpList);
            }
        }
    }

    public void clickPayWith() {
        // The fragment holds the live total; this copies it into totalPoint before validation.
        long orderPrice = payCalPointFragment.getTotalOrderPrice();

        if (totalPoint != orderPrice) {
            totalPoint = orderPrice;
        }

        // The validity rule lives in AppManager; on failure a toast asks the user to enter a
        // payment amount.
        boolean isValid = AppManager.getInstance().isValidationPointValue(totalPoint);
        if (isValid) {
            Intent intent = new Intent(mContext, AddEmployeeActivity.class);
            // Asks the add-member screen to show its notice.
            intent.putExtra("isShowNoti", true);
            startActivityForResult(intent, REQUEST_CODE_ADD_MEMBER);
        } else {
            AppManager.getInstance().toastError(mContext, "결제금액을 입력해주세요");
        }
    }

    private void clickStoreDetail() {


        Intent intent = new Intent(PayActivity.this, StoreDetailActivity.class);
        // Starts as an empty list so the "menu" extra is never null, even when the menu fragment
        // is unset.
        ArrayList<MenuRecord> menuItems = new ArrayList<MenuRecord>();
        if (payCalMenuFragment != null) {
            menuItems = payCalMenuFragment.getMenuItems();
        }
        intent.putExtra("storeItem", storeItem);
        intent.putParcelableArrayListExtra("menu", menuItems);
        startActivity(intent);
    }


    public void showTogether(ArrayList<SearchEmpRecord> searchEmpList) {
        Intent intent = new Intent(PayActivity.this, PayTogetherActivity.class);

        ArrayList<MenuRecord> menuItems = payCalMenuFragment.getMenuItems();
        // Reads the fragment's pointList field directly rather than through a getter.
        ArrayList<PointListRecord> pointItems = payCalPointFragment.pointList;

        intent.putExtra("searchEmpList", searchEmpList);
        intent.putExtra("userinfo", payCalPointFragment.getUserInfo());
        intent.putExtra("storeItem", storeItem);
        intent.putParcelableArrayListExtra("menu", menuItems);
        intent.putParcelableArrayListExtra("point", pointItems);
        // The price is read from the fragment again here, not taken from totalPoint.
        intent.putExtra("price", payCalPointFragment.getTotalOrderPrice());
        startActivityForResult(intent, REQUEST_CODE_PAYWITH);
    }


    /**
     * for tablayout
     *
     * @param viewpager
     */
    private void setupStoreViewPager(ViewPager viewpager) {
        // After recreation the pager shows the fragments restored by the FragmentManager,
        // so the fields must refer to those instances.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored instanceof PayCalPointFragment) {
                payCalPointFragment = (PayCalPointFragment) restored;
            } else if (restored instanceof PayCalMenuFragment) {
                payCalMenuFragment = (PayCalMenuFragment) restored;
            }
        }
        // A new fragment is made only when none of that type was restored.
        if (payCalPointFragment == null) {
            payCalPointFragment = new PayCalPointFragment();
        }
        if (payCalMenuFragment == null) {
            payCalMenuFragment = new PayCalMenuFragment();
        }
        // Each fragment gets its own Bundle carrying the same store record.
        Bundle bundle1 = new Bundle();
        bundle1.putParcelable("storeItem", storeItem);
        payCalMenuFragment.setArguments(bundle1);
        Bundle bundle2 = new Bundle();
        bundle2.putParcelable("storeItem", storeItem);
        payCalPointFragment.setArguments(bundle2);

        // The order of these calls fixes the tab positions: 0 is the menu calculator and 1 is the
        // point calculator. moveToPointFragment and onActivityResult rely on index 1.
        mainAdapter.addFragment(payCalMenuFragment, getString(R.string.menucalculator));
        mainAdapter.addFragment(payCalPointFragment, "포인트 계산");

        viewpager.setAdapter(mainAdapter);
        viewpager.setCurrentItem(0);
        mainTablayout.setVisibility(View.VISIBLE);

        // A limit of 2 covers both pages, so neither fragment is destroyed while the user switches
        // tabs.
        viewpager.setOffscreenPageLimit(2);
        mainTablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The TabLayout's first child is the tab strip, and its children 0 and 1 are the
                // two tab views. Their backgrounds are swapped between on and off drawables
                // depending on the selected position.
                if (tab.getPosition() == 0) {
                    ((ViewGroup) mainTablayout.getChildAt(0)).getChildAt(0).setBackgroundResource(R.drawable.menucal_menutap_left_on);
                    ((ViewGroup) mainTablayout.getChildAt(0)).getChildAt(1).setBackgroundResource(R.drawable.menucal_menutap_right_off);
                    mainTablayout.setTabTextColors(Color.parseColor("#999999"), Color.parseColor("#ffffff"));

                    // Leaving the point tab hides the keyboard its input may have opened.
                    hiddenKeyboard();
                } else {
                    ((ViewGroup) mainTablayout.getChildAt(0)).getChildAt(0).setBackgroundResource(R.drawable.menucal_menutap_left_off);
                    ((ViewGroup) mainTablayout.getChildAt(0)).getChildAt(1).setBackgroundResource(R.drawable.menucal_menutap_right_on);
                    mainTablayout.setTabTextColors(Color.parseColor("#999999"), Color.parseColor("#ffffff"));
                    // In guest mode, selecting the point tab passes a login intent to
                    // AppManager.alertDialogMove with a message that the feature needs login. The
                    // tab selection itself is not undone here.
                    if (AppManager.getInstance().isGuestMode()) {
                        //guest mode 에서는 pay point fragment 에 클릭못하도록 로그인 알럿

                        Intent intentLogin = new Intent(PayActivity.this, LoginActivity.class);
                        AppManager.getInstance().alertDialogMove(
                                mContext, "해당 기능은 로그인후에 이용 가능합니다.\n로그인을 해주시기 바랍니다.", intentLogin);

                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Only delegates, so the back press follows the default behaviour.
        super.onBackPressed();
    }

    public void showTicket(TicketRecord ticketItem) {
        Intent myIntent = new Intent();
        myIntent.putExtra("ticketItem", ticketItem);
        // The ticket goes back to whichever activity started this one, with RESULT_OK.
        setResult(Activity.RESULT_OK, myIntent);

        // Sets the static APPCons flags updatePointPage and updateTicketPage before finishing.
        APPCons.updatePointPage = true;
        APPCons.updateTicketPage = true;
        PayActivity.this.finish();

    }

    public void showGift() {
        Intent intent = new Intent(mContext, OliveGiftActivity.class);
        // The gift screen's result comes back under REQUEST_CODE_OLIVE_GIFT, and on OK the point
        // list reloads.
        intent.putExtra("resultType", OliveGiftActivity.REQUEST_CODE_PAY); // showgift
        startActivityForResult(intent, REQUEST_CODE_OLIVE_GIFT);
    }

    public void moveToPointFragment() {
        // Index 1 is the point tab, as set by the addFragment order.
        mainviewpager.setCurrentItem(1);
    }

    public void updateTicket(long s) {
        totalPoint = s;
        // Stores the total even when there is no point fragment yet, and only skips passing it on.
        if (payCalPointFragment != null) {
            payCalPointFragment.updateTotal(totalPoint);
        }
    }

    private void hiddenKeyboard() {
        // Any exception is swallowed, such as when the fragment is null or its view does not exist
        // yet.
        try {
            payCalPointFragment.hiddenKeyboard();
        } catch (Exception e) {

        }
    }

    /**
     * 비컨을 시작한다.
     *
     * @param context
     * @param token
     * @param beaconKey
     */
    private void requestAPIBeaconInfo(Context context, final String token, final String beaconKey) {
        // Sends a POST to the server's "/api/beacon/begin" with beaconKey as a form parameter and
        // the token as the Authorization header; the response arrives asynchronously on the
        // listener.
        RequestQueue requestQueue = APIManager.getInstance(context).getRequestQueue();
        String url = APPCons.getURL() + "/api/beacon/begin";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response.toString());
                    String resultCode = object.getString("resultCode");
                    // Only OK_ENTER changes state, by mapping response.storeMenuInfo into the
                    // storeMenuInfo field. OK_CENTER, OK_EXIT and other codes leave everything as
                    // it was.
                    if ("OK_ENTER".equals(resultCode)) {
                        JSONObject innerObject = object.getJSONObject("response");
                        storeMenuInfo = StoreMenuInfoMapper.getItemMapper(innerObject.getJSONObject("storeMenuInfo"));

                    } else if ("OK_CENTER".equals(resultCode)) {

                    } else if ("OK_EXIT".equals(resultCode)) {

                    }

                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors are only logged.
                Log.d(TAG, error.getLocalizedMessage());
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                params.put("Accept", "application/json");
                params.put("Authorization", token);
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes these parameters into the POST body.
                Map<String, String> params = new HashMap<>();
                params.put("beaconKey", beaconKey);
                return params;
            }
        };
        requestQueue.add(request);
    }

    /**
     * May lag behind the fragment's current total until clickPayWith or updateTicket refreshes it.
     */
    public long getTotalPoint() {
        return totalPoint;
    }
}
