/*
 * Lists delegations received by the user, loaded in pages of 50 from the
 * /api/pay/delegator/reverse POST call. Reloads restart at page 1. Scroll loads advance lastindex
 * and roll it back on any failure. The fragment keeps its own items list, appends each page to it,
 * and hands the whole list to DelegateAdapter each time. The endless scroll listener is attached
 * only after a successful first-page load, so scroll paging cannot start before page 1 has
 * arrived.
 */
package www.oliveticket.com.oliveticketnice.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class DelegationReceivedFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private Context mContext;

    private RecyclerView mainrecyclerview;
    private DelegateAdapter delegateAdapter;
    private String mParam1;
    private String mParam2;

    private ProgressDialogWithTimeout progressDialogWithTimeout;
    private String pagesize = "50";
    /**
     * 1-based page last requested, sent as pageIndex.
     */
    private int lastindex = 1;
    /**
     * hasNext text from the last successful response; it is reset to empty when a reload is sent.
     */
    private String hasNext = "";
    /**
     * Accumulated rows from all pages loaded since the last reload. This same list object goes to
     * the adapter after every page.
     */
    private ArrayList<SearchEmpRecord> items = new ArrayList<SearchEmpRecord>();

    public DelegationReceivedFragment() {

    }

    public static DelegationReceivedFragment newInstance(String param1, String param2) {
        DelegationReceivedFragment fragment = new DelegationReceivedFragment();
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

        mContext = getContext();
        progressDialogWithTimeout = AppUtil.createSendingDialog(mContext);
        View view = inflater.inflate(R.layout.fragment_receive_delegations, container, false);
        mainrecyclerview = view.findViewById(R.id.itemrecyclerview);
        // Starts empty. The scroll listener is not added here but in updateAdapter, after the
        // first page succeeds.
        delegateAdapter = new DelegateAdapter(mContext, new ArrayList<SearchEmpRecord>(), true);
        mainrecyclerview.setAdapter(delegateAdapter);
        mainrecyclerview.setHasFixedSize(true);
        mainrecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The initial load runs as a reload: page 1 with items cleared.
        requestAPIDelegatorReverse(true);
        return view;
    }

    public void reloadData() {
        requestAPIDelegatorReverse(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * On a successful reload (isfirstmodel true), old scroll listeners are cleared before a new
     * one is added. Without this, repeated reloads would stack listeners that each request the
     * next page.
     */
    private void updateAdapter(ArrayList<SearchEmpRecord> items,boolean isfirstmodel) {
        delegateAdapter.updateAdapter(items, isfirstmodel);
        if(isfirstmodel) {
            mainrecyclerview.clearOnScrollListeners();
            mainrecyclerview.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
                @Override
                public void onLoadMore(int current_page) {
                    // Only the exact text "true" in hasNext loads the next page.
                    if (hasNext.equals("true")) {
                        requestAPIDelegatorReverse(false);
                    }
                }
            });
        }
    }

    public void requestAPIDelegatorReverse(final boolean isClear) {
        // Nothing is sent and no state changes unless the dialog's show returns true.
        if (progressDialogWithTimeout.show("requestAPIDelegatorReverse") == false) return;

        if (isClear) {
            lastindex = 1;
            hasNext = "";
            // items is emptied when the reload is sent, not when its response arrives.
            items.clear();
        } else {
            lastindex += 1;
        }

        RequestQueue queue = APIManager.getInstance(mContext).getRequestQueue();
        String url = APPCons.getURL() + "/api/pay/delegator/reverse";
        queue.add(new StringRequest(StringRequest.Method.POST, url
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jr = new JSONObject(response.toString());
                    String rc = jr.getString("resultCode");
                    if ("OK".equals(rc)) {
                        JSONObject jres = jr.getJSONObject("response");
                        JSONArray delegatorList = jres.getJSONArray("delegatedList");
                        hasNext = jres.getString("hasNext");
                        // Inserting at index + i appends in server order. With 50 rows held and 30
                        // new ones, the new rows land at positions 50 to 79, giving 80 in total.
                        int index = items.size();
                        for (int i = 0; i < delegatorList.length(); i++) {
                            JSONObject delegateobject = delegatorList.getJSONObject(i);
                            SearchEmpRecord calculateRecord = SearchEmpMapper.getMapperItem(delegateobject);
                            items.add(index + i, calculateRecord);
                        }
                        // The whole accumulated list is passed, not just this page, and isClear
                        // tells the adapter whether this was a reload.
                        updateAdapter(items,isClear);
                    } else if (AppManager.getInstance().isAnotherLogin(rc)) {
                        // Failure paths undo a scroll load's increment, for example page 3 back to
                        // 2, so the next scroll retries page 3. A reload stays at 1.
                        if (!isClear) lastindex -= 1;
                        AppManager.getInstance().alertDialogAnotherLogin(mContext);
                    } else {
                        if (!isClear) lastindex -= 1;
                        AppManager.getInstance().toastErrorFromRequest(mContext, jr);
                    }
                } catch (JSONException e) {
                    if (!isClear) lastindex -= 1;
                    AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());
                } finally {
                    // Dismissed after success, a server error or a parse failure alike.
                    progressDialogWithTimeout.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failure: the same rollback and dismissal as the response path.
                VolleyLog.e(getClass().toString(), error.getMessage());
                if (!isClear) lastindex -= 1;
                AppManager.getInstance().toastError(mContext, error.getLocalizedMessage());
                progressDialogWithTimeout.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Read when Volley builds the body, so the page sent is whatever lastindex holds
                // at that moment.
                params.put("pageIndex", "" + lastindex);
                params.put("pageSize", "" + pagesize);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                headers.put("Accept", "application/json");
                // The token from APPCons is sent unchanged as Authorization.
                headers.put("Authorization", APPCons.getToken());
                return headers;
            }

            @Override
            public String getBodyContentType() {
                // Volley uses this for the body's content type, and it matches the header above.
                return "application/x-www-form-urlencoded; charset=utf-8";
            }
        });
    }
}
