/*
 * Shows the olive gift history as a list that loads further pages while the user scrolls.
 * onCreateView requests page 1 with clearFirst set. Each successful reply stores hasNext and the
 * page just received, passes the rows to PayHistoryAdapter (replacing them on the first load,
 * appending otherwise), and installs a new endless-scroll listener. The scroll listener builds
 * parameters for the page after pageIndex without moving it, so pageIndex changes only when that
 * page actually arrives. Loading stops once a reply sets hasNext to false.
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
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.customui.EndlessRecyclerOnScrollListener;
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.mapper.BaseMapper;
import www.oliveticket.com.oliveticketnice.mapper.OliveGiftMapper;
import www.oliveticket.com.oliveticketnice.model.OliveGiftRecord;
import www.oliveticket.com.oliveticketnice.olivegift.adapter.PayHistoryAdapter;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class PayHistoryFragment extends Fragment {

    private RecyclerView recyclerView;
    private Context mContext;
    private ProgressDialogWithTimeout progressDialogWithTimeout;
    private PayHistoryAdapter adapter;

    //page
    private int pageIndex = 1;
    /**
     * Sent with every request as the number of rows per page.
     */
    private int pageSize = 50;
    /**
     * Set from each successful reply; while false, requestAPIHistory sends nothing.
     */
    private boolean hasNext = true;

    public static PayHistoryFragment newInstance(String param1, String param2) {
        return new PayHistoryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_olive_gift_pay_history, container, false);

        // The host activity serves as context for the dialog, the network check and the request
        // queue.
        mContext = getActivity();

        //init
        progressDialogWithTimeout = AppUtil.createSendingDialog(mContext);

        recyclerView = v.findViewById(R.id.itemrecyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        // The text passed here is what the adapter has for an empty list.
        adapter = new PayHistoryAdapter(mContext, "충전 내역이 없습니다.", new ArrayList<OliveGiftRecord>());
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int current_page) {
                // The parameters are built for the page after pageIndex, which advances only when
                // that page arrives. The current_page value from the listener is not used.
                if (hasNext) {
                    pageIndex++;
                    Map<String, String> nextParams = makeParmas(false);
                    pageIndex--;
                    requestAPIHistory(false, nextParams);
                }
            }
        });

        // The first request resets pageIndex to 1 and hasNext to true through makeParmas(true)
        // before sending page 1.
        requestAPIHistory(true, makeParmas(true));

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * After the rows are passed on, every scroll listener is removed and a new one is added with
     * the same load-more behavior as the one set up in onCreateView.
     */
    private void updateAdapter(ArrayList<OliveGiftRecord> pList, boolean clearFirst) {
        adapter.updateAdapter(pList, clearFirst);

        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int current_page) {
                if (hasNext) {
                    pageIndex++;
                    Map<String, String> nextParams = makeParmas(false);
                    pageIndex--;
                    requestAPIHistory(false, nextParams);
                }
            }
        });
    }

    /**
     * With first set, it resets the paging state before reading it. Values go out as strings:
     * pageIndex 3 gives "3" and pageSize gives "50".
     */
    private Map<String, String> makeParmas(boolean first) {
        Map params = new HashMap<String, String>();

        if (first) {
            pageIndex = 1;
            hasNext = true;
        }

        params.put("pageIndex", "" + pageIndex);
        params.put("pageSize", "" + pageSize);
        return params;
    }

    /**
     * Checks run in order: network, progress dialog, then hasNext. Any of them failing sends
     * nothing.
     */
    private void requestAPIHistory(final boolean clearFirst, final Map<String, String> params) {
        if (!AppUtil.isNetworkCheck(mContext)) {
            return;
        }

        if (!progressDialogWithTimeout.show("requestAPIHistory")) {
            return;
        }

        if (!hasNext) {
            return;
        }

        RequestQueue queue = APIManager.getInstance(mContext).getRequestQueue();

        String URI = APPCons.getURL() + "/api/olivegift/history";
        StringRequest request = new StringRequest(Request.Method.POST, URI, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());

                    String resultCode = jsonObject.getString("resultCode");

                    if ("OK".equals(resultCode)) {
                        JSONObject jsonResponse = jsonObject.getJSONObject("response");

                        // pageIndex is taken from the parameters that were sent, so it advances
                        // only here. When pageIndex is 1, scrolling sends "2", pageIndex stays 1
                        // until this reply, and then it becomes 2.
                        hasNext = jsonResponse.getBoolean("hasNext");
                        pageIndex = Integer.parseInt(params.get("pageIndex"));

                        JSONArray oliveGiftList = BaseMapper.getArrayList(jsonResponse, "oliveGiftList");

                        ArrayList<OliveGiftRecord> pointList = new ArrayList<OliveGiftRecord>();
                        // An empty list still reaches updateAdapter, so a first load with no rows
                        // clears what was shown.
                        if (oliveGiftList.length() > 0) {
                            for (int i = 0; i < oliveGiftList.length(); i++) {
                                JSONObject jsonObjectItem = (JSONObject) oliveGiftList.get(i);
                                OliveGiftRecord oliveGiftRecord = OliveGiftMapper.getMapperItem(jsonObjectItem);
                                // Every history row uses the adapter's VIEW type.
                                oliveGiftRecord.setViewType(PayHistoryAdapter.VIEW);
                                pointList.add(oliveGiftRecord);
                            }
                        }

                        updateAdapter(pointList, clearFirst);

                    } else if (AppManager.getInstance().isAnotherLogin(resultCode)) {
                        //중복로그인
                        AppManager.getInstance().alertDialogAnotherLogin(mContext);
                    } else {
                        AppManager.getInstance().toastErrorFromRequest(mContext, jsonObject);
                    }

                } catch (Exception e) {
                    // Any parse or mapping failure becomes a toast; finally dismisses the progress
                    // dialog either way.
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
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                headers.put("Accept", "application/json");
                headers.put("Authorization", APPCons.getToken());
                return headers;
            }
            // * body
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The params map is sent as the form body.
                return params;
            }
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=utf-8";
            }

        };

        queue.add(request); // call request
    }
}
