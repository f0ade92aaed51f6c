/*
 * Lists past charge requests built from PointPolicyRecord entries. Records flagged isEmptyItem get
 * a placeholder row; all others get a detail row. A detail row shows the policy name, the
 * requested point passed through AppUtil, the creation date, and one of three status labels chosen
 * from the record's status string. updateAdapter swaps in a new list and redraws every row.
 * justifyListViewHeightBasedOnChildren is a separate helper that sizes a ListView, not this
 * RecyclerView.
 */
package www.oliveticket.com.oliveticketnice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.model.PointPolicyRecord;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class PointChargeHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	/**
	 * Type codes returned by getItemViewType; the empty-item flag alone decides which one applies.
	 */
	private static final int NONE = 2;
	private static final int VIEW = 1;

	private ArrayList<PointPolicyRecord> mChildEntries;
	private Context mContext;

	public PointChargeHistoryAdapter(Context context, ArrayList<PointPolicyRecord> mChildEntries)
	{
		this.mContext = context;
		this.mChildEntries = mChildEntries;
	}

	/**
	 * Keeps the caller's list object itself, so later changes the caller makes to it appear on the
	 * next redraw.
	 */
	public void updateAdapter(ArrayList<PointPolicyRecord> mChildEntries)
	{
		this.mChildEntries = mChildEntries;

		notifyDataSetChanged();
	}

	public int getItemViewType(int position)
	{
		PointPolicyRecord item = mChildEntries.get(position);

		if(item.isEmptyItem())
			return NONE;

		return VIEW;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		if(viewType == VIEW)
		{
			View view = LayoutInflater.from(mContext).inflate(R.layout.view_point_charge_history_item, parent, false);

			return new ViewHolder(view);
		}
		else if(viewType == NONE)
		{
			View view = LayoutInflater.from(mContext).inflate(R.layout.view_none_layout, parent, false);

			return new NoneViewHolder(view);
		}

		return null;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		PointPolicyRecord item = mChildEntries.get(position);

		// Uses the same flag as getItemViewType, so the cast matches the created holder. The
		// placeholder needs no binding because its text is set when the holder is built.
		if(item.isEmptyItem())
		{
			NoneViewHolder viewHolder = (NoneViewHolder)holder;
		}
		else
		{
			ViewHolder viewHolder = (ViewHolder)holder;

			viewHolder.textviewtitle.setText(item.getPolicyName());

			// Appending an empty string turns the numeric request point into the text that
			// AppUtil.getConvertNumberFormat takes.
			String tempPoint = item.getRequestPoint() + "";
			String number = AppUtil.getConvertNumberFormat(tempPoint);	//백만(1,000,000) 단위 표시

			viewHolder.textviewpoint1.setText(number);
			viewHolder.textdate.setText(item.getCreateDate());

			// APPROVE shows the approved label, READY shows the waiting label, and every other
			// status shows the denied label. Each branch sets all three labels, so a recycled row
			// keeps nothing from its previous state.
			if (item.getStatus().equals("APPROVE"))
			{
				viewHolder.textviewap.setVisibility(View.VISIBLE);
				viewHolder.textviewwait.setVisibility(View.GONE);
				viewHolder.textviewdeny.setVisibility(View.GONE);
			}
			else if (item.getStatus().equals("READY"))
			{
				viewHolder.textviewap.setVisibility(View.GONE);
				viewHolder.textviewwait.setVisibility(View.VISIBLE);
				viewHolder.textviewdeny.setVisibility(View.GONE);
			}
			else
			{
				viewHolder.textviewap.setVisibility(View.GONE);
				viewHolder.textviewwait.setVisibility(View.GONE);
				viewHolder.textviewdeny.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public int getItemCount()
	{
		return mChildEntries.size();
	}

	/**
	 * Measures each ListView row unconstrained, sums the heights, and adds one divider between
	 * each adjacent pair. Example: 3 rows of 100px with 2px dividers give 300 + 2 * 2 = 304. With
	 * no rows, Math.max keeps the divider part at 0. Returns without changes when the ListView has
	 * no adapter.
	 */
	public void justifyListViewHeightBasedOnChildren(ListView listView)
	{
		ListAdapter adapter = listView.getAdapter();

		if (adapter == null)
		{
			return;
		}
		int totalHeight = 0;

		for (int i = 0; i < adapter.getCount(); i++)
		{
			View listItem = adapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	public class ViewHolder extends RecyclerView.ViewHolder
	{
		private TextView textviewtitle, textviewpoint1, textdate, textviewap, textviewwait, textviewdeny;

		public ViewHolder(View view)
		{
			super(view);

			this.textviewtitle = view.findViewById(R.id.textViewTitle);
			this.textviewpoint1 = view.findViewById(R.id.textviewpoint1);
			this.textdate = view.findViewById(R.id.textdate);

			this.textviewap = view.findViewById(R.id.textviewap);
			this.textviewwait = view.findViewById(R.id.textviewwait);
			this.textviewdeny = view.findViewById(R.id.textviewdeny);
		}
	}

	public class NoneViewHolder extends RecyclerView.ViewHolder
	{
		private TextView noneTextView;

		/**
		 * The text is fixed here because onBindViewHolder sets nothing on this row.
		 */
		public NoneViewHolder(View view)
		{
			super(view);

			noneTextView = view.findViewById(R.id.textViewNone);
			noneTextView.setText("충전 신청 내역이 없습니다.");
		}
	}
}
