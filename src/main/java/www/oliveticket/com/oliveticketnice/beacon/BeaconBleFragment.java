/*
 * Shows the BLE touch state: while BLE is usable it loops an eleven-frame touch animation beside a
 * status line, and when it is not it shows a disabled panel with a link to grant permission.
 * updateBleStatus and updateBleDisable(false) start the loop on one shared Handler and one reused
 * Runnable, while updateBleDisable(true) and updateBleError show the panel instead. The permission
 * link and the stop request reach the host activity by casting the context. onDestroyView,
 * onDestroy and onDetach remove the pending Runnable and release the image, so the loop does not
 * outlive the view.
 */
package www.oliveticket.com.oliveticketnice.beacon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import www.oliveticket.com.oliveticketnice.R;
import www.oliveticket.com.oliveticketnice.payment.NiceTicketActivity;

/**
 * A simple {@link Fragment} subclass that shows the BLE touch animation and status.
 * Activities that contain this fragment may implement the
 * {@link BeaconBleFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link BeaconBleFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BeaconBleFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private static final String TAG = "BeaconBleFragment";
    private ImageView imageView;
    private Context mContext;
    private Handler mhandler;
    /**
     * Delay in milliseconds between frames, so the eleven frames cycle about every 1.1 seconds.
     */
    private static final long timer = 100;
    private Runnable mRunnable;
    private int[] bleImages =
            {R.drawable.touch_ani_1, R.drawable.touch_ani_2, R.drawable.touch_ani_3,
                    R.drawable.touch_ani_4, R.drawable.touch_ani_5, R.drawable.touch_ani_6,
                    R.drawable.touch_ani_7, R.drawable.touch_ani_8, R.drawable.touch_ani_9,
                    R.drawable.touch_ani_10, R.drawable.touch_ani_11};
    /**
     * Next frame to draw; it is not reset when the loop restarts, so the animation resumes where
     * it stopped rather than from the first frame.
     */
    private int bleIndex = 0;
    private OnFragmentInteractionListener mListener;
    private TextView textViewStatus;
    private TextView textViewDisable;
    private TextView textViewPermission;
    private ConstraintLayout constraintLayoutBarcode;
    private ConstraintLayout constraintLayoutDisable;

    public BeaconBleFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment BeaconBleFragment.
     */
    public static BeaconBleFragment newInstance(String param1, String param2) {
        BeaconBleFragment fragment = new BeaconBleFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mContext = getContext();
        View view = inflater.inflate(R.layout.fragment_beacon_ble, container, false);

        constraintLayoutBarcode = view.findViewById(R.id.constraintLayoutBarcode);
        imageView = view.findViewById(R.id.imageView);
        constraintLayoutDisable = view.findViewById(R.id.constraintLayoutDisable);
        textViewDisable = view.findViewById(R.id.textViewDisable);
        textViewStatus = view.findViewById(R.id.textViewStatus);
        textViewPermission = view.findViewById(R.id.textViewPermission);

        // Permission requests go to whichever of the two known hosts holds this fragment; any
        // other host ignores the tap.
        textViewPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof BeaconPopupActivity) {
                    ((BeaconPopupActivity) mContext).permissionBle();
                } else if (mContext instanceof NiceTicketActivity) {
                    ((NiceTicketActivity) mContext).permissionBle();
                }
            }
        });
        return view;
    }

    /**
     * Prepares one Handler and one Runnable and reuses them on later calls. Because the Runnable
     * object stays the same, removeCallbacks here and in the lifecycle callbacks can find and
     * cancel the frame already posted.
     */
    private void makeBleAnimationHandler() {
        // Cancels a loop that is already running before a new post, so repeated starts leave a
        // single chain of frames instead of stacking faster ones.
        if(mhandler != null ) {
            mhandler.removeCallbacks(mRunnable);
        }
        if (mhandler == null) {
            mhandler = new Handler();
        }
        if (mRunnable == null) {
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // Wraps to the first frame: after index 10 is drawn the index reaches 11,
                        // equal to the array length, and resets to 0.
                        if (bleIndex >= bleImages.length) { //이미지 배열 끝을 넘어 갔을때 처음으로
                            bleIndex = 0;
                        }

                        // Each frame is decoded from resources again on every tick rather than
                        // cached.
                        imageView.setImageDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(),
                                bleImages[bleIndex])));
                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        bleIndex++;
                        // Reposts itself, which keeps the loop going until its callbacks are
                        // removed.
                        mhandler.postDelayed(this, timer);
                    } catch (Exception e) {
                        // The loop reschedules even after a failure. It stops only when
                        // removeCallbacks runs on a restart, in onDestroyView, onDetach or in onDestroy.
                        mhandler.postDelayed(this, timer);
                    }
                }
            };
        }
    }

    /**
     * A failure while starting is only logged, and the loop is then not running.
     */
    private void startBleAnimation() {
        try {
            makeBleAnimationHandler();
            mhandler.postDelayed(mRunnable, timer);
        } catch (Exception e) {
            Log.d(TAG, e.getLocalizedMessage());
        }
    }

    /**
     * Shows the status text and re-enables the BLE view, which also restarts the animation.
     */
    public void updateBleStatus(String text) {
        textViewStatus.setText(text);
        textViewStatus.setVisibility(View.VISIBLE);
        updateBleDisable(false);
    }

    /**
     * Calls updateBleDisable(true) first, then replaces its default permission text with the given
     * error, hides the permission link, and shows the status line again after the disable step hid
     * it.
     */
    public void updateBleError(String text) {
        updateBleDisable(true);
        textViewDisable.setText(text);
        textViewPermission.setVisibility(View.GONE);
        textViewStatus.setVisibility(View.VISIBLE);
        constraintLayoutBarcode.setVisibility(View.GONE);
    }

    /**
     * true shows the disabled panel with fixed permission prompts, hides the code area, status and
     * image, and asks a BeaconPopupActivity host to stop BLE; false reverses those visibilities
     * and restarts the animation. Any exception is logged, not rethrown.
     */
    public void updateBleDisable(boolean flag) {
        try {
            if (flag) {
                constraintLayoutDisable.setVisibility(View.VISIBLE);
                textViewDisable.setText("BLE사용 권한을 허가해주세요");
                textViewPermission.setText("권한설정하기");
                constraintLayoutBarcode.setVisibility(View.GONE);
                textViewStatus.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                if(mContext instanceof BeaconPopupActivity) {
                    ((BeaconPopupActivity) mContext).stopBle();
                }
            } else {
                constraintLayoutDisable.setVisibility(View.GONE);
                constraintLayoutBarcode.setVisibility(View.VISIBLE);
                textViewStatus.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);
                startBleAnimation();
            }
        } catch (Exception e) {
            Log.d(TAG,e.getLocalizedMessage());
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    /**
     * Drops the listener, releases the image's background and drawable, and cancels the pending
     * frame.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        if (imageView != null) {
            recycleView(imageView);
            imageView.setImageDrawable(null);
        }
        if (mhandler != null) {
            mhandler.removeCallbacks(mRunnable);
        }
    }

    /**
     * Cancelling here keeps the Runnable from drawing into an ImageView that belongs to a
     * destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mhandler != null) {
            mhandler.removeCallbacks(mRunnable);
        }
        if (imageView != null) {
            recycleView(imageView);
            imageView.setImageDrawable(null);
        }
    }

    /**
     * Repeats the cleanup of onDestroyView; every step is guarded, so running it a second time
     * finds nothing left to release.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (imageView != null) {
            recycleView(imageView);
            imageView.setImageDrawable(null);
        }

        if (mhandler != null) {
            mhandler.removeCallbacks(mRunnable);
        }
    }

    /**
     * Frees only the view's background bitmap: the drawable's callback is cleared first so it no
     * longer refers back to the view, then the bitmap is recycled and the background removed. The
     * cast expects a BitmapDrawable background, and the foreground image is cleared by the
     * callers.
     */
    private void recycleView(View v) {
        if (v == null) return;
        Drawable bg = v.getBackground();
        if (bg != null) {
            // ENSURE BACKGROUND DRAWABLE NOT HOLDING CALLBACK TO ITS PARENT i.e THIS VIEW
            bg.setCallback(null);
            Bitmap mp = ((BitmapDrawable) bg).getBitmap();
            mp.recycle();
            v.setBackground(null);
        }
    }

    /**
     * This interface may be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
