/*
 * Checks that ADs.newAD and getAD give the seven interstitial ads their unit ids and that only the
 * flower ad starts loading at once. Each ad's listener, driven through opened, left-application
 * and closed, must send two server requests (code 1007, then 1008) carrying the ad's own code, and
 * must leave the ad loading again.
 */
package com.dalvetro.talkingjimmy;

import com.dalvetro.talkingjimmy.utils.ADs;
import com.dalvetro.talkingjimmy.utils.Settings;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ADsTest {

    @Test
    public void eachAdHasItsUnitAndReportsItsOwnCode() throws Exception {
        // Every request gets the same answer, code 1007 with result 1.
        LocalServer server = new LocalServer("{\"code\":\"1007\",\"result\":\"1\"}");
        ADs.newAD(RuntimeEnvironment.getApplication());
        ADs.getAD("u1");
        InterstitialAd[] ads = {Settings.adDance, Settings.adStreet, Settings.adPicture, Settings.adPiano,
                Settings.adFlower, Settings.adMagic, Settings.adSing};
        String[] units = {ADs.AD_DANCE, ADs.AD_STREET, ADs.AD_PICTURE, ADs.AD_PIANO, ADs.AD_FLOWER, ADs.AD_MAGIC, ADs.AD_SING};
        String[] codes = {"dance", "streetDance", "picture", "piano", "flower", "magic", "sing"};
        // The InterstitialAd under stubs only turns loading on in loadAd and never off, so this
        // shows getAD loaded the flower ad and not the dance ad.
        assertTrue(Settings.adFlower.isLoading());
        assertFalse(Settings.adDance.isLoading());
        for (int i = 0; i < ads.length; i++) {
            assertEquals(units[i], ads[i].getAdUnitId());
            ads[i].getAdListener().onAdOpened();
            ads[i].getAdListener().onAdLeftApplication();
            ads[i].getAdListener().onAdClosed();
            // Some listener event must have called loadAd for each ad.
            assertTrue(ads[i].isLoading());
        }
        // 14 is 7 ads times 2 requests. waitFor gives up silently after 20 s, so a shortfall shows
        // up in the asserts below.
        Start.waitFor(() -> server.requests.size() == 14);
        for (int i = 0; i < ads.length; i++) {
            // Indexing by 2 * i relies on HttpUtils sending requests one at a time in the order
            // sent.
            assertEquals("1007", server.code(2 * i));
            assertEquals("1008", server.code(2 * i + 1));
            assertEquals(codes[i], server.requests.get(2 * i).getString("adCode"));
            assertEquals(codes[i], server.requests.get(2 * i + 1).getString("adCode"));
            assertEquals("u1", server.requests.get(2 * i).getString("userId"));
        }
    }
}
