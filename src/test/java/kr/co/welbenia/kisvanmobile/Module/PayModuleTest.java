package kr.co.welbenia.kisvanmobile.Module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import kr.co.welbenia.kisvanmobile.Utils.CipherUtils;
import kr.co.welbenia.kisvanmobile.Utils.Util;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayModuleTest {
    /** PayModule's own key constant, with which it encrypts the ids. */
    private static final String KEY = "YOUR_ENCRYPT_KEY";

    /** Query parameters as the app-card app reads them: each split at its first '='. */
    private static Map<String, String> params(String link) {
        Map<String, String> map = new HashMap<>();
        for (String pair : link.substring(link.indexOf('?') + 1).split("&")) {
            int eq = pair.indexOf('=');
            map.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return map;
    }

    @Test
    public void linksCarryIdsTheAppCardCanReadBack() throws Exception {
        String[] links = {
                PayModule.getCallPaymentUrl("OLIVE", "INIT0001", "M7001", 4500, "7ab547", "kim"),
                PayModule.getCallMainUrl("OLIVE", "INIT0001", "M7001", "7ab547", "kim"),
                PayModule.getCallAddCardUrl("OLIVE", "INIT0001", "M7001", "7ab547", "kim"),
                PayModule.getCallPayListUrl("OLIVE", "INIT0001", "M7001", "7ab547", "kim")};
        String[] hosts = {"niceappcard://payment?", "niceappcard://main?", "niceappcard://payadd?", "niceappcard://paylist?"};

        for (int i = 0; i < links.length; i++) {
            assertTrue(links[i], links[i].startsWith(hosts[i]));
            Map<String, String> p = params(links[i]);
            assertEquals("OLIVE", p.get("partner_cd"));
            assertEquals("INIT0001", Util.parseIdValue(KEY, p.get("partner_id")));
            assertEquals("M7001", Util.parseIdValue(KEY, p.get("merchant_cd")));
            assertEquals("000002", Util.parseIdValue(KEY, p.get("van_id")));
            assertTrue(new CipherUtils(KEY).decrypt(p.get("partner_id")).matches("INIT0001[0-9]{6}"));
            assertEquals("kim", p.get("id_cd"));
            assertEquals("7ab547", p.get("partner_rgb"));
            assertEquals("A", p.get("pay_order"));
            assertEquals(DigestUtils.sha256Hex("OLIVEINIT0001"), p.get("h"));
            assertEquals(i == 0 ? "4500" : null, p.get("payPrice"));
        }
    }
}
