/*
 * Dimmed dialog-style screen where the user picks a company from a list loaded from the server.
 * onCreate builds the list and calls requestAPICompanyList, which maps each JSON entry into a
 * CompanyInfoRecord and hands the list to the adapter. updateCompany stores the choice. Apply
 * sends that company's id to the department-list endpoint, and a successful reply starts
 * RegisterEmpActivity with the company info and its departments. Both requests share one progress
 * dialog, which is shown before sending and dismissed on each outcome.
 */
package www.oliveticket.com.oliveticketnice.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.adapter.SelectCompanyAdapter;
import www.oliveticket.com.oliveticketnice.base.BaseActivity;
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.mapper.CompanyInfoMapper;
import www.oliveticket.com.oliveticketnice.mapper.DepartMapper;
import www.oliveticket.com.oliveticketnice.model.CompanyInfoRecord;
import www.oliveticket.com.oliveticketnice.model.DepartRecord;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class SelectCompanyActivity extends BaseActivity {

    private Context mContext;

    //progress dialog
    private ProgressDialogWithTimeout progressDialogWithTimeout;

    private SelectCompanyAdapter adapter;
    private RecyclerView recyclerView;
    private ArrayList<CompanyInfoRecord> companyInfoRecords;
    /**
     * Stays null until updateCompany is called. clickApply reads it to decide between sending a
     * request and showing a toast.
     */
    private CompanyInfoRecord selectCompany;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setOrientation(this);

        // 뒤 화면 어둡게
        WindowManager.LayoutParams parameters = new WindowManager.LayoutParams();
        // FLAG_DIM_BEHIND with dimAmount 0.7 darkens whatever lies behind this window, on a scale
        // where 0 is no dimming and 1 is fully dark.
        parameters.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        parameters.dimAmount = 0.7f;

        getWindow().setAttributes(parameters);
        // The window attributes are set before the layout is inflated.
        setContentView(R.layout.activity_select_company);
        //this activity의 context
        mContext = this;
        progressDialogWithTimeout = AppUtil.createSendingDialog(this);
        //닫기
        ImageButton imageButtonClose = findViewById(R.id.imageButtonClose);
        imageButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //확인하기
        TextView textViewApply = findViewById(R.id.textViewApply);
        textViewApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickApply();
            }
        });

        //취소하기
        TextView textViewCancel = findViewById(R.id.textViewCancel);
        textViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = findViewById(R.id.itemrecyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        adapter = new SelectCompanyAdapter(mContext);
        recyclerView.setAdapter(adapter);

        // The list request starts as soon as the views exist, and the adapter stays empty until a
        // successful reply arrives.
        requestAPICompanyList();
    }

    private void clickApply() {
        if (selectCompany != null) {
            // String concatenation converts the company id to its text form for the form
            // parameter.
            Map<String,String> param = makeParams(selectCompany.getCompanyId()+"");
            requestAPICompanyCode(param);
        } else {
            showAlert("소속회사를 선택해주세요");
        }
    }

    /**
     * Passing null clears the choice, so the next apply shows the "select a company" toast again.
     */
    public void updateCompany(CompanyInfoRecord tempCompany) {
        this.selectCompany =  tempCompany;
    }

    private void updateAdapter(ArrayList<CompanyInfoRecord> list) {
        companyInfoRecords = list;
        // The adapter is given the same list instance that is stored in companyInfoRecords.
        adapter.updateCompanyAdapter(list);
    }

    private void requestAPICompanyList(){
        if (!AppUtil.isNetworkCheck(mContext))
            return;

        // If show returns false, no request is sent and the list stays empty.
        if (!progressDialogWithTimeout.show("requestAPICompanyList"))
            return;

        RequestQueue queue = APIManager.getInstance(mContext).getRequestQueue();
        final String url = APPCons.getURL() + "/api/company/list";

        // The POST carries no form parameters. Only the headers below are supplied.
        StringRequest request = new StringRequest(Request.Method.POST
                , url
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                try {
                    JSONObject jObj = new JSONObject(json.toString());
                    String resultCode = jObj.getString("resultCode");

                    //success
                    if("OK".equals(resultCode)) {
                        // Expects the shape {"resultCode", "response": {"companyList": [...]}}. A
                        // missing key throws and is caught below.
                        JSONObject jData = jObj.getJSONObject("response");
                        JSONArray list = jData.getJSONArray("companyList");
                        ArrayList<CompanyInfoRecord> records = new ArrayList<>();
                        int length = list.length();
                        // Keeps server order. An empty array yields an empty list, which still
                        // replaces the adapter contents.
                        for(int i = 0; i < length; ++i){
                            CompanyInfoRecord tmp = CompanyInfoMapper.getItemMapper(list.getJSONObject(i));
                            records.add(tmp);
                        }
                        updateAdapter(records);
                    }
                    //another login
                    else if(AppManager.getInstance().isAnotherLogin(resultCode)){
                        AppManager.getInstance().alertDialogAnotherLogin(mContext);
                    }
                     //error
                    else {
                        AppManager.getInstance().toastErrorFromRequest(mContext, jObj);
                    }
                } catch (Exception e) {
                    AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());
                } finally {
                    progressDialogWithTimeout.dismiss();
                }
            }
        }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e(getClass().toString(), error.getMessage());
                AppManager.getInstance().toastError(mContext, error.getLocalizedMessage());
                progressDialogWithTimeout.dismiss();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String,String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                params.put("Accept", "application/json");

                return params;
            }
        };

        // Add the request to the RequestQueue.
        queue.add(request);
    }

    /**
     * Wraps the id in the single "companyId" form field sent by requestAPICompanyCode.
     */
    private Map<String,String> makeParams(String companyId) {
        Map<String,String> params = new HashMap<>();
        params.put("companyId", companyId);
        return params;
    }

    /**
     * Unlike the list request, this one runs no network check first. It does return without
     * sending when show() returns false.
     */
    private void requestAPICompanyCode(final Map<String,String> params){

        if (!progressDialogWithTimeout.show())
            return;

        RequestQueue queue = APIManager.getInstance(mContext).getRequestQueue();
        final String url = APPCons.getURL() + "/api/company/depart/list";

        StringRequest request = new StringRequest(Request.Method.POST
                , url
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response.toString());
                    String resultCode = jObj.getString("resultCode");

                    //success
                    if("OK".equals(resultCode)) {
                        // Expects "response" to contain a "companyInfo" object and a "departList"
                        // array.
                        JSONObject jObjData = jObj.getJSONObject("response");
                        CompanyInfoRecord companyInfo = CompanyInfoMapper.getItemMapper(jObjData.getJSONObject("companyInfo"));
                        JSONArray departList = jObjData.getJSONArray("departList");
                        ArrayList<DepartRecord> departItems = new ArrayList<>();
                        int length = departList.length();
                        for(int i = 0; i < length; ++i){
                            departItems.add(DepartMapper.getItemMapper(departList.getJSONObject(i)));
                        }
                        success(companyInfo, departItems);
                    }
                    else {
                        String defaultERROR = getString(R.string.toast_msg_error);
                        // The server's "message" replaces the default error text only when that
                        // key is present.
                        if(jObj.has("message")){
                            defaultERROR = jObj.getString("message").toString();
                        }
                        showAlert(defaultERROR);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showAlert(e.getLocalizedMessage());
                } catch (Exception e) {
                    showAlert(e.getLocalizedMessage());
                    e.printStackTrace();
                } finally {
                    // Dismissing here after showAlert has already dismissed is harmless to the
                    // flow, since both paths end with the dialog closed.
                    progressDialogWithTimeout.dismiss();
                }
            }
        }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The Volley error detail is not shown. The user sees only the generic error
                // string, and showAlert closes the dialog.
                String defaultERROR = getString(R.string.toast_msg_error);
                showAlert(defaultERROR);
            }
        }){

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Returns the map built by makeParams, which becomes the form body of the POST.
                return params;
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String,String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                params.put("Accept", "application/json");

                return params;
            }
        };

        // Add the request to the RequestQueue.
        queue.add(request);
    }

    /**
     * Closes the progress dialog before the toast, so callers need no separate dismiss.
     */
    private void showAlert(String msg) {
        progressDialogWithTimeout.dismiss();
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * This activity is not finished, so going back from RegisterEmpActivity returns to the company
     * list. putExtra accepts these values only because the record types and the ArrayList are
     * Serializable or Parcelable.
     */
    private void success(CompanyInfoRecord companyInfo, ArrayList<DepartRecord> lists) {
        Intent intent = new Intent(mContext, RegisterEmpActivity.class);
        intent.putExtra("companyInfo", companyInfo);
        intent.putExtra("departItems", lists);
        startActivity(intent);
    }
}
