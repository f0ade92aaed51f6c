/*
 * Shows one department's sub-departments and employees and lets the user build a list of selected
 * employees, which is displayed as horizontal tags above the main list. requestAPISearchEmp posts
 * the page number, page size, department id and keyword to the server, maps each returned
 * employee, and hands the page to updateAdapter, which either replaces or extends the list. On a
 * fresh load it also installs an endless-scroll listener that fetches the next page while hasNext
 * is true. addEmpRecords is the shared state: the same list object is given to the tag adapter,
 * and updateRecord and removeAddEmployee change it. Opening a sub-department starts another
 * instance of this activity with the current selection; that child's result is either forwarded
 * upward or copied back in.
 */
package www.oliveticket.com.oliveticketnice.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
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
import www.oliveticket.com.oliveticketnice.adapter.PayWithUserTagAdapter;
import www.oliveticket.com.oliveticketnice.adapter.SearchAddDepartEmployeeAdapter;
import www.oliveticket.com.oliveticketnice.customui.EndlessRecyclerOnScrollListener;
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.mapper.SearchEmpMapper;
import www.oliveticket.com.oliveticketnice.model.DepartRecord;
import www.oliveticket.com.oliveticketnice.model.SearchEmpRecord;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

/** 부서기준에서 부서와 직원들을 검색하는 화면이다. */
public class SearchDepartActivity extends AppCompatActivity {

  private Context mContext;
  /**
   * 검색할 부서
   * */
  private DepartRecord departRecord;
  /**
   * 추가된 직원들
   * */
  private ArrayList<SearchEmpRecord> addEmpRecords = new ArrayList<>();

  private RecyclerView recyclerViewTag;
  private PayWithUserTagAdapter payWithUserTagAdapter;

  private ImageButton buttonBack;
  private ConstraintLayout constraintLayoutSearch;
  private EditText editTextSearch;
  private ConstraintLayout constraintLayoutConfirm;

  /**
   * list API 사용
   * */
  private String pagesize = "50";
  /**
   * 1-based page number. It is reset to 1 for a fresh load, raised before each next-page request,
   * and lowered again when that request fails so the same page is asked for next time.
   */
  private int lastindex = 1;
  /**
   * Taken from the last successful response; the endless-scroll listener loads more only while
   * this is true.
   */
  private boolean hasNext = false;

  private ProgressDialogWithTimeout progressDialogWithTimeout;
  private ArrayList<DepartRecord> subDepartRecords = new ArrayList<>();
  private RecyclerView recyclerView;
  private SearchAddDepartEmployeeAdapter searchAddDepartEmployeeAdapter;

  /**
   * Matched in onActivityResult to recognise results from a nested instance of this same screen.
   */
  private static final int REQUEST_CODE_SEARCH_DEPART = 100;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_search_depart);

    mContext = this;
    progressDialogWithTimeout = AppUtil.createSendingDialog(this);

    // departRecord must be present: the title below and the departId request parameter both read
    // it.
    departRecord = getIntent().getParcelableExtra("departRecord");
    addEmpRecords = getIntent().getParcelableArrayListExtra("addEmpRecords");
    subDepartRecords = getIntent().getParcelableArrayListExtra("subDepartRecords");

    TextView titleTextView = findViewById(R.id.textViewNavTitle);
    titleTextView.setText(departRecord.getDepartName());

    buttonBack = findViewById(R.id.buttonBack);
    buttonBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Back still returns the current selection, marked as cancelled, so the parent screen
        // keeps the employees picked here.
        setResultActivity(addEmpRecords, false);
      }
    });

    constraintLayoutSearch = findViewById(R.id.constraintLayoutSearch);
    // The search bar starts hidden, but searchWords still sends whatever the field holds as the
    // keyword.
    constraintLayoutSearch.setVisibility(View.GONE);
    editTextSearch = findViewById(R.id.editTextSearch);
    ImageButton imageButtonSearch = findViewById(R.id.imageButtonSearch);
    imageButtonSearch.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        requestAPISearchEmp(true);
      }
    });

    constraintLayoutConfirm = findViewById(R.id.constraintLayoutConfirm);
    constraintLayoutConfirm.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Confirming requires at least one selected employee; otherwise only a toast is shown.
        if (addEmpRecords.size() > 0) {
          setResultActivity(addEmpRecords, true);
        } else {
          Toast.makeText(mContext, "직원을 추가해주세요.", Toast.LENGTH_SHORT).show();
        }
      }
    });

    recyclerViewTag = findViewById(R.id.recyclerViewTag);
    payWithUserTagAdapter = new PayWithUserTagAdapter(mContext, addEmpRecords, "결제를 같이할 직원을 선택해주세요");
    recyclerViewTag.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
    recyclerViewTag.setAdapter(payWithUserTagAdapter);

    recyclerView = findViewById(R.id.recyclerView);
    recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    // The employee part starts empty and is filled by the first request at the end of onCreate.
    searchAddDepartEmployeeAdapter = new SearchAddDepartEmployeeAdapter(mContext, subDepartRecords, new ArrayList<SearchEmpRecord>());
    recyclerView.setAdapter(searchAddDepartEmployeeAdapter);
    recyclerView.setHasFixedSize(true);

    requestAPISearchEmp(true);
  }

  @Override
  public void onBackPressed() {
    setResultActivity(addEmpRecords, false);
  }

  /** 해당 부서의 직원들을 요청한다. */
  public void requestAPISearchEmp(boolean isClear) {
    // If the dialog reports false, nothing is sent; because this check comes before the page
    // change, lastindex is left as it was.
    if (progressDialogWithTimeout.show("requestAPISearchEmp") == false) {
      return;
    }

    // Example: a fresh load sends page 1; each later scroll load raises the page to 2, 3 and so on
    // before the request is built.
    if (isClear == true) {
      lastindex = 1;
      hasNext = false;
    } else {
      lastindex++;
    }

    RequestQueue requestQueue = APIManager.getInstance(mContext).getRequestQueue();
    String url = APPCons.getURL() + "/api/pay/depart/employee/list";

    StringRequest stringRequest = new StringRequest(
      Request.Method.POST,
      url,
      new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
          try {
            JSONObject responseObject = new JSONObject(response.toString());
            String resultCode = responseObject.getString("resultCode");
            if ("OK".equals(resultCode)) {
              JSONObject jsonObject = responseObject.getJSONObject("response");
              JSONArray resultArray = jsonObject.getJSONArray("employeeList");
              // Stored before the adapter update, so the scroll listener sees the new value on its
              // next call.
              hasNext = jsonObject.getBoolean("hasNext");

              ArrayList<SearchEmpRecord> resultList = new ArrayList<>();
              for (int i = 0; i < resultArray.length(); i++) {
                JSONObject resultObject = resultArray.getJSONObject(i);
                SearchEmpRecord record = SearchEmpMapper.getMapperItem(resultObject);
                resultList.add(record);
              }
              updateAdapter(resultList, isClear);

            } else if (AppManager.getInstance().isAnotherLogin(resultCode)) {
              // Undo the page increment so a later scroll retries the same page. For example, if
              // page 3 fails, lastindex returns to 2 and the next load asks for 3 again.
              if (isClear == false) lastindex--;
              AppManager.getInstance().alertDialogAnotherLogin(mContext);

            } else {
              if (isClear == false) lastindex--;
              AppManager.getInstance().toastErrorFromRequest(mContext, responseObject);
            }
          } catch (JSONException ex) {
            if (isClear == false) lastindex--;
            AppManager.getInstance().toastError(mContext, ex.getLocalizedMessage());
          } finally {
            // Runs on success, on server error codes and on parse failure alike, so the dialog
            // never stays open after a response.
            progressDialogWithTimeout.dismiss();
          }
        }
      },
      new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
          VolleyLog.e(getClass().toString(), error.getMessage());
          if (isClear == false) lastindex--;
          AppManager.getInstance().toastError(mContext, error.getLocalizedMessage());
          progressDialogWithTimeout.dismiss();
        }
      }
    ) {
      @Override
      protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // getParams is read when Volley sends the request, so it uses the lastindex value set
        // above. The first load sends pageIndex=1 and pageSize=50.
        params.put("pageIndex", "" + lastindex);
        params.put("pageSize", "" + pagesize);
        params.put("departId", "" + departRecord.getDepartId());
        params.put("searchKeyword", searchWords());
        return params;
      }

      @Override
      public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        headers.put("Accept", "application/json");
        headers.put("Authorization", APPCons.getToken());
        return headers;
      }

      @Override
      public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=utf-8";
      }
    };

    requestQueue.add(stringRequest);
  }

  /**
   * Returns the text in the search field, or an empty string if the field has not been looked up
   * yet.
   */
  private String searchWords() {
    String words = "";

    if (editTextSearch != null) {
      words = editTextSearch.getText().toString();
    }

    return words;
  }

  /** 데이터가 바뀌었음을 등록한다. */
  public void reload() {
    // Null-guarded so the method can be called before onCreate has created the adapter.
    if (searchAddDepartEmployeeAdapter != null) searchAddDepartEmployeeAdapter.notifyDataSetChanged();
  }

  /**
   * Passes isClear through so the adapter knows whether to replace or append. On a fresh load, the
   * old scroll listeners are cleared so that only one endless-scroll listener ever triggers page
   * requests; its page argument is ignored in favour of lastindex.
   */
  private void updateAdapter(ArrayList<SearchEmpRecord> resultList, boolean isClear) {
    searchAddDepartEmployeeAdapter.updateAdapter(isClear, resultList);
    if (isClear == true) {
      recyclerView.clearOnScrollListeners();
      recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadMore(int current_page) {
          if (hasNext == true) {
            requestAPISearchEmp(false);
          }
        }
      });
    }
  }

  /** 데이터에서 해당 직원을 제외한다. */
  public void removeAddEmployee(SearchEmpRecord empModel) {
    // Removes only the first entry whose empId matches, then stops. Only the employee list is
    // refreshed afterwards, not the tag adapter.
    int size = addEmpRecords.size();
    for (int i = 0; i < size; i++) {
      if (addEmpRecords.get(i).getEmpId() == empModel.getEmpId()) {
        addEmpRecords.remove(i);
        break;
      } else if (addEmpRecords.get(i).getEmpId().equals(empModel.getEmpId())) {
        addEmpRecords.remove(i);
        break;
      }
    }
    searchAddDepartEmployeeAdapter.notifyDataSetChanged();
  }

  /** 데이터에 해당 직원이 있는지 판단한다. */
  public boolean hasRecord(SearchEmpRecord empModel) {
    // Linear scan by empId; a null or empty selection means no match.
    if (addEmpRecords == null || addEmpRecords.size() == 0) return false;
    int size = addEmpRecords.size();
    for (int i = 0; i < size; i++) {
      if (empModel.getEmpId().equals(addEmpRecords.get(i).getEmpId())) {
        return true;
      }
    }
    return false;
  }

  /** 해당 직원을 데이터에 넣거나 업데이트한다. */
  public void updateRecord(SearchEmpRecord empModel) {

    // A missing intent extra leaves this null, so an empty list is created here.
    if (addEmpRecords == null) {
      addEmpRecords = new ArrayList<>();
    }

    // Toggles membership. If the empId is already selected, that entry is removed; otherwise the
    // employee is inserted at the front. Example: with [A, B], updating B gives [A]; updating C
    // after that gives [C, A].
    if (addEmpRecords.size() != 0) {
      boolean sameId = false;
      int size = addEmpRecords.size();
      for (int i = 0; i < size; i++) {
        if (empModel.getEmpId().equals(addEmpRecords.get(i).getEmpId())) {
          sameId = true;
          addEmpRecords.remove(i);
          break;
        }
      }
      if (sameId == false) {
        addEmpRecords.add(0, empModel);
      }
    } else {
      addEmpRecords.add(0, empModel);
    }

    // The tag adapter is told about the single employee that changed, and the main list is redrawn
    // so its selection state matches.
    payWithUserTagAdapter.updateAdapterItem(empModel);
    searchAddDepartEmployeeAdapter.notifyDataSetChanged();
  }

  /** 다음 부서 검색으로 이동한다. */
  public void showSearchDepart(DepartRecord departRecord, ArrayList<DepartRecord> subDepartRecords) {
    Intent intent = new Intent(mContext, SearchDepartActivity.class);
    // The child screen receives the current selection, so its choices build on the ones made here.
    intent.putExtra("addEmpRecords", addEmpRecords);
    intent.putExtra("departRecord", departRecord);
    intent.putExtra("subDepartRecords", subDepartRecords);
    startActivityForResult(intent, REQUEST_CODE_SEARCH_DEPART);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // RESULT_OK means the child confirmed, so this screen passes the child's list upward and
    // closes too; a confirm therefore closes every nested search screen at once.
    if (requestCode == REQUEST_CODE_SEARCH_DEPART) {
      ArrayList<SearchEmpRecord> addEmpRecords = data.getParcelableArrayListExtra("addEmpRecords");
      if (resultCode == RESULT_OK) {
        setResultActivity(addEmpRecords, true);
      } else if (resultCode == RESULT_CANCELED) {
        // Clear and addAll keep the same list object while taking over the child's edits, then
        // both adapters are refreshed.
        this.addEmpRecords.clear();
        this.addEmpRecords.addAll(addEmpRecords);
        payWithUserTagAdapter.updateAdapter(addEmpRecords, true);
        searchAddDepartEmployeeAdapter.notifyDataSetChanged();
      }
    }
  }

  /**
   * Always attaches the list to the result; isConfirm only decides between RESULT_OK and
   * RESULT_CANCELED before the screen closes.
   */
  public void setResultActivity(ArrayList<SearchEmpRecord> addEmpRecords, boolean isConfirm) {
    Intent intent = new Intent();
    intent.putParcelableArrayListExtra("addEmpRecords", addEmpRecords);

    if (isConfirm) {
      setResult(RESULT_OK, intent);
    } else {
      setResult(RESULT_CANCELED, intent);
    }
    finish();
  }
}
