/*
 * Lists discount coupons in a RecyclerView for two screens: in selection mode each coupon row has
 * a check button that picks one coupon, and in manager mode the buttons are hidden and a header
 * row sits at index 0. Rows are DiscountCouponRecord objects whose own view type picks the layout:
 * header, coupon, or a NONE placeholder added when no coupons are present. requestAPIList posts a
 * paged form request, maps the couponList reply into coupon rows, reports hasNext to the owning
 * activity, advances pageIndex and hands the rows to updateAdapter. The chosen coupon lives in
 * selectCouponItem and is matched to rows by pin number.
 */
package www.oliveticket.com.oliveticketnice.coupon.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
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

import me.grantland.widget.AutofitTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.coupon.DiscountCouponSearchActivity;
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.mapper.DiscountCouponMapper;
import www.oliveticket.com.oliveticketnice.model.DiscountCouponRecord;
import www.oliveticket.com.oliveticketnice.setting.CouponManageActivity;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class DiscountCouponSearchAdapter extends RecyclerView.Adapter {

    /**
     * Each record carries one of these values via setViewType, and getItemViewType returns it
     * unchanged, so the list contents alone decide which layout each row gets.
     */
    public static final int NONE = 0;
    public static final int VIEW = 1;
    public static final int VIEW_HEADER = 2;

    private Context mContext;
    private ArrayList<DiscountCouponRecord> items;

    /**
     * Page counter sent with each request: reset to 1 by a clearing request and advanced by one
     * after every OK reply, so a failed page is asked for again with the same index.
     */
    private long pageIndex = 1;
    private long pageSize = 100;

    // 로컬용 선택한 쿠폰
    private DiscountCouponRecord selectCouponItem = new DiscountCouponRecord();
    // 관리화면일 경우 true, 관리화면이 아닌경우 false
    private boolean isManager = false;

    // 프로그래스바
    private ProgressDialogWithTimeout progressDialogWithTimeout;


    /**
     * selectCouponItem may arrive null, since the search screen passes a possibly absent intent
     * extra; isCheckPinNumber and clickCoupon both allow for that.
     */
    public DiscountCouponSearchAdapter (Context context, ArrayList<DiscountCouponRecord> items, DiscountCouponRecord selectCouponItem, boolean isManager) {
        this.mContext = context;
        this.isManager = isManager;

        // Must run after isManager is set, since the header is only added in manager mode; it also
        // inserts into, and keeps, the caller's list.
        addManagerHeader(items);

        this.selectCouponItem = selectCouponItem;

        // 프로그래스바
        progressDialogWithTimeout = AppUtil.createSendingDialog(mContext);
    }

    private void addManagerHeader(ArrayList<DiscountCouponRecord> items) {

        // 쿠폰관리화면일경우 추가처리
        if (isManager) {
            // 헤더데이터 추가
            DiscountCouponRecord header = new DiscountCouponRecord();
            header.setViewType(VIEW_HEADER);

            // Both branches put the header first: [A, B] becomes [H, A, B], and an empty list
            // becomes [H].
            if (items.size() > 0) {
                items.add(0, header);

            } else {
                items.add(header);
            }
        }

        // The adapter keeps the list passed in, not a copy, so the owning activity's list sees
        // every change.
        this.items = items;
    }

    /**
     * With isClear true this clears the list, resets hasNext to true and re-adds the header.
     * Otherwise listItem is appended after whatever rows are present, placeholder rows included.
     */
    public void updateAdapter(ArrayList<DiscountCouponRecord> listItem, boolean isClear) {

        if (isClear) {
            items.clear();

            // 다음페이지 있는지 초기화
            udpateHasNext(true);

            // 쿠폰관리화면일경우 추가처리
            addManagerHeader(items);
        }

        // Appending at index size keeps the header and earlier pages in front; e.g. a cleared
        // manager list [H] plus 3 coupons gives [H, C1, C2, C3].
        int position = items.size();
        items.addAll(position, listItem);

        checkNoneItems();
        notifyDataSetChanged();
    }

    private void checkNoneItems() {
        // 데이터수가 0인경우 빈화면 처리
        int newSize = 0;
        // 쿠폰관리일때 헤더 하나추가되어있음.
        if (isManager) {
            newSize = 1;
        }

        // The threshold counts the header in manager mode, so an empty reply leaves [H, NONE]
        // there and [NONE] in selection mode.
        if (items.size() == newSize) {
            // 빈화면 처리
            DiscountCouponRecord none = new DiscountCouponRecord();
            none.setViewType(NONE);
            items.add(none);
        }
    }

    public DiscountCouponRecord getSelectCouponItem() {
        return selectCouponItem;
    }

    public HashMap<String , String> getParams() {

        HashMap<String, String> params = new HashMap<String, String>();

        // Values are sent as strings; pageIndex is read at call time, so calling this after the
        // reset in requestAPIList always asks for page 1.
        params.put("pageIndex", ""+pageIndex);
        params.put("pageSize", ""+pageSize);
        params.put("searchType", "ALL");

        return params;
    }

    /**
     * With isClear true, shows the header, in manager mode, and the empty-state row at once,
     * before the response arrives, and pageIndex returns to 1. With isClear false the current rows
     * stay and the next page is appended.
     */
    public void requestAPIList(boolean isClear) {

        if (isClear) {
            pageIndex = 1;

            // The list is cleared only when isClear is true.
            items.clear();

            // 다음페이지 있는지 초기화
            udpateHasNext(true);

            // 쿠폰관리화면일경우 추가처리
            addManagerHeader(items);

            // 빈화면 처리
            DiscountCouponRecord none = new DiscountCouponRecord();
            none.setViewType(NONE);
            items.add(none);
            // Redraws at once so the old rows vanish while the request is in flight; the reply's
            // updateAdapter clears again before adding the page.
            notifyDataSetChanged();
        }

        requestAPIList(getParams(), isClear);
    }


    private void requestAPIList(final Map<String, String> params, final boolean isClear) {
        // 데이터 요청

        RequestQueue requestQueue = APIManager.getInstance(mContext).getRequestQueue();
        String url = APPCons.getURL()+"/api/olivecoupon/list";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObjectTemp = new JSONObject (response.toString());

                    // Only resultCode "OK" counts as success; any other code is shown through
                    // AppManager's request-error toast and leaves the list and pageIndex
                    // untouched.
                    if ("OK".equals(jsonObjectTemp.getString("resultCode"))) {

                        JSONObject jsonObject = jsonObjectTemp.getJSONObject("response");
                        // A reply lacking response, couponList or hasNext throws JSONException, so
                        // no rows are added and pageIndex stays put.
                        JSONArray array = jsonObject.getJSONArray("couponList");
                        ArrayList<DiscountCouponRecord> listItem = new ArrayList<>();

                        int size = array.length();
                        for (int i=0; i<size; i++) {
                            JSONObject item = array.getJSONObject(i);

                            DiscountCouponRecord data = DiscountCouponMapper.getMapperItem(item);
                            // Every server row becomes a coupon row; header and placeholder rows
                            // only ever come from this adapter.
                            data.setViewType(VIEW);
                            listItem.add(data);
                        }

                        // 다음페이지 데이터 유무
                        boolean hasNext = jsonObject.getBoolean("hasNext");
                        // hasNext goes to the owning activity before the page is added, and
                        // pageIndex moves on only here, after an OK reply.
                        udpateHasNext(hasNext);
                        pageIndex++;

                        // isClear is passed through so a clearing request's reply replaces the
                        // placeholder list set up before the call.
                        updateAdapter(listItem, isClear);
                    } else {

                        AppManager.getInstance().toastErrorFromRequest(mContext, jsonObjectTemp);
                    }

                } catch (JSONException e) {

                    AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());

                } catch (Exception e) {

                    AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());

                } finally {
                    // The finally block dismisses the dialog on every reply path, success, server
                    // error or parse failure alike.
                    progressDialogWithTimeout.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures arrive here instead of onResponse; the list and
                // pageIndex stay as they were.
                VolleyLog.e(getClass().toString(), error.getMessage());

                // 에러 표시
                AppManager.getInstance().toastError(mContext, error.getLocalizedMessage());

                progressDialogWithTimeout.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Returns the map captured when the request was built, so later changes to
                // pageIndex do not alter a queued request.
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                params.put("Accept", "application/json");
                params.put("Authorization", APPCons.getToken());

                return params;
            }
        };

        requestQueue.add(stringRequest);
    }

    /**
     * Reports hasNext to whichever of the two known activities owns this adapter's context; for
     * any other context the value is dropped.
     */
    private void udpateHasNext(boolean hasNext) {
        // 다음페이지 데이터 유무

        if (mContext instanceof CouponManageActivity) {
            ((CouponManageActivity)mContext).setHasNext(hasNext);
        } else if (mContext instanceof DiscountCouponSearchActivity) {
            ((DiscountCouponSearchActivity)mContext).setHasNext(hasNext);
        }
    }

    @Override
    public int getItemViewType(int position) {
        DiscountCouponRecord item = items.get(position);
        return item.getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == VIEW) {
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.view_coupon_search_item, parent, false);

            viewHolder = new CouponViewHolder(rootView);

        } else if (viewType == NONE) {
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.view_none_layout, parent, false);

            viewHolder = new NoneViewHolder(rootView);
        } else if (viewType == VIEW_HEADER) {
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.view_coupon_manager_header_item, parent, false);

            viewHolder = new HeaderViewHolder(rootView);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final DiscountCouponRecord item = items.get(position);

        // Only coupon rows need binding; the header has no views to fill and the placeholder sets
        // its text when its holder is built.
        if (item.getViewType() == VIEW) {

            final CouponViewHolder couponViewHolder = (CouponViewHolder)holder;

            String joinCompany = item.getJoinCompany();
            // An empty join-company value means the coupon applies at every member store and is
            // shown with that label.
            if (joinCompany.equals("")) {
                joinCompany = "전가맹점";
            }

            couponViewHolder.textViewStoreList.setText("* 쿠폰가맹업체 : " + joinCompany);

            couponViewHolder.textViewPrice.setText(AppUtil.getConvertNumberFormat(""+item.getPrice()));
            couponViewHolder.textViewCode.setText(item.getPinNumber());

            String period = item.getPeriod();
            // A period of "0" is shown with the no-expiry label instead of the number.
            if (period.equals("0")) {
                period = "기한없음";
            }

            couponViewHolder.textViewEndDate.setText("(사용기한 : "+ period+")");

            // In manager mode no coupon can be picked, so the check button is hidden and no click
            // listener is set.
            if (isManager) {
                couponViewHolder.imageButtonCheck.setVisibility(View.GONE);
            } else {
                couponViewHolder.imageButtonCheck.setVisibility(View.VISIBLE);
                boolean isCheckPinNumber = isCheckPinNumber(item.getPinNumber());

                // The icon is recomputed on every bind from the stored selection, so recycled
                // holders never keep a stale check.
                couponViewHolder.imageButtonCheck.setImageResource(isCheckPinNumber ? R.drawable.icon_coupon_check_on : R.drawable.icon_coupon_check_off);
                couponViewHolder.imageButtonCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickCoupon(couponViewHolder, item);
                    }
                });
            }
        }

    }

    // 쿠폰이 이전에 선택된것인지 체크
    private boolean isCheckPinNumber(String pinNumber) {

        // Returns false when there is no stored selection; otherwise true only for the row whose
        // pin number matches it.
        return selectCouponItem != null && selectCouponItem.getPinNumber().equals(pinNumber);
    }

    /**
     * Toggles the selection by pin number: with A selected, tapping A stores an empty record and
     * tapping B stores B; with nothing stored, any tap stores that row.
     */
    private void clickCoupon(CouponViewHolder holder, DiscountCouponRecord item) {

        if (selectCouponItem == null) {
            selectCouponItem = item;

        } else {
            // Deselecting stores a fresh empty record rather than null, so getSelectCouponItem
            // stays non-null after the first pick.
            selectCouponItem = item.getPinNumber().equals(selectCouponItem.getPinNumber()) ? new DiscountCouponRecord() : item;
        }

        // A full redraw is needed because the previously checked row, wherever it is, must switch
        // its icon off too.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    //=====================================================================
    //  DiscountCouponSearchAdapter Inner class
    //=====================================================================
    private class CouponViewHolder extends RecyclerView.ViewHolder {

        private AutofitTextView textViewStoreList;
        private ImageButton imageButtonCheck;
        private AutofitTextView textViewPrice;
        private AutofitTextView textViewCode;
        private AutofitTextView textViewEndDate;

        private CouponViewHolder(View view) {
            super(view);

            textViewStoreList = view.findViewById(R.id.textViewStoreList);
            imageButtonCheck = view.findViewById(R.id.imageButtonCheck);
            textViewPrice = view.findViewById(R.id.textViewPrice);
            textViewCode = view.findViewById(R.id.textViewCode);
            textViewEndDate = view.findViewById(R.id.textViewEndDate);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View view) {
            super(view);
        }
    }

    public class NoneViewHolder extends RecyclerView.ViewHolder {

        private TextView noneTextView;

        public NoneViewHolder(View view) {
            super(view);

            noneTextView = view.findViewById(R.id.textViewNone);

            String noneMessage = "보유하신 쿠폰이 없습니다.";

            noneTextView.setText(noneMessage);
        }

    }

    /**
     * Always returns true, so clickApply never stops at this check.
     */
    public boolean isValidation() {

        return true;
    }
}
