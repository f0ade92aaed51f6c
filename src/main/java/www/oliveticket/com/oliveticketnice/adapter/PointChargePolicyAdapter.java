/*
 * Lists the charge policies a user can apply for. Each non-empty PointPolicyRecord is drawn with
 * the shared PointPolicyViewHolder, and records flagged isEmptyItem get a placeholder row. Every
 * policy row shows its apply area. Tapping the apply control passes that row's record to the
 * hosting PointChargeActivity through showPointChargeDetail. If the context is any other type, the
 * tap does nothing.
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
import www.oliveticket.com.oliveticketnice.point.PointChargeActivity;

public class PointChargePolicyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	private static final int VIEW = 1;
	private static final int NONE = 2;

	private ArrayList<PointPolicyRecord> mChildEntries;
	private Context mContext;

	public PointChargePolicyAdapter(Context context, ArrayList<PointPolicyRecord> mChildEntries)
	{
		this.mContext = context;
		this.mChildEntries = mChildEntries;
	}

	/**
	 * Only the empty-item flag decides the type, matching the check in onBindViewHolder.
	 */
	public int getItemViewType(int position)
	{
		PointPolicyRecord item = mChildEntries.get(position);

		if(item.isEmptyItem())
			return NONE;

		return VIEW;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
	{
		if(viewType == VIEW)
		{
			View view = LayoutInflater.from(mContext).inflate(R.layout.view_point_charge_item_re, viewGroup, false);

			return new PointPolicyViewHolder(view);
		}
		else if(viewType == NONE)
		{
			View view = LayoutInflater.from(mContext).inflate(R.layout.view_none_layout, viewGroup, false);

			return new NoneViewHolder(view);
		}

		return null;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		PointPolicyRecord item = mChildEntries.get(position);

		// Placeholder rows are skipped because their text is set when the holder is built.
		if(!item.isEmptyItem())
		{
			PointPolicyViewHolder viewHolder = (PointPolicyViewHolder)holder;


			viewHolder.textViewPolicyName.setText(item.getPolicyName());
			viewHolder.textViewUseLimit.setText(item.getConvertUseLimit());
			viewHolder.textViewChargeLimit.setText(item.getConvertChargeLimit());
			viewHolder.textViewChargeUnit.setText(item.getChargeUnitNumber());
			viewHolder.textViewPriodDate.setText(item.getConvertExpirationTypeKrName());
			viewHolder.textViewWeek.setText(item.getConvertUseWeek());
			viewHolder.textViewTime.setText(item.getConvertMealTime());
			viewHolder.textViewConfirm.setText(item.getAutoApproveStr());

			// Shown here, while PointChargeDetailAdapter hides the same area.
			viewHolder.constraintLayoutApply.setVisibility(View.VISIBLE);
			// Each bind sets a new listener, which replaces the one a recycled row held before.
			viewHolder.textViewApply.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)		//충전 신청 버튼
				{
					if(mContext instanceof PointChargeActivity)
					{
						// Looks the record up again by the position captured at bind time instead
						// of using the outer item.
						PointPolicyRecord item = mChildEntries.get(position);
						((PointChargeActivity)mContext).showPointChargeDetail(item);
					}
				}
			});
		}
	}

	@Override
	public int getItemCount()
	{
		return mChildEntries.size();
	}

	/**
	 * The same ListView height helper as in PointChargeHistoryAdapter: row heights summed, plus
	 * (count - 1) dividers.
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

	public class NoneViewHolder extends RecyclerView.ViewHolder
	{
		private TextView noneTextView;

		public NoneViewHolder(View view)
		{
			super(view);

			noneTextView = view.findViewById(R.id.textViewNone);
			noneTextView.setText("등록된 충전 정책이 없습니다.");
		}
	}
}
