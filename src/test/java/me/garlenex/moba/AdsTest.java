/*
 * Robolectric tests that drive each ad type through SDKPlugin's loadAd, showAd, loadAndShowAd and
 * hideAd, the way Unity calls them. They check the result codes that reached Unity's onAdResult,
 * in arrival order, and where each ad's view sits in the game's root. Every test starts from a
 * reset game whose policy is already agreed, and it ends that game's splash afterwards so the
 * splash timers don't carry into the next test.
 */
package me.garlenex.moba;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lormevan.yhoyzsd.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.garlenex.sdktool.SDKPlugin;

import static me.garlenex.moba.GameTestSupport.*;
import static org.junit.Assert.*;

/** The five ad plug-ins through SDKPlugin by ad type, as Unity calls them. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final SDKPlugin sdk = SDKPlugin.getInstance();
    private ViewGroup root;

    @Before
    public void setUp() throws Exception {
        reset();
        // startAgreedGame marks the policy agreed, so the root layout is in place before any ad
        // view is added to it.
        root = startAgreedGame().findViewById(R.id.root);
    }

    @After
    public void tearDown() {
        finishSplash();
    }

    /** The codes that reached Unity's onAdResult, each checked to carry the ad type. */
    private static List<Integer> codes(int type) throws Exception {
        List<Integer> codes = new ArrayList<>();
        for (String message : unityMessages("onAdResult")) {
            JSONObject result = new JSONObject(message);
            // Asserting the type on every message makes a test fail if another ad type's result
            // shows up among them.
            assertEquals(type, result.getInt("type"));
            codes.add(result.getInt("code"));
        }
        return codes;
    }

    private View top() {
        // The last child is the view added most recently, because ViewGroup.addView appends to the
        // end.
        return root.getChildAt(root.getChildCount() - 1);
    }

    @Test
    public void bannerShowsAtTheBottomUntilHidden() throws Exception {
        sdk.loadAndShowAd(1, "{}", 0);
        idle();
        // A load followed by a show reports code 1 and then 2. The interstitial test below
        // confirms this with separate loadAd and showAd calls.
        assertEquals(Arrays.asList(1, 2), codes(1));
        View banner = top();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);

        sdk.hideAd(1);
        idle();
        assertNull(banner.getParent());
    }

    @Test
    public void interstitialLoadsThenShowsAndFailsOnBadData() throws Exception {
        sdk.loadAd(2, "{\"slot\":\"a\"}", 0);
        idle();
        sdk.showAd(2);
        idle();
        assertEquals(Arrays.asList(1, 2), codes(2));

        sdk.loadAd(2, "not json", 0);
        idle();
        // Index 2 is the third onAdResult message, the one after the earlier load and show codes 1
        // and 2.
        JSONObject failure = new JSONObject(unityMessages("onAdResult").get(2));
        assertEquals(3, failure.getInt("code"));
        assertFalse(failure.getString("sdkCode").isEmpty());
        assertTrue(unityMessages("onLogInfo").contains("广告加载失败 code=" + failure.getString("sdkCode") + " msg=" + failure.getString("sdkMsg")));
    }

    @Test
    public void nativeAdTakesItsHeightAndShowsOnlyWhileLoaded() throws Exception {
        sdk.loadAd(3, "{}", 200);
        idle();
        View container = top();
        assertEquals(200, container.getLayoutParams().height);
        sdk.showAd(3);
        idle();
        assertEquals(Arrays.asList(1, 2), codes(3));

        sdk.hideAd(3);
        idle();
        assertNull(container.getParent());
        sdk.showAd(3);
        // Showing again after hideAd adds no code, since the list still holds only 1 and 2.
        idle();
        assertEquals(Arrays.asList(1, 2), codes(3));
    }

    @Test
    public void rewardVideoReportsEachStep() throws Exception {
        sdk.loadAndShowAd(4, "{}", 0);
        idle();
        // One loadAndShowAd of the reward video reports six codes in this order, starting with the
        // same 1 and 2 the other types report.
        assertEquals(Arrays.asList(1, 5, 2, 6, 9, 8), codes(4));
    }

    @Test
    public void splashAdCoversTheScreenAndGoesAwayOnFailure() throws Exception {
        sdk.loadAndShowAd(5, "{}", 0);
        idle();
        assertEquals(Arrays.asList(1, 2), codes(5));
        View splash = top();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, splash.getLayoutParams().height);

        // A JSON array instead of an object as the data makes the load fail with code 3, and it
        // removes the splash that was already showing.
        sdk.loadAndShowAd(5, "[]", 0);
        idle();
        assertEquals(Arrays.asList(1, 2, 3), codes(5));
        assertNull(splash.getParent());
    }

    @Test
    public void anUnknownAdTypeIsLoggedAndIgnored() throws Exception {
        sdk.loadAndShowAd(9, "{}", 0);
        sdk.showAd(9);
        idle();
        assertEquals(Collections.emptyList(), codes(9));
        // Type 9 matches no plug-in, so nothing reaches onAdResult and only the log line records
        // the call.
        assertTrue(unityMessages("onLogInfo").contains("SDKPlugin: unknown ad type 9"));
    }
}
