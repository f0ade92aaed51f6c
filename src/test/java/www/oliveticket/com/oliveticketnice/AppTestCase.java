package www.oliveticket.com.oliveticketnice;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.google.firebase.FirebaseApp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.Callable;

import stubs.backend.BackendServer;
import www.oliveticket.com.oliveticketnice.login.LoginActivity;
import www.oliveticket.com.oliveticketnice.manager.APIManager;
import www.oliveticket.com.oliveticketnice.manager.APPCons;
import www.oliveticket.com.oliveticketnice.manager.AppManager;
import www.oliveticket.com.oliveticketnice.model.CompanyInfoRecord;
import www.oliveticket.com.oliveticketnice.model.UserInfoRecord;

/**
 * Base of the app's job tests: the backend stand-in on loopback with APPCons pointed at it, the
 * app's static state as a fresh process has it, Firebase started as the real start-up would, and
 * a way to wait for Volley's answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestCase {

    protected BackendServer server;
    protected Context context;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("oliveticket.url", server.url());
        context = RuntimeEnvironment.getApplication();
        APPCons.CYBERMEAL_TOKEN_CE = "";
        APPCons.EMP_INFO = new UserInfoRecord();
        APPCons.COMPANY_INFO = new CompanyInfoRecord();
        APPCons.updateStorePage = APPCons.updatePointPage = APPCons.updateTicketPage = APPCons.updateEventPage = false;
        AppManager.initCheckAutoLogin = false;
        Field manager = APIManager.class.getDeclaredField("manager");
        manager.setAccessible(true);
        manager.set(null, null);
        APPCons.updateStorePage = APPCons.updatePointPage = APPCons.updateTicketPage = APPCons.updateEventPage = false;
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(context);
    }

    @After
    public void stopBackend() {
        APIManager.getInstance(context).getRequestQueue().stop();
        server.stop();
        System.clearProperty("oliveticket.url");
    }

    /** Logs in as the app does after API_LOGIN: the token saved under gettokence, auto-login on. */
    protected String loginAs(String webId) throws Exception {
        JSONObject employee = server.state().find("employees", "webId", webId);
        String token = server.state().login(employee);
        context.getSharedPreferences(APPCons.SharedPreferencesName, Context.MODE_PRIVATE).edit()
                .putString(APPCons.TOKEN_CE, token).putBoolean("autologin", true).commit();
        return token;
    }

    /**
     * Runs the main looper (Volley delivers there) until the condition holds and the app has no
     * request left in flight (the server may change its state before the app reads the answer),
     * for at most 10 s.
     */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean late = System.currentTimeMillis() > end;
            if (condition.call() && (late || requestsInFlight() == 0)) return;
            if (late) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    private int requestsInFlight() throws Exception {
        Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
        current.setAccessible(true);
        Set<?> requests = (Set<?>) current.get(APIManager.getInstance(context).getRequestQueue());
        synchronized (requests) {
            return requests.size();
        }
    }

    /** Logs in on the login screen's phone tab as a user does; true when the screen closed on success. */
    protected boolean loginThroughApp(String id, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.editTextPhone)).setText(id);
        ((EditText) login.findViewById(R.id.editTextPasswd)).setText(password);
        int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.textViewOK).performClick();
        waitUntil(() -> login.isFinishing() || ShadowToast.shownToastCount() > toasts);
        return login.isFinishing();
    }

    /** The texts a user reads in a view tree, joined by newlines. */
    protected static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** The texts of the dialog shown last (AlertDialog messages and custom dialog layouts alike). */
    protected static String dialogText() {
        return ShadowDialog.getLatestDialog() == null ? "" : texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** The row view at position, after laying the list out as a phone screen would. */
    protected View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first visible view under root showing exactly text. */
    protected static TextView text(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        }
        return null;
    }

    /**
     * The list's first row with a view showing text (as part of its text), bound the way the list
     * binds it (the screen's size lays out no rows here).
     */
    protected static View rowShowing(RecyclerView list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            View row = bind(list, i);
            ArrayList<View> found = new ArrayList<>();
            row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) return row;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    protected static View bind(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = list.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(position));
        a.bindViewHolder(h, position);
        return h.itemView;
    }
}
