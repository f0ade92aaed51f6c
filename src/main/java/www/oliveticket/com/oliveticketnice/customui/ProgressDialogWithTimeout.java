/*
 * Wraps a ProgressDialog with a busy flag and a ten-second timeout. show() runs only while the
 * flag is clear: it sets the flag, shows the dialog and schedules a task on a background Timer.
 * dismiss() cancels both timers and the dialog and clears the flag. If dismiss() does not come
 * first, the timeout task closes the dialog itself, clears the flag, and either calls the
 * registered OnTimeoutCallback or posts a retry-later toast to the main thread. The flag also
 * keeps a second request from starting while one is in progress.
 */
package www.oliveticket.com.oliveticketnice.customui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class ProgressDialogWithTimeout{

    private ProgressDialog dialog;
    private TimerTask mTask, mTaskTimeout;
    private Timer mTimer = new Timer();
    /**
     * Both delays are in milliseconds, as Timer.schedule expects.
     */
    private final static int SLEEPTIMEOUT = 5000;
    private final static int TIMEOUT = 10000;
    private boolean isSending = false;
    private Context mContext;
    private Timer mTimerTimeout = new Timer();
    private OnTimeoutCallback myCallback;
    private String msg ="";
    private boolean isShowMessage = false;

    public void setOnTimeoutCallback(OnTimeoutCallback obj){
        myCallback = obj;
    }
    public interface OnTimeoutCallback{
        void onTimeout();
    }
    public ProgressDialogWithTimeout(Context context, String title, String message, boolean isCancellable){
        mContext = context;
        dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(isCancellable);

        // Dialog.create() exists only from API 21, so older versions build the dialog when it is
        // first shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            dialog.create();
        }
    }
    public ProgressDialog getDialog(){
        return dialog;
    }
    public boolean show(){
        if (!isSending && dialog != null){
            isSending = true;
            dialog.show();
            startTimerOfTimeOut();
            return true;
        }

        return false;
    }

    /**
     * Sets the busy flag without any dialog or timeout, so the flag stays set until dismiss() or
     * setSending(false).
     */
    public boolean showNotDialog(){
        if (!isSending){
            isSending = true;

            return true;
        }

        return false;
    }
    public boolean show(String errMsg){
        // The message is stored only when the dialog actually opened.
        if (show()){
            msg = errMsg;
            return true;
        }
        return false;
    }
    private void startTimer(){
        // A java.util.Timer cannot schedule again once cancelled, so each start makes a fresh one.
        mTimer = new Timer();

        mTask = new TimerTask() {
            @Override
            public void run() {
                if (dialog != null && mTimer != null){
                    dialog.setCancelable(true);
                    mTimer.cancel();
                }
            }
        };

        mTimer.schedule(mTask, SLEEPTIMEOUT);

    }

    private void startTimerOfTimeOut(){
        mTimerTimeout = new Timer();

        mTaskTimeout = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's own thread, so the callback is called off the main
                // thread.
                if (dialog != null && mTimer != null){
                    dialog.setCancelable(true);
                    mTimerTimeout.cancel();
                    dialog.cancel();
                    isSending = false;
                    if (myCallback != null)
                        myCallback.onTimeout();
                    else
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, "잠시후에 다시 시도해주세요.", Toast.LENGTH_LONG).show();
                            }
                        }, 0);
                }
            }
        };

        mTimerTimeout.schedule(mTaskTimeout,TIMEOUT);

    }

    public boolean isSending() {
        return isSending;
    }

    public void setSending(boolean sending) {
        isSending = sending;
    }

    /**
     * Exceptions from cancelling are printed and ignored, so the busy flag is always cleared.
     */
    public void dismiss(){
        try{
            if (mTimer!=null)
                mTimer.cancel();
            if (mTimerTimeout != null)
                mTimerTimeout.cancel();
            if (dialog != null)
                dialog.cancel();
        }catch (Exception e){
            e.printStackTrace();
        }
        isSending = false;
    }

    public void setMessage(String msg){
        if (dialog != null) dialog.setMessage(msg);
    }
}
