/*
 * Lists departments in a linear RecyclerView, fetched from the server's /api/pay/depart/list
 * endpoint. onCreateView hides the search bar, wires its search button and asks for the first
 * list. requestAPISearchDepart posts the request, maps departTreeList through DepartMapper and
 * passes the records to updateAdapterDepart. The paging state lives in lastindex and hasNext: a
 * clearing request resets both and a load more raises lastindex. The endless-scroll listener asks
 * for more only while hasNext is "true". A request starts only when progressDialogWithTimeout.show
 * returns true, and every response path dismisses it.
 */
package www.oliveticket.com.oliveticketnice.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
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
import www.oliveticket.com.oliveticketnice.adapter.SearchAddDepartEmployeeAdapter;
import www.oliveticket.com.oliveticketnice.customui.EndlessRecyclerOnScrollListener;
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.mapper.DepartMapper;
import www.oliveticket.com.oliveticketnice.model.DepartRecord;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class TogetherPayAddDepartFragment extends Fragment {

    /**
     * Bundle keys shared by newInstance and onCreate.
     */
    private static final String NONE_STR = "noneStr";
    private static final String TYPE = "type";
    private Context mContext;
    private ConstraintLayout constraintLayoutSearch;
    private EditText editTextSearch;
    private SearchAddDepartEmployeeAdapter searchAddDepartEmployeeAdapter;
    private RecyclerView mainrecyclerview;
    private ProgressDialogWithTimeout progressDialogWithTimeout;
    /**
     * Filled from the arguments in onCreate; stays empty when the fragment was created without
     * arguments.
     */
    private String noneStr = "";
    private String type = "";
    /**
     * Page size kept as a String.
     */
    private String pagesize = "50";
    private int lastindex = 1;
    private String hasNext = "";
    private ArrayList<DepartRecord> departRecords = new ArrayList<>();
    /**
     * Target for onButtonPressed; onDetach sets it back to null.
     */
    private OnFragmentInteractionListener mListener;

    public TogetherPayAddDepartFragment() {
        // Required empty public constructor
    }

    /**
     * Factory that stores both strings in the arguments bundle, so they survive the fragment being
     * recreated and are read back in onCreate.
     */
    public static TogetherPayAddDepartFragment newInstance(String noneStr, String type) {
        TogetherPayAddDepartFragment fragment = new TogetherPayAddDepartFragment();
        Bundle args = new Bundle();
        args.putString(NONE_STR, noneStr);
        args.putString(TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their empty defaults.
        if (getArguments() != null) {
            noneStr = getArguments().getString(NONE_STR);
            type = getArguments().getString(TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mContext = getContext();
        progressDialogWithTimeout = AppUtil.createSendingDialog(mContext);
        View view = inflater.inflate(R.layout.fragment_together_pay_add_depart, container, false);
        constraintLayoutSearch = view.findViewById(R.id.constraintLayoutSearch);
        // The search bar starts hidden.
        constraintLayoutSearch.setVisibility(View.GONE);
        editTextSearch = view.findViewById(R.id.editTextSearch);
        ImageButton imageButtonSearch = view.findViewById(R.id.imageButtonSearch);
        imageButtonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A search always starts a clearing request, which resets paging to the first
                // page.
                requestAPISearchDepart(true);
            }
        });

        mainrecyclerview = view.findViewById(R.id.itemrecyclerview);
        mainrecyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        // Starts with two empty lists; records arrive later through updateAdapterDepart.
        searchAddDepartEmployeeAdapter = new SearchAddDepartEmployeeAdapter(mContext, new ArrayList<>(), new ArrayList<>());
        mainrecyclerview.setAdapter(searchAddDepartEmployeeAdapter);
        mainrecyclerview.setHasFixedSize(true);
        // Initial load as a clearing request.
        requestAPISearchDepart(true);
        return view;
    }

    /**
     * Redraws the adapter's current data without making a request. It does nothing before
     * onCreateView has created the adapter.
     */
    public void reload() {
        if(searchAddDepartEmployeeAdapter != null) {
            searchAddDepartEmployeeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Text of the search field, or an empty string before the view exists.
     */
    private String searchWords() {
        return editTextSearch != null ? editTextSearch.getText().toString() : "";
    }

    /**
     * Forwards the Uri only when a listener is set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Passes the batch to the adapter, always with true as the first argument whatever isClear is.
     * Only a clearing load replaces the scroll listeners, so each fresh list has one new endless
     * listener and load-more calls do not stack extra ones.
     */
    private void updateAdapterDepart(ArrayList<DepartRecord> arrayList, boolean isClear) {

        searchAddDepartEmployeeAdapter.updateAdapterDepart(true, arrayList);

        if (isClear) {
            mainrecyclerview.clearOnScrollListeners();
            mainrecyclerview.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
                @Override
                public void onLoadMore(int current_page) {
                    // hasNext is compared as a string, and only the exact value "true" triggers
                    // another request.
                    if (hasNext.equals("true"))
                        requestAPISearchDepart(false);
                }
            });
        }
    }

    /**
     * Starts a department request. isClear resets lastindex to 1 and hasNext to empty; otherwise
     * lastindex rises by one before sending, for example from 1 to 2 on the first load more.
     */
    public void requestAPISearchDepart(final boolean isClear) {

        // The paging update and the request happen only when show returns true for this tag;
        // otherwise nothing changes.
        if (progressDialogWithTimeout.show("requestAPISearchEmp")) {

            if (isClear) {
                lastindex = 1;
                hasNext = "";
            } else lastindex++;

            RequestQueue queue = APIManager.getInstance(mContext).getRequestQueue();
            String url = APPCons.getURL() + "/api/pay/depart/list";
            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jso = new JSONObject(response.toString());
                        String rsltCode = jso.getString("resultCode");
                        if ("OK".equals(rsltCode)) {
                            JSONObject resp = jso.getJSONObject("response");
                            JSONArray jsonArray = resp.getJSONArray("departTreeList");
                            ArrayList<DepartRecord> recordArrayList = new ArrayList<>();
                            // Each entry of departTreeList becomes one DepartRecord through
                            // DepartMapper, in server order.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                DepartRecord item = DepartMapper.getItemMapper(jsonObject);
                                recordArrayList.add(item);
                            }
                            updateAdapterDepart(recordArrayList, isClear);
                        } else {
                            // For a non-OK code, isAnotherLogin chooses between the another-login
                            // alert and an error toast built from the response.
                            if (AppManager.getInstance().isAnotherLogin(rsltCode)) {
                                AppManager.getInstance().alertDialogAnotherLogin(mContext);
                            } else
                                AppManager.getInstance().toastErrorFromRequest(mContext, jso);
                        }
                    } catch (JSONException e) {
                        // Only JSONException is caught here; the finally block still dismisses the
                        // progress state for other exceptions.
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
                    // Sends an empty parameter map, so the body carries no form fields.
                    return new HashMap<String, String>();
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

                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=utf-8";
                }
            };
            queue.add(request);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener so onButtonPressed sends nothing after detaching.
        mListener = null;
    }


    /**
     * Callback that a host can implement to receive a Uri from onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
