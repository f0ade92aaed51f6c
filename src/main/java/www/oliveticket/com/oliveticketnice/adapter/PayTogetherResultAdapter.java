/*
 * Lists the people in a shared payment with their formatted amount and approval state, and colours
 * the state badge by status. Tapping the badge of a person who is still waiting sends a push
 * request for that person to the server on the Volley queue from APIManager. A progress dialog,
 * created once in the constructor, is shown for the request and dismissed on every reply or
 * failure. Server replies become an alert, a repeated-login dialog or an error toast through
 * AppManager.
 */
package www.oliveticket.com.oliveticketnice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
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

import org.json.JSONException;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.model.SearchEmpRecord;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class PayTogetherResultAdapter extends RecyclerView.Adapter<PayTogetherResultAdapter.ViewHolder> {

    private ArrayList<SearchEmpRecord> mChildEntries = new ArrayList<>();

    private Context mContext;

    /**
     * One dialog per adapter, shared by all rows; whether show succeeds also decides if a request
     * may start.
     */
    private ProgressDialogWithTimeout progressDialogWithTimeout;

    public PayTogetherResultAdapter(Context context, ArrayList<SearchEmpRecord> items) {
        mContext = context;
        // Copied into the adapter's own list, so later changes to the caller's list are not seen.
        mChildEntries.addAll(items);
        progressDialogWithTimeout = AppUtil.createSendingDialog(mContext);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView textviewname;
        private TextView textviewpoint;
        private TextView textviewStatus;

        public ViewHolder(View view) {
            super(view);

            textviewname = view.findViewById(R.id.textviewname);
            textviewpoint = view.findViewById(R.id.textviewpoint);
            textviewStatus = view.findViewById(R.id.textviewStatus);
        }
    }

    @Override
    public PayTogetherResultAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_pay_together_result_item, parent, false);
        return new PayTogetherResultAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final SearchEmpRecord item = mChildEntries.get(position);

        holder.textviewname.setText(item.getConvertNameAndDepartName());
        holder.textviewpoint.setText(AppUtil.getConvertNumberFormat(item.getPayAmount()+""));
        holder.textviewStatus.setText(item.getConvertStatus());
        // approveStatus must be non-null because equals is called on it directly. Only WAIT,
        // APPROVE and DENY set the colour and outline; any other value keeps whatever the view
        // already has.
        if(item.getApproveStatus().equals("WAIT")){
            holder.textviewStatus.setTextColor(ContextCompat.getColor(mContext.getApplicationContext(), R.color.paywith_status_wait));
            holder.textviewStatus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_outline_orange));
        }else if(item.getApproveStatus().equals("APPROVE")){
            holder.textviewStatus.setTextColor(ContextCompat.getColor(mContext.getApplicationContext(), R.color.paywith_status_approve));
            holder.textviewStatus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_outline_green));
        }else if(item.getApproveStatus().equals("DENY")){
            holder.textviewStatus.setTextColor(ContextCompat.getColor(mContext.getApplicationContext(), R.color.paywith_status_deny));
            holder.textviewStatus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.round_outline_red));
        }

        // Every row gets the listener, but only items whose isWait is true send a request; taps on
        // other rows are ignored.
        holder.textviewStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(item.isWait()){
                    requestAPIPushPayWith(item.getPayWithCode(),item.getEmpId());
                }
            }
        });
    }

    /**
     * Sets a ListView's height to the sum of its measured rows plus dividers between them, for
     * example 2 rows of 80 px with 1 px dividers give 161. With no adapter it returns without
     * changing anything.
     */
    public void justifyListViewHeightBasedOnChildren (ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        ViewGroup vg = listView;
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, vg);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams par = listView.getLayoutParams();
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }

    @Override
    public int getItemCount() {
        return mChildEntries.size();
    }

    /**
     * A distinct view type for each position keeps holders tied to their own position.
     */
    @Override
    public int getItemViewType(int position) { return position; }

    //#################################################### - API - REQUEST
    public void requestAPIPushPayWith(String payWithCode, String empId) {

        // With no network the method returns before the dialog is shown, so no dialog is left
        // open.
        if (!AppUtil.isNetworkCheck(mContext)) { return; }
        // If show returns false, nothing is sent; the method name is passed to show.
        if(!progressDialogWithTimeout.show("requestAPIPushPayWith")){return;}

        RequestQueue queue = APIManager.getInstance(mContext).getRequestQueue();

        // The endpoint is built on the configured base URL and called as a form POST.
        String url = APPCons.getURL()+"/api/ticket/paywith/push";
        StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String url_response) {
                try {
                    // A body that is not a JSON object, or that has no resultCode, throws
                    // JSONException and ends as an error toast.
                    JSONObject responseObj = new JSONObject(url_response.toString());

                    String resultCode = responseObj.getString("resultCode");

                    // "OK" shows the sent-confirmation alert, a code that AppManager classifies as
                    // another login shows its dialog, and any other code becomes a toast built
                    // from the whole response.
                    if ("OK".equals(resultCode)) {
                        AppManager.getInstance().alertDialogMessage(mContext, mContext.getString(R.string.pay_with_push_send));
                    } else if (AppManager.getInstance().isAnotherLogin(resultCode)) {
                        AppManager.getInstance().alertDialogAnotherLogin(mContext);
                    } else {
                        AppManager.getInstance().toastErrorFromRequest(mContext,responseObj);
                    }

                } catch (JSONException e) {
                    AppManager.getInstance().toastError(mContext,e.getLocalizedMessage());
                } finally {
                    // In finally, so the dialog is dismissed whether or not the reply parsed.
                    progressDialogWithTimeout.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures arrive here instead of onResponse, so the dialog must
                // be dismissed here as well.
                VolleyLog.e(getClass().toString(), error.getMessage());
                AppManager.getInstance().toastError(mContext,error.getLocalizedMessage());
                progressDialogWithTimeout.dismiss();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("payWithCode", payWithCode);
                params.put("empId", empId);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Authorization carries the stored token exactly as returned; no scheme prefix is
                // added here.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                params.put("Accept", "application/json");
                params.put("Authorization", APPCons.getToken());
                return params;
            }

            @Override
            public String getBodyContentType() {
                // This body type makes Volley send getParams as form data; the Content-Type header
                // above states the same.
                return "application/x-www-form-urlencoded; charset=utf-8";
            }
        };
        queue.add(postRequest);
    }
}
