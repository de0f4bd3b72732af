/*
 * Drives the display client against a fake window manager service. The first test takes one window
 * through put, show, hide and remove, collecting each result in order, and a fifth call, a show of
 * the removed window, is refused. The second test reads an overlay viewport width supplied by the
 * window manager. The third round-trips a discrete window size through a Parcel.
 */
package amazon.speech.simclient.display;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import amazon.speech.simclient.display.alexadisplaywindow.WindowInstance;
import amazon.speech.simclient.display.client.ClientDimension2D;
import amazon.speech.simclient.display.client.ClientDiscreteWindowSize;

import android.os.Looper;
import android.os.Parcel;

import com.amazon.apl.overlay.wrapper.OverlayScreenSettingsWrapper;
import com.amazon.aria.conversationalstate.WindowStatusListener;

import device.DeviceServices;
import device.WindowManagerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlexaDisplayClientTest {
    private WindowManagerService windowManager;
    private AlexaDisplayClient client;

    @Before
    public void bindClient() {
        windowManager = DeviceServices.install(WindowManagerService.class,
                WindowManagerService.PERMISSION, WindowManagerService.ACTION);
        // The client is created without idling, so each test idles the main looper itself before
        // it depends on the bind.
        client = new AlexaDisplayClient(RuntimeEnvironment.getApplication());
    }

    @Test
    public void putsShowsHidesAndRemovesAWindow() {
        final WindowStatusListener listener = new WindowStatusListener();
        client.registerWindowStatusCallback(listener);
        // Idling completes the bind and the callback registration before any window call is made.
        shadowOf(Looper.getMainLooper()).idle();
        final List<WindowInstanceUpdateResult> results = new ArrayList<>();
        final WindowInstance window = new WindowInstance.Builder().setId("w-1")
                .setTemplateId("t-1").setConfiguration("mode-1", "size-1").build();

        client.windowInstancePut(window, results::add);
        client.windowInstanceShow("w-1", null, results::add);
        // The window is visible as soon as show returns, before the looper is idled again.
        assertEquals(Collections.singleton("w-1"), windowManager.visible);
        client.windowInstanceHide("w-1", results::add);
        client.windowInstanceRemove("w-1", results::add);
        // The window is gone: showing it again is refused.
        client.windowInstanceShow("w-1", null, results::add);
        // Results are collected in call order, so the list lines up with put, show, hide, remove
        // and the refused show.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(WindowManagerService.MAIN_WINDOW_ID, listener.parentId);
        assertEquals(Collections.emptySet(), windowManager.visible);
        assertEquals(Arrays.asList(WindowInstanceUpdateResult.SUCCESS,
                WindowInstanceUpdateResult.SUCCESS, WindowInstanceUpdateResult.SUCCESS,
                WindowInstanceUpdateResult.SUCCESS, WindowInstanceUpdateResult.INVALID_INPUT),
                results);
    }

    @Test
    public void overlaySizeComesFromTheWindowManager() {
        shadowOf(Looper.getMainLooper()).idle();
        final OverlayScreenSettingsWrapper settings =
                new OverlayScreenSettingsWrapper(RuntimeEnvironment.getApplication(), client);

        // The request asks the window manager for the main window's details, and the empty
        // callback ignores them. The idle below lets the answer arrive before the width is read.
        settings.getWindowInstanceDetails(WindowManagerService.MAIN_WINDOW_ID, instance -> { },
                false);
        shadowOf(Looper.getMainLooper()).idle();

        // Once the details have arrived, the partial-screen viewport width of the main window
        // equals the fake's SCREEN_WIDTH.
        assertEquals(WindowManagerService.SCREEN_WIDTH, settings.getPartialScreenViewportWidth(
                WindowManagerService.MAIN_WINDOW_ID, 0));
    }

    @Test
    public void aWindowSizeReadsBackThroughItsOwnCreator() {
        final ClientDiscreteWindowSize size = new ClientDiscreteWindowSize("size-1", new ClientDimension2D<>(
                new ClientDimension2D.Value<>(1280, 800), ClientDimension2D.UNIT_PIXEL));
        final Parcel parcel = Parcel.obtain();
        size.writeToParcel(parcel, 0);
        // Rewinding to position 0 lets createFromParcel read exactly what writeToParcel just
        // wrote, and the result must equal the original size.
        parcel.setDataPosition(0);
        assertEquals(size, ClientDiscreteWindowSize.CREATOR.createFromParcel(parcel));
        parcel.recycle();
    }
}
