/*
 * Binds a SimClient to the device speech service and checks that display and device-state client
 * handles turn commands into the calls the service records. Setup installs one service for the
 * directive, event, context and focus actions, registers the four clients, idles the main looper
 * so the bindings connect, then clears what binding recorded. One test checks the exact calls and
 * their order; the other kills the service or passes no client and checks that the calls return
 * false and reach nothing.
 */
package com.amazon.aria.conversationalstate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import amazon.speech.simclient.common.SimClient;
import amazon.speech.simclient.context.ContextClient;
import amazon.speech.simclient.devicestate.DeviceStateClient;
import amazon.speech.simclient.directive.Directive;
import amazon.speech.simclient.directive.DirectiveClient;
import amazon.speech.simclient.directive.DirectiveKeys;
import amazon.speech.simclient.event.EventClient;
import amazon.speech.simclient.focus.ExplicitFocusClient;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.amazon.aria.controller.impl.FocusControllerImpl;

import device.ContextServer;
import device.DeviceServices;
import device.DeviceStateService;
import device.DirectiveServer;
import device.EventServer;
import device.ExplicitFocusServer;
import device.SpeechService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ClientHandleCommandsTest {
    /**
     * Directive d-1 in sequence s-1: acknowledging uses the directive id and cancelling the
     * sequence uses the sequence id, as the expected calls show.
     */
    private static final Directive RENDER = new Directive("d-1", "s-1", "Alexa.Presentation.APL",
            "RenderDocument", new DirectiveKeys("{\"isBlocking\":true}"), "{}");

    private SpeechService speechService;
    private ClientHandleFactory handles;

    @Before
    public void bindSimClient() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // One service answers all four actions, so every call below lands in its single sent list.
        speechService = DeviceServices.install(SpeechService.class, SpeechService.PERMISSION,
                DirectiveServer.ACTION, EventServer.ACTION, ContextServer.ACTION,
                ExplicitFocusServer.ACTION);
        // As CsmModule.provideSimClient registers them.
        final SimClient simClient = new SimClient();
        simClient.registerClient(app, DirectiveClient.HANDLE);
        simClient.registerClient(app, EventClient.HANDLE);
        simClient.registerClient(app, ContextClient.HANDLE);
        simClient.registerClient(app, ExplicitFocusClient.HANDLE);
        // The factory gets its client through the supplier, which here always returns this one.
        handles = new ClientHandleFactory(() -> simClient);
        // Runs the queued service connections so the clients are bound before any command.
        shadowOf(Looper.getMainLooper()).idle();
        // Drops whatever binding recorded, so each test sees only its own calls.
        speechService.sent.clear();
    }

    @Test
    public void commandsReachTheSpeechAndDeviceStateServices() {
        final DisplayClientHandle directives = handles.directiveHandle();
        directives.dispatch("acknowledgeDirective", new DirectiveCommand(directives, RENDER, 1));
        // Both post here and dispatch above appear in the sent list in call order, with no looper
        // idle in between.
        directives.post("cancelDirectiveSequence", new DirectiveCommand(directives, RENDER, 0));

        final DisplayClientHandle context = handles.contextHandle();
        context.post("addDeviceContext", new RenderedDocumentStateUpdate(context, "{\"a\":1}", 1));

        // A focus handle built straight from the registered focus client, not through the factory.
        final DisplayClientHandle focus = new DisplayClientHandle(
                (ExplicitFocusClient) handles.simClient.get().get(ExplicitFocusClient.HANDLE));
        new FocusControllerImpl().acquireFocus(focus);
        new FocusControllerImpl().releaseFocus(focus);

        assertEquals(Arrays.asList("acknowledgeDirective d-1", "cancelDirectiveSequence s-1",
                "addDeviceContext Alexa.Presentation.APL.RenderedDocumentState {\"a\":1}",
                "acquireFocus Alexa.Presentation.APL 51", "releaseFocus Alexa.Presentation.APL 51"),
                speechService.sent);

        // Installed only now, so its binding needs the idle that follows before the first
        // dispatch.
        final DeviceStateService deviceState = DeviceServices.install(DeviceStateService.class,
                SpeechService.PERMISSION, DeviceStateService.ACTION);
        final DeviceStateClientHandle tapToStop = new DeviceStateClientHandle(
                new DeviceStateClient(RuntimeEnvironment.getApplication()));
        shadowOf(Looper.getMainLooper()).idle();
        tapToStop.dispatch("disableTapToStop", new TapToStopCommand(tapToStop, 0));
        // Values 0 and 1 in TapToStopCommand turn tap-to-stop off and on, as these two checks
        // show.
        assertFalse(deviceState.isTapToStopEnabled());
        tapToStop.dispatch("enableTapToStop", new TapToStopCommand(tapToStop, 1));
        assertTrue(deviceState.isTapToStopEnabled());
    }

    @Test
    public void callsOnADeadOrMissingServiceAreSkipped() {
        // Once the service dies, the directive client has no connection to call.
        DeviceServices.servicesDie(new ComponentName("device", SpeechService.class.getName()));
        final DisplayClientHandle directives = handles.directiveHandle();

        assertFalse(directives.dispatch("acknowledgeDirective",
                new DirectiveCommand(directives, RENDER, 1)));
        final DisplayClientHandle noClient = new DisplayClientHandle(null);
        // A null client also returns false instead of throwing.
        assertFalse(noClient.post("acknowledgeDirective", new DirectiveCommand(noClient, RENDER, 1)));
        // Neither case recorded anything on the service.
        assertEquals(Collections.emptyList(), speechService.sent);
    }
}
