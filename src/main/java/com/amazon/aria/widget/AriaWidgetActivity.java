/*
 * Hosts one rendered widget instance. onCreate assigns a sequential widget id and builds a
 * per-activity rendering component on top of the global root component. It then reads the render
 * directive from the launching intent, sizes the layout from the directive's window id, and hands
 * everything to an AriaPresenter registered as a lifecycle observer. The activity passes itself
 * for all four AppProvidesModule arguments, since it implements the dismiss, intent-provider and
 * completion interfaces. Later render intents arrive through onNewIntent, which replaces the
 * activity intent and forwards it to that presenter.
 */
package com.amazon.aria.widget;

import amazon.speech.simclient.directive.Directive;
import amazon.speech.simclient.directive.SimClientUtils;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.amazon.apl.android.APLLayout;
import com.amazon.aria.AriaPresenter;
import com.amazon.aria.CompletionCallback;
import com.amazon.aria.DismissListener;
import com.amazon.aria.IntentProvider;
import com.amazon.aria.R;
import com.amazon.aria.dagger.component.ApplicationComponent;
import com.amazon.aria.dagger.component.DaggerRenderingComponent;
import com.amazon.aria.dagger.component.RenderingComponentBuilder;
import com.amazon.aria.dagger.module.AriaModule;
import com.amazon.aria.dagger.module.AppProvidesModule;
import com.amazon.aria.directive.DirectiveExtractionException;
import com.amazon.aria.utils.DirectiveUtils;
import com.amazon.aria.utils.LogFormatter;
import com.amazon.aria.AriaGlobals;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AriaWidgetActivity extends FragmentActivity implements DismissListener, IntentProvider, CompletionCallback {

    private static final String TAG = "AriaWidgetActivity";

    /**
     * Used to generate widget IDs to represent each instance of the widget.
     */
    public static final AtomicInteger widgetCounter = new AtomicInteger();

    /**
     * Example format: WIDGET_w100dp_h200dp
     */
    public static final Pattern widgetSizePattern =
            Pattern.compile(".*(WIDGET_w)(\\d+)(dp_h)(\\d+)(dp).*");

    public AriaPresenter presenter;

    /**
     * Identifier of this widget instance.
     */
    public String widgetId;

    @Override
    public final void onComplete() {
        // this is intentionally left empty.
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The counter is static, so ids are unique within the process and start at widget-1. The
        // id is set before the first log call so every log line for this instance carries it.
        widgetId = "widget-" + widgetCounter.incrementAndGet();
        String traceId = getIntent().getStringExtra("TraceId");
        LogFormatter.logInfo(TAG, "onCreate", widgetId,
                SimClientUtils.concatThreeStrings("From Intent(", traceId, ")"));
        super.onCreate(savedInstanceState);
        setContentView(2131558430);

        // The rendering component combines the activity-scoped modules with the global root
        // component, and its providers later supply the presenter's router, controller and logger.
        final RenderingComponentBuilder componentBuilder = new RenderingComponentBuilder(0);
        componentBuilder.appProvidesModule = new AppProvidesModule(this, this, this, this);
        componentBuilder.ariaModule = new AriaModule(true, false);
        // AriaGlobals.INSTANCE must already be set up before this activity is created.
        componentBuilder.rootComponent = AriaGlobals.INSTANCE.component;
        final DaggerRenderingComponent daggerComponent = componentBuilder.build();

        // parse directive info out
        Directive directive;
        try {
            directive = DirectiveUtils.getDirectiveFromIntent(getIntent());
        } catch (DirectiveExtractionException de) {
            Log.wtf(TAG, "Exception occurred while extracting directive from intent.", de);
            // Returning here leaves presenter null, so later onNewIntent calls log an error
            // instead of forwarding. The content view is already set but is never sized.
            return;
        }

        String windowId = DirectiveUtils.getRenderDocumentPayload(directive).getWindowId();
        APLLayout layout = findViewById(R.id.apl_layout);
        int width;
        int height;
        // Matching uses contains, so any window id containing SMALL, MEDIUM or EXTRA_LARGE picks a
        // fixed dimension pair, in that order of checks. getDimension returns pixels, which the
        // cast truncates. Any other id, including a plain LARGE one, falls through to the size
        // pattern.
        if (windowId.contains("SMALL")) {
            width = (int) getResources().getDimension(2131165306);
            height = (int) getResources().getDimension(2131165305);
        } else if (windowId.contains("MEDIUM")) {
            width = (int) getResources().getDimension(2131165289);
            height = (int) getResources().getDimension(2131165288);
        } else if (windowId.contains("EXTRA_LARGE")) {
            width = (int) getResources().getDimension(2131165316);
            height = (int) getResources().getDimension(2131165315);
        } else {
            // The result of find is not checked, so when nothing matches, group throws
            // IllegalStateException, which is caught below. Example: WIDGET_w100dp_h200dp yields
            // 100 and 200 in groups 2 and 4. At a display density of 2.0, these become 200 by 400
            // pixels.
            Matcher m = widgetSizePattern.matcher(windowId);
            m.find();
            try {
                width = Integer.parseInt(m.group(2));
                height = Integer.parseInt(m.group(4));
                width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        width, getResources().getDisplayMetrics());
                height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        height, getResources().getDisplayMetrics());
            } catch (IllegalStateException | NumberFormatException e) {
                // Unparseable sizes, such as digits beyond int range, fall back to the same
                // dimension pair as the MEDIUM case.
                Log.e(TAG, "Error parsing widget size");
                width = (int) getResources().getDimension(2131165289);
                height = (int) getResources().getDimension(2131165288);
            }

        }
        // The layout is centered in its FrameLayout parent at the exact pixel size chosen above.
        FrameLayout.LayoutParams frameLayout =
                new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
        layout.setLayoutParams(frameLayout);

        // The global component must be an ApplicationComponent or this cast throws.
        ApplicationComponent component = (ApplicationComponent) AriaGlobals.INSTANCE.component;

        // The presenter is created last because it takes the sized layout along with providers
        // from both components and this instance's widget id.
        presenter =
                new AriaPresenter(component,
                        daggerComponent,
                        layout,
                        false,
                        daggerComponent.directiveRouterProvider.get(),
                        daggerComponent.getController(),
                        daggerComponent.loggerProvider.get(),
                        component.getDocumentManager(),
                        component.embeddedWindowDisplayHandlerProvider.get(),
                        widgetId);
        // Registering as an observer lets the presenter receive this activity's lifecycle events
        // from here on.
        getLifecycle().addObserver(presenter);
    }

    @Override
    public final void onDismiss() {
        LogFormatter.logInfo(TAG, "onDismiss", widgetId, null);
        // Dismissal ends the whole activity rather than only hiding the layout.
        finish();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        LogFormatter.logInfo(TAG, "onNewIntent", widgetId, null);
        super.onNewIntent(intent);
        if (intent == null) {
            Log.wtf(TAG, "Intent is null. Aborting.");
            return;
        }
        String action = intent.getAction();
        // Intents with any other action are ignored, and the action comparison ignores case.
        if (!"com.amazon.speech.Alexa.Presentation.APL_RenderDocument".equalsIgnoreCase(action)) {
            return;
        }
        String traceId = intent.getStringExtra("TraceId");
        LogFormatter.logInfo(TAG, "onNewIntent", widgetId,
                SimClientUtils.concatThreeStrings("Setting new intent(", traceId, ")"));
        // Later getIntent calls see this latest render intent rather than the launch intent.
        setIntent(intent);
        // presenter is null only when onCreate returned early on a directive it could not extract.
        if (presenter == null) {
            Log.e(TAG, "No presenter available to handle new intent.");
            return;
        }
        presenter.handleNewIntent(intent);
    }

}
