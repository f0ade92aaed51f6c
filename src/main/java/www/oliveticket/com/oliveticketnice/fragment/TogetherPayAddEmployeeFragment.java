package www.oliveticket.com.oliveticketnice.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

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
import org.json.JSONException;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.adapter.SearchAddEmployeeAdapter;
import www.oliveticket.com.oliveticketnice.customui.EndlessRecyclerOnScrollListener;
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APIUrlCons;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.mapper.SearchEmpMapper;
import www.oliveticket.com.oliveticketnice.model.SearchEmpRecord;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

/**
 * The "이름" tab of AddEmployeeActivity: employees of the company from the pay employee list,
 * searched by name and paged while the server reports hasNext. A row click toggles the employee in
 * the activity's selection, and reload() redraws the check marks.
 */
public class TogetherPayAddEmployeeFragment extends Fragment {

    private static final String NONE_STR = "noneStr";
    private Context mContext;
    private EditText editTextSearch;
    private SearchAddEmployeeAdapter searchAddEmployeeAdapter;
    private RecyclerView mainrecyclerview;
    private ProgressDialogWithTimeout progressDialogWithTimeout;
    private String noneStr = "";
    private String pagesize = "50";
    private int lastindex = 1;
    private boolean hasNext = false;
    private ArrayList<SearchEmpRecord> empRecords = new ArrayList<>();

    public TogetherPayAddEmployeeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            noneStr = getArguments().getString(NONE_STR);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mContext = getContext();
        progressDialogWithTimeout = AppUtil.createSendingDialog(mContext);
        // Same search bar and list as the department tab.
        View view = inflater.inflate(R.layout.fragment_together_pay_add_depart, container, false);
        editTextSearch = view.findViewById(R.id.editTextSearch);
        ImageButton imageButtonSearch = view.findViewById(R.id.imageButtonSearch);
        imageButtonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAPISearchEmp(true);
            }
        });

        mainrecyclerview = view.findViewById(R.id.itemrecyclerview);
        mainrecyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        searchAddEmployeeAdapter = new SearchAddEmployeeAdapter(mContext, empRecords, 0);
        mainrecyclerview.setAdapter(searchAddEmployeeAdapter);
        mainrecyclerview.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int current_page) {
                if (hasNext) {
                    requestAPISearchEmp(false);
                }
            }
        });
        requestAPISearchEmp(true);
        return view;
    }

    /**
     * Redraws the current rows without a request. It does nothing before onCreateView has created
     * the adapter.
     */
    public void reload() {
        if (searchAddEmployeeAdapter != null) {
            searchAddEmployeeAdapter.notifyDataSetChanged();
        }
    }

    private String searchWords() {
        return editTextSearch != null ? editTextSearch.getText().toString() : "";
    }

    /**
     * isClear asks for page 1 and replaces the rows; otherwise the next page is appended.
     */
    public void requestAPISearchEmp(final boolean isClear) {
        if (!progressDialogWithTimeout.show("requestAPISearchEmp")) {
            return;
        }
        final int pageIndex = isClear ? 1 : lastindex + 1;

        RequestQueue queue = APIManager.getInstance(mContext).getRequestQueue();
        String url = APPCons.getURL() + APIUrlCons.API_PAY_EMPLOYEE_LIST;
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jso = new JSONObject(response.toString());
                    String rsltCode = jso.getString("resultCode");
                    if ("OK".equals(rsltCode)) {
                        JSONObject resp = jso.getJSONObject("response");
                        JSONArray jsonArray = resp.getJSONArray("employeeList");
                        hasNext = resp.optBoolean("hasNext", false);
                        lastindex = pageIndex;
                        ArrayList<SearchEmpRecord> recordArrayList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            recordArrayList.add(SearchEmpMapper.getMapperItem(jsonArray.getJSONObject(i)));
                        }
                        searchAddEmployeeAdapter.updateAdapter(recordArrayList, isClear);
                        if (isClear && recordArrayList.size() == 0 && noneStr != null && noneStr.length() > 0) {
                            AppUtil.showToast(mContext, noneStr);
                        }
                    } else if (AppManager.getInstance().isAnotherLogin(rsltCode)) {
                        AppManager.getInstance().alertDialogAnotherLogin(mContext);
                    } else {
                        AppManager.getInstance().toastErrorFromRequest(mContext, jso);
                    }
                } catch (JSONException e) {
                    AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());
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
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("pageIndex", "" + pageIndex);
                params.put("pageSize", pagesize);
                params.put("searchKeyword", searchWords());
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

            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=utf-8";
            }
        };
        queue.add(request);
    }
}
