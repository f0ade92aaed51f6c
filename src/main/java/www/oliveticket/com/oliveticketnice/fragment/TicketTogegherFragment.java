/*
 * Shows ticket records in a grid, loading them page by page from the server's
 * /api/ticket/with/list endpoint. onCreateView sets up a swipe-refresh listener and an
 * endless-scroll listener, then calls onRefresh, which requests page 1. getTicketList posts a page
 * request, maps ticketList through TicketMapper and passes the batch to mainAdapterSetting.
 * mainAdapterSetting holds the paging state: it appends records, advances lastindex, and switches
 * between a two-column grid and a one-column empty placeholder. A request starts only when
 * progressDialogWithTimeout.showNotDialog() returns true, and each outcome of getTicketList
 * dismisses it again: success, server error, parse failure or missing network.
 */
package www.oliveticket.com.oliveticketnice.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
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
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.MainActivity;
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

/**
 * Implements OnRefreshListener, but the swipe layout gets its own anonymous listener with the same
 * body; this class's onRefresh is called directly for the first load.
 */
public class TicketTogegherFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {


    private DisplayMetrics displayMetrics;

    public MainTicketItemAdapter mainTicketItemAdapter;
    public RecyclerView mainrecyclerview;
    public ArrayList<TicketRecord> ticketRecords = new ArrayList<>();
    Context mContext;

    /**
     * Next page number to ask for on load more. It starts at 1, a clearing update resets it to 1,
     * and each non-empty page raises it by one. Example: a refresh returns 20 items, so lastindex
     * becomes 2; the next scroll asks for pageIndex 2 and, on success, moves it to 3.
     */
    private int lastindex = 1;
    /**
     * Page size sent with each request, kept as a String because Volley form parameters are
     * strings.
     */
    private String pageSize = "20";
    private String hasNext = "";
    /**
     * Grid columns: 2 for tickets, 1 while the empty placeholder shows. mainAdapterSetting
     * compares against it so the layout manager is replaced only when the mode changes.
     */
    private int spanCount = 2;
    private SwipeRefreshLayout mSwipeRefresh;
    private ProgressDialogWithTimeout progressDialogWithTimeout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_cyber_meal_tickettogether, container, false);
        mContext = getContext();
        mainrecyclerview = v.findViewById(R.id.itemrecyclerview);
        progressDialogWithTimeout = AppUtil.createSendingDialog(mContext);
        progressDialogWithTimeout.setOnTimeoutCallback(new ProgressDialogWithTimeout.OnTimeoutCallback() {
            @Override
            public void onTimeout() {
            }
        });

        mSwipeRefresh = v.findViewById(R.id.swype_layout);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Asks for page 1 only if showNotDialog returns true. The swipe spinner is stopped
                // right away whether or not a request started.
                if (progressDialogWithTimeout.showNotDialog()) {
                    getTicketList(true);
                }
                if (mSwipeRefresh != null)
                    mSwipeRefresh.setRefreshing(false);
            }
        });

        mSwipeRefresh.setColorSchemeColors(getResources().getColor(R.color.lust));

        mainrecyclerview = v.findViewById(R.id.itemrecyclerview);
        // The adapter is built over ticketRecords; later batches reach it through updateAdapter in
        // mainAdapterSetting.
        mainTicketItemAdapter = new MainTicketItemAdapter(mContext, ticketRecords, true, false);
        mainrecyclerview.setAdapter(mainTicketItemAdapter);
        // Gives the grid a minimum width of half the display width in pixels, or 0 when the
        // context is not a MainActivity.
        mainrecyclerview.setMinimumWidth(getHalfWidthSize());

        mainrecyclerview.setHasFixedSize(true);
        mainrecyclerview.setLayoutManager(new GridLayoutManager(mContext, spanCount));

        mainrecyclerview.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int current_page) {
                // lastindex stays at 1 until a non-empty page has been applied, so scrolling does
                // not request more, nor take the progress state, before the first page arrives.
                if (lastindex > 1) {
                    if (progressDialogWithTimeout.showNotDialog())
                        getTicketList(false);
                }
            }
        });

        // First load: goes through onRefresh, so it asks for page 1 and replaces any held records
        // on success.
        this.onRefresh();
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Applies one fetched page. With isClear set, it first empties ticketRecords and resets the
     * paging state. Three cases follow. If nothing is held and nothing was received, a single
     * empty-item placeholder is shown. A non-empty batch is appended. An empty batch while records
     * are held changes nothing, so lastindex stays and the same page is asked for on the next
     * scroll.
     */
    public void mainAdapterSetting(ArrayList<TicketRecord> arrayList, boolean isClear) {
        if (isClear) {
            ticketRecords.clear();
            lastindex = 1;
            hasNext = "";
        }

        // The placeholder goes into arrayList only, not ticketRecords. ticketRecords therefore
        // stays empty, and a later empty page comes back to this branch.
        if (ticketRecords.size() == 0 && arrayList.size() == 0) {

            // Empty
            TicketRecord record = new TicketRecord();
            record.setEmptyItem(true);
            arrayList.add(record);
            // Switches to one column so the placeholder fills the row, and drops the half-width
            // minimum.
            if (spanCount != 1) {
                spanCount = 1;
                mainrecyclerview.setLayoutManager(new GridLayoutManager(mContext, spanCount));
                mainrecyclerview.setMinimumWidth(0);
            }

            mainTicketItemAdapter.updateAdapter(arrayList, isClear);
            // Removes every scroll listener, including the one added in onCreateView, and adds a
            // fresh endless listener with the same lastindex rule.
            mainrecyclerview.clearOnScrollListeners();
            mainrecyclerview.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
                @Override
                public void onLoadMore(int current_page) {
                    if (lastindex > 1) {
                        if (progressDialogWithTimeout.showNotDialog())
                            getTicketList(false);
                    }
                }
            });

        } else if (arrayList.size() > 0) {

            // Returns to two columns with the half-width minimum if the placeholder had switched
            // to one.
            if (spanCount != 2) {
                spanCount = 2;
                mainrecyclerview.setLayoutManager(new GridLayoutManager(mContext, spanCount));
                mainrecyclerview.setMinimumWidth(getHalfWidthSize());
            }

            ticketRecords.addAll(arrayList);
            mainTicketItemAdapter.updateAdapter(arrayList, isClear);
            // Advances only after a non-empty page, so the next load more asks for the following
            // page.
            lastindex++;
        }
    }

    /**
     * Half the default display width in pixels, read through the MainActivity window manager. A
     * 1080-pixel-wide display gives 540; any other context gives 0.
     */
    private int getHalfWidthSize() {

        int i = 0;
        if (mContext instanceof MainActivity) {
            displayMetrics = new DisplayMetrics();
            ((MainActivity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            i = displayMetrics.widthPixels / 2;
        }
        return i;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onRefresh() {
        // Same rule as the swipe listener: the request is gated by showNotDialog, and the spinner
        // is always stopped.
        if (progressDialogWithTimeout.showNotDialog()) {
            getTicketList(true);
        }
        if (mSwipeRefresh != null)
            mSwipeRefresh.setRefreshing(false);
    }

    public RecyclerView getMainrecyclerview() {
        return mainrecyclerview;
    }

    /**
     * Posts one page request. With isClear true it asks for page 1 and, on success, replaces the
     * records; with false it asks for page lastindex and appends. Without a network it only
     * dismisses the progress state and returns, leaving the list as it was.
     */
    public void getTicketList(final boolean isClear) {
        if (!AppUtil.isNetworkCheck(mContext)) {
            progressDialogWithTimeout.dismiss();
            return;
        }

        RequestQueue queue = APIManager.getInstance(mContext).getRequestQueue();
        String url = APPCons.getURL() + "/api/ticket/with/list";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jso = new JSONObject(response.toString());
                    // A resultCode other than OK leaves the list unchanged; the finally block
                    // still dismisses the progress state.
                    if ("OK".equals(jso.getString("resultCode"))) {
                        JSONObject resp = jso.getJSONObject("response");
                        JSONArray ja = TicketMapper.getArrayList(resp, "ticketList");
                        ArrayList<TicketRecord> items = new ArrayList<>();
                        // An empty ticketList on a refresh clears the list and shows the empty
                        // placeholder; on a later page it changes nothing.
                        if (ja.length() > 0) {
                            for (int i = 0; i < ja.length(); i++)
                                items.add(TicketMapper.getMapperItem(ja.getJSONObject(i)));
                        }
                        mainAdapterSetting(items, isClear);
                    }
                } catch (Exception ex) {
                    // Any exception from parsing or mapping is shown as an error toast instead of
                    // crashing the callback.
                    AppManager.getInstance().toastError(mContext, ex.getLocalizedMessage());
                } finally {
                    // Runs after every parsed response, failed or not, so the next request can
                    // start.
                    progressDialogWithTimeout.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e(getClass().toString(), error.getMessage());
                AppManager.getInstance().toastError(mContext, error.getLocalizedMessage());
                // Network or HTTP failures also release the progress state after logging and
                // showing a toast.
                progressDialogWithTimeout.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Read when Volley builds the request body. isClear forces 1, so a refresh ignores
                // the current lastindex.
                params.put("pageIndex", "" + (isClear ? 1 : lastindex));
                params.put("pageSize", pageSize);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                params.put("Accept", "application/json");
                // Sends the token held by APPCons as the Authorization header.
                params.put("Authorization", APPCons.getToken());
                return params;
            }

            // Declares the body as form-encoded, which matches how Volley encodes the map from
            // getParams.
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=utf-8";
            }
        };
        queue.add(request);
    }
}
