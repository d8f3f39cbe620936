/*
 * Robolectric tests that drive the channel as a game would: each test starts a real activity, gets
 * the channel, hands in one proxy as its pay, ad and exit callback, and calls init. The proxy
 * writes the name of each callback into events, and each test checks that whole list. Pay results
 * are also read back from log lines. Banner loads and failures come from a timer thread, so the
 * helpers poll and run the main looper until the change shows. tearDown dismisses the banner, runs
 * the queued removal, then calls onDestroy so the next test's getInstance builds a fresh channel.
 */
package com.pelvavik.channel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.m4399.operate.SingleOperateCenter;

import com.pelvavik.channel.common.ChannelAdCallBack;
import com.pelvavik.channel.common.ChannelPayCallBack;
import com.pelvavik.channel.common.ChannelSdkInterface;
import com.pelvavik.channel.common.ExistCallBack;

import java.lang.reflect.Proxy;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Each job as a game calls it, with the stand-ins driven as a person would. */
@RunWith(RobolectricTestRunner.class)
public class SsjjChannelPayTest {
    /**
     * The outcomes in the order they came; the exit test's SecurityManager writes here too, and
     * each test compares the whole list, so both order and count matter.
     */
    private final List<String> events = new ArrayList<>();
    // The game's pay, ad and exit callbacks: each records the name of the method called.
    private final Object game = Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {ChannelPayCallBack.class, ChannelAdCallBack.class, ExistCallBack.class},
            (proxy, method, args) -> {
                // Every method of these three interfaces returns void, so null is a fitting answer
                // for each.
                events.add(method.getName());
                return null;
            });
    private Activity activity;
    private ChannelSdkInterface channel;
    private FrameLayout decor;

    @Before
    public void startAsAGame() {
        // setup() takes the activity through create, start and resume, so it has a window and a
        // decor view.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // loadLabel returns nonLocalizedLabel when it is set, so Utils.getAppName gives "Test
        // Game", which the pay log then shows.
        activity.getApplicationInfo().nonLocalizedLabel = "Test Game";
        decor = (FrameLayout) activity.getWindow().getDecorView();
        channel = ChannelSdkInterface.getInstance(activity);
        channel.setChannelPayBack((ChannelPayCallBack) game);
        channel.setAdCallBack((ChannelAdCallBack) game);
        // init comes after both callbacks are set, as ChannelSdkInterface asks.
        channel.init();
    }

    @After
    public void tearDown() {
        // dismissBanner queues the removal on the main looper; idle() runs it before onDestroy
        // forgets the channel.
        channel.dismissBanner();
        idle();
        channel.onDestroy();
    }

    @Test
    public void initConfiguresRechargeAndRegistersTheListener() {
        // An unpaid recharge gives a single payFail, and its log shows the config that init built:
        // app name, key and orientation 1 in portrait.
        channel.pay("100", "gem", "trans");
        assertEquals(List.of("payFail"), events);
        assertTrue(lastPayLog().endsWith("game Test Game (your-game-key), orientation 1]"));
    }

    @Test
    @Config(qualifiers = "land")
    public void initInLandscapeGivesOrientationZero() {
        channel.pay("100", "gem", "trans");
        assertTrue(lastPayLog().endsWith("orientation 0]"));
    }

    @Test
    public void payRechargesWholeUnitsAndReportsTheAnswer() {
        // "650" cents recharges 6 whole units: the 50 left over is dropped.
        channel.pay("650", "gem", "trans");
        assertTrue(lastPayLog().startsWith("Pay: [false, money 6, product gem,"));
        // Only the next recharge answers paid, so the second pay logs true and gives paySuccess.
        SingleOperateCenter.getInstance().payNextRechargeInTest();
        channel.pay("650", "gem", "trans");
        assertTrue(lastPayLog().startsWith("Pay: [true, money 6,"));
        assertEquals(List.of("payFail", "paySuccess"), events);
    }

    @Test
    public void interstitialReportsOnlyTheFirstOutcomeOfEachShow() {
        // A tap reports onSuccess, and the close after it adds nothing. pauseGame shows another
        // interstitial; closing it untouched gives onCloseAd. Offline, the show fails at once with
        // onFailed.
        channel.showPopupAD();
        tapLatestDialog();
        closeLatestDialog();
        channel.pauseGame();
        closeLatestDialog();
        goOffline();
        channel.showPopupAD();
        assertEquals(List.of("onSuccess", "onCloseAd", "onFailed"), events);
    }

    @Test
    public void videoSucceedsWhenWatchedToTheEndOrClicked() {
        channel.playVideoAD();
        // Running the clock 15 s lets the video complete before it is closed, which gives
        // onSuccess. The next video, closed early untouched, gives onFailed; one tapped then
        // closed gives onSuccess; offline gives onFailed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        closeLatestDialog();
        channel.playVideoAD();
        closeLatestDialog();
        channel.playVideoAD();
        tapLatestDialog();
        closeLatestDialog();
        goOffline();
        channel.playVideoAD();
        assertEquals(List.of("onSuccess", "onFailed", "onSuccess", "onFailed"), events);
    }

    @Test
    public void showBannerLoadsOneIntoTheDecorViewAndItsCloseMarkRemovesIt() {
        View banner = showBanner();
        channel.showBanner();
        // The banner wears the channel's own layout params: full width at the bottom.
        assertSame(channel.getChannelLayoutParams(), banner.getLayoutParams());
        ((ViewGroup) banner).getChildAt(1).performClick();
        assertNull(banner.getParent());
    }

    @Test
    public void showBannerWithNoNetworkReportsBannerFailed() {
        goOffline();
        channel.showBanner();
        // With no network the failure comes from the timer thread, so the test waits until any
        // event lands.
        awaitTimer(() -> !events.isEmpty());
        assertEquals(List.of("onBannerFailed"), events);
    }

    @Test
    public void dismissBannerRemovesItAndShowBannerWorksAgain() {
        View banner = showBanner();
        channel.dismissBanner();
        idle();
        assertNull(banner.getParent());
        // After a dismiss, a new showBanner adds a new view, not the old one.
        assertNotSame(banner, showBanner());
    }

    @Test
    public void exitRunsTheCallbackThenEndsTheProcessWhileCancelOnlyCloses() {
        channel.exit((ExistCallBack) game);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button only closes the dialog: no callback and no process end.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(events.isEmpty() && !dialog.isShowing());

        channel.exit((ExistCallBack) game);
        // checkPermission allows everything, including putting the manager back to null; checkExit
        // records the status and throws, so System.exit cannot end the test JVM and the exception
        // comes out of performClick or idle.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                events.add("System.exit(" + status + ")");
                throw new SecurityException("exit caught");
            }
        });
        try {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            // Reached only if no System.exit was tried.
            fail("the process should have ended");
        } catch (SecurityException expected) {
            // The game's exit callback runs before System.exit(0).
            assertEquals(List.of("exit", "System.exit(0)"), events);
        } finally {
            // Cleared whatever happens, so later tests run without it.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void onDestroyForgetsTheChannelAndDestroysRecharge() {
        channel.onDestroy();
        assertNotSame(channel, ChannelSdkInterface.getInstance(activity));
        // The old channel's recharge no longer answers, so no pay callback arrives.
        channel.pay("100", "gem", "trans");
        assertTrue(events.isEmpty());
    }

    /** Waits for the banner timer's first load, and returns the banner. */
    private View showBanner() {
        // The new banner is appended, so it lands at index children.
        int children = decor.getChildCount();
        channel.showBanner();
        awaitTimer(() -> decor.getChildCount() > children);
        assertEquals(children + 1, decor.getChildCount());
        return decor.getChildAt(children);
    }

    /** Lets the banner timer's thread work until done, for 6 s at most. */
    private static void awaitTimer(BooleanSupplier done) {
        // At most 600 rounds of 10 ms, about 6 s; each round parks, then runs what the timer
        // thread posted to the main looper. Running out of time does not fail here; the caller's
        // assertions do.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            LockSupport.parkNanos(10_000_000);
            idle();
        }
    }

    private static void idle() {
        // Runs the main-looper tasks due now; delayed ones wait, which is why the video test uses
        // idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String lastPayLog() {
        // Keeps the last message under the tag that starts with "Pay: "; "no pay log" makes the
        // assertions fail instead of throwing.
        return ShadowLog.getLogsForTag("ChannelSdkInterface").stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith("Pay: ")).reduce((first, last) -> last).orElse("no pay log");
    }

    private void goOffline() {
        // No active network, so the next ad load fails.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    private static void tapLatestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
    }

    private static void closeLatestDialog() {
        // The dismissal fires the ad's close listener; idle() then runs whatever that close
        // posted.
        ShadowDialog.getLatestDialog().dismiss();
        idle();
    }
}
