/*
 * An ArrayAdapter over a string array that also remembers one selected title, set by index or
 * looked up by value. Every dropdown row is drawn from one fixed layout. The selected title starts
 * as an empty string and changes only when an index falls inside the array.
 */
package www.oliveticket.com.oliveticketnice.customui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import www.oliveticket.com.oliveticketnice.R;

public class CustomSpinnerAdapter extends ArrayAdapter<String> {
    private  String[] items = new String[0];
    private String selectedTitle = "";
    private Context context;
    public String getSelectedTitle() {
        return selectedTitle;
    }
    public void setSelectedTitle(String selectedCharacter) {
        // Linear scan where the first equal entry wins; for example, items {"A","B","B"} with "B"
        // selects index 1, and a value not in the list leaves the previous title.
        int length = items.length;
        for (int i=0; i < length; i++) {
            if(items[i].equals(selectedCharacter)){
                setSelected(i);
                return;
            }
        }
    }
    public void setSelected(int position){
        try{
            // An index outside the array throws here and is ignored, keeping the old title.
            selectedTitle = items[position];
        } catch(Exception e){

        }
    }
    public CustomSpinnerAdapter(Context context, int textViewResourceId, String[] list) {
        super(context, textViewResourceId, list);
        items = list;
        this.context = context;
    }
    public CustomSpinnerAdapter(Context context, int textViewResourceId, String[] list, int dropdown) {
        super(context, textViewResourceId, list);
        items = list;
        this.context = context;
        setDropDownViewResource(dropdown);
    }
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given and inflates only when there is none; the layout
        // must contain R.id.textView.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.view_spinner_dropdown_store_layout, parent, false);
        }

        ((TextView) convertView.findViewById(R.id.textView)).setText(items[position]);

        return convertView;
    }


}
