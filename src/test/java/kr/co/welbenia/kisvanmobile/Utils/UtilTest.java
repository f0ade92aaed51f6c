package kr.co.welbenia.kisvanmobile.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    private static final String KEY = "0123456789abcdef";

    @Test
    public void cipherDecryptsWhatItEncrypted() throws Exception {
        CipherUtils cipher = new CipherUtils(KEY);
        String encrypted = cipher.encrypt("사원kim120000");
        assertEquals("사원kim120000", cipher.decrypt(encrypted));
        String hex = ByteUtility.toHexString(Base64.decode(encrypted, Base64.NO_WRAP));
        assertEquals("사원kim120000", cipher.decryptByte(hex));
        assertEquals("사원kim", Util.parseIdValue(KEY, encrypted));
        assertEquals("사원kim", Util.parseIdValueURLDecoder(KEY, java.net.URLEncoder.encode(encrypted, "UTF-8")));
    }

    @Test
    public void unreadableIdsGiveNothing() throws Exception {
        String encrypted = new CipherUtils(KEY).encrypt("kim120000");
        assertEquals("", Util.parseIdValue("fedcba9876543210", encrypted));
        assertEquals("", Util.parseIdValue(KEY, "@@not base64@@"));
        assertEquals("", Util.parseIdValue(KEY, ""));
        try {
            new CipherUtils(KEY).decryptByte("zz");
            fail("not hex");
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void installCheckFollowsThePackageManager() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(Util.isInstallStatus(activity));
        Util.installAppModule(activity);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.nice.appcard", market.getDataString());

        PackageInfo appCard = new PackageInfo();
        appCard.packageName = "com.nice.appcard";
        appCard.applicationInfo = new ApplicationInfo();
        appCard.applicationInfo.packageName = appCard.packageName;
        shadowOf(activity.getPackageManager()).installPackage(appCard);
        assertTrue(Util.isInstallStatus(activity));
        shadowOf(activity.getPackageManager()).removePackage("com.nice.appcard");
        assertFalse(Util.isInstallStatus(activity));
    }
}
