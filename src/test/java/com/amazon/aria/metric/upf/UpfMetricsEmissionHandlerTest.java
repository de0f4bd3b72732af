package com.amazon.aria.metric.upf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.amazon.aria.prefs.SharedPrefsWrapper;
import com.amazon.userperceivedfatals.api.UserPerceivedFatalsInteraction;
import com.amazon.userperceivedfatals.api.UserPerceivedFatalsMetricEntry;
import com.amazon.userperceivedfatals.client.InternalServiceClient;

import device.DeviceServices;
import device.UpfService;

import java.util.Collections;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpfMetricsEmissionHandlerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void reportsAFatalForTheIntentsInteraction() {
        UpfService service = DeviceServices.install(UpfService.class, UpfService.PERMISSION, UpfService.ACTION);
        InternalServiceClient client = new InternalServiceClient(app);
        shadowOf(Looper.getMainLooper()).idle();
        UpfMetricsEmissionHandler handler = new UpfMetricsEmissionHandler(() -> client, app,
                new SharedPrefsWrapper(app, Executors.newSingleThreadExecutor()));

        handler.emit(PresentationFatalMetric.SKILL_LAUNCH_BLOCKED, new Intent().putExtra("event_id", "r-1"),
                UserPerceivedFatalsMetricEntry.MetricType.FATAL,
                UserPerceivedFatalsInteraction.InteractionType.VOICE, "Aria.skill-1");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList("submitEntry FATAL VOICE r-1 Aria Skill launch blocked"),
                service.sent);
    }
}
