package www.oliveticket.com.oliveticketnice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Parcel;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * The part of Android's activity manager the app's start needs under Robolectric: starts what the
 * app starts (pausing the screen it covers, stopping it unless the new one floats), hands intents
 * and results over through a parcel, brings the screen below back when the top one finishes,
 * reports a WebView's loaded page to its client, and answers a permission request as a user
 * tapping "allow". Lets the main looper's timers and Volley's answers run.
 */
public class Screens {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private final Set<Activity> paused = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Set<Activity> stopped = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Set<WebView> webViews = Collections.newSetFromMap(new WeakHashMap<>());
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
        ActivityController<? extends Activity> covered = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (covered != null) pause(covered);
        stack.add(Robolectric.buildActivity(cls, parcelled(intent)).setup());
        requestCodes.add(requestCode);
        if (covered != null && !floats(top())) stop(covered);
        return top();
    }

    /** The intent as another activity gets it: through a parcel, so what it carries is a copy. */
    private static Intent parcelled(Intent intent) {
        if (intent == null) return null;
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    /** A dialog-like or translucent screen leaves the one below it visible (paused, not stopped). */
    private static boolean floats(Activity a) {
        TypedValue translucent = new TypedValue();
        return a.getWindow().isFloating()
                || a.getTheme().resolveAttribute(android.R.attr.windowIsTranslucent, translucent, true) && translucent.data != 0;
    }

    private void pause(ActivityController<? extends Activity> c) {
        if (paused.add(c.get())) c.pause();
    }

    private void stop(ActivityController<? extends Activity> c) {
        pause(c);
        if (stopped.add(c.get())) c.stop();
    }

    /** The screen comes back on top: restarted if stopped, handed its result, resumed. */
    private void bringBack(ActivityController<? extends Activity> c, int code, int resultCode, Intent result) {
        if (stopped.remove(c.get())) c.restart();
        if (code >= 0) shadowOf(c.get()).callOnActivityResult(code, resultCode, parcelled(result));
        if (paused.remove(c.get())) c.resume();
    }

    /** Tells the client of each WebView shown that its newly loaded page started and finished, as a phone does. */
    private boolean loadPages() {
        for (ActivityController<? extends Activity> c : stack) {
            List<View> views = new ArrayList<>();
            views(c.get().getWindow().getDecorView(), views);
            for (View v : views) {
                if (!(v instanceof WebView) || !webViews.add((WebView) v)) continue;
                WebView web = (WebView) v;
                shadowOf(web).performSuccessfulPageLoadClientCallbacks(); // later loads report as they finish
                String url = shadowOf(web).getLastLoadedUrl();
                if (url != null && shadowOf(web).getWebViewClient() != null) {
                    shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
                    shadowOf(web).getWebViewClient().onPageFinished(web, url);
                }
                return true;
            }
        }
        return false;
    }

    private static void views(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** One move of the app: a started screen, a finished one, a permission answer or a loaded page; false when none. */
    public boolean step() throws Exception {
        if (stack.isEmpty()) return false;
        ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
        if (next != null) {
            if (next.intent.getComponent() == null) return true; // another app (a browser, the store)
            Activity old = find(Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class));
            if (old != null && (next.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                for (int i = stack.size() - 1; stack.get(i).get() != old; i--) requestCodes.set(i, -1);
                for (int i = stack.size() - 1; stack.get(i).get() != old; i--) stack.get(i).get().finish();
                for (ActivityController<? extends Activity> c : stack) {
                    if (c.get() != old) continue;
                    boolean onTop = !paused.contains(old);
                    pause(c);
                    c.newIntent(parcelled(next.intent));
                    if (onTop) bringBack(c, -1, 0, null);
                }
            } else {
                launch(next.intent, next.requestCode);
            }
            return true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (!a.isFinishing()) continue;
            ActivityController<? extends Activity> done = stack.remove(i);
            pause(done);
            int code = requestCodes.remove(i);
            if (i > 0 && i == stack.size() && !stack.get(i - 1).get().isFinishing()) {
                bringBack(stack.get(i - 1), code, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            } else if (code >= 0 && i > 0) {
                shadowOf(stack.get(i - 1).get()).callOnActivityResult(code,
                        shadowOf(a).getResultCode(), parcelled(shadowOf(a).getResultIntent()));
            }
            stop(done);
            done.destroy();
            paused.remove(a);
            stopped.remove(a);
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
        return loadPages();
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
