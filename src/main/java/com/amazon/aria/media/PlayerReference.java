/*
 * Holds one AriaMediaPlayer in a field set at construction.
 */
package com.amazon.aria.media;

public final class PlayerReference {
   public final AriaMediaPlayer player;

   public PlayerReference(AriaMediaPlayer player) {
      this.player = player;
   }
}
