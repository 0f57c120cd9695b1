/*
 * Checks how PageAdModel picks the one ad it hands to its listener from the backend's page ads.
 * Packages installed through the shadow package manager are dropped. Ads with a package are
 * preferred over ads with an empty or null package, and picks follow the ad weights. Two tests go
 * through the backend. One feeds Gson-parsed data straight into onSuccess 400 times to measure the
 * draw, and one checks that a server failure is reported with request code 222.
 */
package com.solnelio.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.google.gson.Gson;
import com.solnelio.backend.BackendUser;
import com.solnelio.backend.BbzBackend;
import com.solnelio.bean.BannerAdInfo;
import com.solnelio.network.Backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.javascript.MyApplication;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageAdModelTest {
    private BbzBackend backend;
    private BackendUser user;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        user = backend.addUser();
        // Installed in every test, so the installed-package filter always has something to drop.
        install("com.installed.game");
    }

    @After
    public void tearDown() {
        Backend.stop(backend);
    }

    /**
     * Registers the package with an ApplicationInfo of the same name, as well as the PackageInfo,
     * in the app's shadow package manager.
     */
    static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(MyApplication.getInstance().getPackageManager()).installPackage(info);
    }

    /**
     * Builds one page ad with the field names of the backend's ad JSON, using the name as its
     * title too.
     */
    static Map<String, Object> ad(String name, String pkg, int weight) {
        Map<String, Object> ad = new HashMap<>();
        ad.put("name", name);
        ad.put("title", name);
        ad.put("apk_pkg_name", pkg);
        ad.put("weight", weight);
        return ad;
    }

    /** Installed packages are dropped, ads with a package win over those without, weight 0 is never drawn. */
    @Test
    public void loadData_filtersInstalledAndPicksOnePackageAd() throws Exception {
        // Page ads are read by backend threads, so they are replaced under the backend's lock.
        synchronized (backend) {
            backend.pageAds.clear();
            // Trace: "installed" is dropped, and "h5" loses because it has no package. That leaves
            // "zero" and "five", and since weight 0 is never drawn, "five" is always the pick.
            backend.pageAds.addAll(Arrays.asList(ad("installed", "com.installed.game", 100),
                    ad("zero", "com.zero", 0), ad("five", "com.five", 5), ad("h5", "", 50)));
        }
        Recorder recorder = new Recorder();
        new PageAdModel(recorder).loadData(user.uid);
        recorder.await();
        assertEquals(1, recorder.ads.size());
        assertEquals("five", recorder.ads.get(0).getName());
    }

    @Test
    public void withOnlyInstalledPackageAds_picksAmongThoseWithoutPackage() throws Exception {
        synchronized (backend) {
            backend.pageAds.clear();
            // An empty package and a null package both count as having none. Both ads have weight
            // 0, yet one of them is still returned.
            backend.pageAds.addAll(Arrays.asList(ad("installed", "com.installed.game", 9),
                    ad("a", "", 0), ad("b", null, 0)));
        }
        Recorder recorder = new Recorder();
        new PageAdModel(recorder).loadData(user.uid);
        recorder.await();
        assertEquals(1, recorder.ads.size());
        assertTrue(Arrays.asList("a", "b").contains(recorder.ads.get(0).getTitle()));

        synchronized (backend) {
            // Removes index 2 before index 1, so the first removal does not shift the second. Only
            // the installed ad is left.
            backend.pageAds.remove(2);
            backend.pageAds.remove(1);
        }
        new PageAdModel(recorder).loadData(user.uid);
        recorder.await();
        // With every ad filtered out, the listener still gets onSuccess with an empty list rather
        // than onFail.
        assertTrue("the listener still gets the empty list", recorder.ads.isEmpty());
    }

    /** Weights 1 and 3: the second is drawn about three times as often. */
    @Test
    public void weightedPick_followsWeights() {
        // The Gson round trip gives the data the shape of a parsed response, a List of Maps with
        // numbers as Double, which is what onSuccess receives from the network.
        Object data = new Gson().fromJson(new Gson().toJson(Arrays.asList(ad("one", "com.one", 1), ad("three", "com.three", 3))), List.class);
        final List<String> picks = new ArrayList<>();
        Recorder recorder = new Recorder() {
            @Override
            public void onSuccess(List<BannerAdInfo> list) {
                picks.add(list.get(0).getName());
            }
        };
        PageAdModel model = new PageAdModel(recorder);
        for (int i = 0; i < 400; i++) {
            // Calls onSuccess directly with CODE_OK, so each draw runs synchronously and without
            // the network.
            model.onSuccess(data, BbzBackend.CODE_OK, "");
        }
        int three = 0;
        for (String pick : picks) {
            three += "three".equals(pick) ? 1 : 0;
        }
        assertEquals(400, picks.size());
        // Weights 1 and 3 give an expected 300 of 400 for "three". The standard deviation is
        // √(400·0.75·0.25) ≈ 8.7, so the bounds of ±50 leave about 5.8 σ for chance.
        assertTrue("three drawn " + three + " of 400", three > 250 && three < 350);
    }

    @Test
    public void serverFailure_isReportedAs222() throws Exception {
        Recorder recorder = new Recorder();
        new PageAdModel(recorder).loadData("nobody");
        recorder.await();
        assertFalse(recorder.success);
        // "nobody" is an unknown uid, and the failure comes back with PageAdModel's own request
        // code 222 and the backend's message.
        assertEquals(222, recorder.code);
        assertEquals("用户不存在", recorder.msg);
    }
}
