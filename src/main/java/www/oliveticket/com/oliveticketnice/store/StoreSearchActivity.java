/*
 * Lets the user search stores by name and shows the results in a list that loads further pages as
 * it scrolls. Typing, the keyboard search action and scrolling all go through
 * requestAPISearchStore, which posts a form to the store list endpoint. A successful reply is
 * mapped to StoreRecords and sent through updateAdapter, which either replaces the list (first
 * page) or appends to it (later pages). The pageIndex field records the last page that loaded and
 * advances only on success, while skipNextSearch suppresses the one search the text watcher would
 * otherwise start when the input is cleared in code.
 */
package www.oliveticket.com.oliveticketnice.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import www.oliveticket.com.oliveticketnice.customui.EndlessRecyclerOnScrollListener;
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.main.MainStoreSearchAdapter;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.mapper.StoreMapper;
import www.oliveticket.com.oliveticketnice.model.StoreRecord;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class StoreSearchActivity extends AppCompatActivity {

    /**
     * Request code for a started activity whose OK result this screen forwards to its own caller
     * in onActivityResult.
     */
    public static final int  REQUEST_CODE_PAY = 399;//결제하기
    private Context mContext;

    private ProgressDialogWithTimeout progressDialogWithTimeout;
    private RecyclerView searchmainrecyclerview;
    private EditText textviewsearch;

    //데이터 리스트
    private MainStoreSearchAdapter mainStoreSearchAdapter;
    private ArrayList<StoreRecord> storeItemRecords = new ArrayList<>();
    /**
     * One-based number of the last page that loaded; each new search resets it to 1 before
     * requesting.
     */
    private int pageIndex = 1;
    /**
     * Sent as a form field, so it is held as text.
     */
    private String pageSize = "20";
    /**
     * Set just before the input is cleared in code, so that afterTextChanged skips exactly one
     * search and then resets the flag.
     */
    private boolean skipNextSearch = false;//닫기

    //생성자
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_store_search);
        mContext = this;

        //요청 프로그레스 다이얼로그
        progressDialogWithTimeout = AppUtil.createSendingDialog(this);
        searchmainrecyclerview = findViewById(R.id.searchmainrecyclerview);

        RelativeLayout closeLayout = findViewById(R.id.relativelayoutclose);
        RelativeLayout clearInputLayout = findViewById(R.id.relativelayoutcloseinput);

        //닫기
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //초기화
        clearInputLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag must be set before setText, so the watcher fired by the clearing sees
                // it and does not search for an empty keyword.
                skipNextSearch = true;
                textviewsearch.setText("");

                // The list is emptied here directly, without a request, and the adapter is given
                // an empty list with clear set.
                storeItemRecords.clear();
                mainStoreSearchAdapter.updateAdapter(new ArrayList<StoreRecord>(), true);
            }
        });

        // The clear listener above reads this field; that works because clicks are delivered only
        // after onCreate has returned.
        textviewsearch = findViewById(R.id.textviewsearch);

        //검색하기
        textviewsearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Starting over at page 1 with isClear true replaces any earlier results.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    pageIndex = 1;
                    requestAPISearchStore("" + pageIndex, pageSize, "storeName", textviewsearch.getText().toString(), true);
                    // Returns true only for the search action. Every other editor action is
                    // left to its default behaviour.
                    handled = true;
                }
                return handled;
            }

        });

        textviewsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                String query = textviewsearch.getText().toString();
                // A true flag means the change came from the clear button, so this one change is
                // ignored.
                if(skipNextSearch) {
                    skipNextSearch = false;
                } else {
                    pageIndex = 1;
                    // Each edit sends a new first-page request with the whole current text, so the
                    // results follow every keystroke.
                    requestAPISearchStore("" + pageIndex, pageSize, "storeName", query, true);
                }
            }

        });
        // The adapter is built with the activity's list; updateAdapter clears that list before it
        // hands the adapter a first page.
        mainStoreSearchAdapter = new MainStoreSearchAdapter(searchmainrecyclerview.getContext(), storeItemRecords);
        searchmainrecyclerview.setAdapter(mainStoreSearchAdapter);
        searchmainrecyclerview.setHasFixedSize(true);
        searchmainrecyclerview.setLayoutManager(new LinearLayoutManager(mContext));

        EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int current_page) {
                // Page numbers come only from this field, not from current_page. It advances
                // only when the next page loads, and isClear false makes the results append.
                requestAPISearchStore("" + (pageIndex + 1), pageSize, "storeName", textviewsearch.getText().toString(), false);
            }

        };
        searchmainrecyclerview.addOnScrollListener(endlessRecyclerOnScrollListener);
    }

    //스토어 검색 조회
    public void requestAPISearchStore(final String pageIndex, final String pageSize, final String searchType, final String searchKeyword, final boolean isClear) {
        // No request is made without a mobile or Wi-Fi connection (isNetworkCheck shows its own
        // message), or when showNotDialog returns false.
        if(!AppUtil.isNetworkCheck(mContext)) return;
        if(!progressDialogWithTimeout.showNotDialog()) return;

        RequestQueue queue = APIManager.getInstance(mContext).getRequestQueue();

        String url = APPCons.getURL() + "/api/store/list";
        // The parameters are final strings captured by the listener and the form; the pageIndex
        // parameter shadows the field of the same name.
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObjectResponse = new JSONObject(response.toString());
                    String resultCode = jsonObjectResponse.getString("resultCode");
                    // Only resultCode "OK" carries results, under response.storeList; StoreMapper
                    // maps each entry to a StoreRecord.
                    if("OK".equals(resultCode)) {
                        JSONObject jsonObject = jsonObjectResponse.getJSONObject("response");
                        JSONArray jsonArray = jsonObject.getJSONArray("storeList");

                        ArrayList<StoreRecord> temp = new ArrayList<>();
                        for(int index = 0; index < jsonArray.length(); index++) {
                            JSONObject tempJsonObject = jsonArray.getJSONObject(index);

                            StoreRecord storeRecord = StoreMapper.getMapperItem(tempJsonObject);
                            temp.add(storeRecord);
                        }

                        updateAdapter(temp, isClear);
                        // The field advances only after the page arrives: with pageIndex 1, a
                        // scroll asks for "2" and this sets the field to 2; if that request fails
                        // it stays 1, so the next scroll asks for "2" again.
                        StoreSearchActivity.this.pageIndex = Integer.parseInt(pageIndex);

                    } else if(AppManager.getInstance().isAnotherLogin(resultCode)) {
                        AppManager.getInstance().alertDialogAnotherLogin(mContext);
                    } else {
                        AppManager.getInstance().toastErrorFromRequest(mContext, jsonObjectResponse);
                    }

                } catch (JSONException ex) {
                    AppManager.getInstance().toastError(mContext, ex.getLocalizedMessage());

                } finally {
                    // Dismissing in finally clears the dialog after a success, a non-OK code or a
                    // parse error; the error listener dismisses it for network failures.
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
                // Sent as form fields, matching the content type given in getHeaders and
                // getBodyContentType.
                Map<String, String> params = new HashMap<String, String>();
                params.put("pageIndex", pageIndex);
                params.put("pageSize", pageSize);
                params.put("searchType", searchType);
                params.put("searchKeyword", searchKeyword);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                params.put("Content-Type","application/x-www-form-urlencoded; charset=UTF-8");
                params.put("Accept","application/json");
                // Each request carries the current token from APPCons as the Authorization header.
                params.put("Authorization", APPCons.getToken());

                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=utf-8";
            }

        };

        queue.add(request);
    }

    //데이터 추가
    private void updateAdapter(ArrayList<StoreRecord> results, boolean isClear) {
        //클리어
        if(isClear) {
            // Clearing only when isClear is set keeps the earlier pages in the list when a later
            // page is appended.
            storeItemRecords.clear();
        }

        //추출한 데이터를 전송한다.
        mainStoreSearchAdapter.updateAdapter(results, isClear);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for REQUEST_CODE_PAY is handled: its data is passed up as this
        // activity's own result, and the search screen closes.
        if (requestCode == REQUEST_CODE_PAY) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }
}
