/*
 * Rebuilds a Directive from the JSON text that RecoverySession.intentToJson stores in an intent's
 * recoveryDirective extra, and returns null on any failure.
 */
package com.amazon.aria.recovery;

import amazon.speech.simclient.directive.Directive;
import amazon.speech.simclient.directive.DirectiveKeys;

import android.content.Intent;

import org.json.JSONObject;

public class DirectiveRecovery {

  private DirectiveRecovery() {}

  public static Directive directiveFromIntent(Intent intent) {
    String string = intent.getStringExtra("recoveryDirective");
    try {
      JSONObject json = new JSONObject(string);
      // optString turns absent fields into empty strings rather than null, so a field that
      // directiveToJson omitted comes back as an empty string.
      String sdcorrelationToken = json.optString("correlationToken");
      String directiveId = json.optString("directiveId");
      String endpoint = json.optString("endpoint");
      String eventCorrelationToken = json.optString("eventCorrelationToken");
      String fullJson = json.optString("fullJson");
      String name = json.optString("name");
      String namespace = json.optString("namespace");
      String payload = json.optString("payload");
      String sequenceId = json.optString("sequenceId");
      String directiveKeys = json.optString("directiveKeys");
      // The presentation URI comes from a separate intent extra, not from the stored JSON.
      String presentationUri = intent.getStringExtra("presentationUri");
      return new Directive(
          directiveId,
          sequenceId,
          namespace,
          name,
          new DirectiveKeys(directiveKeys),
          payload,
          sdcorrelationToken,
          fullJson,
          eventCorrelationToken,
          endpoint,
          presentationUri);
    } catch (Exception ex) {
      // ignore
    }
    // Reached when the extra is missing, the JSON is malformed, or a constructor throws.
    return null;
  }
}
