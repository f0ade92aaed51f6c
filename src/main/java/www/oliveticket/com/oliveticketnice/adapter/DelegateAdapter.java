/*
 * Lists delegate employee records in a RecyclerView and, when not in received mode, lets the user
 * remove a delegate or change its approval through form-encoded POST calls. The calls go through
 * the shared Volley queue. The adapter works directly on the list the caller passes in, and both
 * request callbacks change that list and then ask the view to rebind. An empty list, or an entry
 * flagged as empty, is drawn as a single placeholder row whose text depends on the mode. Each
 * request shows the shared progress dialog first and dismisses it in both its success and error
 * callbacks.
 */
package www.oliveticket.com.oliveticketnice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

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

public class DelegateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context mContext;
    /**
     * This is the same list object the caller passed in, not a copy, so clearing, adding or
     * removing here also changes the caller's list.
     */
    private ArrayList<SearchEmpRecord> mChildEntries;
    /**
     * One dialog is shared by both requests, and a request is not sent when its show call returns
     * false.
     */
    private ProgressDialogWithTimeout progressDialogWithTimeout;
    /**
     * Placeholder text handed to NoneViewHolder, chosen once in the constructor from isReceive.
     */
    private String noneStr;


    /**
     * View types returned by getItemViewType: VIEW for a real delegate row, NONE for the
     * placeholder row.
     */
    private static final int VIEW = 1;
    private static final int NONE = 2;

    /**
     * True shows delegations the user received, which are read-only; false shows the delegates the
     * user added, with delete and approval controls.
     */
    private boolean isReceive = false;

    public DelegateAdapter(Context context, ArrayList<SearchEmpRecord> transferList, boolean isReceive) {
        this.mContext = context;
        this.mChildEntries = transferList;
        progressDialogWithTimeout = AppUtil.createSendingDialog(mContext);

        this.isReceive = isReceive;
        // The first message is for the received list, the second for the list of added delegates.
        if(isReceive == true){
            noneStr = "받은 위임이 없습니다.";
        }else{
            noneStr = "추가된 위임자가 없습니다.";
        }
    }

    /**
     * With isClear the held list is emptied and then refilled from items, so items must be a
     * different list object or it would be emptied too. Otherwise items are appended, because
     * inserting at size() adds at the end. Either way the whole list is redrawn.
     */
    public void updateAdapter(ArrayList<SearchEmpRecord> items, boolean isClear) {
        if(isClear) {
            mChildEntries.clear();
            mChildEntries.addAll(items);
        } else {
            int startChildPos = mChildEntries.size();
            mChildEntries.addAll(startChildPos, items);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list getItemCount reports one row, so position 0 has no entry to read and
        // is drawn as the placeholder.
        if (mChildEntries.size() > 0) {

            // A record flagged as empty, such as the one added after the last delegate is removed,
            // also draws the placeholder.
            if(mChildEntries.get(position).isEmptyItem()){
                return NONE;
            }else{
                return VIEW;
            }

        }else{
            return NONE;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(viewType == VIEW) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.view_delegate_item, parent, false);
            return new ViewHolder(v);
        }else if (viewType == NONE){
            View v = LayoutInflater.from(mContext).inflate(R.layout.view_none_layout, parent, false);
            return new NoneViewHolder(v,noneStr);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Placeholder rows need no binding because NoneViewHolder sets its text when it is
        // created.
        if (mChildEntries.size() > 0) {

            final SearchEmpRecord entry = mChildEntries.get(position);

            if(entry.isEmptyItem() == false) {

                ViewHolder viewHolder = (ViewHolder)holder;
                // Received delegations hide the delete area and the switch, so they cannot be
                // changed from this list.
                if(isReceive){
                    viewHolder.deleterelativelayout.setVisibility(View.GONE);
                    viewHolder.onoffswtich.setVisibility(View.GONE);

                    viewHolder.nametextview.setText(entry.getConvertNameAndDepartName());
                }else{
                    viewHolder.nametextview.setText(entry.getConvertNameAndDepartName());

                    viewHolder.deleterelativelayout.setVisibility(View.VISIBLE);
                    viewHolder.onoffswtich.setVisibility(View.VISIBLE);

                    // position is captured at bind time; a removal calls notifyDataSetChanged,
                    // which rebinds every row and so refreshes the captured positions.
                    viewHolder.deleterelativelayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The entry is read again at click time, and a position past the end
                            // is caught here instead of crashing the app.
                            try {
                                SearchEmpRecord currentData = mChildEntries.get(position);
                                String empId = currentData.getEmpId();
                                requestAPIRemoveDelegator(empId, position);
                            }catch (IndexOutOfBoundsException e){
                                e.printStackTrace();
                            }
                        }
                    });

                    // The old listener is cleared before setChecked, so restoring the switch on a
                    // recycled row, or after a failed request, does not fire a listener and send
                    // an update request.
                    viewHolder.onoffswtich.setOnCheckedChangeListener(null);
                    viewHolder.onoffswtich.setChecked(entry.isApproveYn());
                    viewHolder.onoffswtich.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            try {
                                SearchEmpRecord currentData = mChildEntries.get(position);
                                String empId = currentData.getEmpId();
                                // Checked sends "Y" and unchecked sends "N".
                                String isApproveYn = "N";
                                if (isChecked == true) {
                                    isApproveYn = "Y";
                                }
                                requestAPIUpdateDelegator(empId, isApproveYn, position);
                            }catch (IndexOutOfBoundsException e){
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }

    }

    /**
     * Returns at least 1 so an empty list still shows the placeholder row; for example, 3 entries
     * give 3 and 0 entries give 1.
     */
    @Override
    public int getItemCount() {
        if (mChildEntries.size() > 0) {
            return mChildEntries.size();
        }

        return 1;
    }

    /**
     * Row for one delegate: the name and department text, a delete area and an approval switch.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView nametextview;
        private RelativeLayout deleterelativelayout;
        private Switch onoffswtich;

        public ViewHolder(View itemView) {
            super(itemView);

            nametextview = itemView.findViewById(R.id.nametextview);
            deleterelativelayout = itemView.findViewById(R.id.deleterelativelayout);
            onoffswtich = itemView.findViewById(R.id.onoffswtich);
        }
    }

    /**
     * Sends the new approval flag for one delegate. The switch has already moved when this runs,
     * so paths that do not save the change call notifyItemChanged. That rebinds the row and sets
     * the switch back from the unchanged model value.
     */
    public void requestAPIUpdateDelegator( final String empId,  final String approveYn, final int position){

        // With no network the request is skipped and the switch is restored.
        if (!AppUtil.isNetworkCheck(mContext)) {
            notifyItemChanged(position);
            return;
        }

        // When the dialog cannot be shown the request is skipped and the switch is restored.
        if (!progressDialogWithTimeout.show("requestAPIUpdateDelegator")) {
            notifyItemChanged(position);
            return;
        }

        RequestQueue mRequestQueue = APIManager.getInstance(mContext).getRequestQueue();

        String url = APPCons.getURL() + "/api/pay/delegator/update";

        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject json = new JSONObject(response.toString());
                    String resultCode = json.getString("resultCode");

                    // The model is updated only on OK, so a later rebind keeps the new switch
                    // state.
                    if ("OK".equals(resultCode)) {//성공

                        SearchEmpRecord currentData = mChildEntries.get(position);
                        currentData.setApproveYn(approveYn);
                        notifyItemChanged(position);


                    }else{

                        notifyItemChanged(position);
                        // A result code that AppManager treats as another login opens its dialog;
                        // any other failure shows a toast built from the response.
                        if(AppManager.getInstance().isAnotherLogin(resultCode)){

                            AppManager.getInstance().alertDialogAnotherLogin(mContext);
                        }else {

                            AppManager.getInstance().toastErrorFromRequest(mContext, json);
                        }
                    }

                } catch (JSONException e) {

                    AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());

                } finally {

                    // Runs on success, on a failed result code and on a parse error, so the dialog
                    // closes once a response has been handled.
                    progressDialogWithTimeout.dismiss();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e(getClass().toString(), error.getMessage());

                 AppManager.getInstance().toastError(mContext, error.getLocalizedMessage());

                progressDialogWithTimeout.dismiss();
                // A network or server error also restores the switch.
                notifyItemChanged(position);
            }
        }) {

            // Volley encodes these pairs as the form body of the POST, matching
            // getBodyContentType.
            @Override
            protected Map<String, String> getParams() {

                // application/x-www-form-urlencoded;
                Map<String, String> params = new HashMap<String, String>();
                params.put( "delegatorId", empId );
                params.put( "approveYn", approveYn );

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // 토큰과 함께 헤더초기화
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                params.put("Accept", "application/json");
                // The token from APPCons authorises the call; the remove request sends the same
                // header set.
                params.put("Authorization", APPCons.getToken());

                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=utf-8";
            }
        };

        // Adding request to request queue
        mRequestQueue.add(strReq);
    }

    /**
     * Deletes one delegate on the server and, on success, from the list. Unlike the update
     * request, the early returns need no rebind because nothing on screen has changed yet.
     */
    public void requestAPIRemoveDelegator(final String empId, final int position) {

        if (!AppUtil.isNetworkCheck(mContext)) {
            return;
        }

        if (!progressDialogWithTimeout.show("requestAPIRemoveDelegator")) {
            return;
        }

        RequestQueue mRequestQueue = APIManager.getInstance(mContext).getRequestQueue();

        String url = APPCons.getURL() + "/api/pay/delegator/remove";

        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject json = new JSONObject(response.toString());

                    String resultCode = json.getString("resultCode");

                    if("OK".equals(resultCode)){//성공

                        // position was captured when the row was bound; the full refresh below
                        // rebinds every row, so the remaining rows get their new positions.
                        mChildEntries.remove(position);

                        // When the last delegate is removed, a record flagged as empty is added.
                        // The list then keeps one entry, and getItemViewType draws it as the
                        // placeholder row.
                        if(mChildEntries.size() == 0){
                            SearchEmpRecord record = new SearchEmpRecord();
                            record.setEmptyItem(true);
                            mChildEntries.add(record);
                        }

                        notifyDataSetChanged();

                    }else{

                        if(AppManager.getInstance().isAnotherLogin(resultCode)){

                            AppManager.getInstance().alertDialogAnotherLogin(mContext);
                        }else{

                            AppManager.getInstance().toastErrorFromRequest(mContext, json);
                        }
                    }

                } catch (JSONException e) {
                     // A parse failure shows a generic toast with no message.
                     AppManager.getInstance().toastError(mContext, null);
                } finally {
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

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                params.put("Accept", "application/json");
                params.put("Authorization", APPCons.getToken());

                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=utf-8";
            }
            /**
             * Passing some request params
             * */
            @Override
            protected Map<String, String> getParams() {

                // application/x-www-form-urlencoded;
                Map<String, String> params = new HashMap<String, String>();

                // This request sends the delegate's id under the empId key, while the update
                // request names it delegatorId.
                params.put( "empId", empId );

                return params;
            }

        };

        // Adding request to request queue
        mRequestQueue.add(strReq);
    }


}
