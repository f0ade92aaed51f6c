/*
 * Gathers string and int constants for the network code: values the server's replies are compared
 * with, update-check result codes, and the relative endpoint paths that APIManager.apiURL appends
 * to the base URL from APPCons.getURL. Nothing here is computed. Every path begins with a slash
 * and both base URLs end without one, so plain concatenation yields a well-formed URL. Paths
 * ending in an equals sign are query prefixes that the caller must finish with an id.
 */
package www.oliveticket.com.oliveticketnice.manager;

public class APIUrlCons {
    /**
     * Both hold the same 62 characters: the ten digits, then the lowercase and then the uppercase
     * Latin letters in keyboard-row order.
     */
    public static final String VALIDATION_ID = "1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM";
    public static final String VALIDATION_PW = "1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM";
    /**
     * Only the ten digits, the same leading part as the two strings above.
     */
    public static final String VALIDATION_PHONE = "1234567890";
    public static final String REQUEST_CODE = "resultCode";
    public static final String REQUEST_MESSAGE = "message";
    public static final String REQUEST_RESPONSE = "response";
    /**
     * A comparison with these values is exact and case-sensitive, so a reply of ok in lowercase
     * would not equal REQUEST_OK.
     */
    public static final String REQUEST_OK = "OK";
    /**
     * The three beacon results share the OK_ prefix, so an equals check against REQUEST_OK does
     * not match them; each needs its own comparison.
     */
    public static final String REQUEST_OK_BEACON_ENTER = "OK_ENTER";
    public static final String REQUEST_OK_BEACON_EXIT = "OK_EXIT";
    public static final String REQUEST_OK_BEACON_CENTER = "OK_CENTER";
    /**
     * Each error value is spelled the same as its constant name, including FOUNDED.
     */
    public static final String ERROR_USER_NOT_FOUNDED = "ERROR_USER_NOT_FOUNDED";
    public static final String ERROR_PASSWORD_NOT_MATCHED = "ERROR_PASSWORD_NOT_MATCHED";
    public static final String ERROR_MOBILEPHONE_NOT_MATCHED = "ERROR_MOBILEPHONE_NOT_MATCHED";
    public static final String ERROR_ANOTHER_LOGIN = "ERROR_ANOTHER_LOGIN";
    public static final String ERROR_NOT_FOUND_AUTHTOKEN = "ERROR_NOT_FOUND_AUTHTOKEN";

    /**
     * Ends with noticeId=, so the caller appends the id; for notice 7 the path becomes
     * /webview/popup/view?noticeId=7.
     */
    public static final String API_NOTICE_POPUP = "/webview/popup/view?noticeId=";

    /**
     * Four distinct update-check codes running from 1 to 4; zero is not among them, so an int
     * field left at its default matches none.
     */
    public static final int UPDATE_SELECT = 1;
    public static final int UPDATE_FORCE = 2;
    public static final int UPDATE_NONE = 3;
    public static final int UPDATE_ERROR = 4;

    /**
     * The /webview paths differ from the /api ones only in their first segment and are joined to
     * the same base when built with apiURL.
     */
    public static final String API_APP_VERSION = "/api/app/version";
    public static final String API_SETTING_MENU_NOTICE = "/webview/notice/list";
    /**
     * Like the notice popup path, this ends with companyId= and needs the company id appended.
     */
    public static final String API_SETTING_MENU_NOTICE_COMPANY = "/webview/notice/company/list?companyId=";

    /* 회원가입 & 로그인 & 로그아웃 */
    public static final String API_MEMBER_FINDID_MOBILE = "/api/member/findId/mobile";
    /**
     * In the member group the paths mirror the constant names, with camel case kept in the path,
     * for example API_MEMBER_CHANGEPW maps to /api/member/changePw.
     */
    public static final String API_MEMBER_FINDID_EMAIL = "/api/member/findId/email";
    public static final String API_MEMBER_RESETPW = "/api/member/resetPw";
    public static final String API_MEMBER_DELETE = "/api/member/delete";
    public static final String API_MEMBER_INFO = "/api/member/info";
    public static final String API_MEMBER_UPDATE = "/api/member/update";
    public static final String API_MEMBER_CHANGEPW = "/api/member/changePw";
    public static final String API_MEMBER_CONFIRMNUMBER = "/api/member/confirmNumber";
    public static final String API_MEMBER_CHECKUSER_MOBILE = "/api/member/checkUser/mobile";
    public static final String API_MEMBER_CHECKUSER_EMAIL = "/api/member/checkUser/email";
    public static final String API_MEMBER_CHECKID = "/api/member/checkId";
    public static final String API_MEMBER_INSERT = "/api/member/insert";
    /**
     * Login and logout sit directly under /api, outside the member prefix.
     */
    public static final String API_LOGIN = "/api/login";
    public static final String API_LOGOUT = "/api/logout";

    /* 올리브페이 */
    public static final String API_EMPLOYEE_INSERT = "/api/employee/signUp";
    public static final String API_EMPLOYEE_TERM = "/api/employee/term";
    public static final String API_EMPLOYEE_RESETPW = "/api/employee/resetPw";
    public static final String API_EMPLOYEE_CHECKUSER_MOBILE = "/api/employee/checkUser/mobile";
    /**
     * Several names in this group differ from their paths: API_EMPLOYEE_INSERT uses signUp and
     * API_EMPLOYEE_SEARCH_CODE uses checkCode.
     */
    public static final String API_EMPLOYEE_SEARCH_CODE = "/api/employee/checkCode";
    public static final String API_EMPLOYEE_CONFIRMNUMBER = "/api/employee/confirmNumber";
    public static final String API_EMPLOYEE_INFO = "/api/employee/info";
    public static final String API_EMPLOYEE_UPDATE = "/api/employee/update";
    public static final String API_EMPLOYEE_CHANGEPW = "/api/employee/changePw";
    public static final String API_EMPLOYEE_CHANGE_MOBILE = "/api/employee/changeMobilePhone";
    public static final String API_EMPLOYEE_SETTING_INFO = "/api/employee/setting/info";
    public static final String API_EMPLOYEE_SETTING_UPDATE = "/api/employee/setting/update";
    /**
     * This barcode update sits under /api/employee despite its BEACON name, while the two beacon
     * paths below use /api/beacon, and the access check goes to begin.
     */
    public static final String API_BEACON_UPDATE_BARCODE = "/api/employee/barcode/update";
    public static final String API_BEACON_ACCESS_CHECK = "/api/beacon/begin";
    public static final String API_BEACON_ACCESS = "/api/beacon/access";
    /**
     * Company lookups use the /api/company prefix even though they sit in this group.
     */
    public static final String API_COMPANY_DEPART_LIST = "/api/company/depart/list";
    public static final String API_COMPANY_SEARCH = "/api/company/list";

    /**
     * The add path is /api/pay/employee/add, without the history segment that the other two
     * history paths use.
     */
    public static final String API_PAY_EMPLOYEE_HISTORY_ADD = "/api/pay/employee/add";
    public static final String API_PAY_EMPLOYEE_HISTORY_REMOVE = "/api/pay/employee/history/remove";
    public static final String API_PAY_EMPLOYEE_HISTORY = "/api/pay/employee/history";
    public static final String API_PAY_EMPLOYEE_LIST = "/api/pay/employee/list";
    public static final String API_PAY_DEPART_EMPLOYEE_LIST = "/api/pay/depart/employee/list";

    public static final String API_STORE_MENU_ALL = "/api/store/menu/all";
    public static final String API_STORE_MENU_LIST = "/api/store/menu/list";
    /**
     * Both catering-menu paths use the segment ktering, whichever spelling the constant name has.
     */
    public static final String API_STORE_MENU_KTERING_LIST = "/api/store/ktering/menu/list";
    public static final String API_KETERING_MENU_DAYTYPE = "/api/store/ktering/menu/dayType";
    /**
     * Barcode paths differ in segment order: this one is /api/point/barcode, while
     * API_BARCODE_CHARGE below is /api/barcode/point/charge.
     */
    public static final String API_CHECK_BARCODE = "/api/point/barcode";

    public static final String API_PUSH_COUNT = "/api/push/count";
    public static final String API_PUSH_LIST = "/api/push/list";
    public static final String API_PUSH_DELETE = "/api/push/delete";
    public static final String API_PUSH_UPDATE = "/api/push/update";
    public static final String API_PUSH_READ = "/api/push/read";
    /**
     * Unlike the other push paths, read-all is nested under /api/push/list.
     */
    public static final String API_PUSH_READ_ALL = "/api/push/list/readAll";

    public static final String API_POINT_LIST = "/api/point/list";
    public static final String API_POINT_POLICY_LIST = "/api/point/policy/list";
    public static final String API_POINT_REQUEST = "/api/point/request";//구매
    public static final String API_POINT_REQUEST_HISTORY = "/api/point/request/history";
    public static final String API_BARCODE_CHARGE = "/api/barcode/point/charge";
    public static final String API_TRANSFER_REQUEST = "/api/transfer/request";
    public static final String API_TRANSFER_LIST = "/api/transfer/list";
    public static final String API_TRANSFER_CANCEL = "/api/transfer/cancel";
    public static final String API_OLIVEGIFT_LIST = "/api/olivegift/list";
    public static final String API_OLIVEGIFT_HISTORY = "/api/olivegift/history";
    public static final String API_OLIVEGIFT_POINT_LIST = "/api/olivegift/point/list";
    public static final String API_OLIVEGIFT_PAY = "/api/olivegift/pay";
    public static final String API_OLIVEGIFT_COMPLETE = "/api/olivegift/pay/complete";
    /**
     * The non-PG save and cancel paths sit under /api/olivegift.
     */
    public static final String API_NONPG_SAVE = "/api/olivegift/nonpg";
    public static final String API_NONPG_CANCEL = "/api/olivegift/nonpg/cancel";

    /**
     * The coupon list path uses olivecoupon rather than a discount segment.
     */
    public static final String API_DISCOUNT_COUPON_LIST = "/api/olivecoupon/list";
    public static final String API_MOBILE_GOODS_LIST = "/api/mobile/goods/list";
    public static final String API_MOBILE_GOODS_VIEW = "/api/mobile/goods/view";
    public static final String API_MOBILE_GOODS_PAY = "/api/mobile/goods/pay";
    public static final String API_MOBILE_GOODS_PAY_COMPLETE = "/api/mobile/goods/pay/complete";
    /**
     * Here payWith is camel case, whereas the ticket paths below use lowercase paywith, so the two
     * spellings cannot be swapped.
     */
    public static final String API_MOBILE_GOODS_PAYWITH = "/api/mobile/goods/payWith";
    public static final String API_MOBILE_GOODS_PAYWITH_COMPLETE = "/api/mobile/goods/payWith/complete";

    public static final String API_TICKET_WITH_LIST = "/api/ticket/with/list";
    public static final String API_TICKET_LIST = "/api/ticket/list";
    public static final String API_TICKET_VIEW = "/api/ticket/view";
    public static final String API_TICKET_PAY = "/api/ticket/pay";
    public static final String API_TICKET_PAY_COMPLETE = "/api/ticket/pay/complete";
    public static final String API_TICKET_SAVE = "/api/ticket/save";
    public static final String API_TICKET_REMOVE = "/api/ticket/remove";
    public static final String API_TICKET_PAYWITH = "/api/ticket/paywith";
    public static final String API_TICKET_PAYWITH_COMPLETE = "/api/ticket/paywith/complete";
    public static final String API_TICKET_PAYWITH_STATUS = "/api/ticket/paywith/status";
    public static final String API_TICKET_PAYWITH_APPROVE = "/api/ticket/paywith/approve";
    public static final String API_TICKET_PAYWITH_DENY = "/api/ticket/paywith/deny";
    public static final String API_TICKET_PAYWITH_CANCEL = "/api/ticket/paywith/cancel";
    public static final String API_TICKET_PAYWITH_PUSH = "/api/ticket/paywith/push";
    public static final String API_TICKET_CANCEL = "/api/ticket/cancel";
    public static final String API_TICKET_COMPLETE = "/api/ticket/complete";

    public static final String API_BANNER_LIST = "/api/banner/list";
    public static final String API_POPUP_LIST = "/api/popup/list";

    public static final String API_STORE_LIST = "/api/store/list";
    /**
     * The V2 store list adds a /v2 suffix, so its leading part is the same as API_STORE_LIST.
     */
    public static final String API_STORE_LIST_V2 = "/api/store/list/v2";
    public static final String API_STORE_LIST_AREA = "/api/store/area/list";
    public static final String API_AREA_LEAF_LIST = "/api/area/leaf/list";
    public static final String API_AREA_LIST = "/api/area/list";
    public static final String API_STORE_IMAGE_LIST = "/api/store/image/list";
    public static final String API_STORE_FAVORITE = "/api/store/favorite";
    public static final String API_STORE_VIEW = "/api/store/view";

    public static final String API_PAY_DELEGATOR_ADD = "/api/pay/delegator/add";
    public static final String API_PAY_DELEGATOR_LIST = "/api/pay/delegator/list";
    public static final String API_PAY_DELEGATOR_REMOVE = "/api/pay/delegator/remove";
    public static final String API_PAY_DELEGATOR_REVERSE = "/api/pay/delegator/reverse";
    public static final String API_PAY_DELEGATOR_UPDATE = "/api/pay/delegator/update";
    /**
     * The depart list sits under /api/pay like the delegator paths, but outside the delegator
     * prefix.
     */
    public static final String API_PAY_DEPART_LIST = "/api/pay/depart/list";

}
