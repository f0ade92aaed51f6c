/*
 * Runs the login form for three modes: phone number, email, and ID/password. The mode comes from
 * the fragment argument and can later be switched with changeLoginType. The OK button runs
 * isValidation, builds form fields with getParams and POSTs them to /api/login. On an "OK" result,
 * the employee and company records and the auth token are stored in static APPCons fields, the
 * token is saved through AppManager, and pushTokenUpdate sends the Firebase token using that auth
 * token as its Authorization header. Control then passes to LoginActivity.successLogin or to the
 * terms screen. loginType decides which views are shown, which fields are validated and how webId
 * is built. currentEditText records the last touched field so that hiddenKeyboard can close the
 * keyboard.
 */
package www.oliveticket.com.oliveticketnice.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.customui.CustomSpinner;
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.mapper.CompanyInfoMapper;
import www.oliveticket.com.oliveticketnice.mapper.UserInfoMapper;
import www.oliveticket.com.oliveticketnice.model.UserInfoRecord;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

/**
 * Hosted by an activity; when that activity is a LoginActivity, its successLogin is called after a
 * login that has accepted terms.
 */
public class LoginEmpTapFragment extends Fragment {
	/**
	 * Bundle key read in onCreate; its value should be one of the three LOGINTYPE_ constants
	 * below.
	 */
	public static final String ARG_PARAM1 = "type";

	public static final String LOGINTYPE_PHONE = "phone";
	public static final String LOGINTYPE_EMAIL = "email";
	public static final String LOGINTYPE_ID_PW = "idpw";

	/**
	 * Phone mode unless the argument bundle supplies another type; changeLoginType replaces it at
	 * runtime.
	 */
	private String loginType = LOGINTYPE_PHONE;

	private Context mContext;

    private TextView textViewTopTitle;
    private TextView textViewCenterLine;
    private TextView textViewSearchPass;
    private TextView textViewInsert;

	private RelativeLayout relativeLayoutLoginPhone;
    private EditText editTextPhone;
    private RelativeLayout relativeLayoutLoginEmail;
	private EditText editTextEmail;
	private EditText editTextDomain;
	private CustomSpinner spinnerDomain;
	private EditText editTextPass;

	private ImageView imageViewCheckAutoLogin;
	/**
	 * Starts true to match the checked image set in onCreateView; getParams sends it as "Y" or
	 * "N".
	 */
	private boolean isAutoLogin = true;

	private ImageView imageViewCheckPush;
	/**
	 * Same pattern as isAutoLogin, sent as pushYn.
	 */
	private boolean isPush = true;

	private ProgressDialogWithTimeout progressDialogWithTimeout;

	public LoginEmpTapFragment() {
		// Required empty public constructor
	}

	/**
	 * Spinner entries; position 0 is not a domain, and the spinner listener turns it into an empty
	 * domain field so the user types one.
	 */
	private String[] domains = {"직접입력", "naver.com", "hanmail.net", "hotmail.com", "nate.com", "gmail.com", "yahoo.co.kr", "empas.com", "dreamwiz.com", "lycos.co.kr", "korea.com", "hanmir.com", "paran.com"};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			loginType = getArguments().getString(ARG_PARAM1);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Every toast, dialog and request in this fragment uses this context.
		mContext = getContext();

        // Created once per view; requestAPILogInCe shows it and every response path dismisses it.
        progressDialogWithTimeout = AppUtil.createSendingDialog(mContext);
        // Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_emp_tap_login, container, false);

		textViewTopTitle = rootView.findViewById(R.id.textViewTopTitle);
        textViewTopTitle.setText(noticeMessage(loginType));

		// Tapping the background hides the keyboard; returning false leaves the touch for other
		// handlers.
		RelativeLayout relativeLayoutTouch = rootView.findViewById(R.id.relativeLayoutTouch);
		relativeLayoutTouch.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hiddenKeyboard();
				return false;
			}
		});

		relativeLayoutLoginPhone = rootView.findViewById(R.id.relativeLayoutLoginPhone);
		// The phone container is shown in both phone and ID/password modes; in ID/password mode
		// the same EditText holds the ID, hence the hint switch below.
		relativeLayoutLoginPhone.setVisibility(loginType.equals(LOGINTYPE_EMAIL) ? View.GONE : View.VISIBLE);
        editTextPhone = rootView.findViewById(R.id.editTextPhone);
        editTextPhone.setHint(loginType.equals(LOGINTYPE_PHONE) ? R.string.phone : R.string.id);
		// Preset so a background tap hides the keyboard before any field has been touched; each
		// field's touch listener below overwrites it.
		currentEditText = editTextPhone;
		editTextPhone.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				currentEditText = editTextPhone;
				return false;
			}
		});
        relativeLayoutLoginEmail = rootView.findViewById(R.id.relativeLayoutLoginEmail);
        relativeLayoutLoginEmail.setVisibility(!loginType.equals(LOGINTYPE_EMAIL) ? View.GONE : View.VISIBLE);
		editTextEmail = rootView.findViewById(R.id.editTextEmail);
		editTextEmail.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				currentEditText = editTextEmail;
				return false;
			}
		});
		editTextDomain = rootView.findViewById(R.id.editTextDomain);
		editTextDomain.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				currentEditText = editTextDomain;
				return false;
			}
		});
		spinnerDomain = rootView.findViewById(R.id.spinnerDomain);
		spinnerDomain.setupCustomSpinner(mContext, domains, android.R.layout.simple_spinner_item, R.layout.view_spinner_dropdown_domain_layout);
		spinnerDomain.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 clears the field; for example, position 5 copies "gmail.com" into
				// editTextDomain, which getParams then uses.
				if (position == 0) {
					editTextDomain.setText("");
				} else {
					editTextDomain.setText(domains[position]);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		editTextPass = rootView.findViewById(R.id.editTextPasswd);
		editTextPass.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				currentEditText = editTextPass;
				return false;
			}
		});

		imageViewCheckAutoLogin = rootView.findViewById(R.id.imageViewCheckAutoLogin);
		imageViewCheckAutoLogin.setImageResource( R.drawable.coupon_cell_check_on );
		imageViewCheckAutoLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isAutoLogin = !isAutoLogin;
				imageViewCheckAutoLogin.setImageResource( isAutoLogin ? R.drawable.coupon_cell_check_on : R.drawable.coupon_cell_check_off );
			}
		});

		imageViewCheckPush = rootView.findViewById(R.id.imageViewCheckPush);
		imageViewCheckPush.setImageResource( R.drawable.coupon_cell_check_on );
		imageViewCheckPush.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPush = !isPush;
				imageViewCheckPush.setImageResource( isPush ? R.drawable.coupon_cell_check_on : R.drawable.coupon_cell_check_off );
			}
		});

		okbutton = rootView.findViewById(R.id.textViewOK);
		okbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is sent unless validation passes; the parameter map is captured at click
				// time.
				if (isValidation()) {
					Map<String, String> map = getParams();
					requestAPILogInCe(map);
				}
			}
		});

		textViewCenterLine = rootView.findViewById(R.id.textViewCenterLine);
        textViewSearchPass = rootView.findViewById(R.id.textViewSearchPass);
        textViewSearchPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FindPwCompanyActivity.class);
                startActivity(intent);
            }
        });

        textViewInsert = rootView.findViewById(R.id.textViewInsert);
		textViewInsert.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), TermsConditionActivity.class);
				startActivity(intent);
			}
		});

		return rootView;
	}

	private boolean isValidation() {

		// Phone and ID/password modes both read editTextPhone and differ only in the message;
		// email mode checks the local part, then the domain. The password check below applies to
		// all modes.
		if (loginType.equals(LOGINTYPE_PHONE)) {
			if (editTextPhone.getText().toString().length() == 0) {
				AppManager.getInstance().toastError(mContext, "휴대폰번호를 입력해주세요.");
				return false;
            }
        } else if (loginType.equals(LOGINTYPE_ID_PW)) {
			if (editTextPhone.getText().toString().length() == 0) {
				AppManager.getInstance().toastError(mContext, "아이디를 입력해주세요.");
				return false;
            }
        } else {
			if (editTextEmail.getText().toString().length() == 0) {
				AppManager.getInstance().toastError(mContext, "메일을 입력해주세요.");
				return false;
			}
			String domain = editTextDomain.getText().toString();
			String spinnerDomainText = spinnerDomain.getSelectedValue();
			// The domain is missing only when both the typed text and the spinner value are empty;
			// getParams falls back to the spinner value when the text is empty.
			if (domain.equals("") && spinnerDomainText.equals("")) {
				AppManager.getInstance().toastError(mContext, "도메인을 입력해주세요.");
				return false;
			}
		}

		if (editTextPass.getText().toString().length() == 0) {
			AppManager.getInstance().toastError(mContext, "비밀번호을 입력해주세요.");
			return false;
		}
		return true;
	}

	private TextView okbutton;

	/**
	 * Any type other than the three constants gives an empty title.
	 */
	private String noticeMessage(String loginType) {
		if (loginType.equals(LOGINTYPE_PHONE)) {
			return getString(R.string.login_phone);
		} else if (loginType.equals(LOGINTYPE_EMAIL)) {
			return getString(R.string.login_email);
		} else if (loginType.equals(LOGINTYPE_ID_PW)) {
			return getString(R.string.login_idpw);
		}
		return "";
	}


	@Override
	public void onDetach() {
		super.onDetach();
	}

	private Map<String, String> getParams() {
		String webId = "";
		if (loginType.equals(LOGINTYPE_EMAIL)) {
			String email = editTextEmail.getText().toString();
			String domain = editTextDomain.getText().toString();
			domain = domain.equals("") ? spinnerDomain.getSelectedValue() : domain;
			webId = email+"@"+domain;
		} else {
			webId = editTextPhone.getText().toString();
		}

		String password = editTextPass.getText().toString();
		String deviceOS = "Android";
		// GetDevicesUUID returns the constant "Android", the same string as deviceOS.
		String deviceUUID = GetDevicesUUID(mContext);
		String autoLoginYn = isAutoLogin ? "Y" : "N";
		String pushYn = isPush ? "Y" : "N";

		Map<String, String> params = new HashMap<String, String>();
		params.put("webId", webId);
		params.put("passwd", password);
		params.put("deviceOS", deviceOS);
		params.put("deviceUUID", deviceUUID);
		params.put("autoLoginYn", autoLoginYn);
		params.put("pushYn", pushYn);

		return params;
	}

	/**
	 * Posts the login form and handles the reply on the Volley response callbacks; getParams is
	 * the map from the outer getParams().
	 */
	public void requestAPILogInCe(final Map<String, String> getParams) {
		if (!AppUtil.isNetworkCheck(mContext)) {
			return;
		}

		// If the dialog reports it could not be shown, no request is sent.
		if (!progressDialogWithTimeout.show("requestAPILogInCe")) {
			return;
		}

		RequestQueue requestQueue = APIManager.getInstance(mContext).getRequestQueue();

		String url = APPCons.getURL() + "/api/login";
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
			new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						// resultCode must be present; a missing key throws JSONException, which is
						// caught below.
						JSONObject jsonObj = new JSONObject(response.toString());
						String resultCode = jsonObj.getString("resultCode");
						if ("OK".equals(resultCode)) {
							JSONObject subObject = jsonObj.getJSONObject("response");
							JSONObject empInfoObj = subObject.getJSONObject("empInfo");
							UserInfoRecord userInfoRecord = UserInfoMapper.getMapperItem(empInfoObj);
							APPCons.EMP_INFO = userInfoRecord;
							// Must be assigned before pushTokenUpdate, whose getHeaders reads this
							// static token for Authorization.
							APPCons.CYBERMEAL_TOKEN_CE = userInfoRecord.getAuthToken();
							pushTokenUpdate(FirebaseInstanceId.getInstance().getToken());
							AppManager.getInstance().setToken(mContext, userInfoRecord.getAuthToken(), APPCons.TOKEN_CE);

							JSONObject companyInfoObj = subObject.getJSONObject("companyInfo");
							APPCons.COMPANY_INFO = CompanyInfoMapper.getItemMapper(companyInfoObj);
							APPCons.CYBERMEAL_POINT_TYPE = APPCons.COMPANY_INFO.getPointType();

							// A termYn of "Y" finishes login through the activity; any other value
							// opens the terms screen with isLogin=true. If the context is not a
							// LoginActivity, the "Y" case does nothing further.
							if (userInfoRecord.getTermYn().equals("Y")) {
								if (mContext instanceof LoginActivity) {
									((LoginActivity)mContext).successLogin();
								}
							} else {
								Intent intent = new Intent(mContext, TermsConditionActivity.class);
								intent.putExtra("isLogin", true);
								startActivity(intent);
							}
						} else if (AppManager.getInstance().isAnotherLogin(resultCode)) {
							AppManager.getInstance().alertDialogAnotherLogin(mContext);
						} else {
							AppManager.getInstance().toastErrorFromRequest(mContext, jsonObj);
						}
					}  catch (JSONException e) {
						AppManager.getInstance().toastError(mContext, e.getLocalizedMessage());
					} finally {
						progressDialogWithTimeout.dismiss();
					}
				}
			},
			new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Network or HTTP failures also dismiss the dialog, so both listeners end the
					// progress state.
					VolleyLog.e(getClass().toString(), error.getMessage());
					AppManager.getInstance().toastError(mContext, error.getLocalizedMessage());
					progressDialogWithTimeout.dismiss();
				}
			}
		) {
			@Override
			protected Map<String, String> getParams() {
				return getParams;
			}

			/**
			 * Passing some request headers
			 */
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				params.put("Accept", "application/json");
				return params;
			}

			@Override
			public String getBodyContentType() {
				return "application/x-www-form-urlencoded; charset=utf-8";
			}
		};
		requestQueue.add(stringRequest);
	}

	/**
	 * Sends the push token with no progress dialog; the result is only logged and never reaches
	 * the user.
	 */
	public void pushTokenUpdate(final String pushToken) {
		if (!AppUtil.isNetworkCheck(mContext)) {
			return;
		}

		RequestQueue requestQueue = APIManager.getInstance(mContext).getRequestQueue();

		String url = APPCons.getURL() + "/api/push/update";
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
			new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						JSONObject jsonObj = new JSONObject(response.toString());
						String resultCode = jsonObj.getString("resultCode");
						// Both branches log the same token; only the server's resultCode differs.
						if ("OK".equals(resultCode)) {
							Log.e(getClass().toString(), pushToken);
						} else {
							Log.e(getClass().toString(), pushToken);
						}
					}  catch (JSONException e) {
						Log.e(getClass().toString(), e.getLocalizedMessage());
					}
				}
			},
			new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					VolleyLog.e(getClass().toString(), error.getMessage());
				}
			}
		) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				// The pushToken value comes from FirebaseInstanceId at the call site.
				params.put("pushToken", pushToken);
				return params;
			}

			/**
			 * Passing some request headers
			 */
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				params.put("Accept", "application/json");
				// Read when Volley builds the request, so it uses whatever token requestAPILogInCe
				// stored just before.
				params.put("Authorization", APPCons.CYBERMEAL_TOKEN_CE);
				return params;
			}

			@Override
			public String getBodyContentType() {
				return "application/x-www-form-urlencoded; charset=utf-8";
			}
		};
		requestQueue.add(stringRequest);
	}

	/**
	 * Returns at once if the type is unchanged; otherwise it updates the title, the containers,
	 * the links and the input type for the new type, then stores it.
	 */
	public void changeLoginType(String loginType) {
        if (this.loginType.equals(loginType)) return;
        textViewTopTitle.setText(noticeMessage(loginType));
        relativeLayoutLoginPhone.setVisibility(loginType.equals(LOGINTYPE_EMAIL) ? View.GONE : View.VISIBLE);
        editTextPhone.setHint(loginType.equals(LOGINTYPE_PHONE) ? R.string.phone : R.string.id);
        relativeLayoutLoginEmail.setVisibility(loginType.equals(LOGINTYPE_EMAIL) ? View.VISIBLE : View.GONE);
        // The password search link, the sign-up link and the divider are hidden only in
        // ID/password mode.
        textViewSearchPass.setVisibility(loginType.equals(LOGINTYPE_ID_PW) ? View.GONE : View.VISIBLE);
        textViewInsert.setVisibility(loginType.equals(LOGINTYPE_ID_PW) ? View.GONE : View.VISIBLE);
        textViewCenterLine.setVisibility(loginType.equals(LOGINTYPE_ID_PW) ? View.GONE : View.VISIBLE);
		// ID/password mode allows general text in editTextPhone; the other modes restrict it to
		// numbers.
		editTextPhone.setInputType( loginType.equals(LOGINTYPE_ID_PW) ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_NUMBER );
        // Assigned last; the statements above use the parameter, not the field.
        this.loginType = loginType;
    }

	/**
	 * Set by the touch listeners of the four text fields and cleared by hiddenKeyboard.
	 */
	private EditText currentEditText;

	//  Keyboard를 가리기
	public void hiddenKeyboard() {
		try {
			if (currentEditText != null) {
				((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentEditText.getWindowToken(), 0);
			}
		} catch (Exception ex) {
		}
		finally {
			currentEditText = null;
		}
	}

	/**
	 * Ignores its argument and always returns "Android".
	 */
	private String GetDevicesUUID(Context mContext){
		return "Android";
	}

}
