/*
 * Shows a scannable code as a CODE_128 image with its digits underneath, a mm:ss countdown of how
 * long it stays valid, and a timeout overlay once the countdown reaches zero. Callers feed it:
 * updateBarcode draws a new image from a string, updateImage takes a ready bitmap, and
 * updateBarcodeTimer takes the seconds left. Tapping the refresh text asks a BeaconPopupActivity
 * host for a new code, and hiddenBarcodeTimeout hides the overlay again. The view fields are set
 * in onCreateView, so the update methods need the view to exist first.
 */
package www.oliveticket.com.oliveticketnice.beacon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import www.oliveticket.com.oliveticketnice.R;

/**
 * A simple {@link Fragment} subclass that shows a barcode and its remaining validity time.
 * Activities that contain this fragment may implement the
 * {@link BeaconBarcodeFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link BeaconBarcodeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BeaconBarcodeFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Set only when the attaching context implements the listener interface and cleared on detach;
     * onButtonPressed skips the call while it is null.
     */
    private OnFragmentInteractionListener mListener;

    private ImageView imageView;
    private TextView textViewBarcode;
    private TextView textViewPriodTime;
    private ConstraintLayout constraintLayoutTimeOut;
    /**
     * Captured in onCreateView and used to check whether the host is a BeaconPopupActivity before
     * casting.
     */
    private Context mContext;
    private TextView textViewUpdateBarcode;

    public BeaconBarcodeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment BeaconBarcodeFragment.
     */
    public static BeaconBarcodeFragment newInstance(String param1, String param2) {
        BeaconBarcodeFragment fragment = new BeaconBarcodeFragment();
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
        View view = inflater.inflate(R.layout.fragment_beacon_barcode, container, false);

        imageView = view.findViewById(R.id.imageView);
        textViewBarcode = view.findViewById(R.id.textViewBarcode);
        textViewPriodTime = view.findViewById(R.id.textViewPriodTime);
        constraintLayoutTimeOut = view.findViewById(R.id.constraintLayoutTimeOut);
        textViewUpdateBarcode = view.findViewById(R.id.textViewUpdateBarcode);

        // The refresh request goes to the host only when it is a BeaconPopupActivity; under any
        // other host the tap does nothing.
        textViewUpdateBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof BeaconPopupActivity) {
                    ((BeaconPopupActivity) mContext).updateBarcode();
                }
            }
        });

        // The timeout overlay starts hidden and appears only when updateBarcodeTimer gets zero or
        // fewer seconds.
        constraintLayoutTimeOut.setVisibility(View.GONE);


        return view;
    }

    /**
     * Hides the timeout overlay; the countdown text keeps whatever it last showed.
     */
    public void hiddenBarcodeTimeout() {
        constraintLayoutTimeOut.setVisibility(View.GONE);
    }

    /**
     * Pads minutes and seconds to two digits: 125 gives mins "2" then "02" and secs "5" then "05",
     * shown as 유효시간 : 02:05. Minutes are not capped, so 6000 seconds shows 100:00.
     */
    public void updateBarcodeTimer(int second) {
        if (second > 0) {
            String mins = "" + (second / 60);
            if (mins.length() == 1) {
                mins = "0" + mins;
            }

            String secs = "" + (second % 60);
            if (secs.length() == 1) {
                secs = "0" + secs;
            }
            if (textViewPriodTime != null) {
                textViewPriodTime.setVisibility(View.VISIBLE);
                textViewPriodTime.setText("유효시간 : " + mins + ":" + secs);
            }
        } else { //시간이 다됨.
            // Zero or a negative count shows the timeout overlay instead of touching the countdown
            // text, which keeps its last value.
            constraintLayoutTimeOut.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a ready bitmap together with the readable form of its code; a null code leaves the
     * label empty.
     */
    public void updateImage(Bitmap bitmap, String position) {
        imageView.setImageBitmap(bitmap);
        if (position != null) {
            // Only a 21-character code is grouped, as four groups of four and a final five:
            // 123456789012345678901 becomes 1234 5678 9012 3456 78901. Any other length is shown
            // unchanged.
            if (position.length() == 21) {
                position = position.substring(0, 4) + " "
                        + position.substring(4, 8) + " "
                        + position.substring(8, 12) + " "
                        + position.substring(12, 16) + " "
                        + position.substring(16, position.length());
            }
        } else {
            position = "";
        }
        textViewBarcode.setText(position);
    }

    /**
     * Same labelling as updateImage, but the image is drawn here from the code before spaces are
     * inserted, so the bitmap encodes the string without spaces.
     */
    public void updateBarcode(String position) {
        Bitmap bitmap = createBarcode(position);
        imageView.setImageBitmap(bitmap);
        if (position != null) {
            if (position.length() == 21) {
                position = position.substring(0, 4) + " "
                        + position.substring(4, 8) + " "
                        + position.substring(8, 12) + " "
                        + position.substring(12, 16) + " "
                        + position.substring(16, position.length());
            }
        } else {
            position = "";
        }
        textViewBarcode.setText(position);
    }

    /**
     * Encodes the input as CODE_128 into a 360×67 bit matrix and paints it pixel by pixel, black
     * for set bits and white otherwise. Any exception from encoding or painting is printed and
     * null is returned.
     */
    public Bitmap createBarcode(String input) {

        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        Bitmap bitmap = null;
        try {
            BitMatrix bitMatrix = multiFormatWriter.encode(input, BarcodeFormat.CODE_128, 360, 67);

            // These must match the size passed to encode, because the loops below read every cell
            // of the matrix.
            int width = 360;
            int height = 67;

            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            for( int i = 0; i < width; i++ ) {
                for( int j = 0; j < height; j++ ) {
                    bitmap.setPixel(i, j, bitMatrix.get(i, j) ? Color.BLACK:Color.WHITE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Forwards the uri to the listener when one is attached; otherwise the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts that do not implement the interface attach without a listener.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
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
