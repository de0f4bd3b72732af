/*
 * Starts the app for each test, delivers render-document and other requests through the Host, and
 * checks which screen appears and what ends it. The window id in the render example picks the
 * screen: main gives a full-screen activity, MMPartialScreen_1 a card that is an activity without
 * overlay permission and an overlay window with it, and a WIDGET id the widget activity. Static
 * helpers build the example with a chosen window and text, gather a view tree's text and find the
 * top overlay window; ExtensionsTest and PackageImportsTest reuse renderDocument and shown.
 * Further tests cover the loading overlay, now-playing timeouts, the keep-alive service, the
 * content provider and activity recreation.
 */
package com.amazon.aria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.amazon.android.hardware.input.AmazonInputManager;
import com.amazon.aria.dagger.component.ApplicationComponent;
import com.amazon.aria.partialscreen.PartialScreenView;
import com.amazon.aria.recovery.RecoveryManager;
import com.amazon.aria.widget.AriaWidgetActivity;

import device.Device;
import device.TimeoutServiceStandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import start.Host;

import java.time.Duration;
import java.util.List;

/** The screens, shown and dismissed through the started app. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private Host host;

    @Before
    public void startApp() throws Exception {
        host = new Host(RuntimeEnvironment.getApplication());
        host.settle();
    }

    /** The start's render-document example, in another window and with another text. */
    static JSONObject renderDocument(String windowId, String text) throws Exception {
        final JSONObject spec = Host.read("examples/render-document.json");
        final JSONObject payload = spec.getJSONObject("directive").getJSONObject("payload");
        payload.put("windowId", windowId);
        // The greeting data source's text is what the document displays, so the helpers compare
        // the shown text against it.
        payload.getJSONObject("datasources").getJSONObject("greeting").put("text", text);
        return spec;
    }

    /** The texts shown under the view, in order. */
    static String texts(View view) {
        // Walks the tree depth first. A TextView gives its own text, a group gives its children's
        // texts joined, and anything else gives the empty string, so a group holding TextViews A
        // and B yields AB.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        final StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    /** The texts of the document shown full screen (null: no activity shows one). */
    static String shown(Host host) {
        final AriaActivity activity = host.activity(AriaActivity.class);
        // Null when no AriaActivity is tracked, and an empty string when one is tracked but shows
        // no text.
        return activity == null ? null : texts(activity.findViewById(R.id.aplLayout));
    }

    private AriaActivity show(String windowId, String text) throws Exception {
        host.deliver(renderDocument(windowId, text));
        host.settle();
        final AriaActivity activity = host.activity(AriaActivity.class);
        // Fails at once if the shown document does not carry the requested text.
        assertEquals(text, texts(activity.findViewById(R.id.aplLayout)));
        return activity;
    }

    @Test
    public void aRenderDocumentBroadcastShowsTheDocumentFullScreen() throws Exception {
        final AriaActivity activity = show("main", "Hello");

        // A main window is full screen: not partial, and as tall as its parent.
        assertFalse(activity.partialScreen);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT,
                activity.findViewById(R.id.aplLayout).getLayoutParams().height);
    }

    @Test
    public void withoutOverlaysAPartialScreenCardIsAnActivityDismissedByBackTimeoutAndBroadcast()
            throws Exception {
        final AriaActivity back = show("MMPartialScreen_1", "A card");
        assertTrue(back.partialScreen);
        back.onBackPressed();
        host.settle();
        assertTrue(back.isFinishing());

        final AriaActivity timedOut = show("MMPartialScreen_1", "A card");
        // Advances the main looper's clock by eleven seconds without real waiting, past the card's
        // timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        host.settle();
        assertTrue(timedOut.isFinishing());

        final AriaActivity dismissed = show("MMPartialScreen_1", "A card");
        host.app.sendBroadcast(new Intent("amazon.speech.action.DISMISS_PARTIAL"));
        host.settle();
        assertTrue(dismissed.isFinishing());
    }

    /** The top window of the screen, when it is a partial-screen overlay. */
    static PartialScreenView overlay() {
        // Reads WindowManagerGlobal's private list of attached root views by reflection; the last
        // one added is the top window.
        final List<View> windows =
                ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        final View top = windows.isEmpty() ? null : windows.get(windows.size() - 1);
        // Null when no window is attached or when the top one is not an overlay, such as a
        // full-screen activity.
        return top instanceof PartialScreenView ? (PartialScreenView) top : null;
    }

    private PartialScreenView showOverlay() throws Exception {
        host.deliver(renderDocument("MMPartialScreen_1", "A card"));
        host.settle();
        final PartialScreenView overlay = overlay();
        assertEquals("A card", texts(overlay));
        return overlay;
    }

    private void assertDismissed(PartialScreenView overlay) throws Exception {
        // The exit animation, then the window goes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        host.settle();
        assertFalse(overlay.isAttachedToWindow());
    }

    @Test
    public void withOverlaysACardIsAnOverlayDismissedByBackOutsideTouchTimeoutAndBroadcast()
            throws Exception {
        // The device lets the app draw overlays and has the input manager (a multimodal device,
        // not a television); its partial-screen window is the whole width, 200 px high.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(host.app.getPackageManager())
                .setSystemFeature("com.fireos.sdk.amazon_input_manager", true);
        shadowOf(host.app.getPackageManager())
                .setSystemFeature("com.amazon.feature.multimodal_ftv", true);
        final AmazonInputManager inputManager = new AmazonInputManager();
        // Registered on the base context, so the app's lookup of that service name returns this
        // input manager, whose key dispatch the test calls below.
        Shadow.<ShadowContextImpl>extract(host.app.getBaseContext())
                .setSystemService("amazon_input", inputManager);
        Settings.Secure.putInt(host.app.getContentResolver(), "setting.vizzini.partial.width", 320);
        Settings.Secure.putInt(host.app.getContentResolver(), "setting.vizzini.partial.height", 200);

        final PartialScreenView back = showOverlay();
        // True means the overlay consumed the back key delivered through the input manager.
        assertTrue(inputManager.dispatchKeyEvent(
                new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertDismissed(back);

        // A touch above the card, which is at the bottom of the screen.
        final PartialScreenView touched = showOverlay();
        final long now = SystemClock.uptimeMillis();
        // The point (10, 10) lies above a 200 px card at the bottom of the screen, so it counts as
        // a touch outside the card.
        touched.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertDismissed(touched);

        final PartialScreenView timedOut = showOverlay();
        // No settle here, because assertDismissed idles and settles on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertDismissed(timedOut);

        final PartialScreenView dismissed = showOverlay();
        host.app.sendBroadcast(new Intent("amazon.speech.action.DISMISS_PARTIAL"));
        assertDismissed(dismissed);
    }

    @Test
    public void aWidgetWindowIdOpensTheWidgetActivityAtTheSizeItsIdGives() throws Exception {
        host.deliver(renderDocument("WIDGET_w200dp_h120dp", "A widget"));
        host.settle();

        final AriaWidgetActivity widget = host.activity(AriaWidgetActivity.class);
        final View layout = widget.findViewById(R.id.apl_layout);
        assertEquals("A widget", texts(layout));
        // The expected width is 200 dp converted to pixels with the display density and rounded,
        // since layout params hold pixels.
        assertEquals(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200,
                widget.getResources().getDisplayMetrics())), layout.getLayoutParams().width);
    }

    @Test
    public void aWidgetLaunchedWithoutADirectiveIgnoresALaterDocumentWithoutCrashing()
            throws Exception {
        final JSONObject spec = Host.read("examples/widget.json");
        // Without directive and extras the widget starts with nothing to render, so it creates no
        // presenter.
        spec.remove("directive");
        spec.remove("extras");
        host.deliver(spec);
        host.settle();
        final AriaWidgetActivity widget = host.activity(AriaWidgetActivity.class);
        assertNull(widget.presenter);

        // A render-document intent then reaches the widget that has no presenter: it is dropped.
        host.activities.get(host.activities.size() - 1)
                .newIntent(Host.intent(host.app, Host.read("examples/widget.json")));
        host.settle();
        // The intentId shows that the widget now holds the later intent, and reaching this line
        // shows the drop did not throw.
        assertEquals("intent-2", widget.getIntent().getStringExtra("intentId"));
    }

    @Test
    public void theLoadingOverlayGoesWhenTheDocumentIsDisplayedOrAfterItsTimeout() throws Exception {
        // A loading-overlay request sent to the app's receiver for the weather domain.
        final JSONObject request = new JSONObject().put("component", "receiver")
                .put("action", "com.amazon.aria.REQUEST_LOADING_OVERLAY")
                .put("extras", new JSONObject().put("domain_name", "weather"));
        host.deliver(request);
        host.settle();
        final View shown = host.service(LoadingOverlayService.class).overlayView;
        assertTrue(shown.isAttachedToWindow());

        // Showing a document must both stop the service and detach its view.
        show("main", "Hello");
        assertFalse(LoadingOverlayService.running);
        assertFalse(shown.isAttachedToWindow());

        host.deliver(request);
        host.settle();
        final View timedOut = host.service(LoadingOverlayService.class).overlayView;
        // No document follows this time, so only the timeout removes the overlay; six seconds
        // passes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        host.settle();
        assertFalse(timedOut.isAttachedToWindow());
    }

    @Test
    public void nowPlayingTimeoutsApplyToTheShownNowPlayingScreen() throws Exception {
        final JSONObject spec = renderDocument("main", "Now playing");
        final JSONObject directive = spec.getJSONObject("directive");
        // The presentation URI and token mark this document as the now-playing screen, so the
        // now-playing timeout applies to it.
        directive.put("presentationUri",
                "presentation://amzn1.as-tt.v1.Domain:Application:Music/NowPlaying");
        directive.getJSONObject("payload")
                .put("presentationToken", "amzn1.as-tt.v1.Domain:Application:Music#TID#NowPlaying");
        host.deliver(spec);
        host.settle();
        final AriaActivity nowPlaying = host.activity(AriaActivity.class);

        // A timeout of 5 seconds must reach the screen timeout service as its latest policy.
        host.app.sendBroadcast(
                new Intent("com.amazon.alexa.nps.NPS_TIMEOUT_CHANGED").putExtra("timeOut", 5));
        host.settle();
        final TimeoutServiceStandIn timeouts = Device.get("screen timeout");
        assertTrue(timeouts.calls.get(timeouts.calls.size() - 1).endsWith("TimeoutPolicy<5s,flags=0,persistent=no>"));

        // Six seconds exceeds the five just set, so the screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        host.settle();
        assertTrue(nowPlaying.isFinishing());
    }

    @Test
    public void theKeepAliveServiceRunsItsTimerAndStops() throws Exception {
        final JSONObject spec = Host.read("examples/keep-alive.json");
        // Shortens the requested timeout to 100, stored under the example's long entry.
        spec.getJSONObject("extras").getJSONObject("Requested_Timeout").put("long", 100);
        host.deliver(spec);
        // Checked before any settle: delivering the request alone starts the service.
        assertTrue(KeepAliveService.running);

        // A real wait of three times the timeout, since the test does not advance this timer
        // through the looper; the settle that follows lets the stop complete.
        Thread.sleep(300);
        host.settle();
        assertFalse(KeepAliveService.running);
        assertNull(host.service(KeepAliveService.class));
    }

    @Test
    public void theContentProviderAnswersTheForegroundProgram() throws Exception {
        show("main", "Hello");

        try (Cursor cursor = host.app.getContentResolver().query(
                Uri.parse("content://com.amazon.apl.presentation/foreground-program"), null, null,
                null, null)) {
            assertNotNull(cursor);
            // The provider answers one row whose first column names the foreground program.
            assertTrue(cursor.moveToFirst());
            assertEquals("Aria", cursor.getString(0));
        }
    }

    @Test
    public void theActivityRecreatedRestoresItsDocument() throws Exception {
        show("main", "Hello");

        host.deliver(new JSONObject().put("component", "recreate"));
        host.settle();

        // The newest tracked activity is the recreated one, and it must show the text without a
        // new delivery.
        final Activity recreated = host.activities.get(host.activities.size() - 1).get();
        assertEquals("Hello", texts(recreated.findViewById(R.id.aplLayout)));
    }

    @Test
    public void recreatingTheActivityAgainKeepsItsSessionOnceWithItsRecoveryData() throws Exception {
        show("main", "Hello");
        for (int i = 0; i < 4; i++) {
            host.deliver(new JSONObject().put("component", "recreate"));
            host.settle();
        }

        final RecoveryManager recovery = (RecoveryManager)
                ((ApplicationComponent) AriaGlobals.INSTANCE.component).recoveryManagerProvider.get();
        // However often the activity is recreated, it keeps exactly one recovery session; the
        // failure message lists them all.
        assertEquals(recovery.sessions.toString(), 1, recovery.sessions.size());
        // The recovery data for that session is stored in the encrypted preferences under the
        // session's id.
        assertNotNull(recovery.preferences.getEncryptedPrefs().getString(recovery.sessions.get(0), null));
    }
}
