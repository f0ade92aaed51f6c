/*
 * Keeps direct references to the views of one point-policy list row, so an adapter can fill them
 * in on each bind without searching the view tree again. The constructor looks every view up once
 * by id in the inflated item view and stores it in a public field that the adapter writes to
 * directly. Most fields come in pairs: a caption view named with a Title suffix next to the view
 * that shows its value. Two ConstraintLayout fields, one for touching the row and one for
 * applying, are kept as well.
 */
package www.oliveticket.com.oliveticketnice.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import www.oliveticket.com.oliveticketnice.R;

/**
 * The item layout must contain every id looked up below, because findViewById returns null for a
 * missing id and that field then stays null.
 */
public class PointPolicyViewHolder extends RecyclerView.ViewHolder {

    /**
     * Row container, kept so the adapter can attach a row-wide listener or change its look.
     */
    public ConstraintLayout constraintLayoutTouch;
    public TextView textViewPolicyName;

    public TextView textViewUseLimitTitle;
    public TextView textViewUseLimit;

    public TextView textViewChargeLimitTitle;
    public TextView textViewChargeLimit;

    public TextView textViewChargeUnitTitle;
    public TextView textViewChargeUnit;

    public TextView textViewPriodDateTitle;
    public TextView textViewPriodDate;

    public TextView textViewWeekTitle;
    public TextView textViewWeek;

    public TextView textViewTimeTitle;
    public TextView textViewTime;

    public TextView textViewConfirmTitle;
    public TextView textViewConfirm;

    public ConstraintLayout constraintLayoutApply;
    public TextView textViewApply;

    /**
     * Runs once for each inflated row. RecyclerView then reuses the holder, so these lookups are
     * not repeated when the row is bound again.
     */
    public PointPolicyViewHolder(View itemView) {
        super(itemView);
        constraintLayoutTouch = itemView.findViewById(R.id.constraintLayoutTouch);
        textViewPolicyName = itemView.findViewById(R.id.textViewPolicyName);

        textViewUseLimitTitle = itemView.findViewById(R.id.textViewUseLimitTitle);
        textViewUseLimit = itemView.findViewById(R.id.textViewUseLimit);

        textViewChargeLimitTitle = itemView.findViewById(R.id.textViewChargeLimitTitle);
        textViewChargeLimit = itemView.findViewById(R.id.textViewChargeLimit);

        textViewChargeUnitTitle = itemView.findViewById(R.id.textViewChargeUnitTitle);
        textViewChargeUnit = itemView.findViewById(R.id.textViewChargeUnit);

        textViewPriodDateTitle = itemView.findViewById(R.id.textViewPriodDateTitle);
        textViewPriodDate = itemView.findViewById(R.id.textViewPriodDate);

        textViewWeekTitle = itemView.findViewById(R.id.textViewWeekTitle);
        textViewWeek = itemView.findViewById(R.id.textViewWeek);

        textViewTimeTitle = itemView.findViewById(R.id.textViewTimeTitle);
        textViewTime = itemView.findViewById(R.id.textViewTime);

        textViewConfirmTitle = itemView.findViewById(R.id.textViewConfirmTitle);
        textViewConfirm = itemView.findViewById(R.id.textViewConfirm);

        constraintLayoutApply = itemView.findViewById(R.id.constraintLayoutApply);
        textViewApply = itemView.findViewById(R.id.textViewApply);

    }
}
