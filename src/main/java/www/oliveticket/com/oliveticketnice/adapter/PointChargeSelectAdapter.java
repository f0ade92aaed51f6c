/*
 * Shows a list of point charge requests, one PointPolicyRecord per row, alongside a list of Date
 * values that removeItem keeps aligned with it by index. The record's view type selects either a
 * placeholder row (NONE) or a request row. Request rows come in three states: editable, with
 * remove and edit actions; completed; and failed, with its failure reason and a confirm action.
 * Edit and confirm taps call showDialogEdit on whichever of PointChargeSelectActivity or
 * PointChargeResultActivity hosts the adapter. The single-item updateAdapter overloads then append
 * a new row or overwrite one in place.
 */
package www.oliveticket.com.oliveticketnice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Date;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.model.PointPolicyRecord;
import www.oliveticket.com.oliveticketnice.point.PointChargeResultActivity;
import www.oliveticket.com.oliveticketnice.point.PointChargeSelectActivity;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class PointChargeSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	/**
	 * Both lists are replaced by reference in updateAdapter and returned as-is by the getters, so
	 * callers and the adapter share the same objects.
	 */
	private ArrayList<PointPolicyRecord> items = new ArrayList<>();
	private ArrayList<Date> dateItems = new ArrayList<>();

	private Context mContext;

	/**
	 * Type codes matched against each record's getViewType(); every value other than NONE gets the
	 * request-row layout.
	 */
	public static int NONE = 0;
	public static int VIEW_DEFUALT = 1;
	public static int VIEW_COMPLETE = 2;
	public static int VIEW_FAILED = 3;

	public PointChargeSelectAdapter(Context context, ArrayList<PointPolicyRecord> items)
	{
		mContext = context;
		this.items = items;
	}

	public void updateAdapter(ArrayList<PointPolicyRecord> items, ArrayList<Date> dateItems)
	{
		this.items = items;
		this.dateItems = dateItems;

		notifyDataSetChanged();
	}

	/**
	 * Appends to the current record list and leaves the date list unchanged.
	 */
	public void updateAdapter(PointPolicyRecord item)
	{
		items.add(item);

		notifyDataSetChanged();
	}

	/**
	 * Copies only the requested point and message into the existing record at position. Its type
	 * and all other fields stay unchanged.
	 */
	public void updateAdapter(PointPolicyRecord item, int position)
	{
		items.get(position).setRequestPoint(item.getRequestPoint());
		items.get(position).setRequestMsg(item.getRequestMsg());

		notifyDataSetChanged();
	}

	/**
	 * Removes the same position from both lists, from dateItems only when it holds that position.
	 * An out-of-range position throws at the first
	 * remove and is swallowed, leaving both lists unchanged.
	 */
	public void removeItem(int position)
	{
		try
		{
			items.remove(position);
			if(position < dateItems.size())
				dateItems.remove(position);

			notifyDataSetChanged();
		}
		catch(Exception e)
		{}
	}

	public ArrayList<Date> getDateItems()
	{
		return dateItems;
	}

	public ArrayList<PointPolicyRecord> getItems()
	{
		return items;
	}

	public int getItemViewType(int position)
	{
		return items.get(position).getViewType();
	}

	public void onAttachedToRecyclerView(RecyclerView recyclerView)
	{
		super.onAttachedToRecyclerView(recyclerView);
	}

	/**
	 * Every code other than NONE, including unknown ones, gets the request layout, so the cast in
	 * onBindViewHolder holds for all of them.
	 */
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		if (viewType == NONE)
		{
			View view = LayoutInflater.from(mContext).inflate(R.layout.view_none_layout, parent, false);

			return new NoneViewHolder(view);
		}
		else
		{
			View view = LayoutInflater.from(mContext).inflate(R.layout.view_point_charge_calendar_item_layout, parent, false);

			return new ViewHolder(view);
		}
	}

	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
	{
		final PointPolicyRecord item = items.get(position);

		int viewType = item.getViewType();

		if (viewType != NONE)
		{
			ViewHolder viewHolder = (ViewHolder)holder;

			// These lines are filled for every state; the failure reason line is then shown only
			// for VIEW_FAILED.
			viewHolder.textViewRequestDate.setText("신청일자 : " + item.getRequestDateStr());
			viewHolder.textViewRequestPoint.setText("충전 신청한 포인트 : " + AppUtil.getConvertNumberFormat(item.getRequestPoint() + ""));
			viewHolder.textViewRequestMsg.setText("사유 : " + item.getRequestMsg());
			viewHolder.textViewFailMsg.setText("신청미완료 사유 : " + item.getRequestFailMsg());

			if(viewType == VIEW_DEFUALT)
			{
				viewHolder.imageButtonRemove.setVisibility(View.VISIBLE);
				viewHolder.imageButtonRemove.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view) //X 버튼
					{
						// The position is captured at bind time. removeItem calls
						// notifyDataSetChanged, which rebinds every row with its new position.
						removeItem(position);
					}
				});

				viewHolder.textViewFailMsg.setVisibility(View.GONE);

				viewHolder.buttonStatus.setText("수정");
				viewHolder.buttonStatus.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)		// 수정 버튼
					{
						// Does nothing when a different activity hosts the adapter.
						if(mContext instanceof PointChargeSelectActivity)
							((PointChargeSelectActivity)mContext).showDialogEdit(position, item);
					}
				});
			}
			else if(viewType == VIEW_COMPLETE)
			{
				// Completed requests show neither the remove control nor a failure reason.
				viewHolder.imageButtonRemove.setVisibility(View.GONE);
				viewHolder.textViewFailMsg.setVisibility(View.GONE);

				viewHolder.buttonStatus.setText("요청완료");
			}
			else if(viewType == VIEW_FAILED)
			{
				viewHolder.imageButtonRemove.setVisibility(View.GONE);
				viewHolder.textViewFailMsg.setVisibility(View.VISIBLE);

				viewHolder.buttonStatus.setText("확인");
				viewHolder.buttonStatus.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// Only PointChargeResultActivity handles the confirm tap. It receives the
						// same position and item that an edit tap would pass.
						if(mContext instanceof PointChargeResultActivity)
						{
							((PointChargeResultActivity)mContext).showDialogEdit(position, item);
						}
					}
				});
			}
		}
	}

	@Override
	public int getItemCount()
	{
		return items.size();
	}

	private class ViewHolder extends RecyclerView.ViewHolder
	{
		private ImageButton imageButtonRemove;
		private TextView textViewRequestDate, textViewRequestPoint, textViewRequestMsg, textViewFailMsg;
		private Button buttonStatus;

		private ViewHolder(View view)
		{
			super(view);

			imageButtonRemove = view.findViewById(R.id.imageButtonRemove);
			textViewRequestDate = view.findViewById(R.id.textViewRequestDate);
			textViewRequestPoint = view.findViewById(R.id.textViewRequestPoint);
			textViewRequestMsg = view.findViewById(R.id.textViewRequestMsg);
			textViewFailMsg = view.findViewById(R.id.textViewFailMsg);
			buttonStatus = view.findViewById(R.id.buttonStatus);
		}
	}

	public class NoneViewHolder extends RecyclerView.ViewHolder
	{
		private TextView noneTextView;

		public NoneViewHolder(View view)
		{
			super(view);

			noneTextView = view.findViewById(R.id.textViewNone);
			noneTextView.setText("사전 신청할 날짜를 등록해주세요");
		}
	}
}
