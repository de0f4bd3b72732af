package com.amazon.aria.directive;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazon.aria.AriaPresenter;
import com.amazon.aria.metric.AbstractAriaMetrics;

import java.util.Objects;

/**
 * Base for handlers keyed by directive name. Each returns whether its directive was executed.
 */
public abstract class DirectiveHandler {

    public final String directiveName;

    /** Application App Usage Metrics Service. */
    public AbstractAriaMetrics metricsService;

    /**
     * Constructs a {@link DirectiveHandler} for the specified directiveName.
     *
     * @param directiveName the specified directiveName.
     */
    public DirectiveHandler(@NonNull final String directiveName) {
        this.directiveName = directiveName;
    }

    /**
     * metricsService stays null until this is called. Overrides may do more; SendListDataHandler
     * also registers its counter here.
     */
    public void setMetricsService(@NonNull final AbstractAriaMetrics metricsService) {
        Objects.requireNonNull(metricsService, "metricsService is marked non-null but is null");
        this.metricsService = metricsService;
    }

    /**
     * Executes the work associated with this {@link DirectiveHandler}.
     *
     * @param token identifier for the displayed content
     * @param uri identifier for the displayed content
     * @param intent which contains data necessary to handle the directive
     * @param presentationManager presenter of the rendered content
     * @return true if the directive has been successfully executed
     */
    public abstract boolean handleDirective(
            @Nullable final String token,
            @Nullable final String uri,
            @NonNull final Intent intent,
            @NonNull final AriaPresenter presentationManager);
}
