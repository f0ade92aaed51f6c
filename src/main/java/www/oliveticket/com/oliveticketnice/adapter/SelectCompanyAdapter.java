/*
 * Lists companies as text rows with single selection: tapping a row selects it, tapping the
 * selected row clears the selection, and the current choice, or null, is reported to a hosting
 * SelectCompanyActivity. Rows are matched to the selection by company id, and the whole list is
 * redrawn after each tap so the old highlight goes away.
 */
package www.oliveticket.com.oliveticketnice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.login.SelectCompanyActivity;
import www.oliveticket.com.oliveticketnice.model.CompanyInfoRecord;

public class SelectCompanyAdapter extends RecyclerView.Adapter<SimpleTextViewHolder> {

    private Context mContext;
    private ArrayList<CompanyInfoRecord> records = new ArrayList<>();
    /**
     * Current choice or null; it survives updateCompanyAdapter, so a new list still highlights a
     * row with the same company id.
     */
    private CompanyInfoRecord selectCompany;

    public SelectCompanyAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void updateCompanyAdapter(ArrayList<CompanyInfoRecord> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SimpleTextViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_simple_text_item, parent, false);
        return new SimpleTextViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SimpleTextViewHolder holder, int pos) {
        final CompanyInfoRecord companyInfoRecord = records.get(pos);
        // Colors are reset on every bind because holders are recycled; without this a reused row
        // could keep the gray highlight.
        holder.textViewTitle.setTextColor(ContextCompat.getColor(mContext.getApplicationContext(), R.color.black));
        holder.constraintLayout.setBackgroundColor(ContextCompat.getColor(mContext.getApplicationContext(), R.color.white));
        if(selectCompany != null && companyInfoRecord.getCompanyId() == selectCompany.getCompanyId()) {
            holder.constraintLayout.setBackgroundColor(ContextCompat.getColor(mContext.getApplicationContext(), R.color.light_gray));
        }
        holder.textViewTitle.setText(companyInfoRecord.getCompanyName());
        holder.textViewTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with company 7 selected, tapping company 7 sets the selection to null,
                // while tapping company 3 selects 3.
                if(selectCompany != null && companyInfoRecord.getCompanyId() == selectCompany.getCompanyId()) {
                    selectCompany = null;
                } else {
                    selectCompany = companyInfoRecord;
                }
                selectCompany();
                // A full refresh is needed because both the newly selected and the previously
                // selected rows change color.
                notifyDataSetChanged();
            }
        });
    }

    private void selectCompany() {
        if(mContext instanceof SelectCompanyActivity) {
            ((SelectCompanyActivity)mContext).updateCompany(selectCompany);
        }
    }

    @Override
    public int getItemCount() {
        return records.size();
    }
}
