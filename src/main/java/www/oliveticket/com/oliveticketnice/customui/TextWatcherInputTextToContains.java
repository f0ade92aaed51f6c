/*
 * Restricts an EditText to characters from a given string by checking each change and rolling back
 * when the last character is not allowed. The accepted text is kept in strAmount, and the watcher
 * writes it back into the field with the cursor at the end.
 */
package www.oliveticket.com.oliveticketnice.customui;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

public class TextWatcherInputTextToContains implements TextWatcher {
    private EditText mEditText;
    private String strAmount = "";
    private String containsStr;

    public TextWatcherInputTextToContains(EditText editText, String str){
        mEditText = editText;
        containsStr = str;
    }

    @Override
    public void afterTextChanged(Editable s) { }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String inputStr = s.toString();
        // setText below fires this method again; the new text then equals strAmount, which ends
        // the recursion.
        if (!inputStr.equals(strAmount)) {
            strAmount = setLimitText(inputStr);
            mEditText.setText(strAmount);
            Selection.setSelection(mEditText.getText(), strAmount.length());
        }
    }

    protected String setLimitText(String str) {
        if (str.length() == 0 || str.equals("")) {
            return "";
        }
        String changedStr = "";
        // Only the last character is checked; for example, with allowed "0123456789", previous
        // "12" and typed "12a", the result is "12".
        String lastStr = str.substring(str.length()-1);

        if (containsStr.contains(lastStr))
            changedStr += str;
        else
            changedStr = strAmount;

        return changedStr;
    }
}
