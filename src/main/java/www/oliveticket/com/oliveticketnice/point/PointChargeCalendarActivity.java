/*
 * Lets the user pick several dates, from today up to one year ahead, on which to request the
 * chosen point policy. items and dateItems arrive as intent extras and are kept parallel by index.
 * addDate appends both a copy of the selected policy dated to the picked day and the Date itself,
 * and removeDate drops the same index from both. OK returns both lists with RESULT_OK, while back
 * and Cancel return RESULT_CANCELED with no data.
 */
package www.oliveticket.com.oliveticketnice.point;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.timessquare.CalendarPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.adapter.PointChargeSelectAdapter;
import www.oliveticket.com.oliveticketnice.model.PointPolicyRecord;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class PointChargeCalendarActivity extends AppCompatActivity {
    private Context mContext;

    private PointPolicyRecord selectPolicyItem;
    private ArrayList<PointPolicyRecord> items = new ArrayList<>();

    private ArrayList<Date> dateItems = new ArrayList<>();
    /**
     * Captured when the activity is created, and used as the earliest selectable date and the
     * default selection.
     */
    private Date today = new Date();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_charge_calendar);

        this.mContext = PointChargeCalendarActivity.this;


        selectPolicyItem = getIntent().getParcelableExtra("selectPolicyItem");
        items = getIntent().getParcelableArrayListExtra("items");
        dateItems =  (ArrayList<Date>) getIntent().getSerializableExtra("dateItems");

        ImageButton buttonBack = findViewById(R.id.buttonBack);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        TextView textViewCancel = findViewById(R.id.textViewCancel);
        textViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        TextView textViewOK = findViewById(R.id.textViewOK);
        textViewOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("items", items);
                intent.putExtra("dateItems", dateItems);
                setResult(RESULT_OK, intent);
                finish();
            }
        });



        Calendar next = Calendar.getInstance();
        // The calendar's upper bound, one year after the current moment.
        next.add(Calendar.YEAR, 1);

        CalendarPickerView timetosscalendarview = findViewById(R.id.calendar_view);
        timetosscalendarview.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                addDate(date);
            }

            @Override
            public void onDateUnselected(Date date) {
                removeDate(date);
            }
        });

        timetosscalendarview.setOnInvalidDateSelectedListener(new CalendarPickerView.OnInvalidDateSelectedListener() {
            @Override
            public void onInvalidDateSelected(Date date) {
                // Fires for dates outside the range from today to one year ahead, such as earlier
                // days.
                Toast.makeText(mContext, "사전신청은 금일부터 신청 가능합니다.", Toast.LENGTH_LONG).show();
            }
        });

        // Dates passed in earlier are preselected from a copy of the list. Otherwise today is
        // preselected and added explicitly through addDate, so both lists start with one entry.
        if (dateItems.size() > 0) {
            ArrayList<Date> updateDate = new ArrayList<Date>(dateItems);
            timetosscalendarview.init(today, next.getTime())
                    .inMode(CalendarPickerView.SelectionMode.MULTIPLE)
                    .withSelectedDates(updateDate);
        } else {
            timetosscalendarview.init(today, next.getTime())
                    .inMode(CalendarPickerView.SelectionMode.MULTIPLE)
                    .withSelectedDate(today);
            addDate(timetosscalendarview.getSelectedDate());
        }

    }

    private void addDate(Date date) {
        // Each new record copies the selected policy's message, point and id, and stores the date
        // as a year-month-day string with the default view type.
        PointPolicyRecord pointPolicyRecord = new PointPolicyRecord();

        pointPolicyRecord.setRequestMsg(selectPolicyItem.getRequestMsg());
        pointPolicyRecord.setRequestPoint(selectPolicyItem.getRequestPoint());
        pointPolicyRecord.setPolicyId(selectPolicyItem.getPolicyId());
        pointPolicyRecord.setRequestDateStr(AppUtil.getConvertDate(date, "yyyy-MM-dd"));
        pointPolicyRecord.setViewType(PointChargeSelectAdapter.VIEW_DEFUALT);

        items.add(pointPolicyRecord);
        dateItems.add(date);
    }

    private void removeDate(Date date) {
        int size = dateItems.size();
        for (int i = 0; i < size; i++) {
            // Matches by identity or equals, and removes only the first match; an unmatched date
            // changes nothing. Removing the same index from items keeps the two lists aligned.
            if (dateItems.get(i) == date || (date != null && date.equals(dateItems.get(i)))) {
                dateItems.remove(i);
                items.remove(i);
                break;
            }
        }
    }
}
