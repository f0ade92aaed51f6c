/*
 * Shows the push notification records returned by the server in a paged, pull-to-refresh list, and
 * lets the user delete selected records or mark every record read through three POST endpoints.
 * Each request runs only after a network check, a remove-mode check and a successful show of the
 * shared progress dialog. A response whose resultCode is OK updates the pushRecords field. Other
 * codes open a login-elsewhere dialog or show an error toast. A page arrives in
 * requestAPIPushList, passes through mainAdapterSetting and then updateAdapter, and pageIndex and
 * hasNext carry the paging state from a reload into later load-more calls. The isRemove flag,
 * flipped by the edit button, blocks loading and read-all until a delete response clears it.
 */
package www.oliveticket.com.oliveticketnice.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import www.oliveticket.com.oliveticketnice.adapter.PushAdapter;
import www.oliveticket.com.oliveticketnice.customui.EndlessRecyclerOnScrollListener;
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.mapper.PushMapper;
import www.oliveticket.com.oliveticketnice.model.PushRecord;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

/**
 * Acts as its own swipe-refresh and click listener, so the pull gesture goes to onRefresh and the
 * back, edit and read-all buttons go to onClick.
 */
public class PushListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Every loaded page, the empty placeholder and the read-all changes are written into this one
     * list, and each new adapter is built from it.
     */
    public ArrayList<PushRecord> pushRecords = new ArrayList<>();
    private RecyclerView mainrecyclerview;
    private PushAdapter pushAdapter;
    private Context mContext;

    private ProgressDialogWithTimeout progressDialogWithTimeout;
    private Button buttonAll;
    private ImageButton imageButtonBack;
    private ImageButton imageButtonEdit;

    /**
     * Kept as text because it goes straight into the form parameters of the list and read-all
     * requests.
     */
    private String pageSize = "50";
    /**
     * The 1-based page to request next. A reload resets it to 1 and each successful page adds one,
     * so after the first page it is 2.
     */
    private int pageIndex = 1;
    /**
     * Holds the server's hasNext value as text. Only the exact string "true" lets a scroll to the
     * end fetch another page, and the empty value set on reload blocks load-more until a response
     * arrives.
     */
    private String hasNext = "";
    private SwipeRefreshLayout mSwipeRefresh;

    /**
     * Remove mode. The edit button sets it and a delete response clears it. While it is set,
     * refresh, paging and read-all do nothing, and delete is allowed only while it is set.
     */
    private boolean isRemove = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Built before the layout because every request method uses its show call as a gate.
        progressDialogWithTimeout = AppUtil.createSendingDialog(this);

        setContentView(R.layout.activity_push_list_re);

        imageButtonBack = findViewById(R.id.buttonBack);
        imageButtonBack.setOnClickListener(this);
        imageButtonEdit = findViewById(R.id.buttonEdit);
        imageButtonEdit.setOnClickListener(this);
        buttonAll = findViewById(R.id.buttonAll);
        buttonAll.setOnClickListener(this);

        mainrecyclerview = findViewById(R.id.itemrecyclerview);
        mSwipeRefresh = findViewById(R.id.swype_layout);
        mSwipeRefresh.setOnRefreshListener(this);
        mSwipeRefresh.setColorSchemeColors(getResources().getColor(R.color.lust));

        // A launch from a push loads the list only when a userType extra is present and stored
        // user info exists; otherwise it goes straight back to MainActivity without loading.
        boolean isPush = getIntent().getBooleanExtra("isPush", false);
        String userType = getIntent().getStringExtra("userType");

        if (isPush) {
            if (userType == null) {
                onBackPressed();
            } else {
                if (APPCons.hasUserInfo(mContext)) {
                    onRefresh();
                } else {
                    onBackPressed();
                }
            }
        } else {
            onRefresh();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonBack:
                onBackPressed();
                break;

            case R.id.buttonEdit:
                // When the adapter reports items to remove, their ids go to the delete request.
                // Otherwise the button only toggles remove mode and swaps its icon. Before a page
                // has loaded there is no list to edit.
                if (pushAdapter == null) {
                    break;
                } else if (pushAdapter.isRemoveItems()) {
                    String ids = pushAdapter.removeItemIds();
                    requestAPIDeletePushList(ids);
                } else {
                    pushAdapter.updateRemoveState();
                    isRemove = !isRemove;
                    imageButtonEdit.setImageResource(isRemove ? R.drawable.noti_delete : R.drawable.noti_edit);
                }
                break;

            case R.id.buttonAll:
                // In remove mode, read-all is ignored and no request is queued.
                if (isRemove) {
                    return;
                }
                requestAPIReadAll();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // In remove mode a pull only stops the spinner and sends no request.
        if (isRemove) {
            if (mSwipeRefresh == null) {
                return;
            }
            mSwipeRefresh.setRefreshing(false);
            return;
        }
        // The request is asynchronous, so the spinner stops right after it is queued, and the
        // progress dialog covers the time it is in flight.
        requestAPIPushList(true);
        if (mSwipeRefresh != null) {
            mSwipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Returns to MainActivity with an updatePushCount extra instead of calling super. With
        // CLEAR_TOP and SINGLE_TOP, an existing MainActivity in the task is reused and the
        // activities above it, this one included, are removed.
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("updatePushCount", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    private void mainAdapterSetting(boolean isReload, final ArrayList<PushRecord> arrayList) {
        if (isReload == true) {
            pushRecords.clear();
        }
        // For example, a reload that returns zero records leaves pushRecords holding one
        // placeholder marked empty. A later page of zero records after 50 loaded ones adds
        // nothing, because the list is not empty.
        if (arrayList.size() == 0 && pushRecords.size() == 0) {
            PushRecord record = new PushRecord();
            record.setEmptyItem(true);
            pushRecords.add(record);
        } else {
            pushRecords.addAll(arrayList);
        }
        updateAdapter(isReload, arrayList);
    }

    private void updateAdapter(boolean isReload, final ArrayList<PushRecord> arrayList) {
        // A new adapter and layout manager are built on the first load and on every reload. Later
        // pages are already in pushRecords, the list the adapter holds.
        if (pushAdapter == null || isReload) {
            pushAdapter = new PushAdapter(mainrecyclerview.getContext(), pushRecords);

            mainrecyclerview.setAdapter(pushAdapter);
            mainrecyclerview.setHasFixedSize(true);
            LinearLayoutManager mainLayoutManage = new LinearLayoutManager(mContext);
            mainrecyclerview.setLayoutManager(mainLayoutManage);

        } else {
            pushAdapter.notifyDataSetChanged();
        }

        // Load-more runs only when the last response's hasNext was "true".
        // requestAPIPushList(false) keeps pageIndex, so it asks for the page after the last one
        // loaded.
        EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int current_page) {
                if (hasNext.equals("true")) {
                    requestAPIPushList(false);
                }
            }
        };

        mainrecyclerview.addOnScrollListener(scrollListener);
    }

    public void requestAPIPushList(boolean isReload) {
        // Three gates run in order: network, remove mode, then the progress dialog. A false from
        // show drops the request without touching the paging state.
        if (!AppUtil.isNetworkCheck(mContext)) {
            return;
        }

        if (isRemove) {
            return;
        }

        if (!progressDialogWithTimeout.show("requestAPIPushList")) {
            return;
        }

        // The reset happens only after the gates pass, so a blocked reload leaves the old
        // pageIndex and hasNext in place.
        if (isReload) {
            hasNext = "";
            pageIndex = 1;
        }

        RequestQueue queue = APIManager.getInstance(mContext).getRequestQueue();

        String URL = APPCons.getURL() + "/api/push/list";

        StringRequest requestReservationList = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject responseJson = new JSONObject(response.toString());
                            String resultCode = responseJson.getString("resultCode");
                            if ("OK".equals(resultCode)) {
                                JSONObject obj = responseJson.getJSONObject("response");
                                JSONArray pushListArray = obj.getJSONArray("pushList");
                                // getString turns a JSON boolean true into "true". If hasNext is
                                // absent, it throws JSONException, which skips the page increment
                                // and the list update and ends in the error toast.
                                hasNext = obj.getString("hasNext");
                                // This local list shadows the field of the same name. The field
                                // changes only inside mainAdapterSetting.
                                ArrayList<PushRecord> pushRecords = new ArrayList<>();
                                for(int i=0; i<pushListArray.length(); i++) {
                                    PushRecord info = PushMapper.getMapperItem(pushListArray.getJSONObject(i));
                                    pushRecords.add(info);
                                }
                                // the next load-more request asks for the following page
                                pageIndex++;
                                mainAdapterSetting(isReload, pushRecords);

                            } else if (AppManager.getInstance().isAnotherLogin(resultCode)) {
                                AppManager.getInstance().alertDialogAnotherLogin(mContext);
                            } else {
                                AppManager.getInstance().toastErrorFromRequest(mContext, responseJson);
                            }
                        } catch (JSONException e) {
                            AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());
                        } finally {
                            // Runs on every delivered response, parse failures included, so the
                            // dialog never stays open after a reply.
                            progressDialogWithTimeout.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP failure the paging state is left untouched, so the
                        // next refresh or scroll retries the same page.
                        VolleyLog.e(getClass().toString(), error.getMessage());
                        AppManager.getInstance().toastError(mContext, error.getLocalizedMessage());
                        progressDialogWithTimeout.dismiss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Volley reads this when it builds the body, so the request sends pageIndex as it
                // stands at send time.
                params.put("pageIndex", "" + pageIndex);
                params.put("pageSize", "" + pageSize);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type","application/x-www-form-urlencoded; charset=UTF-8");
                headers.put("Accept","application/json");
                // The token from APPCons is sent as the whole Authorization value, with no scheme
                // prefix added here.
                headers.put("Authorization", APPCons.getToken());
                return headers;
            }

            @Override
            public String getBodyContentType() {
                // Matches the Content-Type header, so the params map is sent as a form-encoded
                // body.
                return "application/x-www-form-urlencoded; charset=utf-8";
            }
        };
        queue.add(requestReservationList);
    }

    public void requestAPIDeletePushList(String ids) {
        if (!AppUtil.isNetworkCheck(mContext)) {
            return;
        }

        // This is the reverse of the list and read-all gates: a delete is sent only while remove
        // mode is on.
        if (!isRemove) {
            return;
        }

        if (!progressDialogWithTimeout.show("requestAPIDeletePushList")) {
            return;
        }

        RequestQueue queue = APIManager.getInstance(mContext).getRequestQueue();

        String URL = APPCons.getURL() + "/api/push/delete";

        StringRequest requestReservationList = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject responseJson = new JSONObject(response.toString());
                            String resultCode = responseJson.getString("resultCode");
                            if ("OK".equals(resultCode)) {
                                // Reports success to any caller that started this activity for a
                                // result.
                                setResult(Activity.RESULT_OK);
                                progressDialogWithTimeout.dismiss();
                                // Must be cleared before the reload, because requestAPIPushList
                                // returns at once while isRemove is set.
                                isRemove = false;
                                requestAPIPushList(true);
                            } else if (AppManager.getInstance().isAnotherLogin(resultCode)) {
                                AppManager.getInstance().alertDialogAnotherLogin(mContext);
                            } else {
                                AppManager.getInstance().toastErrorFromRequest(mContext, responseJson);
                            }
                        } catch (JSONException e) {
                            AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());
                        } finally {
                            // Remove mode ends whatever the reply, so after a failed delete the
                            // user must enter it again to retry. isRemove is false here, so the
                            // ternary always picks noti_edit.
                            isRemove = false;
                            progressDialogWithTimeout.dismiss();
                            pushAdapter.updateRemoveState();
                            imageButtonEdit.setImageResource(!isRemove ? R.drawable.noti_edit : R.drawable.noti_delete);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.e(getClass().toString(), error.getMessage());
                        AppManager.getInstance().toastError(mContext, error.getLocalizedMessage());
                        // A failed delete leaves remove mode on and keeps the selections, since
                        // only the response listener resets them.
                        progressDialogWithTimeout.dismiss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The ids string comes from the adapter's removeItemIds and is sent as a single
                // pushIds field.
                params.put("pushIds", ids);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type","application/x-www-form-urlencoded; charset=UTF-8");
                headers.put("Accept","application/json");
                headers.put("Authorization", APPCons.getToken());
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=utf-8";
            }
        };
        queue.add(requestReservationList);
    }

    public void requestAPIReadAll() {
        if (!AppUtil.isNetworkCheck(mContext)) {
            return;
        }

        if (isRemove) {
            return;
        }

        if (!progressDialogWithTimeout.show("requestAPIReadAll")) {
            return;
        }

        RequestQueue queue = APIManager.getInstance(mContext).getRequestQueue();

        String URL = APPCons.getURL() + "/api/push/list/readAll";

        StringRequest requestReservationList = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject responseJson = new JSONObject(response.toString());
                            String resultCode = responseJson.getString("resultCode");
                            if ("OK".equals(resultCode)) {
                                setResult(Activity.RESULT_OK);
                                // Records are marked read locally instead of being fetched again.
                                // Calling updateAdapter directly, not mainAdapterSetting, rebuilds
                                // the adapter over the same list without clearing or re-adding
                                // records.
                                for (PushRecord record : pushRecords) {
                                    record.setReadYn("Y");
                                }
                                updateAdapter(true, pushRecords);

                            } else if (AppManager.getInstance().isAnotherLogin(resultCode)) {
                                AppManager.getInstance().alertDialogAnotherLogin(mContext);
                            } else {
                                AppManager.getInstance().toastErrorFromRequest(mContext, responseJson);
                            }
                        } catch (JSONException e) {
                            AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());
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
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Sends the current pageIndex, which is one past the last page loaded, for example
                // 2 once the first page is shown.
                params.put("pageIndex", "" + pageIndex);
                params.put("pageSize", pageSize);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type","application/x-www-form-urlencoded; charset=UTF-8");
                headers.put("Accept","application/json");
                headers.put("Authorization", APPCons.getToken());
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=utf-8";
            }
        };
        queue.add(requestReservationList);
    }
}
