/*
 * Formats a numeric EditText with thousands separators as the user types. Each change drops
 * existing commas and parses the digits as a long. The value goes to an optional
 * PayCalPointAdapter as the order total, and the formatted text is written back with the cursor at
 * the end.
 */
package www.oliveticket.com.oliveticketnice.customui;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import www.oliveticket.com.oliveticketnice.adapter.PayCalPointAdapter;

public class TextWatcherMoneyToComma implements TextWatcher {
    private EditText mEditText;
    private String strAmount = "";
    private PayCalPointAdapter mAdapter;

    public TextWatcherMoneyToComma(EditText editText){
        mEditText = editText;
    }

    public TextWatcherMoneyToComma(EditText editText, PayCalPointAdapter adapter){
        mEditText = editText;
        mAdapter = adapter;
    }

    @Override
    public void afterTextChanged(Editable s) { }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String inputStr = s.toString();

        // Writing strAmount back re-enters this method with equal text, and this check stops it
        // there.
        if (!inputStr.equals(strAmount)) {
            inputStr = inputStr.replaceAll(",", "");

            strAmount = setStrDataToComma(inputStr);

            mEditText.setText(strAmount);
            Selection.setSelection(mEditText.getText(), strAmount.length());
        }
    }

    protected String setStrDataToComma(String str) {
        // Empty input returns "" before parsing and leaves the adapter's total unchanged.
        if (str.length() == 0 || str.equals("")) {
            return "";
        }
        long longval;

        // str must hold only digits within long range; anything else makes Long.parseLong throw
        // NumberFormatException.
        longval = Long.parseLong(str);
        if (mAdapter != null)
            mAdapter.setTotalOrderPrice(longval);

        // Groups of three with commas and no decimals, e.g. 1234567 becomes "1,234,567".
        DecimalFormat formatter = new DecimalFormat("###,###", DecimalFormatSymbols.getInstance(Locale.KOREA));
        return formatter.format(longval);
    }

    public String getStrAmount() {
        return strAmount;
    }

    /**
     * Any later change whose text equals this value is skipped, so seeding it with the field's
     * current text prevents that text from being reformatted.
     */
    public void setStrAmount(String strAmount) {
        this.strAmount = strAmount;
    }
}
