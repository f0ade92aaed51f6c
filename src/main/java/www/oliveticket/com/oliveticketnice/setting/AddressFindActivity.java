/*
 * Lets the user search addresses by keyword, page through the server's results, and send a chosen
 * address back to the screen that opened it. The search button reads the text box and requests
 * page 1, which resets the paging state and empties the shared list. Each successful response
 * appends its records to that list and calls mainPointSetting1layer to show them. That method
 * builds the adapter on the first non-empty result and afterwards only refreshes it, and it
 * re-attaches a scroll listener that asks for the next page while the server reports more.
 * selectAddressItem ends the screen with the picked record as its result.
 */
package www.oliveticket.com.oliveticketnice.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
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
import www.oliveticket.com.oliveticketnice.adapter.AddressSearchItemAdapter;
import www.oliveticket.com.oliveticketnice.customui.EndlessRecyclerOnScrollListener;
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.mapper.AddressMapper;
import www.oliveticket.com.oliveticketnice.model.AddressRecord;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

//
// #배송지관리
//
public class AddressFindActivity extends AppCompatActivity {
    private Context mContext;
    private ProgressDialogWithTimeout progressDialogWithTimeout;

    RecyclerView mainrecyclerview;
    private Intent intent;
    /**
     * Holds every record loaded for the current keyword across pages. The adapter is built from
     * this field and refreshed after each change, and a new page-1 search empties it.
     */
    private ArrayList<AddressRecord> addressRecords = new ArrayList<>();
    /**
     * Last page number merged into addressRecords. The next-page request asks for lastindex + 1
     * and the response raises it; a fresh search sets it back to 1.
     */
    private int lastindex = 1;
    /**
     * Sent as text in every request, so each page holds twenty rows.
     */
    private String pageSize = "20";
    /**
     * Raw hasNext text from the last successful response. Load-more fires only when it equals
     * "true", and it is blanked on a fresh search so no further page loads until a reply arrives.
     */
    private String hasNext = "";
    /**
     * Keyword captured when the search button is pressed and reused for later pages, so edits in
     * the text box do not change an ongoing paged search.
     */
    String searchkeyword = "";
    AddressSearchItemAdapter addressSearchItemAdapter;
    /**
     * Kept so the previous listener can be removed before a new one is added, leaving at most one
     * attached.
     */
    private EndlessRecyclerOnScrollListener scrollListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_find);
        mContext = this;
        progressDialogWithTimeout = AppUtil.createSendingDialog(this);

        RelativeLayout backrelativelaytou = findViewById(R.id.nav_back_relativelayout);
        backrelativelaytou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        final EditText edittextaddressinput = findViewById(R.id.edittextaddressinput);

        RelativeLayout relativelayoutsearch = findViewById(R.id.relativelayoutsearch);
        relativelayoutsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchkeyword = edittextaddressinput.getText().toString();
                // A button press always starts from page 1, which clears earlier results inside
                // requestAPISearchAddress.
                requestAPISearchAddress("1", pageSize, searchkeyword);
            }
        });

        mainrecyclerview = findViewById(R.id.itemrecyclerview);

    }



    // 뒤로가기
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The first non-empty result creates the adapter and layout manager; later calls only notify
     * the existing adapter. An empty list shows a no-results toast instead, and this includes a
     * fresh search that returns nothing.
     */
    private void mainPointSetting1layer(ArrayList<AddressRecord> addressRecords){
        if (addressRecords.size() > 0) {
            if (addressSearchItemAdapter == null) {
                addressSearchItemAdapter = new AddressSearchItemAdapter(mainrecyclerview.getContext(), addressRecords);

                mainrecyclerview.setAdapter(addressSearchItemAdapter);

                // optimize
                mainrecyclerview.setHasFixedSize(true);
                mainrecyclerview.setLayoutManager(new LinearLayoutManager(this));
            } else {
                addressSearchItemAdapter.notifyDataSetChanged();
            }

            // Replaces the scroll listener on every call, so stale listeners cannot each trigger
            // their own page request.
            if (scrollListener != null) {
                mainrecyclerview.removeOnScrollListener(scrollListener);
            }
            EndlessRecyclerOnScrollListener listener = new EndlessRecyclerOnScrollListener() {
                @Override
                public void onLoadMore(int current_page) {
                    // The page number comes from lastindex, not current_page. For example, after
                    // page 1 with hasNext "true", scrolling down requests "2"; the reply raises
                    // lastindex to 2, so the next request is "3".
                    if (hasNext.equals("true")) {
                        requestAPISearchAddress(Integer.toString(lastindex + 1), pageSize, searchkeyword);
                    }
                }
            };
            scrollListener = listener;
            mainrecyclerview.addOnScrollListener(listener);
        } else {
            AppManager.getInstance().toastError(mContext, getString(R.string.search_result_zero));
        }
    }

    // 주소 검색 (페이지 단위)
    public void requestAPISearchAddress(String strpageindex, String pageSize, String keyWord) {
        // If the sending dialog cannot be shown, this returns at once and no request is sent.
        if (progressDialogWithTimeout.show("requestAPISearchAddress") == false) return;

        RequestQueue requestQueue = APIManager.getInstance(mContext).getRequestQueue();

        String url = APPCons.getURL() + "/api/address/list";
        // The reset happens before the request is sent, so old results disappear right away. The
        // adapter is notified because it draws from the emptied list.
        if(strpageindex .equals("1")){
            hasNext = "";
            lastindex = 1;
            addressRecords.clear();
            if (addressSearchItemAdapter != null) {
                addressSearchItemAdapter.notifyDataSetChanged();
            }
        }

        // Request a string response from the provided URL - 데이터가 문자형으로 올 경우..
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject res = new JSONObject(response.toString());

                            String resultCode = res.getString("resultCode");

                            if ("OK".equals(resultCode)) {
                                // {"resultCode":"OK","response":{ "addressList":
                                JSONObject jsonobjectList = res.getJSONObject("response");
                                JSONArray addressList = jsonobjectList.getJSONArray("addressList");

                                int startindex = addressRecords.size(); //위치. 추가 시작하는 곳..
                                // Kept as a string and later compared with "true" in onLoadMore.
                                hasNext = jsonobjectList.getString("hasNext");
                                // Page 1 keeps lastindex at 1 from the reset; any other page moves
                                // it forward by one, e.g. a reply to page 3 changes it from 2 to
                                // 3.
                                if (!"1".equals(strpageindex)) {
                                    lastindex++;
                                }

                                int c = addressList.length();
                                for (int i = 0; i<c; i++){
                                    JSONObject curObj = addressList.getJSONObject(i);
                                    AddressRecord item = AddressMapper.getItemMapper(curObj);
                                    // Inserts at startindex + i, which is always the list's end,
                                    // so new rows follow the earlier pages in server order. A page
                                    // with zero rows leaves the list unchanged.
                                    addressRecords.add(startindex+i, item);
                                }
                                mainPointSetting1layer(addressRecords);

                            } else {
                                // Codes that AppManager.isAnotherLogin accepts get their own
                                // dialog; every other non-OK code is reported from the response
                                // body.
                                if (AppManager.getInstance().isAnotherLogin(resultCode)) {
                                    AppManager.getInstance().alertDialogAnotherLogin(mContext);
                                } else {
                                    AppManager.getInstance().toastErrorFromRequest(mContext, res);
                                }

                            }

                        } catch (JSONException e) {
                            // A missing key or malformed body lands here, and the finally block
                            // still dismisses the dialog.
                            AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());
                        } finally {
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
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parameters = new HashMap<String, String>();
                 parameters.put("pageIndex", strpageindex);
                 parameters.put("pageSize", pageSize);
                 parameters.put("searchKeyword", keyWord);

                return parameters;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                headers.put("Accept", "application/json");
                // Every call carries the token from APPCons in the Authorization header.
                headers.put("Authorization", APPCons.getToken());
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=utf-8";
            }
        };
        // Add the request to the RequestQueue.
        requestQueue.add(request);
    }


    /**
     * Returns the chosen record to the caller under the extra key "addressItem" with RESULT_OK,
     * then closes the screen. putExtra only accepts it because AddressRecord is Parcelable or
     * Serializable.
     */
    public void selectAddressItem(AddressRecord addressRecord){
        Intent intent = new Intent();
        intent.putExtra("addressItem",addressRecord);
        setResult(RESULT_OK, intent);
        finish();
    }


}
