/*
 * Lets the user pick employees, either to share a payment or, when the isDelegation extra is set,
 * as delegators. Two pager tabs, by name and by department, hold fragments, and the public methods
 * here read or change the selection in addEmpRecords. Confirming in normal mode returns the
 * selection to the caller as a result. In delegation mode it posts the employee ids to the
 * delegator endpoint and finishes once the server answers OK. A department drill-down in
 * SearchDepartActivity sends back a list that either completes the flow or replaces the current
 * selection.
 */
package www.oliveticket.com.oliveticketnice.payment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.adapter.PayWithUserTagAdapter;
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.fragment.TogetherPayAddDepartFragment;
import www.oliveticket.com.oliveticketnice.fragment.TogetherPayAddEmployeeFragment;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.model.DepartRecord;
import www.oliveticket.com.oliveticketnice.model.SearchEmpRecord;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class AddEmployeeActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {
    /**
     * This code lets onActivityResult tell the department search result apart from other results.
     */
    private static final int REQUEST_CODE_SEARCH_DEPART = 100;

    protected Context mContext;
    protected TabLayout tabLayout;
    protected MainAdapter mainAdapter;
    /**
     * These fields are static and are assigned in setupStoreViewPager. Every reload call goes
     * through them, so they must be set before updateRecord, removeAddEmployee or onActivityResult
     * runs.
     */
    protected static TogetherPayAddEmployeeFragment togetherPayAddEmployeeFragment;
    protected static TogetherPayAddDepartFragment togetherPayAddDepartFragment;

    protected RecyclerView recyclerViewTag;
    protected ConstraintLayout constraintLayoutConfirm;
    protected PayWithUserTagAdapter payWithUserTagAdapter;
    /**
     * Holds the current selection, with the newest pick first, because updateRecord inserts at
     * index 0.
     */
    protected ArrayList<SearchEmpRecord> addEmpRecords = new ArrayList<>();
    private boolean isDelegation = false;
    private String noneStr = "";
    private boolean isShowNoti = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_employee2);

        mContext = this;

        // The dialog is created before any request can start. requestAPIAddDelegator uses its
        // show() return value to decide whether to send.
        this.progressDialogWithTimeout = AppUtil.createSendingDialog(this);

        // Without the extra the screen runs in the normal shared-payment mode. The mode sets the
        // empty-selection prompt, the title and what confirming does.
        this.isDelegation = getIntent().getBooleanExtra("isDelegation",false);
        if (this.isDelegation) {
            this.noneStr = "위임자를 선택해주세요";
        } else {
            this.noneStr = "결제를 같이할 직원을 선택해주세요";
        }

        isShowNoti = getIntent().getBooleanExtra("isShowNoti", false);

        TextView textViewNoti = findViewById(R.id.textViewNoti);
        // The notice appears only when the caller asks for it and the screen is not in delegation
        // mode.
        if(isShowNoti && !isDelegation) {
            textViewNoti.setVisibility(View.VISIBLE);
        } else {
            textViewNoti.setVisibility(View.GONE);
        }

        TextView textViewNavTitle = findViewById(R.id.textViewNavTitle);
        String titleStr = this.isDelegation ? "위임자추가" : "직원추가";
        textViewNavTitle.setText(titleStr);



        ImageButton buttonBack = findViewById(R.id.buttonBack);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        this.constraintLayoutConfirm = findViewById(R.id.constraintLayoutConfirm);
        this.constraintLayoutConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty selection never finishes the screen; it only shows the mode's prompt as
                // a toast.
                if(addEmpRecords.size() > 0) {
                    if (isDelegation) {
                        requestAPIAddDelegator();
                    } else {
                        setResultActivity(addEmpRecords);
                    }
                } else {
                    Toast.makeText(mContext, noneStr, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // tabLayout must be assigned before setupStoreViewPager, because that method changes its
        // visibility.
        tabLayout = findViewById(R.id.tabLayout);

        mainAdapter = new MainAdapter(getSupportFragmentManager());
        ViewPager viewPager = findViewById(R.id.mainviewpager);
        setupStoreViewPager(viewPager);
        // The tabs are created from the pager adapter's page titles, so the pager must have its
        // adapter before this call.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
        viewPager.addOnPageChangeListener(this);

        this.recyclerViewTag = findViewById(R.id.recyclerViewTag);
        this.payWithUserTagAdapter = new PayWithUserTagAdapter(mContext, addEmpRecords, noneStr);
        this.recyclerViewTag.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        this.recyclerViewTag.setAdapter(this.payWithUserTagAdapter);

        // Paints the first tab as selected, which matches the page that setCurrentItem(0)
        // selected.
        setupTab(0);
    }

    /**
     * Removes only the first record with the same empId, first comparing references and then using
     * equals. Both tabs are reloaded even when nothing matched.
     */
    public void removeAddEmployee(SearchEmpRecord empRecord) {
        int size = addEmpRecords.size();
        for(int i=0; i<size; i++ ) {
            if(addEmpRecords.get(i).getEmpId() == empRecord.getEmpId()) {
                addEmpRecords.remove(i);
                break;
            } else {
                if(addEmpRecords.get(i).getEmpId().equals(empRecord.getEmpId())) {
                    addEmpRecords.remove(i);
                    break;
                }
            }
        }

        this.togetherPayAddDepartFragment.reload();
        this.togetherPayAddEmployeeFragment.reload();
    }

    /**
     * Both fragments get the same arguments: type "all" and the no-result message. They are added
     * in the order that defines the tab indexes, 0 for name and 1 for department.
     */
    private void setupStoreViewPager(ViewPager viewPager) {
        mainAdapter = new MainAdapter(getSupportFragmentManager());

        this.togetherPayAddEmployeeFragment = new TogetherPayAddEmployeeFragment();
        this.togetherPayAddDepartFragment = new TogetherPayAddDepartFragment();

        Bundle bundle1 = new Bundle();
        bundle1.putString("type","all");
        bundle1.putString("noneStr", "검색 결과가 없습니다.");
        this.togetherPayAddEmployeeFragment.setArguments(bundle1);

        Bundle bundle2 = new Bundle();
        bundle2.putString("type","all");
        bundle2.putString("noneStr", "검색 결과가 없습니다.");
        this.togetherPayAddDepartFragment.setArguments(bundle2);

        mainAdapter.addFragment(togetherPayAddEmployeeFragment,getString(R.string.name));
        mainAdapter.addFragment(togetherPayAddDepartFragment,getString(R.string.depart));
        mainAdapter.notifyDataSetChanged();
        viewPager.setAdapter(mainAdapter);
        viewPager.setCurrentItem(0);
        tabLayout.setVisibility(View.VISIBLE);
        // With only two pages, a limit of 2 keeps both fragments alive while the user swipes
        // between them.
        viewPager.setOffscreenPageLimit(2);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The TabLayout's first child is the strip that holds the tab views, and its children 0 and 1
     * are the left and right tabs. Any index other than 0 paints the right tab as active, and both
     * branches use the same text colours.
     */
    private void setupTab(int index) {
        if(index == 0) {
            ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(0).setBackgroundResource(R.drawable.menucal_menutap_left_on);
            ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(1).setBackgroundResource(R.drawable.menucal_menutap_right_off);
            tabLayout.setTabTextColors(Color.parseColor("#999999"), Color.parseColor("#ffffff"));
        } else {
            ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(0).setBackgroundResource(R.drawable.menucal_menutap_left_off);
            ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(1).setBackgroundResource(R.drawable.menucal_menutap_right_on);
            tabLayout.setTabTextColors(Color.parseColor("#999999"), Color.parseColor("#ffffff"));
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int index = tab.getPosition();
        setupTab(index);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Matches on empId with equals. A null or empty selection gives false, and a record whose
     * empId is null throws a NullPointerException once the list is not empty.
     */
    public boolean hasRecord(SearchEmpRecord record) {
        boolean hasRecord = false;
        if(this.addEmpRecords == null || this.addEmpRecords.size() == 0) {
            return hasRecord;
        }
        int size = this.addEmpRecords.size();
        for(int i=0; i < size; i++) {
            if(record.getEmpId().equals(this.addEmpRecords.get(i).getEmpId())) {
                hasRecord = true;
                break;
            }
        }
        return hasRecord;
    }

    /**
     * Toggles a record. An empId already in the list removes that entry, and otherwise the record
     * goes to the front. For example, with [B, A], passing A leaves [B], and then passing C gives
     * [C, B]. A type of 0 reloads the name tab, 1 reloads the department tab, and any other value
     * reloads neither.
     */
    public void updateRecord(SearchEmpRecord record, int type) {
        if(this.addEmpRecords == null) {
            this.addEmpRecords = new ArrayList<>();
        }

        if(this.addEmpRecords.size() == 0) {
            this.addEmpRecords.add(0,record);
        } else {
            int size = this.addEmpRecords.size();
            boolean sameId = false;
            for (int i = 0; i < size; i++) {
                if (record.getEmpId().equals(this.addEmpRecords.get(i).getEmpId())) {
                    sameId = true;
                    this.addEmpRecords.remove(i);
                    break;
                }
            }
            if (sameId == false) {
                this.addEmpRecords.add(0, record);
            }
        }

        // The tag strip is told about the toggled record in both the add and the remove case.
        this.payWithUserTagAdapter.updateAdapterItem(record);
        if(type == 0) {
            this.togetherPayAddEmployeeFragment.reload();
        } else if(type == 1) {
            this.togetherPayAddDepartFragment.reload();
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists filled by addFragment, so index i in one
     * list always matches index i in the other. All pages must be added before the pager gets this
     * adapter.
     */
    static class MainAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> mFragmentList = new ArrayList<>();
        private List<String> mFragmentTitleList = new ArrayList<>();



        public MainAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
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
            return super.getItemPosition(object);
        }




    }

    /**
     * The list is returned under the key "addEmpRecords" with RESULT_OK.
     * putParcelableArrayListExtra requires SearchEmpRecord to be Parcelable.
     */
    public void setResultActivity(ArrayList<SearchEmpRecord> addEmpRecords) {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("addEmpRecords", addEmpRecords);
        setResult(RESULT_OK,intent);
        finish();
    }
    /**
     * Opens the department search screen with the current selection, the chosen department and its
     * sub-departments. The result comes back through onActivityResult with
     * REQUEST_CODE_SEARCH_DEPART.
     */
    public void showSearchDepart(DepartRecord departRecord, ArrayList<DepartRecord> subDepartRecords) {
        Intent intent = new Intent(this.mContext, SearchDepartActivity.class);
        intent.putExtra("addEmpRecords", this.addEmpRecords);
        intent.putExtra("departRecord", departRecord);
        intent.putExtra("subDepartRecords", subDepartRecords);
        startActivityForResult(intent, REQUEST_CODE_SEARCH_DEPART);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == REQUEST_CODE_SEARCH_DEPART) {
            // The list is read before the result code is checked, and both the OK branch and the
            // cancel branch use it.
            ArrayList<SearchEmpRecord> searchEmpRecords = data.getParcelableArrayListExtra("addEmpRecords");
            if (resultCode == RESULT_OK) {
                // Delegation posts the sub-screen's list as addEmpRecords; the other path returns it.
                if(isDelegation) {
                    this.addEmpRecords.clear();
                    this.addEmpRecords.addAll(searchEmpRecords);
                    requestAPIAddDelegator();
                } else {
                    setResultActivity(searchEmpRecords);
                }
            } else if (resultCode == RESULT_CANCELED) {
                // A cancelled sub-screen still replaces the selection with the list it sent back,
                // then refreshes the tag strip and both tabs to match.
                this.addEmpRecords.clear();
                this.addEmpRecords.addAll(searchEmpRecords);
                this.payWithUserTagAdapter.updateAdapter(searchEmpRecords, true);
                this.togetherPayAddDepartFragment.reload();
                this.togetherPayAddEmployeeFragment.reload();
            }
        }
    }


    protected ProgressDialogWithTimeout progressDialogWithTimeout;
    /**
     * Sends the selected ids as a form POST with the stored token in the Authorization header. It
     * returns silently when the network check fails or show() returns false. On "OK" it finishes
     * with RESULT_OK. A result code for another login opens the dialog for that case, and any
     * other code shows the server error.
     */
    public void requestAPIAddDelegator() {
        if(AppUtil.isNetworkCheck(this.mContext) == false) {
            return;
        }

        if(this.progressDialogWithTimeout.show("requestAPIAddDelegator") == false) {
            return;
        }

        RequestQueue queue = APIManager.getInstance(this.mContext).getRequestQueue();

        String url = APPCons.getURL() + "/api/pay/delegator/add";

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // json으로 변환
                        JSONObject obj = new JSONObject(response.toString());
                        String resultStr = obj.getString("resultCode");
                        if ("OK".equals(resultStr)) {
                            setResult(RESULT_OK);
                            finish();
                        } else if (AppManager.getInstance().isAnotherLogin(resultStr)) {
                            AppManager.getInstance().alertDialogAnotherLogin(mContext);
                        } else {
                            AppManager.getInstance().toastErrorFromRequest(mContext, obj);
                        }

                    } catch (JSONException e) {
                        AppManager.getInstance().toastError(mContext,e.getLocalizedMessage());
                    } finally {
                        progressDialogWithTimeout.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e(getClass().toString(), error.getMessage());
                AppManager.getInstance().toastError(mContext,error.getLocalizedMessage());
                // The dialog is also dismissed on network or HTTP errors, so show() can start a
                // later request.
                progressDialogWithTimeout.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<String, String>();
                // Volley calls getParams when it builds the body, so the ids are read from
                // addEmpRecords at send time.
                params.put("empIds", getEmpIds());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                params.put("Accept", "application/json");
                params.put("Authorization", APPCons.getToken());
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=utf-8";
            }
        };
        queue.add(stringRequest);
    }

    /**
     * Joins the selected empIds with commas in list order. For example, ids "7", "12" and "30"
     * give "7,12,30", and an empty selection gives an empty string.
     */
    private String getEmpIds() {
        String empIds = "";
        int size = this.addEmpRecords.size();

        for(int i=0; i<size; i++) {
            String empId = this.addEmpRecords.get(i).getEmpId();
            if(empIds.equals("")) {
                empIds = empId;
            } else {
                empIds += "," + empId;
            }
        }

        return empIds;
    }
}
