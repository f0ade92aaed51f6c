/*
 * Splits a total price among the employees passed in by Intent and returns the list with each
 * person's pay amount set. The screen shows the total and the head count. Apply returns RESULT_OK
 * with the split, while cancel and back return RESULT_CANCELED with the list unchanged.
 */
package www.oliveticket.com.oliveticketnice.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.model.SearchEmpRecord;
import www.oliveticket.com.oliveticketnice.util.AppUtil;

public class DutchTreatActivity extends AppCompatActivity {

    private ArrayList<SearchEmpRecord> searchEmpList;
    private long totalPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dutch_treat);

        /* 상단백버튼 */
        RelativeLayout relativeLayoutBack = findViewById(R.id.backrelativelaytou);
        relativeLayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        final TextView editTextPrice = findViewById(R.id.edittextprice);
        final TextView editTextPeople = findViewById(R.id.edittextpeople);


        /* 취소 */
        TextView textViewCancle = findViewById(R.id.textviewcancle);
        textViewCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResultActivity(false);
                finish();
            }
        });

        /* 수정완료 */
        TextView textViewApply = findViewById(R.id.textviewapply);
        textViewApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setResultActivity(true);
                finish();

            }
        });

        Intent intent = getIntent();
        // The caller must supply this list, because its size drives both the head count shown and
        // the divisor in calculation.
        searchEmpList = intent.getParcelableArrayListExtra("searchEmpList");
        totalPrice = intent.getLongExtra("price", 0);

        editTextPrice.setText(AppUtil.getConvertNumberFormat(totalPrice + ""));
        editTextPeople.setText(AppUtil.getConvertNumberFormat(searchEmpList.size() + ""));
    }

    @Override
    public void onBackPressed() {
        setResultActivity(false);
        super.onBackPressed();
    }

    public void setResultActivity(boolean isResult){
        // Reuses the launching Intent, so the result carries the caller's original extras with
        // price and searchEmpList overwritten.
        Intent intent = getIntent();
        intent.putExtras(calculation(isResult));
        setResult(isResult ? RESULT_OK : RESULT_CANCELED, intent);

    }

    private Bundle calculation(boolean isResult){
        long firstAmount = 0;
        long payAmount = 0;

        if (isResult){
            // i==0 첫째
            long amount = totalPrice / searchEmpList.size();
            // Both tests are needed. 105 among 3 divides exactly to 35, but 35 is not a multiple
            // of 10, so it takes the rounding branch and gives 45, 30 and 30.
            if (amount % 10 == 0 && totalPrice % searchEmpList.size() == 0){
                // 나누워떨어져
                firstAmount = payAmount = amount;
            } else {
                long fAmount = amount - (amount % 10);
                firstAmount = totalPrice - (fAmount * (searchEmpList.size()-1));
                payAmount = fAmount;
            }

            for (int i=0; i<searchEmpList.size(); i++){
                SearchEmpRecord searchEmpRecord = searchEmpList.get(i);
                if (i == 0){
                    searchEmpRecord.setPayAmount(firstAmount);
                }else {
                    searchEmpRecord.setPayAmount(payAmount);
                }
            }
        }


        Bundle bundle = new Bundle();
        bundle.putLong("price", totalPrice);
        bundle.putParcelableArrayList("searchEmpList", searchEmpList);
        return bundle;
    }
}
