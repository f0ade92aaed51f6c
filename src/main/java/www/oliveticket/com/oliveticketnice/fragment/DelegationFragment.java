/*
 * Lists delegators in a RecyclerView, loading them from the server in pages of 50 through the
 * /api/pay/delegator/list POST call. requestAPIDelegatorList is the only loader: onCreateView and
 * reloadData start it at page 1. The endless scroll listener asks for the next page only while the
 * last response said hasNext is "true". lastindex and hasNext are shared by the request, its
 * callbacks and the scroll listener, and a failed next-page load rolls lastindex back. Parsed
 * records reach DelegateAdapter through updateAdapter along with the isClear flag, and the add
 * button hands control to a DelegationActivity host.
 */
package www.oliveticket.com.oliveticketnice.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import org.json.JSONException;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.adapter.DelegateAdapter;
import www.oliveticket.com.oliveticketnice.customui.EndlessRecyclerOnScrollListener;
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.mapper.SearchEmpMapper;
import www.oliveticket.com.oliveticketnice.model.SearchEmpRecord;
import www.oliveticket.com.oliveticketnice.payment.DelegationActivity;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class DelegationFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private Context mContext;

    private RecyclerView mainrecyclerview;
    private DelegateAdapter delegateAdapter;
    private String mParam1;
    private String mParam2;

    private ProgressDialogWithTimeout progressDialogWithTimeout;
    /**
     * Sent as pageSize on every request.
     */
    private String pagesize = "50";
    /**
     * 1-based page number sent as pageIndex. It holds the page last requested, not the next one to
     * request.
     */
    private int lastindex = 1;
    /**
     * hasNext text from the last successful response. It is empty until then, so no scroll load
     * runs before the first page arrives.
     */
    private String hasNext = "";
    public DelegationFragment() {

    }

    public static DelegationFragment newInstance(String param1, String param2) {
        DelegationFragment fragment = new DelegationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // mContext must be set before the dialog and the first request below, because both use it.
        mContext = getContext();
        progressDialogWithTimeout = AppUtil.createSendingDialog(mContext);
        View view = inflater.inflate(R.layout.fragment_delegation, container, false);
        mainrecyclerview = view.findViewById(R.id.itemrecyclerview);
        RelativeLayout addbuttonrelativelayout = view.findViewById(R.id.addbuttonrelativelayout);
        addbuttonrelativelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The add action works only when the host is a DelegationActivity; under any other
                // host the tap does nothing.
                if (mContext instanceof DelegationActivity) {
                    ((DelegationActivity) mContext).showDelegationAddEmployee();
                }
            }
        });

        // Starts with an empty list; rows arrive from the first request below.
        delegateAdapter = new DelegateAdapter(mContext,new ArrayList<SearchEmpRecord>(),false);
        mainrecyclerview.setAdapter(delegateAdapter);
        mainrecyclerview.setHasFixedSize(true);
        mainrecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));

        mainrecyclerview.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int current_page) {
                // hasNext is stored as text, so only the exact string "true" loads more. An empty
                // value after a reload, or any other text, stops paging.
                if(hasNext.equals("true")){
                    requestAPIDelegatorList(false);
                }
            }
        });

        // The first page is requested as a reload, which resets lastindex and hasNext.
        requestAPIDelegatorList(true);
        return view;
    }

    /**
     * Public entry point for refreshing the list from page 1.
     */
    public void reloadData(){
        requestAPIDelegatorList(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * isfirstmodel carries isClear from the request, telling the adapter whether these rows come
     * from a reload or from a following page. A full refresh of the list then follows.
     */
    private void updateAdapter(ArrayList<SearchEmpRecord> items,boolean isfirstmodel) {
        delegateAdapter.updateAdapter(items,isfirstmodel);
        delegateAdapter.notifyDataSetChanged();
    }

    public void requestAPIDelegatorList(final boolean isClear) {
        // The request goes out only when the dialog's show returns true. On false, this method
        // returns before touching lastindex or hasNext, so the paging state does not move.
        if (progressDialogWithTimeout.show("requestAPIDelegatorList") == false) return;

        // A reload restarts at page 1. A scroll load advances the page before sending. A failed
        // scroll load moves lastindex back so the same page is requested again.
        if (isClear) {
            lastindex = 1;
            hasNext = "";
        } else {
            lastindex = lastindex + 1;
        }


        RequestQueue queue = APIManager.getInstance(mContext).getRequestQueue();
        String url = APPCons.getURL() + "/api/pay/delegator/list";
        queue.add(new StringRequest(StringRequest.Method.POST, url
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Expects a resultCode and, on "OK", a response object holding delegatorList
                    // and hasNext. A missing key throws JSONException, which the catch below
                    // handles.
                    JSONObject jr = new JSONObject(response.toString());
                    String rc = jr.getString("resultCode");
                    if ("OK".equals(rc)) {
                        JSONObject jres = jr.getJSONObject("response");
                        JSONArray delegatorList = jres.getJSONArray("delegatorList");
                        // hasNext is read as text from this response and replaces the previous
                        // value.
                        hasNext = jres.getString("hasNext");
                        ArrayList<SearchEmpRecord> items = new ArrayList<SearchEmpRecord>();
                        // Records keep server order, and SearchEmpMapper turns each JSON item into
                        // a SearchEmpRecord.
                        for (int i = 0; i < delegatorList.length(); i++) {
                            JSONObject delegateobject = delegatorList.getJSONObject(i);
                            SearchEmpRecord calculateRecord = SearchEmpMapper.getMapperItem(delegateobject);
                            items.add(calculateRecord);
                        }

                        updateAdapter(items,isClear);
                    } else if(AppManager.getInstance().isAnotherLogin(rc)){
                        // Each failure path undoes the increment made by a scroll load. For
                        // example, a lastindex of 2 set when the request was sent drops back to 1,
                        // so the next scroll asks for page 2 again. Reloads leave lastindex at 1.
                        if (!isClear) lastindex = lastindex - 1;
                        AppManager.getInstance().alertDialogAnotherLogin(mContext);
                    }else {
                        if (!isClear) lastindex = lastindex - 1;
                        AppManager.getInstance().toastErrorFromRequest(mContext,jr);
                    }
                } catch (JSONException e) {
                    if (!isClear) lastindex = lastindex - 1;
                    AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());
                } finally {
                    // The finally block dismisses the dialog after success, a server error or a
                    // parse failure alike.
                    progressDialogWithTimeout.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley's failure path for network or HTTP errors. It also rolls back a scroll
                // load and dismisses the dialog.
                VolleyLog.e(getClass().toString(), error.getMessage());
                if (!isClear) lastindex = lastindex - 1;
                AppManager.getInstance().toastError(mContext, error.getLocalizedMessage());
                progressDialogWithTimeout.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the form body, so the page sent is whatever
                // lastindex holds at that moment.
                Map<String, String> params = new HashMap<String, String>();
                params.put("pageIndex", "" + lastindex);
                params.put("pageSize", "" + pagesize);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                headers.put("Accept", "application/json");
                // The token from APPCons is sent unchanged as Authorization on every request.
                headers.put("Authorization", APPCons.getToken());
                return headers;
            }

            @Override
            public String getBodyContentType() {
                // Volley takes the body's content type from this method, and it matches the
                // form-encoded Content-Type header above.
                return "application/x-www-form-urlencoded; charset=utf-8";
            }
        });
    }
}
