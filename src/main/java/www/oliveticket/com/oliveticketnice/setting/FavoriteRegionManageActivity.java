/*
 * Shows a vertical list of areas fetched from the server and a label for the chosen favorite
 * region. onCreate wires the back button and views, then calls requestAPIAreaList. That method
 * POSTs to the area-list endpoint and, on an "OK" result, maps each JSON entry through AreaMapper
 * and passes the list to adapterSetting. Failures show a dialog or a toast instead.
 * updateFavoriteText changes the label and sets the activity's result.
 */
package www.oliveticket.com.oliveticketnice.setting;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import org.json.JSONException;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.adapter.AreaAdapter;
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.mapper.AreaMapper;
import www.oliveticket.com.oliveticketnice.model.AreaRecord;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class FavoriteRegionManageActivity extends AppCompatActivity {
    private Context mContext;
    /**
     * Holds the last successfully parsed area list; it starts empty and is replaced, not appended
     * to, on each OK response.
     */
    ArrayList<AreaRecord> itemRecords = new ArrayList<>();
    AreaAdapter areaAdapter;
    RecyclerView recyclerView;
    private ProgressDialogWithTimeout progressDialogWithTimeout;
    TextView favoriteText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_region_manage);
        mContext = this;
        progressDialogWithTimeout = AppUtil.createSendingDialog(this);
        findViewById(R.id.backrelativelaytou).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        favoriteText = findViewById(R.id.favoriteText);
        recyclerView = findViewById(R.id.itemrecyclerview);
        // adapterSetting installs a new layout manager later, so this one only covers the list
        // before the first response arrives.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        requestAPIAreaList();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    public void requestAPIAreaList() {
        // Without a network the method returns silently, before the dialog is shown, so nothing
        // needs dismissing.
        if (!AppUtil.isNetworkCheck(mContext)){
            return;
        }
        // When show reports false, the method returns before any request is built or queued.
        if (!progressDialogWithTimeout.show("requestAPIAreaList"))
            return;
        RequestQueue queue = APIManager.getInstance(mContext).getRequestQueue();
        String urlString = APPCons.getURL() + "/api/area/list";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlString,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            // getString throws JSONException if "resultCode" is absent; the catch
                            // below turns that into a toast.
                            String result = jsonObject.getString("resultCode");
                            if (("OK").equals(result)) {
                                JSONArray responseJSONArray = jsonObject.getJSONObject("response")
                                        .getJSONArray("areaList");
                                // An empty "areaList" yields an empty list, which still goes to
                                // the adapter and clears any rows shown before.
                                int size = responseJSONArray.length();
                                ArrayList<AreaRecord> records = new ArrayList<>();
                                for (int i = 0; i < size; i++) {
                                    JSONObject object = responseJSONArray.getJSONObject(i);
                                    AreaRecord item = AreaMapper.getMapperItem(object);

                                    records.add(item);
                                }
                                // The field is assigned only after every entry has parsed, so a
                                // bad entry part-way through leaves the previous list in place.
                                itemRecords = records;
                                adapterSetting(records);
                            } else {
                                // Non-OK codes are split: a code that AppManager treats as another
                                // login gets its dialog, and anything else becomes an error toast
                                // built from the response.
                                if (AppManager.getInstance().isAnotherLogin(result)){
                                    AppManager.getInstance().alertDialogAnotherLogin(mContext);
                                }else {
                                    AppManager.getInstance().toastErrorFromRequest(mContext, jsonObject);
                                }
                            }

                        } catch (JSONException e) {
                            AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());
                            Log.e(this.getClass().toString(), e.getLocalizedMessage());
                        } finally {
                            // Runs after success, a non-OK code or a parse failure, so the dialog
                            // always closes once a response is received; network errors are
                            // handled separately at the dismiss in onErrorResponse.
                            progressDialogWithTimeout.dismiss();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e(this.getClass().toString(), error.getMessage());
                AppManager.getInstance().toastError(mContext, error.getLocalizedMessage());
                progressDialogWithTimeout.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The POST carries no form fields; the endpoint is called with an empty body.
                return new HashMap<String, String>();
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                params.put("Accept", "application/json");
                String token = APPCons.getToken();
                // The stored token is used as the whole Authorization value, with no scheme prefix
                // added here.
                params.put("Authorization", token);
                return params;
            }

            @Override
            public String getBodyContentType() {
                // This matches the Content-Type header set above, so the header and Volley's body
                // type agree.
                return "application/x-www-form-urlencoded; charset=utf-8";
            }
        };

        queue.add(stringRequest);
    }

    /**
     * The parameter shadows the field of the same name; each call builds a fresh AreaAdapter
     * rather than updating the old one.
     */
    private void adapterSetting(ArrayList<AreaRecord> itemRecords) {
        areaAdapter = new AreaAdapter(itemRecords, FavoriteRegionManageActivity.this);
        recyclerView.setAdapter(areaAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        areaAdapter.notifyDataSetChanged();
    }

    /**
     * Besides updating the label, this marks the result as RESULT_OK, which is what the launching
     * screen receives when this activity finishes.
     */
    public void updateFavoriteText(String newRegion){
        favoriteText.setText(newRegion);
        setResult(RESULT_OK);
    }
}
