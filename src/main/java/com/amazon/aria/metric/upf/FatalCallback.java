/*
 * Forwards the rendering library's fatal and success callbacks to the UPF reporter, emitting each
 * outcome as a VOICE interaction that carries the intent and domain name captured at construction.
 * The reporter is reached by casting the stored rendering component to ApplicationComponent, so
 * the component passed in must implement that interface or the first callback throws
 * ClassCastException.
 */
package com.amazon.aria.metric.upf;

import android.content.Intent;

import com.amazon.apl.android.dependencies.IUserPerceivedFatalCallback;
import com.amazon.aria.dagger.component.ApplicationComponent;
import com.amazon.aria.dagger.component.RenderingComponent;
import com.amazon.userperceivedfatals.api.UserPerceivedFatalsInteraction;
import com.amazon.userperceivedfatals.api.UserPerceivedFatalsMetricEntry;

public final class FatalCallback implements IUserPerceivedFatalCallback {
    public final Intent intent;

    public final RenderingComponent component;

    public final String domainName;

    public FatalCallback(Intent i, RenderingComponent rendercomp, String d) {
        intent = i;
        component = rendercomp;
        domainName = d;
    }

    @Override
    public void onFatalError(String errorMessage) {
        StringBuilder sb = new StringBuilder();
        sb.append("Received fatal with reason as ");
        sb.append(errorMessage);
        ApplicationComponent applicationComponent = (ApplicationComponent) component;
        // The raw error message becomes the metric description, with type FATAL.
        applicationComponent.getUpfReporter().emit(
                errorMessage,
                intent,
                UserPerceivedFatalsMetricEntry.MetricType.FATAL,
                UserPerceivedFatalsInteraction.InteractionType.VOICE,
                domainName);
    }
    @Override // com.amazon.apl.android.dependencies.IUserPerceivedFatalCallback
    public void onSuccess() {
        UpfMetricsEmissionHandler upfReporter = ((ApplicationComponent) component).getUpfReporter();
        // Success entries use PresentationFatalMetric.appName as the description, since there is
        // no message to report.
        String str = PresentationFatalMetric.appName;
        upfReporter.emit(str,
                intent,
                UserPerceivedFatalsMetricEntry.MetricType.SUCCESS,
                UserPerceivedFatalsInteraction.InteractionType.VOICE,
                domainName);
    }

}
