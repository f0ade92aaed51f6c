/*
 * Runs the terms agreement screen. There are four consent checkboxes and a select-all box, and
 * each checkbox has a boolean flag that matches its image. The next button goes on only when all
 * four flags are true. Then the isLogin extra decides the path: post the acceptance to the server
 * and return to MainActivity, or open SelectCompanyActivity. Each term row opens its page in
 * WebViewMapActivity. A separate path reads a company code from a dialog, posts it, maps the reply
 * into company, department and position records and passes them to RegisterEmpActivity; both
 * server calls share one progress dialog whose show result decides whether a request is sent.
 */
package www.oliveticket.com.oliveticketnice.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.MainActivity;
import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.WebViewMapActivity;
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.mapper.CompanyInfoMapper;
import www.oliveticket.com.oliveticketnice.mapper.DepartMapper;
import www.oliveticket.com.oliveticketnice.mapper.PositionMapper;
import www.oliveticket.com.oliveticketnice.model.CompanyInfoRecord;
import www.oliveticket.com.oliveticketnice.model.DepartRecord;
import www.oliveticket.com.oliveticketnice.model.PositionRecord;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class TermsConditionActivity extends AppCompatActivity {


    /**
     * The four consent flags. Each one is flipped by its own checkbox and set all at once by the
     * select-all controls, and the next button requires all four to be true.
     */
    private boolean isServiceChecked = false;
    private boolean isAgreePrivate = false;
    private boolean isAgree3rdChecked = false;
    private boolean isGatherLocation = false;
    /**
     * True only while all four consent flags are true. Every handler that changes a flag
     * recomputes it, and the select-all handlers read it to choose between checking and clearing
     * everything.
     */
    private boolean isAll = false;
    private Context mContext;

    /**
     * Read once from the launching intent's isLogin extra, and false when the extra is absent. It
     * chooses between the server acceptance call and the company selection screen.
     */
    private boolean isLogin = false;

    /**
     * Shared by both network calls and dismissed on each of their reply paths, either directly or
     * through showAlert.
     */
    private ProgressDialogWithTimeout progressDialogWithTimeout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_terms_condition);
        // Kept for the anonymous listeners and Volley callbacks below, which need a Context but
        // run inside inner classes where this is not the activity.
        mContext = this;

        progressDialogWithTimeout = AppUtil.createSendingDialog(this);

        Intent intent = getIntent();
        isLogin = intent.getBooleanExtra("isLogin", false);

        TextView nav_title = findViewById(R.id.nav_title);
        nav_title.setText(R.string.termsandcondition);

        RelativeLayout relativeback = findViewById(R.id.backrelativelaytou);
        relativeback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        RelativeLayout relativeLayoutLMNext = findViewById(R.id.relativelayoutbottom);
        final ImageView iv1 = findViewById(R.id.ImageViewcheck1);
        final ImageView iv2 = findViewById(R.id.ImageViewcheck2);
        final ImageView iv3 = findViewById(R.id.ImageViewcheck3);
        final ImageView iv4 = findViewById(R.id.ImageViewcheck4);
        final ImageView iv5 = findViewById(R.id.ImageViewcheck5);

        TextView tvAll = findViewById(R.id.textviewall);
        // The select-all text toggles from isAll rather than from the individual flags. With isAll
        // false it checks all five images and sets every flag; otherwise it clears them all. Its
        // logic is the same as the fifth checkbox's handler, so a change to one should be made to
        // the other.
        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isAll) {
                    iv1.setImageResource(R.drawable.coupon_cell_check_on);
                    iv2.setImageResource(R.drawable.coupon_cell_check_on);
                    iv3.setImageResource(R.drawable.coupon_cell_check_on);
                    iv4.setImageResource(R.drawable.coupon_cell_check_on);
                    iv5.setImageResource(R.drawable.coupon_cell_check_on);
                    isServiceChecked = true;
                    isAgreePrivate = true;
                    isAgree3rdChecked = true;
                    isGatherLocation = true;
                    isAll = true;
                } else {
                    iv1.setImageResource(R.drawable.nocheck);
                    iv2.setImageResource(R.drawable.nocheck);
                    iv3.setImageResource(R.drawable.nocheck);
                    iv4.setImageResource(R.drawable.nocheck);
                    iv5.setImageResource(R.drawable.nocheck);
                    isServiceChecked = false;
                    isAgreePrivate = false;
                    isAgree3rdChecked = false;
                    isGatherLocation = false;
                    isAll = false;
                }
            }
        });

        RelativeLayout relativeLayoutServiceRel = findViewById(R.id.servicerelativelayout);
        RelativeLayout relativeLayoutPrivateInfo = findViewById(R.id.relativelayoutprivateinfo);
        RelativeLayout relativeLayoutOffer3rd = findViewById(R.id.relativelayoutoffer3rd);
        RelativeLayout relativeLayoutGPS = findViewById(R.id.relativelayoutgatherlocation);
        RelativeLayout relativeLayoutAll = findViewById(R.id.relativelayoutall);

        // Each of the first four checkboxes flips its own flag and image, then recomputes the
        // select-all box. Example: from all clear, tapping boxes one to four in turn leaves isAll
        // false until the fourth tap. At that point all four flags are true and the fifth image
        // turns on; tapping box two again then clears both it and isAll.
        iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isServiceChecked) {
                    iv1.setImageResource(R.drawable.coupon_cell_check_on);
                    isServiceChecked = true;
                } else {
                    iv1.setImageResource(R.drawable.nocheck);
                    isServiceChecked = false;
                }

                // isAll and the fifth image must follow the four flags after every single toggle,
                // or the select-all handlers would act on a stale value.
                if(isServiceChecked && isAgreePrivate && isAgree3rdChecked && isGatherLocation) {
                    iv5.setImageResource(R.drawable.coupon_cell_check_on);
                    isAll = true;
                } else {
                    iv5.setImageResource(R.drawable.nocheck);
                    isAll = false;
                }
            }
        });
        iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isAgreePrivate) {
                    iv2.setImageResource(R.drawable.coupon_cell_check_on);
                    isAgreePrivate = true;
                } else {
                    iv2.setImageResource(R.drawable.nocheck);
                    isAgreePrivate = false;
                }

                if(isServiceChecked && isAgreePrivate && isAgree3rdChecked && isGatherLocation) {
                    iv5.setImageResource(R.drawable.coupon_cell_check_on);
                    isAll = true;
                } else {
                    iv5.setImageResource(R.drawable.nocheck);
                    isAll = false;
                }
            }
        });
        iv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isAgree3rdChecked) {
                    iv3.setImageResource(R.drawable.coupon_cell_check_on);
                    isAgree3rdChecked = true;
                } else {
                    iv3.setImageResource(R.drawable.nocheck);
                    isAgree3rdChecked = false;
                }

                if(isServiceChecked && isAgreePrivate && isAgree3rdChecked && isGatherLocation) {
                    iv5.setImageResource(R.drawable.coupon_cell_check_on);
                    isAll = true;
                } else {
                    iv5.setImageResource(R.drawable.nocheck);
                    isAll = false;
                }
            }
        });
        iv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isGatherLocation) {
                    iv4.setImageResource(R.drawable.coupon_cell_check_on);
                    isGatherLocation = true;
                } else {
                    iv4.setImageResource(R.drawable.nocheck);
                    isGatherLocation = false;
                }

                if(isServiceChecked && isAgreePrivate && isAgree3rdChecked && isGatherLocation) {
                    iv5.setImageResource(R.drawable.coupon_cell_check_on);
                    isAll = true;
                } else {
                    iv5.setImageResource(R.drawable.nocheck);
                    isAll = false;
                }
            }
        });
        // Acts on isAll, not on how many boxes are checked. With three boxes checked isAll is
        // false, so a tap checks everything rather than clearing; only when all four are checked
        // does a tap clear all of them.
        iv5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isAll) {
                    iv1.setImageResource(R.drawable.coupon_cell_check_on);
                    iv2.setImageResource(R.drawable.coupon_cell_check_on);
                    iv3.setImageResource(R.drawable.coupon_cell_check_on);
                    iv4.setImageResource(R.drawable.coupon_cell_check_on);
                    iv5.setImageResource(R.drawable.coupon_cell_check_on);
                    isServiceChecked = true;
                    isAgreePrivate = true;
                    isAgree3rdChecked = true;
                    isGatherLocation = true;
                    isAll = true;
                } else {
                    iv1.setImageResource(R.drawable.nocheck);
                    iv2.setImageResource(R.drawable.nocheck);
                    iv3.setImageResource(R.drawable.nocheck);
                    iv4.setImageResource(R.drawable.nocheck);
                    iv5.setImageResource(R.drawable.nocheck);
                    isServiceChecked = false;
                    isAgreePrivate = false;
                    isAgree3rdChecked = false;
                    isGatherLocation = false;
                    isAll = false;
                }
            }
        });

        // All four consents are required. If any is missing, a short toast is shown and nothing
        // else happens.
        relativeLayoutLMNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isServiceChecked || !isAgreePrivate || !isAgree3rdChecked || !isGatherLocation) {
                    Toast.makeText(TermsConditionActivity.this, "약관동의를 해주시기 바랍니다.", Toast.LENGTH_SHORT).show();
                } else {
                    // With isLogin true, the acceptance is posted with the stored token. Otherwise
                    // the flow goes on to SelectCompanyActivity with no server call from this
                    // screen.
                    if(isLogin) {
                        requestAPIAcceptTerm();
                    } else {
                        Intent intent = new Intent(mContext, SelectCompanyActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
        // Each term row opens WebViewMapActivity with a title and a page URL made from the base
        // URL plus a fixed path. These rows only show the text and change no consent flag.
        relativeLayoutServiceRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TermsConditionActivity.this, WebViewMapActivity.class);
                intent.putExtra("title", "서비스 이용약관");
                intent.putExtra("url", APPCons.getURL() + "/webview/term/service");
                startActivity(intent);
            }
        });
        relativeLayoutPrivateInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TermsConditionActivity.this, WebViewMapActivity.class);
                intent.putExtra("title", "개인정보 취급방침");
                intent.putExtra("url", APPCons.getURL() + "/webview/term/privacy");
                startActivity(intent);
            }
        });
        relativeLayoutOffer3rd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TermsConditionActivity.this, WebViewMapActivity.class);
                intent.putExtra("title", "개인정보 제3자 제공");
                intent.putExtra("url", APPCons.getURL() + "/webview/term/third");
                startActivity(intent);
            }
        });
        relativeLayoutGPS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TermsConditionActivity.this, WebViewMapActivity.class);
                intent.putExtra("title", "위치정보 수집");
                intent.putExtra("url", APPCons.getURL() + "/webview/term/gps");
                startActivity(intent);
            }
        });
        relativeLayoutAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Posts termYn=Y to the employee term endpoint with the stored token in Authorization. A
     * resultCode of OK returns to MainActivity with loginSuccess true. Other codes either open the
     * other-login dialog or toast the server error, and a reply that cannot be parsed toasts the
     * parse message.
     */
    private void requestAPIAcceptTerm() {
        // When show reports false, no request is built or queued.
        if(!progressDialogWithTimeout.show("requestAPIAcceptTerm")) {
            return;
        }

        final String reuestURL = APPCons.getURL() + "/api/employee/term";
        RequestQueue requestQueue = APIManager.getInstance(mContext).getRequestQueue();

        StringRequest request = new StringRequest(Request.Method.POST, reuestURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            // getString throws when resultCode is missing, which sends control to
                            // the JSONException branch below.
                            JSONObject object = new JSONObject(result.toString());
                            String resultCode = object.getString("resultCode");

                            if ("OK".equals(resultCode)) {
                                Intent intent = new Intent(mContext, MainActivity.class);
                                intent.putExtra("loginSuccess", true);
                                // CLEAR_TOP with SINGLE_TOP removes the activities stacked above
                                // an existing MainActivity, this screen included, and delivers the
                                // intent to that instance instead of creating a new one.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                            } else {
                                if (AppManager.getInstance().isAnotherLogin(resultCode)) {
                                    AppManager.getInstance().alertDialogAnotherLogin(mContext);
                                } else {
                                    AppManager.getInstance().toastErrorFromRequest(mContext, object);
                                }
                            }
                        } catch (JSONException e) {
                            AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());
                        } finally {
                            // The finally block runs on success, server error and parse failure
                            // alike, so the dialog is closed on every response path.
                            progressDialogWithTimeout.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP failures arrive here instead of onResponse, so the
                        // dialog has to be dismissed here as well.
                        VolleyLog.e(getClass().toString(), error.getMessage());
                        AppManager.getInstance().toastError(mContext, error.getLocalizedMessage());
                        progressDialogWithTimeout.dismiss();
                    }
                }
        ) {
            // Volley form-encodes this map as the POST body, giving termYn=Y.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("termYn", "Y");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                headers.put("Accept", "application/json");
                // The stored token becomes the whole Authorization value; no scheme prefix is
                // added here.
                String token = APPCons.getToken();
                headers.put("Authorization", token);
                return headers;
            }

            // Volley sends the body with the type returned here, which names the same form
            // encoding as the Content-Type header above.
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=utf-8";
            }
        };

        requestQueue.add(request);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Shows a dialog for entering a company code. Cancel just closes it. OK closes it first, then
     * either shows an alert for empty input or posts the code through requestAPICompanyCode.
     */
    private void showInputCompanyCode () {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = (LayoutInflater)mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View promptView = inflater.inflate(R.layout.dialog_company_code_layout, null);
        mBuilder.setView(promptView);

        final AlertDialog alertD = mBuilder.create();
        // Not cancelable, so back presses and outside taps do not close it; only the two buttons
        // do.
        alertD.setCancelable(false);

        final EditText editText = promptView.findViewById(R.id.editTextCompanyCode);
        final Button btnCancel = promptView.findViewById(R.id.buttonCancel);
        final Button btnOk = promptView.findViewById(R.id.buttonOK);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    alertD.dismiss();
                }
                catch (Exception e) {
                    e.printStackTrace();
                    showAlert(e.getMessage());
                }

            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String inputCompanyCode = editText.getText().toString();
                    // The dialog closes before validation, so after an empty-code alert the user
                    // must open it again to retry.
                    alertD.dismiss();
                    // Both tests match only the empty string. Input made only of whitespace passes
                    // and is sent as typed.
                    if(inputCompanyCode.equals("") || inputCompanyCode.length() == 0) {
                        showAlert("회사식별코드를 입력해주세요");
                        return;
                    }

                    Map<String, String> params = makeParams(inputCompanyCode);
                    requestAPICompanyCode(params);
                } catch (Exception e) {
                    showAlert(e.getMessage());
                }
            }
        });

        alertD.show();

    }
    /**
     * Dismisses the shared progress dialog, then shows a message dialog with a single confirm
     * button. This is how the failure paths of requestAPICompanyCode close the progress dialog.
     */
    private void showAlert(String msg) {
        progressDialogWithTimeout.dismiss();
        AlertDialog.Builder alertDialog = AppUtil.createDialogBuilder(mContext,"",msg);

        alertDialog.setPositiveButton("확인",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        alertDialog.show();
    }

    /**
     * Builds the one-entry form body for the code check, mapping companyCode to the user's input.
     */
    private Map<String, String> makeParams(String inputCompanyCode) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("companyCode", inputCompanyCode);
        return params;
    }

    /**
     * Posts the company code. On OK it maps response.companyInfo, response.departList and
     * response.positionList into records and passes them to success. Unlike the term call, no
     * Authorization header is sent.
     */
    private void requestAPICompanyCode(final Map<String, String> params) {

        // When show reports false, nothing is queued and no message is shown.
        if(!progressDialogWithTimeout.show()) {
            return;
        }

        RequestQueue requestQueue = APIManager.getInstance(mContext).getRequestQueue();
        String url = APPCons.getURL() + "/api/employee/checkCode";

        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            JSONObject object = new JSONObject(result.toString());
                            String resultCode = object.getString("resultCode");

                            if ("OK".equals(resultCode)) {
                                // If any of these keys is missing, a JSONException is thrown. It
                                // is shown through showAlert and never reaches success.
                                JSONObject objectResponse = object.getJSONObject("response");
                                JSONObject objectCompanyInfo = objectResponse.getJSONObject("companyInfo");

                                CompanyInfoRecord companyInfoRecord =
                                        CompanyInfoMapper.getItemMapper(objectCompanyInfo);

                                JSONArray jsonArrayDepart = objectResponse.getJSONArray("departList");
                                ArrayList<DepartRecord> departRecordItems = new ArrayList<DepartRecord>();
                                // Records keep the server's order. An empty array gives an empty
                                // list, which is still passed on.
                                for (int i = 0, size = jsonArrayDepart.length(); i < size; i++) {
                                    JSONObject item = jsonArrayDepart.getJSONObject(i);
                                    DepartRecord record = DepartMapper.getItemMapper(item);
                                    departRecordItems.add(record);
                                }

                                JSONArray jsonArrayPosition = objectResponse.getJSONArray("positionList");
                                ArrayList<PositionRecord> positionRecordItems = new ArrayList<PositionRecord>();
                                for (int i = 0, size = jsonArrayPosition.length(); i < size; i++) {
                                    JSONObject item = jsonArrayPosition.getJSONObject(i);
                                    PositionRecord record = PositionMapper.getItemMapper(item);
                                    positionRecordItems.add(record);
                                }

                                success(companyInfoRecord, departRecordItems, positionRecordItems);
                            } else {
                                // Falls back to the generic error string when the reply has no
                                // message field.
                                String respMsg = getString(R.string.toast_msg_error);
                                if(object.has("message")) {
                                    respMsg = object.getString("message").toString();
                                }
                                showAlert(respMsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showAlert(e.getLocalizedMessage());
                        } catch (Exception e) {
                            showAlert(e.getLocalizedMessage());
                            e.printStackTrace();
                        } finally {
                            // Runs after showAlert on the failure paths, and showAlert has already
                            // dismissed the same dialog.
                            progressDialogWithTimeout.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String msg = getString(R.string.toast_msg_error);
                        showAlert(msg);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                headers.put("Accept", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    /**
     * Passes the mapped data to RegisterEmpActivity as extras. The lists go through the
     * Serializable overload of putExtra, so their elements must be serializable when the intent is
     * sent.
     */
    private void success (CompanyInfoRecord companyInfoRecord,
                          ArrayList<DepartRecord> departItems,
                          ArrayList<PositionRecord> positionItems){
        Intent intent = new Intent(mContext, RegisterEmpActivity.class);
        intent.putExtra("companyInfo", companyInfoRecord);
        intent.putExtra("departItems", departItems);
        intent.putExtra("positionItems", positionItems);
        startActivity(intent);
    }
}
