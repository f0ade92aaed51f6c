package www.oliveticket.com.oliveticketnice.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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

import org.json.JSONException;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APIUrlCons;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.model.CompanyInfoRecord;
import www.oliveticket.com.oliveticketnice.model.DepartRecord;
import www.oliveticket.com.oliveticketnice.model.PositionRecord;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

//
// #임직원 회원가입
// Reached from TermsConditionActivity (company code: companyInfo, departItems, positionItems) or
// SelectCompanyActivity (company list: companyInfo, departItems). Sends the sign-up and then
// shows RegisterCompleteActivity.

public class RegisterEmpActivity extends AppCompatActivity {
    private Context mContext;
    private ProgressDialogWithTimeout progressDialogWithTimeout;

    private CompanyInfoRecord companyInfo;
    /**
     * The department tree flattened in display order, so a spinner position indexes it.
     */
    private ArrayList<DepartRecord> departItems = new ArrayList<>();
    private ArrayList<PositionRecord> positionItems = new ArrayList<>();

    private Spinner spinnerDepart;
    private Spinner spinnerPosition;
    private EditText editTextName;
    private EditText editTextEmpNo;
    private EditText editTextWebId;
    private EditText editTextPass;
    private EditText editTextPassConfirm;
    private EditText editTextPhone;
    private EditText editTextEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_emp);

        mContext = this;
        progressDialogWithTimeout = AppUtil.createSendingDialog(this);

        TextView nav_title = findViewById(R.id.nav_title);
        nav_title.setText(R.string.app_register_title);

        RelativeLayout backrelativelaytou = findViewById(R.id.backrelativelaytou);
        backrelativelaytou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Intent intent = getIntent();
        companyInfo = intent.getParcelableExtra("companyInfo");
        ArrayList<DepartRecord> departs = intent.getParcelableArrayListExtra("departItems");
        if (departs != null) {
            departItems = departs;
        }
        ArrayList<PositionRecord> positions = intent.getParcelableArrayListExtra("positionItems");
        if (positions != null) {
            positionItems = positions;
        }

        TextView textViewCompany = findViewById(R.id.textViewCompany);
        textViewCompany.setText(companyInfo != null ? companyInfo.getCompanyName() : "");

        ArrayList<String> departNames = new ArrayList<>();
        for (DepartRecord record : departItems) {
            departNames.add(record.getDepartName());
        }
        spinnerDepart = findViewById(R.id.spinnerDepart);
        spinnerDepart.setAdapter(makeAdapter(departNames));

        ArrayList<String> positionNames = new ArrayList<>();
        for (PositionRecord record : positionItems) {
            positionNames.add(record.getPositionName());
        }
        spinnerPosition = findViewById(R.id.spinnerPosition);
        spinnerPosition.setAdapter(makeAdapter(positionNames));
        // The company list path hands on no positions, so the row is left out.
        int positionVisibility = positionItems.size() > 0 ? View.VISIBLE : View.GONE;
        spinnerPosition.setVisibility(positionVisibility);
        findViewById(R.id.textViewPositionLabel).setVisibility(positionVisibility);

        editTextName = findViewById(R.id.editTextName);
        editTextEmpNo = findViewById(R.id.editTextEmpNo);
        editTextWebId = findViewById(R.id.editTextWebId);
        editTextPass = findViewById(R.id.editTextPass);
        editTextPassConfirm = findViewById(R.id.editTextPassConfirm);
        editTextPhone = findViewById(R.id.editTextPhone);
        editTextEmail = findViewById(R.id.editTextEmail);

        TextView textViewOk = findViewById(R.id.textViewOk);
        textViewOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValidation()) {
                    requestAPISignUp(makeParams());
                }
            }
        });
    }

    private ArrayAdapter<String> makeAdapter(ArrayList<String> names) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /**
     * Checks in screen order and alerts only the first failure.
     */
    private boolean isValidation() {
        String email = editTextEmail.getText().toString();
        if (departItems.size() > 0 && spinnerDepart.getSelectedItemPosition() < 0) {
            showAlert("부서를 선택해주세요.");
        } else if (editTextName.getText().toString().length() == 0) {
            showAlert("이름을 입력해주세요.");
        } else if (editTextEmpNo.getText().toString().length() == 0) {
            showAlert("사번을 입력해주세요.");
        } else if (editTextWebId.getText().toString().length() == 0) {
            showAlert("아이디를 입력해주세요.");
        } else if (editTextPass.getText().toString().length() == 0) {
            showAlert("비밀번호를 입력해주세요.");
        } else if (!editTextPass.getText().toString().equals(editTextPassConfirm.getText().toString())) {
            showAlert("비밀번호와 비밀번호 확인이 일치하지 않습니다. 다시 확인해주세요.");
        } else if (editTextPhone.getText().toString().length() == 0) {
            showAlert("휴대폰번호를 입력해주세요.");
        } else if (email.length() > 0 && !AppUtil.isValidationEmail(email)) {
            showAlert("이메일 형식이 올바르지 않습니다.");
        } else {
            return true;
        }
        return false;
    }

    private void showAlert(String msg) {
        AppManager.getInstance().alertDialogError(mContext, msg);
    }

    private Map<String, String> makeParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("companyId", companyInfo != null ? "" + companyInfo.getCompanyId() : "");
        int departIndex = spinnerDepart.getSelectedItemPosition();
        params.put("departId", departIndex >= 0 && departIndex < departItems.size() ? "" + departItems.get(departIndex).getDepartId() : "");
        int positionIndex = spinnerPosition.getSelectedItemPosition();
        params.put("positionId", positionIndex >= 0 && positionIndex < positionItems.size() ? "" + positionItems.get(positionIndex).getPositionId() : "");
        params.put("empName", editTextName.getText().toString());
        params.put("empNo", editTextEmpNo.getText().toString());
        params.put("webId", editTextWebId.getText().toString());
        params.put("passwd", editTextPass.getText().toString());
        params.put("mobilePhone", editTextPhone.getText().toString());
        params.put("email", editTextEmail.getText().toString());
        return params;
    }

    //  회원가입 API (로그인 전이므로 Authorization 헤더 없음)
    private void requestAPISignUp(final Map<String, String> params) {
        if (!AppUtil.isNetworkCheck(mContext)) return;
        if (progressDialogWithTimeout.show("requestAPISignUp") == false) return;

        RequestQueue requestQueue = APIManager.getInstance(mContext).getRequestQueue();
        String url = APPCons.getURL() + APIUrlCons.API_EMPLOYEE_INSERT;

        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject res = new JSONObject(response.toString());
                            String resultCode = res.getString("resultCode");
                            if ("OK".equals(resultCode)) {
                                Intent intent = new Intent(mContext, RegisterCompleteActivity.class);
                                startActivity(intent);
                                finish();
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
                AppManager.getInstance().toastError(mContext, error.getLocalizedMessage());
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
