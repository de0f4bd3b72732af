/*
 * Creates the content and network objects. ImportTracker is built from the metrics service, and
 * both response converters take a NetworkRequestFactory plus an ImportTracker, so their network
 * events go through the same tracker type.
 */
package com.amazon.aria.dagger.module;

import com.amazon.aria.content.JsonContentDataRetriever;
import com.amazon.aria.metric.AbstractAriaMetrics;
import com.amazon.aria.network.BytesResponseConverter;
import com.amazon.aria.network.ImportTracker;
import com.amazon.aria.network.NetworkRequestFactory;
import com.amazon.aria.network.StringResponseConverter;

import dagger.Provides;

/**
 * Module to create network dependencies
 */
public class ContentNetworkModule {

  @Provides
  public JsonContentDataRetriever provideContent() {
    // Takes no dependencies, so each call returns a new instance.
    return new JsonContentDataRetriever();
  }

  /**
   * Provide network tracker
   *
   * @param metricService {@link AbstractAriaMetrics}
   * @return network logger
   */
  @Provides
  public ImportTracker provideNetworkEvents(AbstractAriaMetrics metricService) {
    // The tracker gets the metrics service as its only argument.
    return new ImportTracker(metricService);
  }

  @Provides
  public BytesResponseConverter provideNetworkLoader(NetworkRequestFactory requestFactory, ImportTracker networkEvents) {
    // The byte and string converters are built the same way and differ only in the class created.
    return new BytesResponseConverter(requestFactory, networkEvents);
  }

  @Provides
  public StringResponseConverter provideNetworkSession(NetworkRequestFactory requestFactory, ImportTracker networkEvents) {
    return new StringResponseConverter(requestFactory, networkEvents);
  }
}
