/*
 * Lets the user charge points by scanning a barcode with the camera or by typing it into a dialog,
 * then posting it to the server. Both paths cut the code to its first 11 characters, wrap it in a
 * single "barcodeNumber" form field and send it through requestAPIBarcodeCharge. updateBarcodeView
 * arms the scanner for one result at a time. Scanning is paused while a dialog or request is in
 * progress, and the OK button of every error alert re-arms it. A successful charge shows a
 * confirmation and then closes the screen.
 */
package www.oliveticket.com.oliveticketnice.point;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.journeyapps.barcodescanner.camera.CameraSettings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class PointBarcodeChargeActivity extends AppCompatActivity implements BarcodeCallback {
    /**
     * Shown by requestAPIBarcodeCharge before sending, and dismissed when the response is handled
     * or when an alert or the success dialog is confirmed.
     */
    private ProgressDialogWithTimeout progressDialogWithTimeout;
    private CompoundBarcodeView barcodeView;
    private Context mContext;

    private Button buttonPay;
    private Button buttonScanerInit;


    /**
     * Required by BarcodeCallback; candidate result points are ignored.
     */
    @Override
    public void possibleResultPoints(List<ResultPoint> resultPoints) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_charge);

        this.mContext = this;

        progressDialogWithTimeout = AppUtil.createSendingDialog(this);

        barcodeView = findViewById(R.id.barcodeView);
        CameraSettings settings = barcodeView.getBarcodeView().getCameraSettings();

        // Requests camera id 0; the changed settings are then written back to the inner barcode
        // view.
        settings.setRequestedCameraId(0);

        barcodeView.getBarcodeView().setCameraSettings(settings);

        ImageButton buttonBack = findViewById(R.id.buttonBack);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        buttonPay = findViewById(R.id.buttonPay);
        buttonPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 바코드 직접 입력 팝업
                showInputBarcode();
            }
        });

        buttonScanerInit = findViewById(R.id.buttonScanerInit);
        buttonScanerInit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateBarcodeView();
            }
        });

        // Arms the scanner for the first scan as soon as the screen is built.
        updateBarcodeView();
    }

    private void showInputBarcode() {
        // Scanning stops while the manual-entry dialog is open. Because the dialog is not
        // cancelable, only the Cancel or OK button closes it.
        barcodeView.pause();

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View dialogView = inflater.inflate(R.layout.dialog_barcode_layout, null);

        dialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setCancelable(false);

        final EditText editTextBarcode = dialogView.findViewById(R.id.editTextBarcode);
        Button buttonCancel = dialogView.findViewById(R.id.buttonCancel);
        Button buttonOK = dialogView.findViewById(R.id.buttonOK);

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    alertDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    showAlert(e.getMessage());
                } finally {
                    // Cancel re-arms the scanner in finally, so scanning resumes even if dismiss
                    // throws.
                    updateBarcodeView();
                }
            }
        });

        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The text is read before the dialog is dismissed. Validation and the request
                    // happen in successDirectInput, and any exception's message is shown in an
                    // alert.
                    String barcode = editTextBarcode.getText().toString();
                    alertDialog.dismiss();
                    successDirectInput(barcode, editTextBarcode);
                } catch (Exception e) {
                    showAlert(e.getMessage());
                }
            }
        });

        alertDialog.show();
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        // A null result is ignored. Otherwise scanning is paused so that no second code is handled
        // while the request runs.
        if(result != null){
            barcodeView.pause();
            successScan(result.getText());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        // The camera is paused before the superclass call, and onResume resumes it after its own
        // superclass call.
        barcodeView.pause();
        super.onPause();
    }

    private void successDirectInput(String barcode, EditText editTextBarcode) {
        // Null or empty input, and input shorter than 12 characters, get an alert whose OK re-arms
        // the scanner. Example: "1234567890123" (13 characters) passes, becomes "12345678901" and
        // is written back to the field before the request is sent.
        if(barcode != null && !barcode.equals("")) {
            // 12자리 이상인 경우에만 처리
            if(barcode.length() >= 12) {
                // 앞 11자리만 서버로 전달
                barcode = barcode.substring(0, 11);
                editTextBarcode.setText(barcode);
                Map<String, String> params = makeParams(barcode);
                requestAPIBarcodeCharge(params);
            } else {
                String msg = "바코드를 다시 확인 후에 입력해주세요.";
                showAlert(msg);
            }//if
        } else {
            String msg = "바코드를 입력해주세요.";
            showAlert(msg);
        }//if
    }

    private void successScan(String barcode) {
        try {
            // A scanned code shorter than 11 characters makes substring throw. The catch turns
            // that into the rescan alert, whose OK re-arms the scanner.
            barcode = barcode.substring(0, 11);
            Map<String, String> params = makeParams(barcode);
            requestAPIBarcodeCharge(params);
        } catch (Exception ex) {
            // 바코드 스캔에 실패하였습니다. 다시 스캔해주시기 바랍니다.
            String msg = "바코드 스캔에 실패하였습니다. 다시 스캔해주시기 바랍니다.";
            showAlert(msg);
        }
    }

    private void success() {
        String msg = "포인트 충전이 완료되었습니다.";

        // Confirming dismisses the progress dialog and finishes the activity, so no further scan
        // is armed.
        AppUtil.createDialogBuilder(mContext, "", msg)
                .setPositiveButton("확인",  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                progressDialogWithTimeout.dismiss();
                finish();
            }
        }).show();
    }


    private Map<String, String> makeParams(String barcode) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("barcodeNumber", barcode);
        return params;
    }

    private void requestAPIBarcodeCharge(final Map<String, String> params) {

        // When show() returns false, nothing is sent and no alert appears.
        if(progressDialogWithTimeout.show() == false) {
            return;
        }

        String url = APPCons.getURL() + "/api/barcode/point/charge";
        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject result = new JSONObject(response.toString());
                    String resultCode = result.getString("resultCode");
                    // Only resultCode "OK" counts as success. Any other code shows the server's
                    // message, and parse failures or other exceptions show their own message.
                    // finally dismisses the progress dialog in every case.
                    if ("OK".equals(resultCode)) {
                        success();
                    } else {
                        String msg = getString(R.string.toast_msg_error);
                        // When "message" is absent, the default message is kept.
                        if (result.has("message")) {
                            msg = result.getString("message").toString();
                        }
                        showAlert(msg);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showAlert(e.getLocalizedMessage());
                } catch (Exception ex){
                    showAlert(ex.getLocalizedMessage());
                    ex.printStackTrace();
                } finally {
                    progressDialogWithTimeout.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error, the progress dialog stays up until the alert's OK
                // dismisses it and re-arms scanning.
                String msg = getString(R.string.toast_msg_error);
                showAlert(msg);

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Returns the single-entry map built by makeParams, which Volley form-encodes as
                // the POST body.
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // 포인트 전용 토큰 사용
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                headers.put("Accept", "application/json");
                // Uses the fixed APPCons.CYBERMEAL_TOKEN_CE constant, unlike the policy list
                // request in PointChargeActivity, which sends APPCons.getToken().
                headers.put("Authorization", APPCons.CYBERMEAL_TOKEN_CE);
                return headers;
            }

        };

        // Adding request to request queue
        APIManager.getInstance(mContext).getRequestQueue().add(sr);
    }

    /**
     * Every failure path ends here. Confirming dismisses the progress dialog and calls
     * updateBarcodeView so the user can scan again.
     */
    private void showAlert(String msg) {
        AppUtil.createDialogBuilder(mContext, "", msg)
                .setPositiveButton("확인",  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                progressDialogWithTimeout.dismiss();
                updateBarcodeView();
            }
        }).show();
    }

    private void updateBarcodeView() {
        // decodeSingle delivers at most one result to barcodeResult, so this must run again after
        // each handled scan. resume restarts the camera if it was paused.
        barcodeView.decodeSingle(this);
        barcodeView.resume();
    }
}
