/*
 * A Spinner that fills itself from a string array through CustomSpinnerAdapter and keeps the
 * adapter's selected title in step with its own selection. Each setupCustomSpinner overload builds
 * a new adapter, installs it and registers the spinner as its own item-selected listener. One
 * overload also takes an EditText, which receives the title whenever setSelected runs. A setup
 * call must come before getSelectedValue, setSelected or setSelectedValue, because they use the
 * adapter field, which is null until then.
 */
package www.oliveticket.com.oliveticketnice.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatSpinner;

import www.oliveticket.com.oliveticketnice.R;

public class CustomSpinner extends AppCompatSpinner implements AdapterView.OnItemSelectedListener{

    private String[] mlist;

    private CustomSpinnerAdapter adapter;
    /**
     * Collapsed-view layout used by the first setup overload, which takes no layout argument.
     */
    public static final int LAYOUT_RESOURCEID = android.R.layout.simple_spinner_item;
    public static final int TEXT_VIEW_RESOURCEID_DOMAIN = R.layout.view_spinner_dropdown_domain_layout;
    public static final int TEXT_VIEW_RESOURCEID_STORE = R.layout.view_spinner_dropdown_store_layout;
    public static final int TEXT_VIEW_RESOURCEID_DROPDOWN = android.R.layout.simple_spinner_dropdown_item;

    private EditText mEditText;

    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupCustomSpinner(Context context, String[] list, int dropDownViewResource){
        mlist = list;
        adapter = new CustomSpinnerAdapter(context, LAYOUT_RESOURCEID, list, dropDownViewResource);
        setAdapter(adapter);

        setOnItemSelectedListener(this);
    }

    public void setupCustomSpinner(Context context, String[] list, int layout, int dropDownViewResource){
        mlist = list;
        adapter = new CustomSpinnerAdapter(context, layout, list, dropDownViewResource);
        setAdapter(adapter);

        setOnItemSelectedListener(this);
    }

    public void setupCustomSpinner(Context context, String[] list, int layout, int dropDownViewResource, EditText editText){
        mlist = list;
        mEditText = editText;
        adapter = new CustomSpinnerAdapter(context, layout, list, dropDownViewResource);
        setAdapter(adapter);

        setOnItemSelectedListener(this);
    }
    public String getSelectedValue() { return adapter.getSelectedTitle();}
    /**
     * Updates the adapter's title first, then the spinner's visible position, then copies the
     * title into the linked EditText if one was given.
     */
    public void setSelected(int position){
        adapter.setSelected(position);
        setSelection(position);
        if (mEditText != null)
            mEditText.setText(adapter.getSelectedTitle());
    }

    /**
     * Matches by title inside the adapter only; the spinner's shown position does not move.
     */
    public void setSelectedValue(String data) {  adapter.setSelectedTitle(data);}


    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try{
            adapter.setSelected(position);
            setSelected(position);
        } catch (Exception e){

        }
    }
}
