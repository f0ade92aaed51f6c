/*
 * Shows a bank transfer's recipient name and formatted total, both read from the TransferRecord
 * passed in the intent. The user can copy a fixed account number to the clipboard, confirm, or
 * cancel the transfer on the server. Cancelling first asks for confirmation, then posts the
 * transfer id to the cancel endpoint; on an OK result the activity returns RESULT_OK and closes.
 * Because the confirm button also returns RESULT_OK, the caller cannot tell confirm and cancel
 * apart by the result code alone.
 */
package www.oliveticket.com.oliveticketnice.payment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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

import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.model.TransferRecord;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

/** 계좌이체 확인 화면이다 */
public class TransferConfrimActivity extends AppCompatActivity {

  private Context mContext;
  /** 전달받은 계좌이체 정보 */
  private TransferRecord transferItem;
  /**
   * Read from the "confirm" extra, defaulting to false. When true, the cancel button is hidden.
   */
  private boolean isConfirm = false;

  private ProgressDialogWithTimeout progressDialogWithTimeout;
  private Button buttonCopyTransferNumber;

  private TextView textViewName;
  private TextView textViewPrice;

  /** 계좌번호는 고정이다 */
  private static final String transferNumber = "0123456789";
  private Button buttonConfirm;
  private Button buttonCancel;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_transfer_confrim);

    mContext = this;
    progressDialogWithTimeout = AppUtil.createSendingDialog(this);

    Intent intent = getIntent();
    // transferItem is set only inside this branch, yet the name, price and cancel parameters below
    // all read it.
    if (intent != null) {
      transferItem = getIntent().getParcelableExtra("transferItem");
      isConfirm = getIntent().getBooleanExtra("confirm", false);
    }

    ImageButton buttonBack = findViewById(R.id.buttonBack);
    buttonBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Closes without calling setResult, so the caller receives Android's default
        // RESULT_CANCELED.
        finish();
      }
    });

    buttonCancel = findViewById(R.id.buttonCancel);
    buttonCancel.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          AlertDialog.Builder alertBuilder = AppManager.getInstance().makeAlertDialog(mContext, "", "계좌이체를 취소하시겠습니까?");
          alertBuilder.setNegativeButton("아니요", null);
          alertBuilder.setPositiveButton("예", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              // The parameters are built when "예" is pressed, from the transferItem loaded in
              // onCreate.
              requestAPITransferCancel(makeParams());
            }
          }).show();
        }
      });
    // A transfer opened in confirm mode offers no cancel option.
    buttonCancel.setVisibility(isConfirm ? View.GONE : View.VISIBLE);

    textViewName = findViewById(R.id.textViewName);
    textViewName.setText(transferItem.convertName());

    textViewPrice = findViewById(R.id.textViewPrice);
    // The total price is turned into a string before formatting, so getConvertNumberFormat always
    // receives text.
    textViewPrice.setText(AppUtil.getConvertNumberFormat("" + transferItem.getTotalPrice()));

    buttonCopyTransferNumber = findViewById(R.id.buttonCopyTransferNumber);
    buttonCopyTransferNumber.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Below Honeycomb only the older text clipboard exists; newer versions store a labelled
        // plain-text ClipData.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
          android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
          clipboard.setText(transferNumber);
        } else {
          android.content.ClipboardManager clipboard = (android.content.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
          android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", transferNumber);
          clipboard.setPrimaryClip(clip);
        }
        AppUtil.showToast(mContext, "계좌복사가 되었습니다.");
      }
    });

    buttonConfirm = findViewById(R.id.buttonConfirm);
    buttonConfirm.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Confirm returns RESULT_OK with no data; the transfer itself is not changed here.
        setResult(RESULT_OK);
        finish();
      }
    });
  }

  /** 이체 아이디를 요청 파라미터에 넣는다 */
  private Map<String, String> makeParams() {
    Map<String, String> params = new HashMap<>();
    params.put("transferId", "" + transferItem.getTransferId());
    return params;
  }

  /** 계좌이체를 취소하게 한다. */
  private void requestAPITransferCancel(final Map<String, String> params) {
    // The network check comes before the dialog, so no progress dialog appears when offline.
    if (AppUtil.isNetworkCheck(mContext) == false) {
      return;
    }

    // If the dialog reports false, no request is sent.
    if (progressDialogWithTimeout.show("requestAPITransferCancel") == false) {
      return;
    }

    RequestQueue requestQueue = APIManager.getInstance(mContext).getRequestQueue();
    String url = APPCons.getURL() + "/api/transfer/cancel";

    StringRequest stringRequest = new StringRequest(
      Request.Method.POST,
      url,
      new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
          try {
            JSONObject responseObject = new JSONObject(response.toString());
            String resultCode = responseObject.getString("resultCode");
            if ("OK".equals(resultCode)) {
              AppUtil.showToast(mContext, "계좌이체가 취소되었습니다.");
              // A successful cancel returns the same RESULT_OK as confirm, then closes the screen.
              setResult(RESULT_OK);
              finish();

            } else if (AppManager.getInstance().isAnotherLogin(resultCode)) {
              AppManager.getInstance().alertDialogAnotherLogin(mContext);

            } else {
              AppManager.getInstance().toastErrorFromRequest(mContext, responseObject);
            }
          } catch (Exception ex) {
            AppManager.getInstance().toastError(mContext, ex.getLocalizedMessage());
          } finally {
            progressDialogWithTimeout.dismiss();
          }
        }
      },
      new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
          VolleyLog.e(getClass().toString(), error.getMessage());
          AppManager.getInstance().toastError(mContext, error.getLocalizedMessage());
          progressDialogWithTimeout.dismiss();
        }
      }
    ) {

      @Override
      public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        headers.put("Accept", "application/json");
        headers.put("Authorization", APPCons.getToken());
        return headers;
      }

      @Override
      protected Map<String, String> getParams() throws AuthFailureError {
        // Sends the map passed into requestAPITransferCancel, which holds only transferId.
        return params;
      }

      @Override
      public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=utf-8";
      }
    };

    requestQueue.add(stringRequest);
  }
}
