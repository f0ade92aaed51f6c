/*
 * Shows a point-charge request screen as a RecyclerView with one row per PointPolicyRecord. Each
 * record's getViewType value picks one of four layouts. Binding the point-input row and the memo
 * row stores their EditText fields in adapter fields. getChargePoint, getMemo and hiddenKeyboard
 * then read whichever fields were bound most recently, so those rows must have been bound before
 * these methods are called. The policy row uses the same PointPolicyViewHolder as the policy list,
 * but its apply area is hidden.
 */
package www.oliveticket.com.oliveticketnice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.customui.TextWatcherMoneyToComma;
import www.oliveticket.com.oliveticketnice.model.PointPolicyRecord;

public class PointChargeDetailAdapter extends RecyclerView.Adapter
{
	/**
	 * Row type codes matched against PointPolicyRecord.getViewType(). A record must carry one of
	 * these values to get a matching layout.
	 */
	public static final int VIEW_CHARGE_POLICY = 1;
	public static final int VIEW_CHARGE_POINT = 2;
	public static final int VIEW_CHARGE_NOTICE = 3;
	public static final int VIEW_CHARGE_MEMO = 4;

	private Context mContext;
	private ArrayList<PointPolicyRecord> items;

	/**
	 * Reassigned on every bind of a VIEW_CHARGE_POINT row and null until the first one.
	 */
	private EditText editTextViewChargePoint; // 충전 요청 포인트 입력창
	/**
	 * A single watcher shared across binds, kept attached only to the field held in
	 * editTextViewChargePoint.
	 */
	private TextWatcherMoneyToComma textWatcherMoneyToComma;
	/**
	 * Set when a memo row is bound and null until then.
	 */
	private EditText editTextMemo;

	public PointChargeDetailAdapter(Context context, ArrayList<PointPolicyRecord> items)
	{
		this.mContext = context;
		this.items = items;
	}

	/**
	 * The type comes straight from the record, so the casts in onBindViewHolder hold as long as a
	 * record's type does not change between creating and binding its row.
	 */
	public int getItemViewType(int position)
	{
		return items.get(position).getViewType();
	}

	/**
	 * Inflates one layout per type code. The notice row's holder looks up no child views, and
	 * onBindViewHolder does nothing for it.
	 */
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		if (viewType == VIEW_CHARGE_POLICY)
		{
			View view = LayoutInflater.from(mContext).inflate(R.layout.view_point_charge_item_re, parent, false);

			return new PointPolicyViewHolder(view);
		}
		else if (viewType == VIEW_CHARGE_POINT)
		{
			View view = LayoutInflater.from(mContext).inflate(R.layout.view_point_charge_input_item, parent, false);

			return new PointChargePointViewHolder(view);
		}
		else if (viewType == VIEW_CHARGE_NOTICE)
		{
			View view = LayoutInflater.from(mContext).inflate(R.layout.view_point_charge_notice_item, parent, false);

			return new PointChargeNoticeViewHolder(view);
		}
		else if (viewType == VIEW_CHARGE_MEMO)
		{
			View view = LayoutInflater.from(mContext).inflate(R.layout.view_point_charge_input_memo_item, parent, false);

			return new PointChargeMemoViewHolder(view);
		}

		return null;
	}

	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		PointPolicyRecord item = items.get(position);

		// Branches on the record's type rather than on the holder's class, so each cast below
		// relies on getItemViewType having returned this same value.
		int viewType = item.getViewType();
		if (viewType == VIEW_CHARGE_POLICY)
		{
			PointPolicyViewHolder pointPolicyViewHolder = (PointPolicyViewHolder)holder;

			pointPolicyViewHolder.textViewPolicyName.setText(item.getPolicyName());
			pointPolicyViewHolder.textViewUseLimit.setText(item.getConvertUseLimit());
			pointPolicyViewHolder.textViewChargeLimit.setText(item.getConvertChargeLimit());
			pointPolicyViewHolder.textViewChargeUnit.setText(item.getChargeUnitNumber());
			pointPolicyViewHolder.textViewPriodDate.setText(item.getConvertExpirationTypeKrName());
			pointPolicyViewHolder.textViewWeek.setText(item.getConvertUseWeek());
			pointPolicyViewHolder.textViewTime.setText(item.getConvertMealTime());
			pointPolicyViewHolder.textViewConfirm.setText(item.getAutoApproveStr());
			// Hides the apply area that PointChargePolicyAdapter shows for the same layout.
			pointPolicyViewHolder.constraintLayoutApply.setVisibility(View.GONE);
		}
		else if (viewType == VIEW_CHARGE_POINT)
		{
			PointChargePointViewHolder pointChargePointViewHolder = (PointChargePointViewHolder)holder;

			pointChargePointViewHolder.textViewChargeTypeTitle.setText("충전 신청할 포인트");

			// The adapter keeps one watcher instance, tied to the input field most recently bound
			// here.
			if (textWatcherMoneyToComma == null || editTextViewChargePoint != pointChargePointViewHolder.editTextViewChargePoint)
			{
				// Detaches the old watcher before creating a new one so that a replaced field
				// keeps no watcher. Example: field A is bound first, then a different holder's
				// field B; the watcher is removed from A and a new one is added to B. Binding B
				// again skips this whole block.
				if (textWatcherMoneyToComma != null && editTextViewChargePoint != null)
					editTextViewChargePoint.removeTextChangedListener(textWatcherMoneyToComma);
				textWatcherMoneyToComma = new TextWatcherMoneyToComma(pointChargePointViewHolder.editTextViewChargePoint);
				pointChargePointViewHolder.editTextViewChargePoint.addTextChangedListener(textWatcherMoneyToComma);
			}
			// Stored after the check so that the next bind compares against this field.
			editTextViewChargePoint = pointChargePointViewHolder.editTextViewChargePoint;
		}
		else if (viewType == VIEW_CHARGE_MEMO)
		{
			PointChargeMemoViewHolder viewHolder = (PointChargeMemoViewHolder)holder;

			// Only the field reference is kept; its text is read later through getMemo.
			editTextMemo = viewHolder.editTextMemo;
		}
	}

	public int getItemCount()
	{
		return items.size();
	}

	/**
	 * Returns the memo field's current text and requires a memo row to have been bound.
	 */
	public String getMemo()
	{
		return editTextMemo.getText().toString();
	}

	/**
	 * Returns the raw text of the last bound input field, as typed or as left by the watcher.
	 */
	public String getChargePoint()
	{
		return editTextViewChargePoint.getText().toString();
	}

	public void hiddenKeyboard()
	{
		/**메인 키보드 내리기!**/
		try
		{
			// Each field is handled only if it has been bound. Any exception from the system
			// service or the window token is ignored.
			if (editTextViewChargePoint != null)
			{
				InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editTextViewChargePoint.getWindowToken(), 0);
			}

			if (editTextMemo != null)
			{
				InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editTextMemo.getWindowToken(), 0);
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Looks up the title and the input field once for each inflated view.
	 */
	private class PointChargePointViewHolder extends RecyclerView.ViewHolder
	{
		private TextView textViewChargeTypeTitle;
		private EditText editTextViewChargePoint;

		public PointChargePointViewHolder(View view)
		{
			super(view);

			textViewChargeTypeTitle = view.findViewById(R.id.textViewChargeTypeTitle);
			editTextViewChargePoint = view.findViewById(R.id.editTextViewChargePoint);
		}
	}

	private class PointChargeNoticeViewHolder extends RecyclerView.ViewHolder
	{
		public PointChargeNoticeViewHolder(View view)
		{
			super(view);
		}
	}

	private class PointChargeMemoViewHolder extends RecyclerView.ViewHolder
	{
		private EditText editTextMemo;

		public PointChargeMemoViewHolder(View view)
		{
			super(view);

			editTextMemo = view.findViewById(R.id.editTextMemo);
		}
	}
}
