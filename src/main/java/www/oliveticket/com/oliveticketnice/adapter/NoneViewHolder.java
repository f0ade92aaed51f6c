/*
 * Holds a placeholder row whose message is set once, from the text passed in, when the holder is
 * created.
 */
package www.oliveticket.com.oliveticketnice.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import www.oliveticket.com.oliveticketnice.R;

public class NoneViewHolder extends RecyclerView.ViewHolder{

    public NoneViewHolder(View v, String noneText){
        super(v);
        TextView textView = v.findViewById(R.id.textViewNone);
        textView.setText(noneText);
    }
}
