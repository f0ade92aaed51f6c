/*
 * Shows the user's gift charge history as a list that loads 50 records per page from the history
 * endpoint and appends the next page when the list is scrolled to its end. The page counter and
 * the hasNext flag are shared by the scroll listener, makeParmas and the request callbacks. A
 * failed scroll load steps the counter back so the same page is asked for again. The public
 * showDetail opens a receipt screen for a record; when that screen returns RESULT_OK, the list
 * reloads from page 1 and RESULT_OK is passed to this screen's caller.
 */
package www.oliveticket.com.oliveticketnice.olivegift;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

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

public class OliveGiftPayHistoryActivity extends AppCompatActivity {

    private static final int REQUEST_CODE_TRANSFER_CONFIRM = 123;
    private static final int REQUEST_CODE_NONPG_CONFIRM = 124;

    /**
     * One-based page number. It is raised before each scroll request and lowered again when that
     * request is not sent or fails.
     */
    private int pageIndex = 1;
    private int pageSize = 50;
    /**
     * Set from each successful response; once false, scroll loads stop until a reset.
     */
    private boolean hasNext = true;

    private Context mContext;

    private RecyclerView recyclerView;
    private PayHistoryAdapter adapter;
    private ProgressDialogWithTimeout progressDialogWithTimeout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_point_gift_pay_history );

        mContext = this;
        progressDialogWithTimeout = AppUtil.createSendingDialog(this);

        ImageButton buttonBack = findViewById( R.id.buttonBack );
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        recyclerView = findViewById( R.id.recyclerView );
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        // Starts empty and shows this message while there are no entries.
        adapter = new PayHistoryAdapter( mContext, "충전 내역이 없습니다.", new ArrayList<>() );
        recyclerView.setAdapter( adapter );

        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int current_page) {
                // The page is raised before makeParmas reads it, so after page 1 the request asks
                // for page 2.
                if ( !hasNext ) return;
                pageIndex++;
                requestAPIHistory( false, makeParmas(false) );
            }
        });

        // The first load resets to page 1 and clears the adapter.
        requestAPIHistory( true, makeParmas(true) );
    }

    /**
     * After each successful load the data goes to the adapter and the scroll listener is replaced
     * with a fresh instance, so any state the old listener held does not carry over.
     */
    private void updateAdapter(ArrayList<OliveGiftRecord> itemList, boolean isClear) {
        adapter.updateAdapter( itemList, isClear );
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int current_page) {
                if ( !hasNext ) return;
                pageIndex++;
                requestAPIHistory( false, makeParmas(false) );
            }
        });
    }

    /**
     * A reset sets page 1 and hasNext true before the values are read. The map is a snapshot of
     * the page number at call time.
     */
    private Map<String, String> makeParmas( boolean isReset ) {
        Map<String, String> map = new HashMap<String, String>();
        if ( isReset ) {
            pageIndex = 1;
            hasNext = true;
        }
        map.put("pageIndex", "" + pageIndex);
        map.put("pageSize", "" + pageSize);
        return map;
    }

    private void requestAPIHistory(boolean isClear, Map<String, String> params) {
        if ( !AppUtil.isNetworkCheck(mContext) || !progressDialogWithTimeout.show("requestAPIHistory") ) {
            // A scroll load that is not sent gives its page back so it is requested next time.
            if ( !isClear ) pageIndex--;
            return;
        }

        // Also stops a reset load when hasNext is false, although makeParmas(true) sets it true
        // before this runs.
        if ( !hasNext ) return;

        RequestQueue requestQueue = APIManager.getInstance(mContext).getRequestQueue();
        String url = APPCons.getURL() + "/api/olivegift/history";
        StringRequest apiRequest = new StringRequest( Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject( response.toString() );
                    String resultCd = jsonObject.getString( "resultCode" );
                    if ( "OK".equals( resultCd ) ) {
                        jsonObject = jsonObject.getJSONObject( "response" );
                        // The server's hasNext decides whether further scroll loads are sent.
                        hasNext = jsonObject.getBoolean( "hasNext" );

                        // Each array element is mapped to a record tagged with the list view type.
                        // An empty page still reaches updateAdapter with an empty list.
                        JSONArray jsonArray = BaseMapper.getArrayList( jsonObject, "oliveGiftList" );

                        ArrayList<OliveGiftRecord> items = new ArrayList<>();
                        if ( jsonArray.length() > 0 ) {
                            for ( int ii=0; ii<jsonArray.length(); ii++ ) {
                                OliveGiftRecord item = OliveGiftMapper.getMapperItem( (JSONObject) jsonArray.get( ii ) );
                                item.setViewType( PayHistoryAdapter.VIEW );
                                items.add( item );
                            }
                        }
                        updateAdapter( items,  isClear );

                    } else {
                        // Example: a scroll load of page 3 that the server rejects puts the
                        // counter back to 2, so the next scroll asks for page 3 again.
                        if ( !isClear ) pageIndex--;
                        if ( AppManager.getInstance().isAnotherLogin( resultCd ) ) {
                            AppManager.getInstance().alertDialogAnotherLogin( mContext );
                        } else {
                            AppManager.getInstance().toastErrorFromRequest( mContext, jsonObject );
                        }
                    }
                } catch (Exception localException) {
                    if ( !isClear ) pageIndex--;
                    AppManager.getInstance().toastError( mContext, localException.getLocalizedMessage() );
                } finally {
                    // Closes the dialog after success, server error and parse failure alike.
                    progressDialogWithTimeout.dismiss();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(final VolleyError paramVolleyError) {
                VolleyLog.e(getClass().toString(), paramVolleyError.getMessage());
                // Transport failures give the page back in the same way as server errors.
                if ( !isClear ) pageIndex--;
                AppManager.getInstance().toastError( mContext, paramVolleyError.getLocalizedMessage() );
                progressDialogWithTimeout.dismiss();
            }

        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put( "Content-Type", "application/x-www-form-urlencoded; charset=UTF-8" );
                headers.put( "Accept", "application/json" );
                headers.put( "Authorization", APPCons.getToken() );
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sends the map captured when this request was built, not the current page
                // counter.
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=utf-8";
            }

        };

        requestQueue.add( apiRequest );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ( requestCode == REQUEST_CODE_TRANSFER_CONFIRM ) {
            if ( resultCode == Activity.RESULT_OK ) {
                setResult( Activity.RESULT_OK );
            }
        } else if ( requestCode == REQUEST_CODE_NONPG_CONFIRM ) {
            if ( resultCode == Activity.RESULT_OK ) {
                setResult( Activity.RESULT_OK );
                requestAPIHistory(true, makeParmas(true));
            }
        }
    }

    /**
     * Public: opens the receipt for one record, passed as "oliveGift", under the code that
     * triggers a reload on RESULT_OK.
     */
    public void showDetail(OliveGiftRecord item) {
        Intent intent = new Intent( mContext, ReceiptActivity.class );
        intent.putExtra( "oliveGift", item );
        startActivityForResult(intent, REQUEST_CODE_NONPG_CONFIRM );
    }
}
