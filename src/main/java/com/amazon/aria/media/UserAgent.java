/*
 * Holds one user agent string, set once at construction.
 */
package com.amazon.aria.media;

public final class UserAgent {
   public final String userAgent;

   public UserAgent(String userAgent) {
      this.userAgent = userAgent;
   }
}
