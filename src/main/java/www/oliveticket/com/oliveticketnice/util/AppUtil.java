/*
 * Stateless static helpers used across the app. They reformat numeric text with grouping commas or
 * parse it back to numbers, format phone numbers, birth dates and calendar dates, build progress
 * and alert dialogs, show toasts, check for a network connection, draw a barcode bitmap and check
 * an email address. Most parsing helpers treat null, the text "null" and empty input as zero and
 * return a fallback instead of throwing; convertTicketNumberFormat differs, because its parse is
 * not caught.
 */
package www.oliveticket.com.oliveticketnice.util;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.regex.Pattern;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.customui.ProgressDialogWithTimeout;

public class AppUtil {
    //티켓 수 변환
    public static String convertTicketNumberFormat(String value, boolean isFormat) {//숫자에 콤마(,) 추가
        // When isFormat is false the value is ignored and a fixed label is returned.
        if(!isFormat) return "식권";

        //타입이 숫자인 경우 아닌 경우 자연수 또는 문자로 구분한다.
        if(value == null || value.equals("null") || value.length() == 0) return "0";

        // Existing commas are stripped before reformatting, so "1,234567" and "1234567" both give
        // "1,234,567". "#,###" keeps no decimals, so "1234.6" gives "1,235", and non-numeric text
        // throws NumberFormatException to the caller.
        value = value.replaceAll(",", "");
        DecimalFormat format = new DecimalFormat("#,###", DecimalFormatSymbols.getInstance(Locale.KOREA));

        return format.format(Double.parseDouble(value));
    }

    //전화번호 형식 변환
    public static String getConvertPhoneFormat(String number) {
        String temp = "";
        // Only 10 or 11 characters are formatted, and other lengths give "". For example,
        // "01012345678" gives "010-1234-5678".
        if (number.length() == 10) {
            // For 10 characters the middle group has three characters: "0212345678" gives
            // "021-234-5678".
            temp = number.substring(0, 3) + "-" + number.substring(3, 6) + "-" + number.substring(6, 10);

        } else if (number.length() == 11) {
            temp = number.substring(0, 3) + "-" + number.substring(3, 7) + "-" + number.substring(7, 11);
        }

        return temp;
    }

    //콤마 치환
    public static String getConvertNumberFormat(String value) {
        try {
            //타입이 숫자인 경우 아닌 경우 자연수 또는 문자로 구분한다.
            if(value == null || value.equals("null") || value.length() == 0) return "0";

            value = value.replaceAll(",", "");
            DecimalFormat format = new DecimalFormat("#,###", DecimalFormatSymbols.getInstance(Locale.KOREA));

            // Same formatting as convertTicketNumberFormat, but any parse failure is caught and
            // falls through to "0".
            return format.format(Double.parseDouble(value));
        } catch (Exception ex) {

        }

        return "0";
    }

    //콤마 제거
    public static int getConvertNumber(String value) {
        try {
            //타입이 숫자인 경우 아닌 경우 자연수 또는 문자로 구분한다.
            if(value == null || value.equals("null") || value.length() == 0) return 0;

            value = value.trim().replaceAll(",","");
            // The cast truncates toward zero, so "1,234.9" gives 1234; values beyond the int range
            // are clamped to its limits.
            return (int)Double.parseDouble(value);

        } catch (Exception ex) {

        }

        return 0;
    }

    public static long getConvertNumberOfLong(String value) {
        try {
            //타입이 숫자인 경우 아닌 경우 자연수 또는 문자로 구분한다.
            if(value == null || value.equals("null") || value.length() == 0) return 0;

            value = value.trim().replaceAll(",","");
            // Long.parseLong accepts no decimal point, so "12.5" fails and gives 0.
            return Long.parseLong(value);

        } catch (Exception ex) {

        }

        return 0;
    }

    //점 제거
    public static int getConvertDot(String value) {
        try {
            //타입이 숫자인 경우 아닌 경우 자연수 또는 문자로 구분한다.
            if(value == null || value.equals("null") || value.length() == 0) return 0;
            // Every dot is removed, not just a decimal point: "1.5" gives 15 and "1.2.3" gives
            // 123.
            value = value.trim().replaceAll("\\.","");

            return (int)Double.parseDouble(value);

        } catch (Exception ex) {

        }

        return 0;
    }

    //요청 프로그레스 다이얼로그
    public static ProgressDialogWithTimeout createSendingDialog(Context context) {
        String title = "";
        String message = "요청을 처리중입니다";
        boolean isShowAlertDialog = false;

        return new ProgressDialogWithTimeout(context, title, message, isShowAlertDialog);
    }

    //요청 프로그레스 다이얼로그
    public static ProgressDialogWithTimeout createSendingDialog(Context context, String title, String message) {
        boolean isShowAlertDialog = false;

        return new ProgressDialogWithTimeout(context, title, message, isShowAlertDialog);
    }

    //알람 다이얼로그 빌더 생성
    public static AlertDialog.Builder createDialogBuilder(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // The dialog is not cancelable, so back or an outside touch does not dismiss it; callers
        // add the buttons and show it.
        builder.setCancelable(false);

        return builder;
    }

    //옵션 다이얼로그 생성
    public static AlertDialog.Builder createDialogBuilderOptions(Context context, String title, String[] listItems, int position, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // position is the item checked at first, and the listener receives each selection.
        builder.setSingleChoiceItems(listItems, position, listener);

        return builder;
    }

    //날짜 형식 변환
    public static String getConvertDate(Date date, String format) {
        if(format == null) {
            // A null format falls back to yyyy-MM-dd, as in the other date helpers below; the
            // Korean locale fixes month and day names.
            format = "yyyy-MM-dd";
        }

        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.KOREA);
        return formatter.format(date);
    }

    //날짜 형식 변환
    public static String getCurrentDate(String format) {
        if(format == null) {
            format = "yyyy-MM-dd";
        }
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.KOREA);
        return formatter.format(new Date());
    }

    //7일전 구하기
    public static String getBeforeWeekDate(String format) {//7일전 데이터
        if(format == null) {
            format = "yyyy-MM-dd";
        }

        Calendar calender = new GregorianCalendar();

        //현재에서 7일을 뺀다.
        calender.add(Calendar.DAY_OF_MONTH, -7);
        Date date = calender.getTime();

        // This method and getBeforeMonthDate format with the device's default locale rather than
        // the Korean one.
        SimpleDateFormat leftMonthDate = new SimpleDateFormat(format, Locale.getDefault());
        return leftMonthDate.format(date);
    }

    //지정한 기간전 날짜 구하기
    public static String getBeforeMonthDate(int month, String format) {//지난달 구하기
        if(format == null) {
            format = "yyyy-MM-dd";
        }

        Calendar calender = new GregorianCalendar();
        // If the target month is shorter the day is clamped: March 31 minus one month gives the
        // last day of February.
        calender.add(Calendar.MONTH, -month);//지정한 달 전

        Date date = calender.getTime();
        SimpleDateFormat leftMonthDate = new SimpleDateFormat(format, Locale.getDefault());

        return leftMonthDate.format(date);
    }

    //특정 달의 마지막 날을 구한다.
    public static int getLastDayFromMonth(int year, int month) {
        Calendar cal = new GregorianCalendar();
        // month is zero-based as in Calendar, and day 1 keeps today's day from rolling into the
        // next month; getLastDayFromMonth(2024, 1) gives 29.
        cal.set(year, month, 1);

        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    //토스트 메시지
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    //네트워크 연결 확인
    public static boolean isNetworkCheck(Context context) {
        // The device counts as offline only when neither mobile nor Wi-Fi is available; then a
        // toast is shown and false is returned.
        if (!UtilNetwork.IsMobileAvailable(context) && !UtilNetwork.IsWifiAvailable(context)) {
            Toast.makeText(context, context.getString(R.string.networt_error_message), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    //생년월일 형식 변환
    public static String getConvertBirthDay(String year, String month, String day) {
        String temp = "";
        try {
            // Year must be four characters and month and day one or two, with single digits
            // zero-padded: ("1990", "3", "7") gives "1990-03-07". Any other length gives "".
            if (year.length() == 4) {
                if (month.length() == 2) {
                    temp = year + "-" + month;

                } else if (month.length() == 1) {
                    temp = year + "-" + "0" + month;

                } else {
                    return temp;
                }

                if (day.length() == 2) {
                    temp = temp + "-" + day;

                } else if (day.length() == 1) {
                    temp = temp + "-" + "0" + day;

                } else {
                    return "";
                }

                return temp;
            }
        } catch (Exception ex) {

        }

        return temp;
    }

    public static int getConvertVersion(String version) {
        try {
            //타입이 숫자인 경우 아닌 경우 자연수 또는 문자로 구분한다.
            if(version == null || version.equals("null") || version.length() == 0) return 0;

            // Dots are removed and the digits are read as one number, so "1.2.10" gives 1210.
            version = version.replaceAll("\\.", "");
            return (int)Double.parseDouble(version);

        } catch (Exception ex) {

        }

        return 0;
    }

    public static Bitmap createBarcode(String value) {
        MultiFormatWriter moMultiFormatWriter = new MultiFormatWriter();
        Bitmap moBitmap = null;

        try {
            // CODE_128 is encoded to an 840 by 160 matrix, and the loops copy it pixel by pixel
            // into a bitmap of the same size; if encoding throws, null is returned.
            BitMatrix moBitMatrix = moMultiFormatWriter.encode(value, BarcodeFormat.CODE_128, 840, 160);
            moBitmap = Bitmap.createBitmap(840, 160, Bitmap.Config.ARGB_8888);

            for (int i = 0; i < 840; i++) {
                for (int j = 0; j < 160; j++) {
                    moBitmap.setPixel(i, j, moBitMatrix.get(i, j) ? Color.BLACK : Color.WHITE);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();

        }

        return moBitmap;
    }

    //이메일 검사
    public static boolean isValidationEmail(String email) {
        String rule = "^[_a-zA-Z0-9-\\.]+@[\\.a-zA-Z0-9-]+\\.[a-zA-Z]+$";
        Pattern pattern = Pattern.compile(rule);

        return pattern.matcher(email).matches();
    }
}
