package www.oliveticket.com.oliveticketnice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * The part of Android's activity manager the app's start needs under Robolectric: starts what the
 * app starts, hands results back to the starter, drops finished screens, and answers a permission
 * request as a user tapping "allow". Lets the main looper's timers and Volley's answers run.
 */
public class Screens {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private Object answered;
    private Activity shown;

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The screens from the bottom of the stack to its top. */
    public List<Activity> all() {
        List<Activity> out = new ArrayList<>();
        for (ActivityController<? extends Activity> c : stack) out.add(c.get());
        return out;
    }

    /** The screen of that class on the stack, or null. */
    public <T extends Activity> T find(Class<T> cls) {
        for (ActivityController<? extends Activity> c : stack) if (cls.isInstance(c.get())) return cls.cast(c.get());
        return null;
    }

    /** Taps the view of the newest open dialog that has it. */
    public static void tapInDialog(int id) {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = shown.get(i).isShowing() ? shown.get(i).findViewById(id) : null;
            if (v != null) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no open dialog shows that view");
    }

    public Activity launch(Intent intent, int requestCode) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        requestCodes.add(requestCode);
        return top();
    }

    /** One move of the app: a started screen, a finished one, or a permission answer; false when none. */
    public boolean step() throws Exception {
        if (stack.isEmpty()) return false;
        ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
        if (next != null) {
            if (next.intent.getComponent() == null) return true; // another app (a browser, the store)
            Activity old = find(Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class));
            if (old != null && (next.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                for (int i = stack.size() - 1; stack.get(i).get() != old; i--) requestCodes.set(i, -1);
                for (int i = stack.size() - 1; stack.get(i).get() != old; i--) stack.get(i).get().finish();
                for (ActivityController<? extends Activity> c : stack) if (c.get() == old) c.newIntent(next.intent);
            } else {
                launch(next.intent, next.requestCode);
            }
            return true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (!a.isFinishing()) continue;
            stack.remove(i).pause().stop().destroy();
            int code = requestCodes.remove(i);
            if (code >= 0 && i > 0) {
                shadowOf(stack.get(i - 1).get()).callOnActivityResult(code,
                        shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            }
            return true;
        }
        ShadowActivity.PermissionsRequest asked = shadowOf(top()).getLastRequestedPermission();
        if (asked != null && asked != answered) {
            answered = asked;
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            top().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            return true;
        }
        return false;
    }

    /**
     * Runs timers, answers and screen changes until nothing changes for 1.5 s (at most 15 s);
     * hands each screen that stood still for half a second to onScreen.
     */
    public void settle(Consumer<Activity> onScreen) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        String last = "";
        int quiet = 0;
        while (System.currentTimeMillis() < end && quiet < 15) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            while (step()) shadowOf(Looper.getMainLooper()).idle();
            String now = top() == null ? "" : describe(top());
            quiet = now.equals(last) ? quiet + 1 : 0;
            last = now;
            if (quiet == 5 && top() != shown && onScreen != null) onScreen.accept(shown = top());
            Thread.sleep(30);
        }
    }

    /** The activity's name and the texts it shows, then those of an open dialog. */
    public static String describe(Activity a) {
        StringBuilder out = new StringBuilder(a.getClass().getSimpleName() + ":");
        texts(a.getWindow().getDecorView(), out);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            while (owner instanceof ContextWrapper && owner != a) owner = ((ContextWrapper) owner).getBaseContext();
            if (owner != a || !dialog.isShowing()) continue;
            out.append("\n  [dialog]");
            texts(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void texts(View v, StringBuilder out) {
        if (!v.isShown()) return;
        if (v.getParent() instanceof DrawerLayout && ((DrawerLayout.LayoutParams) v.getLayoutParams()).gravity != 0
                && !((DrawerLayout) v.getParent()).isDrawerOpen(v)) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append("\n  ").append(((TextView) v).getText().toString().replace("\n", " / "));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
