/*
 * Shows the user's point balances and a paged two-column grid of gift items, then routes the
 * results of the screens it starts. Startup requests the point totals. Each successful point
 * response then requests a page of gifts, which restarts from page 1 only on the first response.
 * The fields pageIndex, hasNext, isUpdate and the shared progress dialog carry state across these
 * asynchronous Volley callbacks. Child screens return through onActivityResult, which refreshes
 * the points, shows a thank-you message, or closes this screen with an isUpdate flag for the
 * caller. Separate helpers open external app-card payment, add-card and main pages as view
 * intents.
 */
package www.oliveticket.com.oliveticketnice.olivegift;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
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

import kr.co.welbenia.kisvanmobile.Module.PayModule;

import org.json.JSONArray;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.mapper.BaseMapper;
import www.oliveticket.com.oliveticketnice.mapper.OliveGiftMapper;
import www.oliveticket.com.oliveticketnice.model.OliveGiftRecord;
import www.oliveticket.com.oliveticketnice.model.TicketRecord;
import www.oliveticket.com.oliveticketnice.olivegift.adapter.OliveGiftAdapter;
import www.oliveticket.com.oliveticketnice.payment.PayPGActivity;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class OliveGiftActivity extends AppCompatActivity {
	/**
	 * Request codes used when the app-card URLs are launched through startActivityForResult.
	 */
	private static final int KIS_APPCARD_CALL_PAYMENT 	= 3000;
	private static final int KIS_APPCARD_CALL_ADD_CARD 	= 3001;
	private static final int KIS_APPCARD_CALL_MAIN 		= 3002;

	/**
	 * Request codes for child screens. resultType holds one of these, taken from the launching
	 * intent, and is also the request code used by showDetail. The detail screen's result is
	 * therefore handled by whichever branch of onActivityResult matches resultType.
	 */
	public static final int REQUEST_CODE_SETTING = 1;
	public static final int REQUEST_CODE_POINT = 2;
	public static final int REQUEST_CODE_BEACON = 3;
	public static final int REQUEST_CODE_PAY = 4;
	public static final int REQUEST_CODE_PAY_MOBILE = 5;
	public static final int REQUEST_CODE_HISTORY = 6;
	public static final int REQUEST_CODE_PG = 7;
	private Context mContext;
	private TextView textViewOlivePoint;
	private TextView textViewAvailablePoint;
	private RecyclerView recyclerView;

	private ProgressDialogWithTimeout progressDialogWithTimeout;
	private OliveGiftAdapter giftAdapter;
	/**
	 * When true, the next successful point load restarts the gift list at page 1. It is cleared
	 * after that first use, so later point refreshes load the following page instead.
	 */
	private boolean isUpdatePointGiftList = false;
	private int resultType = REQUEST_CODE_SETTING;
	/**
	 * Returned to the caller in the "isUpdate" extra, and set to true once a payment or history
	 * change has happened here.
	 */
	private boolean isUpdate = false;

	/**
	 * Paging state. hasNext comes from the last server reply, and pageIndex is the page the next
	 * list request will ask for.
	 */
	private boolean hasNext = true;
	private int pageIndex = 1;
	private int pageSize = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_point_gift);
		mContext = this;

		progressDialogWithTimeout = AppUtil.createSendingDialog(this);

		// The default is true, so the first gift load replaces the list rather than adding to it.
		isUpdatePointGiftList = getIntent().getBooleanExtra("updatePointGift", true);
		resultType = getIntent().getIntExtra("resultType", REQUEST_CODE_SETTING);

		ImageButton imageback = findViewById(R.id.buttonBack);
		imageback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickFinish();
			}

		});
		textViewOlivePoint = findViewById(R.id.textViewOlivePoint) ;
		textViewAvailablePoint = findViewById(R.id.textViewAvailablePoint) ;

		TextView textViewHistory = findViewById(R.id.textViewHistory);
		textViewHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, OliveGiftPayHistoryActivity.class);
				startActivityForResult(intent, REQUEST_CODE_HISTORY);
			}
		}) ;

		recyclerView = findViewById(R.id.itemrecyclerview);

		// 그리드 설정
		GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
		recyclerView.setLayoutManager(gridLayoutManager);

		// Adapter 설정
		giftAdapter = new OliveGiftAdapter(mContext, "", new ArrayList<OliveGiftRecord>());
		recyclerView.setAdapter(giftAdapter);

		// Starts the load chain: the point request, whose success callback then requests the gift
		// list.
		requestAPIPoint();

	}

	private void showPG (TicketRecord ticketRecord) {
		// The total amount is cast to int, which drops any fractional part before the app-card
		// payment is started.
		int price = (int)ticketRecord.getTotalAmount();
		requestKisAppCardPayment(price);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// This check comes before any requestCode check, so a RESULT_NICE_PG result opens the web
		// payment page whichever request started the child screen. A giftId of 15, for example,
		// gives ".../api/olivegift/pay?giftId=15", and a missing extra gives 0.
		if(resultCode==OliveGiftPayActivity.RESULT_NICE_PG){
			Intent intent = new Intent(mContext, PayPGActivity.class);
			long giftId = data.getLongExtra("giftId", 0l);
			String param = "?giftId="+giftId;
			intent.putExtra("urlStr", APPCons.getURL()+"/api/olivegift/pay"+param);
			intent.putExtra("title", "결제하기");
			startActivityForResult(intent, REQUEST_CODE_PG);
		}else if(requestCode==REQUEST_CODE_SETTING){
			// Marks this screen's own result as OK for its caller. It then reloads the points,
			// which in turn loads the next gift page, and thanks the user.
			if(resultCode==RESULT_OK){
				setResult(RESULT_OK);
				requestAPIPoint();
				APPCons.updatePages();
				isUpdate = true;
				AppManager.getInstance().alertDialogMessage(mContext,getString(R.string.olive_gift_thank_msg));
			}
		}
		else if(requestCode==REQUEST_CODE_BEACON || requestCode==REQUEST_CODE_POINT || requestCode==REQUEST_CODE_PAY || requestCode==REQUEST_CODE_PAY_MOBILE ) {
			// For these request codes, a successful result ends this screen through the thank-you
			// dialog in alertDialogMove.
			if(resultCode==RESULT_OK){
				alertDialogMove();
			}
		} else if(requestCode==REQUEST_CODE_HISTORY){
			if(resultCode==RESULT_OK){
				setResult(RESULT_OK);
				requestAPIPoint();
				APPCons.updatePages();
				isUpdate = true;
			}
		} else if(requestCode==REQUEST_CODE_PG) {
			if(resultCode==RESULT_OK){
				AppManager.getInstance().alertDialogMessage(mContext,getString(R.string.olive_gift_thank_msg));
				requestAPIPoint();
				isUpdate = true;
			}
		}
	}

	public void alertDialogMove(){
		// The dialog cannot be cancelled, so the OK button is the only way out. Pressing it sets
		// isUpdate, returns RESULT_OK with the flag, and finishes the activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(OliveGiftActivity.this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View v= inflater.inflate(R.layout.dialog_alert, null);
		builder.setView(v);
		TextView tx = v.findViewById(R.id.tv_comment);
		tx.setText(getString(R.string.olive_gift_thank_msg));
		final Button btn = v.findViewById(R.id.btn_ok);
		final AlertDialog alertDialog = builder.create();
		alertDialog.setCancelable(false);
		alertDialog.show();
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();
				isUpdate = true;
				Intent intent = new Intent();
				intent.putExtra("isUpdate",isUpdate);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// In settings mode, Back uses the default behaviour, so the caller gets whatever result
		// was last set, if any. In every other mode, Back returns RESULT_OK with the isUpdate
		// extra.
		if(resultType==REQUEST_CODE_SETTING){
			super.onBackPressed();
		}else{
			Intent intent = new Intent();
			intent.putExtra("isUpdate",isUpdate);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	private void clickFinish(){
		// Both branches do the same thing, so the back button in the layout always returns
		// RESULT_OK with isUpdate, whatever the value of resultType.
		if(resultType==REQUEST_CODE_SETTING){
			Intent intent = new Intent();
			intent.putExtra("isUpdate",isUpdate);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}else{
			Intent intent = new Intent();
			intent.putExtra("isUpdate",isUpdate);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	private void successAPIPointGiftList(ArrayList<OliveGiftRecord> oliveGiftRecords, boolean changeList){
		// Passes changeList through, so the adapter can tell a fresh first page from a following
		// page.
		giftAdapter.updateAdapter(oliveGiftRecords,changeList);
	}

	public void showDetail(OliveGiftRecord oliveGiftRecord) {
		Intent intent = new Intent(this, OliveGiftPayActivity.class);
		intent.putExtra("item", oliveGiftRecord);
		// resultType is used as the request code, which decides the branch of onActivityResult
		// that will handle the detail screen's result.
		startActivityForResult(intent, resultType);
	}

	/**
	 * Fills the two balance labels with formatted numbers. totalPoint is received but not
	 * displayed.
	 */
	private void successAPIPoint(long totalOlivePoint, long totalPoint, long availablePoint){
		textViewOlivePoint.setText(AppUtil.getConvertNumberFormat(""+totalOlivePoint)) ;
		textViewAvailablePoint.setText(AppUtil.getConvertNumberFormat(""+availablePoint)) ;

		if(isUpdatePointGiftList){
			// Only the first call resets paging. Each later call asks for the page after the last
			// one that loaded.
			requestAPIGiftList(true);
			isUpdatePointGiftList = false;
		}else{
			requestAPIGiftList( false);
		}
	}

	// 포인트 정보 요청
	private void requestAPIPoint(){
		// Returns silently when the network check fails, before any progress dialog is shown.
		if(!AppUtil.isNetworkCheck(this)){
			return;
		}
		// The request goes out only if the progress dialog agrees to show under this tag.
		// Otherwise the method returns without sending anything.
		if(!progressDialogWithTimeout.show("requestAPIPoint")){
			return;
		}
		RequestQueue queue = APIManager.getInstance(this).getRequestQueue();

		String urlStr = APPCons.getURL()+"/api/point/list";

		StringRequest request = new StringRequest(Request.Method.POST, urlStr, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try{
					JSONObject object = new JSONObject(response.toString());
					String resultCode = object.getString("resultCode");
					if("OK".equals(resultCode)){
						JSONObject jsonObject = object.getJSONObject("response");

						// The dialog is dismissed before the chained gift-list request, which
						// opens the dialog again under its own tag.
						progressDialogWithTimeout.dismiss();

						long totalOlivePoint = BaseMapper.getLong(jsonObject, "totalOlivePoint");
						long totalPoint = BaseMapper.getLong(jsonObject, "totalPoint");
						long availablePoint = BaseMapper.getLong(jsonObject, "availablePoint");

						successAPIPoint(totalOlivePoint, totalPoint, availablePoint);
					}else if(AppManager.getInstance().isAnotherLogin(resultCode)){
						AppManager.getInstance().alertDialogAnotherLogin(mContext);
					}else{
						AppManager.getInstance().toastErrorFromRequest(mContext, object);
					}
				}catch (Exception e){
					AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());
				}finally {
					progressDialogWithTimeout.dismiss();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network or HTTP failures are logged and shown as a toast, and the dialog is
				// closed.
				VolleyLog.e(this.getClass().toString(), error.getMessage());
				AppManager.getInstance().toastError(mContext, error.getLocalizedMessage());
				progressDialogWithTimeout.dismiss();
			}
		}){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Every request sends a form content type, asks for JSON, and carries the stored
				// token as Authorization.
				Map<String, String> params = new HashMap<>();

				params.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				params.put("Accept", "application/json");
				params.put("Authorization", APPCons.getToken());
				return params;
			}

		};

		queue.add(request);
	}

	private void requestAPIGiftList(boolean changeList){
		if(!AppUtil.isNetworkCheck(this)){
			return;
		}
		if(!progressDialogWithTimeout.show("requestAPIGiftList")){
			return;
		}
		// Paging is reset before the hasNext check, so a refresh fetches page 1 even after the
		// last page was reached.
		if(changeList){
			hasNext = true;
			pageIndex = 1;
		}

		// When the server reported no more pages, the dialog opened just above is closed and
		// nothing is sent.
		if(!hasNext){
			progressDialogWithTimeout.dismiss();
			return;
		}
		RequestQueue queue = APIManager.getInstance(this).getRequestQueue();

		String urlStr = APPCons.getURL()+"/api/olivegift/list";

		StringRequest request = new StringRequest(Request.Method.POST, urlStr, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try{
					JSONObject object = new JSONObject(response.toString());
					String resultCode = object.getString("resultCode");
					if("OK".equals(resultCode)){
						JSONObject jsonObject = object.getJSONObject("response");

						// The hasNext value is stored for the next call, which it will stop once
						// the server reports the last page.
						hasNext = jsonObject.getBoolean("hasNext");

						JSONArray jsonArray = jsonObject.getJSONArray("giftList");
						OliveGiftRecord oliveGiftRecord;
						ArrayList<OliveGiftRecord> oliveGiftRecords = new ArrayList<>();
						if(jsonArray.length() > 0){
							for(int i=0;i<jsonArray.length();i++){
								// Each array element is mapped to a record and tagged with the
								// adapter's VIEW type before being handed to the adapter.
								oliveGiftRecord = OliveGiftMapper.getMapperItem((JSONObject) jsonArray.get(i));
								oliveGiftRecord.setViewType(OliveGiftAdapter.VIEW);
								oliveGiftRecords.add(oliveGiftRecord);
							}
						}

						successAPIPointGiftList(oliveGiftRecords, changeList);
						// pageIndex advances only after a successful page, so a failed page is
						// asked for again next time. After page 1 loads, for example, the next
						// request sends pageIndex=2.
						pageIndex++;
					}else if(AppManager.getInstance().isAnotherLogin(resultCode)){
						AppManager.getInstance().alertDialogAnotherLogin(mContext);
					}else{
						AppManager.getInstance().toastErrorFromRequest(mContext, object);
					}
				}catch (Exception e){
					AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());
				}finally {
					progressDialogWithTimeout.dismiss();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.e(this.getClass().toString(), error.getMessage());
				AppManager.getInstance().toastError(mContext, error.getLocalizedMessage());
				progressDialogWithTimeout.dismiss();
			}
		}){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> params = new HashMap<>();

				params.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				params.put("Accept", "application/json");
				params.put("Authorization", APPCons.getToken());
				return params;
			}

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// The current paging values are sent as form fields, for example pageIndex=1 and
				// pageSize=20.
				Map<String, String> params = new HashMap<String, String>();
				params.put("pageIndex", ""+pageIndex);
				params.put("pageSize", ""+pageSize);

				return params;
			}

			@Override
			public String getBodyContentType() {
				return "application/x-www-form-urlencoded; charset=utf-8";
			}
		};

		queue.add(request);
	}

	private void requestKisAppCardPayment(int price) {
		// Builds the app-card payment URL through PayModule from fixed merchant values and the
		// price. The URL is opened with an ACTION_VIEW intent for a result under
		// KIS_APPCARD_CALL_PAYMENT.
		String mballFrCd = "YOUR_MALL_CODE";
		String mchtId = "";
		String orderId = "YOUR_ORDER_ID";
		String mchtCatCd = "0100FF";
		String mchtParam = "NICE_FOOD_TICKET";
		String payUrl = PayModule.getCallPaymentUrl(mballFrCd, mchtId, orderId, price, mchtCatCd, mchtParam);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setData(Uri.parse(payUrl));
		startActivityForResult(intent, KIS_APPCARD_CALL_PAYMENT);
	}

	private void requestKisAppCardAddCard() {
		// Builds the add-card URL from the same fixed merchant values, without a price. It is
		// launched with the KIS_APPCARD_CALL_PAYMENT request code.
		String mballFrCd = "YOUR_MALL_CODE";
		String mchtId = "";
		String orderId = "YOUR_ORDER_ID";
		String mchtCatCd = "0100FF";
		String mchtParam = "NICE_FOOD_TICKET";
		String payUrl = PayModule.getCallAddCardUrl(mballFrCd, mchtId, orderId, mchtCatCd, mchtParam);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setData(Uri.parse(payUrl));
		startActivityForResult(intent, KIS_APPCARD_CALL_PAYMENT);
	}

	private void requestKisAppCardMain() {
		// Builds the app-card main URL from the same fixed merchant values and launches it with
		// KIS_APPCARD_CALL_MAIN.
		String mballFrCd = "YOUR_MALL_CODE";
		String mchtId = "";
		String orderId = "YOUR_ORDER_ID";
		String mchtCatCd = "0100FF";
		String mchtParam = "NICE_FOOD_TICKET";
		String payUrl = PayModule.getCallMainUrl(mballFrCd, mchtId, orderId, mchtCatCd, mchtParam);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setData(Uri.parse(payUrl));
		startActivityForResult(intent, KIS_APPCARD_CALL_MAIN);
	}
}
