/*
 * Runs one of two deferred actions on an AriaMediaPlayer. Action 0 reapplies its stored video
 * scale. Any other action notifies the media state listeners and, while progressTaskPosted stays
 * true, reposts the progress task one second later.
 */
package com.amazon.aria.media;

public final class MediaPlayerTask implements Runnable {
   public final int action;
   public final AriaMediaPlayer player;

   public MediaPlayerTask(AriaMediaPlayer player, int action) {
      this.action = action;
      this.player = player;
   }

   public final void run() {
      switch(this.action) {
      case 0:
         AriaMediaPlayer scaledPlayer = this.player;
         scaledPlayer.setVideoScale(scaledPlayer.videoScale);
         break;
      default:
         AriaMediaPlayer progressPlayer = this.player;
         progressPlayer.notifyMediaStateListeners();
         if (progressPlayer.progressTaskPosted) {
            progressPlayer.handler.postDelayed(progressPlayer.progressTask, 1000L);
         }
      }

   }
}
