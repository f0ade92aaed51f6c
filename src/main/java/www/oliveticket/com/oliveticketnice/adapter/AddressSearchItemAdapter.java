/*
 * Shows one row per address search result with its zip code and address, and opens a detail dialog
 * when a row is tapped. The dialog repeats the zip code and address and offers a text field for
 * the rest of the address. Pressing register writes that text into the tapped record and hands the
 * record to the hosting activity's selectAddressItem. The adapter keeps the caller's list itself,
 * so that change lands in the caller's record too.
 */
package www.oliveticket.com.oliveticketnice.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.model.AddressRecord;
import www.oliveticket.com.oliveticketnice.setting.AddressFindActivity;

public class AddressSearchItemAdapter extends RecyclerView.Adapter<AddressSearchItemAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Same list object the caller passed in, not a copy; the register handler writes the typed
     * detail back into its records.
     */
    private ArrayList<AddressRecord> mChildEntries;

    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout searchitemrelativelayout;
        TextView zipcodetextview;
        TextView addresstextview;

        public ViewHolder(View v) {
            super(v);

            searchitemrelativelayout = v.findViewById(R.id.searchitemrelativelayout);
            zipcodetextview = v.findViewById(R.id.zipcodetextview);
            addresstextview = v.findViewById(R.id.addresstextview);

        }
    }

    public AddressSearchItemAdapter(Context context, ArrayList<AddressRecord> entries) {
        mContext = context;
        mChildEntries = entries;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.view_search_address_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // The listener is set again on every bind and captures this bind's position, which it
        // later uses to look up the record.
        holder.searchitemrelativelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                // The cast means the adapter's context must be an AddressFindActivity, or a tap
                // throws ClassCastException.
                View dialogview = ((AddressFindActivity) mContext).getLayoutInflater().inflate(R.layout.dialog_address_detail, null);
                builder.setView(dialogview);

                final AlertDialog dialog = builder.create();

                TextView textviewzip = dialogview.findViewById(R.id.textviewzip);
                TextView textviewbody = dialogview.findViewById(R.id.textviewbody);
                EditText edittextrestedittext = dialogview.findViewById(R.id.edittextrestedittext);

                textviewzip.setText(mChildEntries.get(position).getZip());
                textviewbody.setText(mChildEntries.get(position).getAddress());

                dialogview.findViewById(R.id.textviewclose).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            dialog.cancel();
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                dialogview.findViewById(R.id.textviewregister).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {

                            // The dialog is closed before the record is updated and handed to the
                            // activity.
                            dialog.cancel();
                            dialog.dismiss();

                            // The typed text is stored on the record first, so selectAddressItem
                            // receives the record with its detail already filled in.
                            mChildEntries.get(position).setAddressDetail(edittextrestedittext.getText().toString());
                            ((AddressFindActivity) mContext).selectAddressItem(mChildEntries.get(position));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                dialog.show();
            }
        });

        holder.zipcodetextview.setText(mChildEntries.get(position).getZip());
        holder.addresstextview.setText(mChildEntries.get(position).getAddress());
    }

    @Override
    public int getItemCount() {
        return mChildEntries.size();
    }

    /**
     * Sets a ListView's height to the sum of its rows so it does not scroll on its own. Each row
     * is built through the adapter and measured with a zero measure spec, which lets it take its
     * natural size. A null adapter leaves the view untouched.
     */
    public void justifyListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        ViewGroup vg = listView;
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, vg);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams par = listView.getLayoutParams();
        // Divider gaps only fall between rows. For example, three rows of 100 px with a 2 px
        // divider give 300 + 2 * 2 = 304. An empty adapter gives 0 + 2 * max(0, -1) = 0.
        par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(par);
        listView.requestLayout();
    }
}
