package www.oliveticket.com.oliveticketnice.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APIUrlCons;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.mapper.EmployeeMapper;
import www.oliveticket.com.oliveticketnice.model.AddressRecord;
import www.oliveticket.com.oliveticketnice.model.EmployeeRecord;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

//
// #회원정보 변경
// Loads the employee's information, lets the e-mail, office phone and address be edited
// (the address through AddressFindActivity) and saves them. The mobile phone is changed in
// ChangeMobileActivity and read again when this screen comes back.

public class SettingChangeUserInfoActivity extends AppCompatActivity {
    private static final int REQUEST_CODE_ADDRESS = 1;

    private Context mContext;
    private ProgressDialogWithTimeout progressDialogWithTimeout;
    private EmployeeRecord employeeRecord;

    private TextView textViewName;
    private TextView textViewDepart;
    private TextView textViewEmpNo;
    private TextView textViewPhone;
    private EditText editTextEmail;
    private EditText editTextOfficePhone;
    private TextView textViewAddress;
    private EditText editTextAddressDetail;
    private String zipCode = "";
    private String address = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_change_user_info);

        mContext = this;
        progressDialogWithTimeout = AppUtil.createSendingDialog(this);

        TextView nav_title = findViewById(R.id.nav_title);
        nav_title.setText(R.string.app_user_info_title);

        RelativeLayout backrelativelaytou = findViewById(R.id.backrelativelaytou);
        backrelativelaytou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        textViewName = findViewById(R.id.textViewName);
        textViewDepart = findViewById(R.id.textViewDepart);
        textViewEmpNo = findViewById(R.id.textViewEmpNo);
        textViewPhone = findViewById(R.id.textViewPhone);
        editTextEmail = findViewById(R.id.editTextEmail);
        editTextOfficePhone = findViewById(R.id.editTextOfficePhone);
        textViewAddress = findViewById(R.id.textViewAddress);
        editTextAddressDetail = findViewById(R.id.editTextAddressDetail);

        findViewById(R.id.textViewChangePhone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, ChangeMobileActivity.class));
            }
        });

        findViewById(R.id.textViewAddressFind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(mContext, AddressFindActivity.class), REQUEST_CODE_ADDRESS);
            }
        });

        findViewById(R.id.textViewOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = editTextEmail.getText().toString();
                if (email.length() > 0 && !AppUtil.isValidationEmail(email)) {
                    AppManager.getInstance().alertDialogError(mContext, "이메일 형식이 올바르지 않습니다.");
                    return;
                }
                requestAPIUpdate(makeParams());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before the first answer the form is empty; later it is read again after a phone change.
        requestAPIInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ADDRESS && resultCode == RESULT_OK && data != null) {
            AddressRecord addressRecord = data.getParcelableExtra("addressItem");
            if (addressRecord != null) {
                zipCode = addressRecord.getZip();
                address = addressRecord.getAddress();
                textViewAddress.setText(address);
                editTextAddressDetail.setText(addressRecord.getAddressDetail());
            }
        }
    }

    /**
     * Fills the read-only rows always, and the editable ones only on the first load, so edits in
     * progress survive a reload after a phone change.
     */
    private void setupInfo(EmployeeRecord record) {
        boolean isFirst = employeeRecord == null;
        employeeRecord = record;
        textViewName.setText(record.getEmpName());
        textViewDepart.setText(record.getDepartName());
        textViewEmpNo.setText(record.getEmpNo());
        textViewPhone.setText(record.getMobilePhone());
        if (isFirst) {
            editTextEmail.setText(record.getEmail());
            editTextOfficePhone.setText(record.getOfficePhone());
            zipCode = record.getZipCode();
            address = record.getAddress();
            textViewAddress.setText(address);
            editTextAddressDetail.setText(record.getAddressDetail());
        }
    }

    private Map<String, String> makeParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("email", editTextEmail.getText().toString());
        params.put("officePhone", editTextOfficePhone.getText().toString());
        params.put("zipCode", zipCode);
        params.put("address", address);
        params.put("addressDetail", editTextAddressDetail.getText().toString());
        return params;
    }

    //  회원정보 조회 API
    private void requestAPIInfo() {
        requestAPI(APIUrlCons.API_EMPLOYEE_INFO, new HashMap<String, String>(), true);
    }

    //  회원정보 수정 API
    private void requestAPIUpdate(Map<String, String> params) {
        requestAPI(APIUrlCons.API_EMPLOYEE_UPDATE, params, false);
    }

    private void requestAPI(String path, final Map<String, String> params, final boolean isInfo) {
        if (!AppUtil.isNetworkCheck(mContext)) return;
        if (progressDialogWithTimeout.show(path) == false) return;

        RequestQueue requestQueue = APIManager.getInstance(mContext).getRequestQueue();
        String url = APPCons.getURL() + path;

        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject res = new JSONObject(response.toString());
                            String resultCode = res.getString("resultCode");
                            if ("OK".equals(resultCode)) {
                                if (isInfo) {
                                    JSONObject objResponse = res.getJSONObject("response");
                                    setupInfo(EmployeeMapper.getMapperItem(objResponse.getJSONObject("employee")));
                                } else {
                                    setResult(RESULT_OK);
                                    AppManager.getInstance().alertDialogMessage(mContext, "회원정보가 변경되었습니다.");
                                }
                            } else if (AppManager.getInstance().isAnotherLogin(resultCode)) {
                                AppManager.getInstance().alertDialogAnotherLogin(mContext);
                            } else if ("ERROR_NOT_FOUND_AUTHTOKEN".equals(resultCode)) {
                                AppManager.getInstance().alertDialogAuthTokenErrorLogin(mContext);
                            } else {
                                AppManager.getInstance().toastErrorFromRequest(mContext, res);
                            }
                        } catch (JSONException e) {
                            AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());
                        } finally {
                            progressDialogWithTimeout.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e(getClass().toString(), error.getMessage());
                AppManager.getInstance().checkError(mContext, error.getLocalizedMessage(), error);
                progressDialogWithTimeout.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                headers.put("Accept", "application/json");
                headers.put("Authorization", APPCons.getToken());
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=utf-8";
            }
        };
        requestQueue.add(request);
    }
}
