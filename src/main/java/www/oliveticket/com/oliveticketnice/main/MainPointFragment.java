/*
 * Shows a user's points as two row lists, regular points and "olive" points, through one
 * MainPointAdapter in a single RecyclerView. In guest mode each list holds one LOGOUT placeholder
 * row and the bottom bar is hidden. Otherwise onRefresh starts an authorized POST to
 * /api/point/list, and its callback rebuilds both lists as a header row followed by body rows,
 * caches the totals and pushes the lists to the adapter. A refresh is started by a swipe, by
 * onResume when APPCons.updatePointPage is set, or by an OK result from OliveGiftActivity carrying
 * isUpdate. onCreateView must run first, since it creates the adapter and the views that onRefresh
 * uses.
 */
package www.oliveticket.com.oliveticketnice.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.mapper.BaseMapper;
import www.oliveticket.com.oliveticketnice.mapper.OliveGiftMapper;
import www.oliveticket.com.oliveticketnice.mapper.PointRecordMapper;
import www.oliveticket.com.oliveticketnice.mapper.StoreMapper;
import www.oliveticket.com.oliveticketnice.model.CompanyInfoRecord;
import www.oliveticket.com.oliveticketnice.model.MealRecord;
import www.oliveticket.com.oliveticketnice.model.PointListRecord;
import www.oliveticket.com.oliveticketnice.olivegift.OliveGiftActivity;
import www.oliveticket.com.oliveticketnice.point.PointChargeActivity;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

/**
 * Registered as the swipe layout's listener in onCreateView, so a pull-down gesture calls
 * onRefresh.
 */
public class MainPointFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "MainPointFragment";

    Context mContext;

    public RecyclerView mainrecyclerview; // 리사이클러뷰
    private MainPointAdapter mainPointAdapter;

    /**
     * Both lists are filled in place and the same list objects are handed to the adapter when it
     * is created and again on each update.
     */
    public ArrayList<PointListRecord> pointList = new ArrayList<>();
    public ArrayList<PointListRecord> olivePointList = new ArrayList<>();

    /**
     * Totals from the last successful response, zero until one arrives; they are only forwarded to
     * PointChargeActivity.
     */
    private long oliveTotalPoint = 0;
    private long totalPoint = 0;
    private long availablePoint = 0;

    private SwipeRefreshLayout mSwipeRefresh;

    private TextView textViewChargeOlivePoint;
    private TextView textViewChargeOlivePointSingle;
    private TextView textViewChargePoint;

    private ConstraintLayout constraintLayoutBottom;
    private ConstraintLayout constraintLayoutChargeBoth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared before refreshing so that later resumes do not reload again until
        // something sets it.
        if (APPCons.updatePointPage) {
            APPCons.updatePointPage = false;
            onRefresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_point_re, container, false);

        // The host activity serves as context for network checks, intents and the adapter; it is
        // null if the fragment is not attached.
        mContext = this.getActivity();

        mainrecyclerview = v.findViewById(R.id.itemrecyclerview);

        constraintLayoutChargeBoth = v.findViewById(R.id.constraintLayoutChargeBoth);
        textViewChargeOlivePointSingle = v.findViewById(R.id.textViewChargeOlivePointSingle);
        textViewChargeOlivePointSingle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGiftActivity();
            }
        });
        // The single gift button is the default; it is swapped for the two-button row below only
        // when company info exists and enables point charging.
        textViewChargeOlivePointSingle.setVisibility(View.VISIBLE);
        textViewChargeOlivePoint = v.findViewById(R.id.textViewChargeOlivePoint);
        textViewChargeOlivePoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGiftActivity();
            }
        });
        textViewChargePoint = v.findViewById(R.id.textViewChargePoint);
        textViewChargePoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network connection the tap does nothing and no message is shown.
                if (AppUtil.isNetworkCheck(mContext)) {
                    showPointChargeActivity();
                }
            }
        });


        constraintLayoutChargeBoth.setVisibility(View.GONE);

        CompanyInfoRecord companyInfo = AppManager.getInstance().getCompanyInfo();
        if (companyInfo != null && companyInfo.isUsePointCharge()) {
            textViewChargeOlivePointSingle.setVisibility(View.GONE);
            constraintLayoutChargeBoth.setVisibility(View.VISIBLE);
        }
        constraintLayoutBottom = v.findViewById(R.id.constraintLayoutBottom);
        mSwipeRefresh = v.findViewById(R.id.swype_layout);
        mSwipeRefresh.setOnRefreshListener(this);
        mSwipeRefresh.setColorSchemeColors(getResources().getColor(R.color.lust));

        // Guest mode gets placeholder rows and no request; in the other branch the lists stay
        // empty here, since nothing in onCreateView loads data, and they fill only when onRefresh
        // runs.
        if (AppManager.getInstance().isGuestMode()) {
            pointList.clear();
            PointListRecord rootItem01 = new PointListRecord();
            rootItem01.setViewType(MainPointAdapter.LOGOUT);
            pointList.add(rootItem01);

            olivePointList.clear();
            PointListRecord rootItem02 = new PointListRecord();
            rootItem02.setViewType(MainPointAdapter.LOGOUT);
            olivePointList.add(rootItem02);

            // Adapter 생성
            mainPointAdapter = new MainPointAdapter(mContext, pointList, olivePointList);
            mainrecyclerview.setAdapter(mainPointAdapter);
            mainrecyclerview.setHasFixedSize(true);
            mainrecyclerview.setLayoutManager(new LinearLayoutManager(mContext));

            constraintLayoutBottom.setVisibility(View.GONE);

        } else {
            // Adapter 생성
            mainPointAdapter = new MainPointAdapter(mContext, pointList, olivePointList);
            mainrecyclerview.setAdapter(mainPointAdapter);
            mainrecyclerview.setHasFixedSize(true);
            mainrecyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        }

        return v;
    }

    /**
     * Clears the shared flag too, so a following onResume does not trigger a second refresh.
     */
    public void updatePointList(boolean isUpdate) {
        if (isUpdate) {
            APPCons.updatePointPage = false;
            onRefresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);   // requestCode, resultCode로 어떤 엑티비티에서 값을 넘겨받은 것인지 확인한다.
        // Request code 2 matches the one used in showGiftActivity; the result extras are read only
        // on RESULT_OK.
        if(requestCode == 2 && resultCode == Activity.RESULT_OK){
            boolean isUpdateList = data.getBooleanExtra("isUpdate", false);
            updatePointList(isUpdateList);
        }
    }

    private void showGiftActivity() {
        Intent intent = new Intent(mContext, OliveGiftActivity.class);
        intent.putExtra("resultType", OliveGiftActivity.REQUEST_CODE_POINT);
        startActivityForResult(intent, 2);
    }

    private void showPointChargeActivity() {
        Intent intent = new Intent(mContext, PointChargeActivity.class);
        // If no response has arrived yet, all three values passed are 0.
        intent.putExtra("availablePoint", availablePoint);
        intent.putExtra("totalPoint", totalPoint);
        intent.putExtra("oliveTotalPoint", oliveTotalPoint);

        startActivity(intent);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
    // Adapter 업데이트 메소드
    private void updateAdapter(ArrayList<PointListRecord> newPointList, ArrayList<PointListRecord> newOlivePointList) {
        mainPointAdapter.updateAdapter(newPointList, newOlivePointList);
    }

    /**
     * Without a network connection this returns silently, leaving the lists as onRefresh left
     * them.
     */
    public void requestAPIPointList() {
        if( AppUtil.isNetworkCheck(mContext) == false ) {
            return;
        }

        RequestQueue queue = APIManager.getInstance(mContext).getRequestQueue();
        String url = APPCons.getURL()+"/api/point/list";

        // The form body is empty; the server identifies the user only through the Authorization
        // header set below.
        StringRequest sr = new StringRequest(com.android.volley.Request.Method.POST, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jTokenResult = new JSONObject(response.toString());
                            String resultCode = jTokenResult.getString("resultCode"); //결과 코드
                            // Any result code other than "OK" is ignored, and the adapter is not
                            // updated.
                            if ("OK".equals(resultCode)) {
                                JSONObject result = jTokenResult.getJSONObject("response");

                                // Both lists are emptied before rebuilding so that repeated
                                // responses do not add duplicate rows.
                                pointList.clear();
                                olivePointList.clear();

                                // The same pay type is stamped on both header rows.
                                int payType = PointListRecord.PAY_TYPE_POINT;

                                ArrayList<MealRecord> mealList = new ArrayList<MealRecord>();
                                // Meal times are parsed first because each regular-point row is
                                // mapped with this list; a missing mealTimeList key throws and
                                // abandons the whole update.
                                JSONArray mealTimeArray = result.getJSONArray("mealTimeList");
                                for (int i = 0; i < mealTimeArray.length(); i++) {
                                    JSONObject mealObject = mealTimeArray.getJSONObject(i);
                                    mealList.add(StoreMapper.getMapperMealItem(mealObject));
                                }

                                JSONArray olivePointListArray = BaseMapper.getArrayList(result, "olivePointList");
                                long totalOlivePoint = BaseMapper.getLong(result, "totalOlivePoint");
                                // For example, two entries in olivePointList yield three rows: one
                                // HEADER_GIFT followed by two BODY_GIFT.
                                makeOlivePointHeaderItem(olivePointListArray, totalOlivePoint, payType, olivePointList);

                                JSONArray pointListArray = BaseMapper.getArrayList(result, "pointList");
                                long curTotalPoint = BaseMapper.getLong(result, "totalPoint");
                                long curAvailablePoint = BaseMapper.getLong(result, "availablePoint");
                                makeHeaderItem(pointListArray, curTotalPoint, curAvailablePoint, payType, pointList, mealList);
                                // Totals are cached only after both lists are built, so a parse
                                // error midway keeps the previous totals.
                                oliveTotalPoint = totalOlivePoint;
                                totalPoint = curTotalPoint;
                                availablePoint = curAvailablePoint;

                                updateAdapter(pointList, olivePointList); // Adapter 업데이트
                            }
                        } catch (JSONException e) {
                            // After a parse error the lists may be partly rebuilt, since they were
                            // cleared above, while the adapter is not notified.
                            Log.i(TAG, String.valueOf(e.getLocalizedMessage()));
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i(TAG, String.valueOf(error.getLocalizedMessage()));
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<String, String>();
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                headers.put("Accept", "application/json");
                // The Authorization header carries APPCons.getToken() exactly as returned, with no
                // prefix added.
                headers.put("Authorization", APPCons.getToken());
                return headers;
            }
        };

        queue.add(sr);
    }

    /**
     * Appends one HEADER row holding the total and available points, then one BODY row per array
     * element; three elements give four appended rows.
     */
    private void makeHeaderItem(JSONArray pointListarray, long totalPoint, long availableValue, int payType, ArrayList<PointListRecord> pointList, ArrayList<MealRecord> mealList) throws JSONException {
        // headerItem 추가
        PointListRecord currentHeaderItem = new PointListRecord();
        currentHeaderItem.setViewType(MainPointAdapter.HEADER);
        currentHeaderItem.setPoint(totalPoint);
        currentHeaderItem.setAvailablePoint(availableValue);
        currentHeaderItem.setPayType(payType);
        pointList.add(currentHeaderItem);
        makeBodyItems(pointListarray, pointList, mealList);
    }

    private void makeBodyItems(JSONArray array, ArrayList<PointListRecord> pointList, ArrayList<MealRecord> mealList) throws JSONException {
        // The loop alone already adds nothing for an empty array.
        if( array.length() > 0 ){
            for (int i = 0; i < array.length(); i++) {
                // Each element is expected to be a JSON object; the cast would fail with a
                // ClassCastException, which the response handler's JSONException catch does not
                // cover.
                JSONObject document = (JSONObject) array.get(i);

                // ChildItem 추가
                PointListRecord childItem = new PointListRecord();
                childItem.setViewType(MainPointAdapter.BODY);
                // Regular rows are mapped with the meal list, while the gift rows below use the
                // overload without it.
                childItem.setPointItem(PointRecordMapper.getMapperItem(document, mealList));
                childItem.setOliveGiftItem(OliveGiftMapper.getMapperItem(document));
                pointList.add(childItem);
            }
        }
    }

    private void makeOlivePointHeaderItem(JSONArray pointListarray, long totalPoint, int payType, ArrayList<PointListRecord> pointList) throws JSONException {
        // SectionHeaderItem 추가
        PointListRecord sectionHeaderItem = new PointListRecord();
        sectionHeaderItem.setViewType(MainPointAdapter.HEADER_GIFT);
        sectionHeaderItem.setPoint(totalPoint);
        sectionHeaderItem.setPayType(payType);
        // No separate available value is parsed for this section, so the total is reused as the
        // available amount.
        sectionHeaderItem.setAvailablePoint(totalPoint);
        pointList.add(sectionHeaderItem);
        makeOlivePointBodyItems(pointListarray, pointList);
    }
    private void makeOlivePointBodyItems(JSONArray array, ArrayList<PointListRecord> pointList ) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            JSONObject document = (JSONObject) array.get(i);

            // ChildItem 추가
            PointListRecord childItem = new PointListRecord();
            childItem.setViewType(MainPointAdapter.BODY_GIFT);
            childItem.setPointItem(PointRecordMapper.getMapperItem(document));
            childItem.setOliveGiftItem(OliveGiftMapper.getMapperItem(document));

            pointList.add(childItem);
        }
    }

    @Override
    public void onRefresh() {
        // Same placeholder setup as in onCreateView, but here the adapter is notified because it
        // already exists.
        if (AppManager.getInstance().isGuestMode()) {
            pointList.clear();
            PointListRecord rootItem01 = new PointListRecord();
            rootItem01.setViewType(MainPointAdapter.LOGOUT);
            pointList.add(rootItem01);

            olivePointList.clear();
            PointListRecord rootItem02 = new PointListRecord();
            rootItem02.setViewType(MainPointAdapter.LOGOUT);
            olivePointList.add(rootItem02);

            updateAdapter(pointList, olivePointList); // Adapter 업데이트

            constraintLayoutBottom.setVisibility(View.GONE);

        } else {
            // Only pointList is cleared here; olivePointList keeps its rows until the response
            // callback clears it.
            pointList.clear();
            setupBottomButton(); // 버튼 설정
            requestAPIPointList();
        }

        // The spinner is stopped immediately because the request is asynchronous and this method
        // does not wait for its reply.
        if (mSwipeRefresh != null)
            mSwipeRefresh.setRefreshing(false);
    }

    private void setupBottomButton() {
    }

}
