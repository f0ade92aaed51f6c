/*
 * Shows a paged ticket list that can be refreshed by pulling down. A refresh, either from a swipe
 * or from the onRefresh call at view creation, asks for page 1 and replaces the list. Scrolling to
 * the end asks for page lastindex and appends the result. Both paths use getTicketList, which
 * posts pageIndex and pageSize, maps the ticketList array into TicketRecord objects and passes
 * them to mainAdapterSetting, which updates ticketRecords, the adapter and lastindex together.
 * showNotDialog gates each load, and every response path dismisses the progress state.
 */
package www.oliveticket.com.oliveticketnice.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.customui.EndlessRecyclerOnScrollListener;
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.main.MainTicketItemAdapter;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.mapper.TicketMapper;
import www.oliveticket.com.oliveticketnice.model.TicketRecord;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class TicketDefaultFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private ProgressDialogWithTimeout progressDialogWithTimeout;

    public RecyclerView mainrecyclerview;
    private SwipeRefreshLayout mSwipeRefresh;
    public MainTicketItemAdapter mainTicketItemAdapter;
    /**
     * Records loaded so far. The adapter receives this same list when it is built, and
     * mainAdapterSetting also hands it each new batch through updateAdapter.
     */
    public ArrayList<TicketRecord> ticketRecords = new ArrayList<>();

    Context mContext;
    /**
     * Next page to ask for when loading more. It starts at 1 and goes up by one for each non-empty
     * batch. Example: a refresh that returns 20 tickets leaves it at 2, so the next end-of-list
     * scroll asks for page 2.
     */
    private int lastindex = 1;
    private String pageSize = "20";
    private String hasNext = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mContext = getContext();
        View view = inflater.inflate(R.layout.fragment_cyber_meal_ticket, container, false);

        progressDialogWithTimeout = AppUtil.createSendingDialog(mContext);
        progressDialogWithTimeout.setOnTimeoutCallback(new ProgressDialogWithTimeout.OnTimeoutCallback() {
            @Override
            public void onTimeout() {

            }
        });

        mSwipeRefresh = view.findViewById(R.id.swype_layout);
        // The spinner is stopped right away, so the swipe indicator disappears while the load
        // carries on behind the progress gate.
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(progressDialogWithTimeout.showNotDialog())
                    getTicketList(true);
                if (mSwipeRefresh != null) {
                    mSwipeRefresh.setRefreshing(false);
                }
            }
        });
        mSwipeRefresh.setColorSchemeColors(getResources().getColor(R.color.lust));

        mainrecyclerview = view.findViewById(R.id.itemrecyclerview);

        mainTicketItemAdapter = new MainTicketItemAdapter(mContext, ticketRecords, false, false);
        mainrecyclerview.setAdapter(mainTicketItemAdapter);
        mainrecyclerview.setHasFixedSize(true);

        mainrecyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        mainrecyclerview.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int current_page) {
                // lastindex > 1 means at least one page has loaded, so an end-of-list scroll
                // before the first load succeeds sends nothing and takes no progress state.
                if (lastindex>1)
                    if(progressDialogWithTimeout.showNotDialog()) {
                        getTicketList(false);
                    }
            }
        });
        // Called once per view creation so the first page loads without a swipe.
        onRefresh();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * On a clear, the list, lastindex and hasNext are reset before the batch is applied. The empty
     * marker record goes only to the adapter, never into ticketRecords, and lastindex is not
     * incremented. So after an empty first page lastindex stays 1, and onLoadMore sends nothing
     * until a refresh returns tickets.
     */
    public void mainAdapterSetting(ArrayList<TicketRecord> newarrayList, boolean isClear){

        if(isClear) {
            ticketRecords.clear();
            lastindex = 1;
            hasNext = "";
        }

        if(ticketRecords.size() == 0 && newarrayList.size() == 0){
            TicketRecord record = new TicketRecord();
            record.setEmptyItem(true);
            newarrayList.add(record);
            mainTicketItemAdapter.updateAdapter(newarrayList, isClear);
        }else {
            int arraysize = newarrayList.size();

            // A non-empty batch appended to a non-empty list counts as one more page; an empty
            // later page leaves lastindex where it is, so the next scroll asks for the same page
            // again.
            if (arraysize > 0) {
                ticketRecords.addAll(newarrayList);
                mainTicketItemAdapter.updateAdapter(newarrayList, isClear);
                lastindex++;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        // A false result from showNotDialog skips the load, but the swipe spinner is still
        // stopped.
        if(progressDialogWithTimeout.showNotDialog())
            getTicketList(true);
        if (mSwipeRefresh != null) {
            mSwipeRefresh.setRefreshing(false);
        }
    }

    public RecyclerView getMainrecyclerview() {
        return mainrecyclerview;
    }

    public void getTicketList(final boolean isClear) {
        // No request goes out, so no response will come back to dismiss the progress state; it is
        // released here instead.
        if(!AppUtil.isNetworkCheck(mContext)) {
            progressDialogWithTimeout.dismiss();
            return;
        }

        RequestQueue queue = APIManager.getInstance(mContext).getRequestQueue();
        String url = APPCons.getURL() + "/api/ticket/list";

        StringRequest jsonObjReq = new StringRequest(com.android.volley.Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject result = new JSONObject(response.toString());
                            String resultCode = result.getString("resultCode");
                            // A non-OK resultCode leaves the list unchanged and shows nothing;
                            // only the finally dismiss runs.
                            if("OK".equals(resultCode)) {
                                JSONObject responseobj = result.getJSONObject("response");
                                JSONArray ticketarrayList = TicketMapper.getArrayList(responseobj, "ticketList");

                                ArrayList<TicketRecord> newarrayList = new ArrayList<TicketRecord>();
                                int newarraysize = ticketarrayList.length();
                                // An empty ticketList on a refresh clears the list and shows the
                                // empty marker; on a later page it changes nothing.
                                if ( newarraysize > 0) {
                                    for( int i=0; i<newarraysize;i++) {
                                        JSONObject entry = ticketarrayList.getJSONObject(i);
                                        TicketRecord ticket = TicketMapper.getMapperItem(entry);
                                        newarrayList.add(ticket);
                                    }
                                }
                                mainAdapterSetting(newarrayList, isClear);
                            }
                        } catch (final Exception e) {
                            AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());
                            Log.e(getClass().toString(), e.getLocalizedMessage());
                        } finally {
                            progressDialogWithTimeout.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley transport and HTTP status failures arrive here; the list is left
                // unchanged and the progress state is released.
                VolleyLog.e(getClass().toString(), error.getMessage());
                AppManager.getInstance().toastError(mContext, error.getLocalizedMessage());
                progressDialogWithTimeout.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the body, so lastindex is read then rather
                // than when the request is queued; a refresh always sends page 1 whatever
                // lastindex holds.
                int page = lastindex;
                if(isClear) page = 1;

                Map<String, String> params = new HashMap<String, String>();
                params.put("pageIndex", "" + page);
                // pageSize is stored as text and goes into the form body unchanged, so each page
                // asks for 20 records.
                params.put("pageSize", pageSize);
                return params;
            }

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();

                // Adding request header
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                headers.put("Accept", "application/json");
                // The token goes out exactly as APPCons returns it, as in the other authenticated
                // requests.
                headers.put("Authorization", APPCons.getToken());
                // return the header
                return headers;
            }

            @Override public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=utf-8";
            }

        };
        // The request is only queued here; the listeners above run later, when Volley delivers the
        // result.
        queue.add(jsonObjReq);
    }

}
