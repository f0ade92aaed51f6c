package www.oliveticket.com.oliveticketnice;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: the backend stand-in, then the launcher activity as a tap on the
 * app's icon does, printing each screen the app reaches. A user's taps: OK on the first-run
 * access notice and "allow" on the permission request.
 *   mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dlogin=hong] [-Dagain=true]
 * -Dlogin logs in first as a seeded employee; -Dagain starts as a later run (notice already seen).
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        String login = System.getProperty("login", "");
        if (!login.isEmpty()) loginAs(login);
        if (Boolean.getBoolean("again")) {
            context.getSharedPreferences("mspref", 0).edit().putBoolean("accesspopup", true).commit();
        }
        RuntimeEnvironment.setQualifiers("w360dp-h1400dp"); // a tall phone, so the lists show their rows
        Screens screens = new Screens();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        screens.launch(launcher, -1);
        screens.settle(StartApp::print);
        if (screens.top() instanceof AccessPopupActivity) {
            System.out.println("-- tap 확인");
            screens.top().findViewById(R.id.textViewOK).performClick();
            screens.settle(StartApp::print);
        }
        for (Activity a : screens.all()) System.out.println("== open, bottom to top: " + Screens.describe(a));
    }

    private static void print(Activity a) {
        System.out.println("== " + Screens.describe(a));
    }
}
