package com.amazon.alexa.datastore.client.utils.metrics;

import auth.AccessTokenProvider;

/**
 * This provider always returns null, so code using it must handle a missing token.
 */
public class NullAccessTokenProvider implements AccessTokenProvider {
  /**
   * @return always null; no access token is available
   */
  @Override
  public final String getAccessToken() {
    return null;
  }
}
