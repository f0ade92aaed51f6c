package www.oliveticket.com.oliveticketnice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

public class LaunchTest extends AppTestCase {

    @Test
    public void laterRunGoesStraightToHomeWithSeededStores() throws Exception {
        context.getSharedPreferences("mspref", 0).edit().putBoolean("accesspopup", true).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        final RecyclerView stores = main.get().findViewById(R.id.itemrecyclerview);
        waitUntil(() -> stores.getAdapter() != null && stores.getAdapter().getItemCount() > 1);
        assertTrue(stores.getAdapter().getItemCount() > 1);
    }
}
