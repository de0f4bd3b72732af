/*
 * Runs one of two presenter actions, chosen by the type code. Type 0 sends a directive carrying
 * the launch intent's event_id, at most once per id, and then stops TTS through the presenter's
 * teardownChannel. Any other type cancels execution on the presenter's document interactor if one
 * exists.
 */
package com.amazon.aria;

import amazon.speech.simclient.directive.Directive;
import amazon.speech.simclient.directive.DirectiveKeys;

import android.content.Intent;
import android.util.Log;

import com.amazon.aria.conversationalstate.SimController;
import com.amazon.aria.conversationalstate.TtsPlayerClientWrapper;
import com.amazon.aria.conversationalstate.TtsPlayerTask;

import java.util.Set;

public final class TapCancelTask implements Runnable {
  public final int type;
  public final AriaPresenter presenter;

  public TapCancelTask(AriaPresenter viewPresenter, int i) {
    type = i;
    presenter = viewPresenter;
  }

  @Override
  public final void run() {
    int i = type;
    AriaPresenter viewPresenter = this.presenter;
    switch (i) {
      case 0:
        Set set = viewPresenter.pendingDocumentIds;
        try {
          String eventId = "";
          String stringExtra;
          Intent launchIntent = viewPresenter.getLaunchIntent();
          // A missing intent or a missing event_id extra yields an empty id, which skips the
          // directive but still stops TTS.
          if (launchIntent == null || launchIntent.getStringExtra("event_id") == null) {
            stringExtra = eventId;
          } else {
            stringExtra = launchIntent.getStringExtra("event_id");
          }
          if (!stringExtra.isEmpty()) {
            // The presenter's own pendingDocumentIds set is checked and then added to, so repeated
            // taps with the same id send only one directive.
            if (!set.contains(stringExtra)) {
              SimController simClient = viewPresenter.simController;
              DirectiveKeys directiveKeys = new DirectiveKeys("");
              Directive directive = new Directive("", stringExtra, "", "", directiveKeys, "");
              simClient.sendDirective(directive);
              set.add(stringExtra);
            }
          }
          TtsPlayerClientWrapper ttsClient = viewPresenter.teardownChannel;
          ttsClient.runOperation("stopTts", new TtsPlayerTask(ttsClient, 1));
        } catch (Exception e) {
          Log.e("AriaPresenter", "Error during TTS cancellation on tap", e);
        }
        return;
      default:
        DocumentInteractor documentInteractor = viewPresenter.viewHostInteractor;
        if (documentInteractor != null) {
          documentInteractor.cancelExecution();
        }
        return;
    }
  }
}
