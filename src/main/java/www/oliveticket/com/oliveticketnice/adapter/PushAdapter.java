/*
 * Shows a list of push notification records in a RecyclerView that works in one of two modes. In
 * normal mode, tapping an unread row posts a read request, and an OK reply marks the row read and
 * then runs the action for its push type: an event opens a detail page, and the pay-with types ask
 * the server for the approval status and may open the approval screen. After updateRemoveState
 * switches to selection mode, the same taps only toggle a selection flag on each record. The
 * caller then uses isRemoveItems and removeItemIds to find out what to delete. Both network calls
 * share one progress dialog and send a request only when that dialog agrees to show.
 */
package www.oliveticket.com.oliveticketnice.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.event.EventDetailActivity;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.mapper.BaseMapper;
import www.oliveticket.com.oliveticketnice.mapper.SearchEmpMapper;
import www.oliveticket.com.oliveticketnice.model.PushRecord;
import www.oliveticket.com.oliveticketnice.model.SearchEmpRecord;
import www.oliveticket.com.oliveticketnice.model.StoreRecord;
import www.oliveticket.com.oliveticketnice.payment.PayWithFromPushActivity;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class PushAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows are read by position from this list. A record whose isEmptyItem() is true is drawn as
     * the NONE placeholder row instead of a push row.
     */
    public ArrayList<PushRecord> mChildEntries;
    /**
     * false means a tap reads the item; true means check icons are shown and a tap toggles
     * selection.
     */
    private boolean removeState = false;
    private Context mContext;
    /**
     * Shared by both requests: a request goes out only when show(...) returns true, and each
     * response or error path dismisses it.
     */
    private ProgressDialogWithTimeout progressDialogWithTimeout;


    /**
     * View type codes, returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int PUSH = 1;
    private static final int NONE = 0;

    public PushAdapter(Context context, ArrayList<PushRecord> envs) {
        mContext = context;
        mChildEntries = envs;
        progressDialogWithTimeout = AppUtil.createSendingDialog(mContext);
    }

    /**
     * If the current list is null or empty, a new list replaces it before the append, so the
     * caller's original list object stops being the one shown. Otherwise records are added to the
     * same list. Every row is then rebound.
     */
    public void updateAdapter(ArrayList<PushRecord> pushList) {

        if (mChildEntries == null || mChildEntries.size() == 0) {
            mChildEntries = new ArrayList<>();
        }
        mChildEntries.addAll(pushList);

        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        int type = PUSH;
        PushRecord child = mChildEntries.get(position);
        // Placeholder records get the NONE layout; all others use the push item layout.
        if (child.isEmptyItem()) {
            type = NONE;
        }else{
            type = PUSH;
        }

        return type;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Only the two known view types are inflated; any other value returns null.
        RecyclerView.ViewHolder vh = null;
        if (viewType == NONE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_none_layout, parent, false);
            vh = new NoneViewHolder(view);
        } else if (viewType == PUSH) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_push_item, parent, false);
            vh = new PushViewHolder(view);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final PushRecord child = mChildEntries.get(position);
        // Placeholder rows need no binding, because NoneViewHolder sets its text in its
        // constructor.
        if (child.isEmptyItem()) {
            return;
        }
        // 이미지 및 텍스트 표시

        PushViewHolder viewHolder = (PushViewHolder) holder;

        // Reset to hidden first because holders are recycled, so a holder last bound in selection
        // mode would otherwise keep showing its check icon.
        viewHolder.selectimageview.setVisibility(View.GONE);

        if(removeState){
            viewHolder.selectimageview.setVisibility(View.VISIBLE);
            boolean isSelect = currentCheckItem(position);
            viewHolder.selectimageview.setImageResource(isSelect ? R.drawable.coupon_cell_check_on : R.drawable.coupon_cell_check_off);
        }

        if(mChildEntries.size() > 0){
            // Both branches set a background so a recycled holder never keeps the colour of the
            // record it showed before.
            if(child.isRead()){
                viewHolder.pushrelativelayout.setBackgroundResource(R.color.push_read);
            }else{
                viewHolder.pushrelativelayout.setBackgroundResource(R.color.white);
            }
            viewHolder.pushtitletextview.setText(child.getPushTitle());
            viewHolder.pushbodytextview.setText(child.getPushBody());
            viewHolder.datetextview.setText(child.getCreateDate());
        }


        // The row and each of its three text views get the same handler, so a tap on any of them
        // acts the same. The position is the one captured at bind time.
        viewHolder.pushrelativelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickPushItem(position, holder);
            }
        });
        viewHolder.pushtitletextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickPushItem(position, holder);
            }
        });
        viewHolder.pushbodytextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickPushItem(position, holder);
            }
        });

        viewHolder.datetextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickPushItem(position, holder);
            }
        });
    }

    /**
     * The current mode decides what a tap does, so switching modes changes tap behaviour without
     * new listeners.
     */
    private void clickPushItem(int position, final RecyclerView.ViewHolder holder){
        if(removeState){
            removeItem(position, holder);
        }else{
            readItem(position, holder);
        }
    }


    /**
     * Flips the selection flag stored on the record and updates only this holder's icon rather
     * than rebinding the row. For example, an unselected record becomes selected and shows
     * coupon_cell_check_on.
     */
    private void removeItem(int position, RecyclerView.ViewHolder holder){

        PushRecord record = mChildEntries.get(position);
        boolean isSelect = !record.getIsSelect();
        record.setSelect(isSelect);

        PushViewHolder viewHolder = (PushViewHolder) holder;
        viewHolder.selectimageview.setImageResource(isSelect ? R.drawable.coupon_cell_check_on : R.drawable.coupon_cell_check_off);
    }
    /**
     * A read record does nothing: no request and no navigation. For an unread record the read
     * request is sent. If the record has a pay-with code, the push-type action also runs
     * immediately, whatever the request's outcome turns out to be.
     */
    private void readItem(int position, RecyclerView.ViewHolder holder){
        PushRecord record = mChildEntries.get(position);

        if(record.isRead()){
            return;
        }

        requestAPIReadPushItem(record.getPushId(), position);

        // getPayWithCode() must not return null here, because calling equals on null throws.
        if(!record.getPayWithCode().equals("")){
            completePushType(position);
        }
    }

    private boolean currentCheckItem(int position){
        PushRecord record = mChildEntries.get(position);
        return record.getIsSelect();
    }

    /**
     * Returns true only in selection mode with at least one selected record, and stops at the
     * first selected record it finds.
     */
    public boolean isRemoveItems(){
        boolean isRemove = false;
        if(mChildEntries == null || mChildEntries.size() == 0){
            return isRemove;
        }
        if(removeState == false){
            return isRemove;
        }

        int size = mChildEntries.size();
        for(int i = 0; i < size; i++){
            PushRecord record = mChildEntries.get(i);
            boolean isSelect = record.getIsSelect();
            if(isSelect){
                isRemove = true;
                break;
            }
        }
        return isRemove;
    }

    /**
     * Joins the ids of selected records with commas in list order. For example, selected ids 12
     * and 30 give "12,30", and no selection gives an empty string. It does not check removeState,
     * so flags set in an earlier selection session are still counted.
     */
    public String removeItemIds(){
        String removeIds = "";
        if(mChildEntries == null || mChildEntries.size() == 0){
            return removeIds;
        }

        int size = mChildEntries.size();
        for(int i = 0; i < size; i++){
            PushRecord record = mChildEntries.get(i);
            boolean isSelect = record.getIsSelect();
            if(isSelect){
                String pushId = record.getPushId();
                if(removeIds.equals("")){
                    removeIds = pushId;
                }else{
                    removeIds = removeIds + "," + pushId;
                }
            }
        }
        return removeIds;
    }


    @Override
    public int getItemCount() {
        // Assumes the list is non-null.
        return mChildEntries.size();
    }


    /**
     * Flips the mode and rebinds every row so the check icons appear or disappear. Selection flags
     * on the records are not cleared.
     */
    public void updateRemoveState(){

        removeState = !removeState;
        notifyDataSetChanged();
    }

    /**
     * Sets the ListView's height to the sum of its children's measured heights plus one divider
     * between each pair of rows. For example, 3 rows of 100 px with a 2 px divider give 300 + 2×2
     * = 304. measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural size.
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

    /**
     * Posts the pushId as a form field with the stored token in the Authorization header. It
     * returns silently when there is no network or the dialog does not show.
     */
    public void requestAPIReadPushItem(final String pushId , final int position) {

        if (!AppUtil.isNetworkCheck(mContext)) {
            return;
        }
        if (!progressDialogWithTimeout.show("requestAPIReadPushItem")) {
            return;
        }

        RequestQueue queue = APIManager.getInstance(mContext).getRequestQueue();
        String url = APPCons.getURL() + "/api/push/read";

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            String resultCode = jsonObject.getString("resultCode");
                            // On OK the row is marked read first, then the push-type action runs
                            // for the same position.
                            if ("OK".equals(resultCode)) {
                                successRead(position);
                                completePushType(position);

                            } else {
                                // A session ended by another login gets the dedicated dialog; any
                                // other failure code shows the server's error as a toast.
                                if (AppManager.getInstance().isAnotherLogin(resultCode)) {
                                    AppManager.getInstance().alertDialogAnotherLogin(mContext);
                                } else {
                                    AppManager.getInstance().toastErrorFromRequest(mContext, jsonObject);
                                }
                            }
                        } catch (JSONException e) {
                            AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());
                        } finally {
                            // The finally block dismisses the dialog on success, on a failure code
                            // and on a parse error alike.
                            progressDialogWithTimeout.dismiss();
                        }
                    }

                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        VolleyLog.e(getClass().toString(), error.getMessage());
                        AppManager.getInstance().toastError(mContext, error.getLocalizedMessage());
                        progressDialogWithTimeout.dismiss();
                    }
                }
        ) {
            // Sent as a form-encoded body, matching getBodyContentType below.
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> map = new HashMap<>();
                map.put("pushId", pushId);

                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                params.put("Accept", "application/json");
                params.put("Authorization", APPCons.getToken());
                return params;
            }

            public String getBodyContentType()
            {
                return "application/x-www-form-urlencoded; charset=utf-8";
            }
        };
        queue.add(postRequest);
    }

    /**
     * A push type that doesn't match an enum constant, or is null, makes valueOf throw. The
     * exception is shown as a toast and the value stays NONE, which falls to default and does
     * nothing.
     */
    private void completePushType(int position){

        PushRecord record = mChildEntries.get(position);
        PushRecord.PushType pushType = PushRecord.PushType.NONE;
        try{
            pushType = PushRecord.PushType.valueOf(record.getPushType());
        }catch (Exception e){
            AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());
        }

        switch (pushType) {
            case EVENT:
                showEventDetail(record.getLinkUrl());
                break;

            // Both pay-with push types are handled the same way: they ask the server for the
            // current approval status of that code.
            case PAY_WITH_REQUEST: {
                requestAPIPayWithStatus(record.getPayWithCode());
            }
                break;

            case PAY_WITH: {
                requestAPIPayWithStatus(record.getPayWithCode());

            }
            break;

            default:
                break;
        }
    }

    private void showEventDetail(String requestURLString){
        Intent intent = new Intent(mContext, EventDetailActivity.class);
        intent.putExtra("urlStr", requestURLString);
        mContext.startActivity(intent);
    }

    /**
     * Sets the read flag locally and rebinds only this row, so its background changes without
     * refreshing the whole list.
     */
    private void successRead(int position){
        mChildEntries.get(position).setReadYn("Y");
        progressDialogWithTimeout.dismiss();

        notifyItemChanged(position);
    }

    /**
     * Asks the server for the status of a pay-with code and decides from the reply whether the
     * current user still has to act.
     */
    public void requestAPIPayWithStatus(final String payWithCode) {

        if (!AppUtil.isNetworkCheck(mContext)) {
            return;
        }
        if (!progressDialogWithTimeout.show("requestAPIPayWithStatus")) {
            return;
        }

        RequestQueue queue = APIManager.getInstance(mContext).getRequestQueue();
        String url = APPCons.getURL() + "/api/ticket/paywith/status";

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            String resultCode = jsonObject.getString("resultCode");
                            if ("OK".equals(resultCode)) {

                                JSONObject respJsonObj = jsonObject.getJSONObject("response");
                                JSONObject payWithInfoObj = respJsonObj.getJSONObject("payWithInfo");
                                String approveAllYn          = payWithInfoObj.getString("approveAllYn");

                                // "N" means not everyone has approved, so the current employee is
                                // looked up in delegatorList. Only a matching entry that is
                                // waiting opens the approval screen. An employee who is not
                                // waiting or not in the list, and any other approveAllYn value,
                                // gets the approve-ok toast instead.
                                if(approveAllYn.equals("N")){
                                    String storeId = payWithInfoObj.getString("storeId");
                                    String storeName = payWithInfoObj.getString("storeName");

                                    String empId = AppManager.getInstance().getCurrentUserInfo().getEmpId();

                                    JSONArray delegatorListArray = BaseMapper.getArrayList(respJsonObj, "delegatorList");
                                    int length = delegatorListArray.length();

                                    boolean waitEmpState = false;
                                    for(int i = 0; i < length; i++){
                                        JSONObject empJsonObject = delegatorListArray.getJSONObject(i);
                                        SearchEmpRecord empRecord =  SearchEmpMapper.getMapperItem(empJsonObject);
                                        String serverEmpId = empRecord.getEmpId();
                                        // The first delegator whose id equals the logged-in user's
                                        // decides the result; if none matches, waitEmpState stays
                                        // false.
                                        if(serverEmpId.equals(empId)){
                                            waitEmpState = empRecord.isWait();
                                            break;
                                        }
                                    }

                                    if(waitEmpState){
                                        showPushIntent(storeId, storeName, payWithCode);
                                    }else{
                                        Toast.makeText(mContext, mContext.getString(R.string.paywith_approve_ok), Toast.LENGTH_SHORT).show();
                                    }

                                }else{
                                    Toast.makeText(mContext, mContext.getString(R.string.paywith_approve_ok), Toast.LENGTH_SHORT).show();
                                }


                            } else {
                                if (AppManager.getInstance().isAnotherLogin(resultCode)) {
                                    AppManager.getInstance().alertDialogAnotherLogin(mContext);
                                } else {
                                    AppManager.getInstance().toastErrorFromRequest(mContext, jsonObject);
                                }
                            }
                        } catch (JSONException e) {
                            AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());
                        } finally {
                            progressDialogWithTimeout.dismiss();
                        }
                    }

                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        VolleyLog.e(getClass().toString(), error.getMessage());
                        AppManager.getInstance().toastError(mContext, error.getLocalizedMessage());
                        progressDialogWithTimeout.dismiss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> map = new HashMap<>();
                map.put("payWithCode", payWithCode);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                params.put("Accept", "application/json");
                params.put("Authorization", APPCons.getToken());
                return params;
            }

            public String getBodyContentType()
            {
                return "application/x-www-form-urlencoded; charset=utf-8";
            }
        };
        queue.add(postRequest);
    }

    /**
     * Opens the pay-with approval screen with the code and a StoreRecord built from the reply.
     * With CLEAR_TOP and SINGLE_TOP, an instance already in the task is brought to the top and
     * receives the intent instead of a second copy being stacked.
     */
    private void showPushIntent(String storeId, String storeName, String payWithCode){
        Intent intent = new Intent(mContext, PayWithFromPushActivity.class);
        intent.putExtra("payWithCode", payWithCode);
        StoreRecord storeRecord = new StoreRecord(storeId, storeName);
        intent.putExtra("storeItem", storeRecord);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mContext.startActivity(intent);
    }

    /**
     * Views of one push row, looked up once and left package-private so the adapter's bind and
     * click code can update them directly.
     */
    public class PushViewHolder extends RecyclerView.ViewHolder {
        ImageView selectimageview;
        RelativeLayout relativelayoutwhole;
        RelativeLayout pushrelativelayout;
        TextView pushtitletextview;
        TextView pushbodytextview;
        TextView datetextview;

        public PushViewHolder(View itemView) {
            super(itemView);

            selectimageview              = itemView.findViewById(R.id.selectimageview);
            relativelayoutwhole          = itemView.findViewById(R.id.relativelayoutwhole);
            pushrelativelayout           = itemView.findViewById(R.id.pushrelativelayout);
            pushtitletextview            = itemView.findViewById(R.id.pushtitletextview);
            pushbodytextview             = itemView.findViewById(R.id.pushbodytextview);
            datetextview                 = itemView.findViewById(R.id.datetextview);

        }
    }

    /**
     * Placeholder row. Its fixed no-messages notice, preceded by two line breaks, is set once
     * here, so onBindViewHolder leaves it alone.
     */
    public class NoneViewHolder extends RecyclerView.ViewHolder {
        public NoneViewHolder(View itemView) {
            super(itemView);
            TextView textView = itemView.findViewById(R.id.textViewNone);
            textView.setText("\n\n알림 메세지가 없습니다.");
        }
    }
}
