package com.pelvofen.placetime.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The SQLite caches of the SDK in yapdata.db: place answers (lms), CMS throttle (cms), bus throttle (bus). */
@RunWith(RobolectricTestRunner.class)
public class PlaceTimeCachesTest {

    private Context context;

    @Before
    public void freshHelper() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private void age(String table, int minutes) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        db.execSQL("UPDATE " + table + " SET updateTime = datetime('now','localtime',?)", new Object[]{"-" + minutes + " minutes"});
    }

    @Test
    public void placeAnswersAreFoundByBeaconOrPatternForThirtyMinutes() {
        CatchInfoDataEntries lms = new CatchInfoDataEntries(context);
        lms.save("211", "45009", "p1", "yap", "{\"result\":\"E000\"}");
        assertEquals("{\"result\":\"E000\"}", lms.findNativeData("211", "45009", "yap", null));
        assertEquals("{\"result\":\"E000\"}", lms.findNativeData("9", "9", "admix", "p1"));
        assertNull(lms.findNativeData("211", "45009", "admix", null));
        assertEquals(100, lms.save("211", "45009", "p1", "yap", "{\"result\":\"E001\"}"));
        assertEquals("{\"result\":\"E001\"}", lms.findNativeData("211", "45009", "yap", null));
        age("lms", 31);
        assertNull(lms.findNativeData("211", "45009", "yap", null));
    }

    @Test
    public void cmsAndBusRequestsCountInsideTheirWindows() {
        CmsInfoDataEntries cms = new CmsInfoDataEntries(context);
        cms.saveCms("P1", "user7");
        assertEquals(100, cms.saveCms("P1", "user7"));
        assertEquals(1, cms.countRecent("P1", "user7", 60));
        assertEquals(0, cms.countRecent("P1", "user8", 60));
        age("cms", 61);
        assertEquals(0, cms.countRecent("P1", "user7", 60));
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        db.beginTransaction();
        for (int i = 0; i < 40; i++) db.execSQL("INSERT INTO cms (apid, userId, updateTime) VALUES (?, 'u', '2020-01-01')", new Object[]{"P" + i});
        db.setTransactionSuccessful();
        db.endTransaction();
        cms.saveCms("P99", "u");
        // 41 rows before: the oldest goes, the new one stays
        assertEquals(41, android.database.DatabaseUtils.queryNumEntries(db, "cms"));
        assertEquals(1, cms.countRecent("P99", "u", 60));

        BusInfoDataEntries bus = new BusInfoDataEntries(context);
        bus.saveBus("108", "7", "none", 1);
        bus.saveBus("108", "7", "none", 1);
        assertEquals(1, bus.countRecent("108", "7", "x", 1, 0));
        age("bus", 80);
        assertEquals(0, bus.countRecent("108", "7", "x", 1, 0));
        assertEquals(1, bus.countRecent("108", "7", "x", 1, 30));
    }
}
