/*
 * Turns incoming intents into directives, render payloads and directive tokens, keeping the last
 * results in static fields so repeated work is skipped. getDirectiveFromIntent reuses the last
 * directive when an intent repeats the previous intentId, and parseRenderDocumentPayload reuses
 * the last parsed payload when the JSON string is identical. When detectLinkPayload has set
 * isLinkDocument, parsing first calls resolveLinkDocument, which replaces a Link-type document
 * with the resource fetched through the package manager and merges in that resource's datasource.
 * getDirectiveToken combines these for render-document and local-document intents, while the
 * remaining helpers check URIs, map type names to integers and read hardware-acceleration
 * settings.
 */
package com.amazon.aria.utils;

import amazon.speech.simclient.directive.Directive;
import amazon.speech.simclient.directive.DirectiveIntent;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazon.apl.handler.RequestHandler;
import com.amazon.apl.packagemanager.GetResourceResult;
import com.amazon.apl.packagemanager.OperationResult;
import com.amazon.apl.packagemanager.PackageManagerClientWrapper;
import com.amazon.apl.payload.RenderDocumentPayload;
import com.amazon.apl.payload.ResultPayload;
import com.amazon.aria.AriaGlobals;
import com.amazon.aria.dagger.component.ApplicationComponent;
import com.amazon.aria.directive.DirectiveException;
import com.amazon.aria.directive.DirectiveExtractionException;
import com.amazon.aria.metric.MetricEvent;
import com.amazon.aria.metric.MetricsManager;
import com.amazon.aria.payload.DirectiveToken;
import com.amazon.aria.recovery.DirectiveRecovery;
import com.amazon.aria.settings.AriaConfiguration;

import java.util.Objects;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public final class DirectiveUtils {

  /**
   * Monitor for the synchronized blocks in getRenderDocumentPayload, getDirectiveFromIntent and
   * getDirectiveToken, which share the cache fields below. Java monitors are reentrant, so
   * getDirectiveToken can call the other two while it holds the lock.
   */
  public static final Object[] LOCK = {};

  /**
   * Returned for any later intent whose intentId extra equals that of lastIntent; the two fields
   * are set together only after a successful extraction.
   */
  public static Directive lastDirective;
  public static Intent lastIntent;
  /**
   * Result of the last parse, paired with lastPayloadJson as its key; both are written by
   * parseRenderDocumentPayload.
   */
  public static RenderDocumentPayload lastRenderPayload;
  public static String lastPayloadJson;
  /**
   * Overwritten by each detectLinkPayload call and read by parseRenderDocumentPayload, so it keeps
   * its last value until the next detection.
   */
  public static boolean isLinkDocument = false;

  private DirectiveUtils() {}

  /**
   * Changes payloadJson in place, so the caller must build from the same object afterwards. If the
   * document string parses to an object whose type is Link (any case), its src is fetched and both
   * the document and the datasources are replaced or merged; any other type leaves the payload
   * untouched. A missing or malformed document string, or a Link without src, throws
   * DirectiveException.
   */
  public static void resolveLinkDocument(JSONObject payloadJson) {
    String url = null;
    try {
      JSONObject document = new JSONObject(payloadJson.optString("document"));
      if ("Link".equalsIgnoreCase(document.optString("type"))) {
        url = document.getString("src");
      }
    } catch (JSONException e) {
      Log.e("q", "Unable to fill inline resource in intent", e);
      throw new DirectiveException("Unable to fill payload based on input URL in Link type document", e);
    }
    // url stays null for non-Link documents, so the fetch below is skipped entirely.
    if (url != null) {
      final ApplicationComponent applicationComponent = (ApplicationComponent) AriaGlobals.INSTANCE.component;
      final boolean linkEnabled = applicationComponent.getSettingsStore().isLocalRenderingEnabled();
      // Fetching linked documents requires local rendering to be enabled in settings; otherwise
      // the directive is rejected before any request is made.
      if (!linkEnabled) {
        throw new DirectiveException("Receiving RenderDocument with URL without enabling local rendering. SourceUrl: " + url);
      }
      // Set to true only after the document and datasources are merged. Every failure path leaves
      // it false, so each failure ends in one DirectiveException.
      AtomicBoolean isResultSuccess = new AtomicBoolean();
      isResultSuccess.set(false);
      final PackageManagerClientWrapper packageManagerClientWrapper =
        (PackageManagerClientWrapper) applicationComponent.packageManagerClientProvider.get();
      final MetricsManager metricsManager = (MetricsManager) applicationComponent.getMetricReporter();
      final MetricsManager metricReporter = metricsManager;
      metricReporter.recordStart(MetricEvent.DSPM_RESOURCE_REQUESTED, SystemClock.elapsedRealtime());
      try {
        GetResourceResult result = packageManagerClientWrapper.getResource(url);
        if (result.getResultCode() == OperationResult.SUCCESS) {
          metricReporter.recordStart(MetricEvent.DSPM_RESOURCE_READ, SystemClock.elapsedRealtime());
          JSONObject resourceJson = new JSONObject(result.getResource());
          JSONObject document;
          // A resource whose own type is APL is the document itself; otherwise the document is
          // read from its document key, as in {"document":{...},"datasource":{...}}.
          if ("APL".equalsIgnoreCase(resourceJson.optString("type"))) {
            document = resourceJson;
          } else {
            document = resourceJson.optJSONObject("document");
          }
          if (document != null) {
            // Stored as a string, matching the shape of the original document field that was
            // parsed above.
            payloadJson.put("document", document.toString());
          } else {
            throw new DirectiveException("Unable to fill document payload based on input URL in Link type document");
          }
          JSONObject dataSourceFromResource = resourceJson.optJSONObject("datasource");
          JSONObject dataSources = payloadJson.optJSONObject("datasources");
          // Keys of the resource's datasource are copied into the existing datasources and
          // overwrite keys with the same name; for example, existing {a:1,b:2} and resource {b:3}
          // give {a:1,b:3}. With no existing datasources the resource object is used whole, and an
          // empty one changes nothing.
          if (dataSourceFromResource != null && dataSourceFromResource.length() != 0) {
            if (dataSources != null) {
              Iterator<String> keys = dataSourceFromResource.keys();
              while (keys.hasNext()) {
                String key = keys.next();
                dataSources.put(key, dataSourceFromResource.get(key));
              }
            } else {
              payloadJson.put("datasources", dataSourceFromResource);
            }
          }
          isResultSuccess.set(true);
        } else {
          metricReporter.takeStartTime(MetricEvent.DSPM_RESOURCE_REQUESTED);
          throw new RuntimeException("Error reading local resource");
        }
      } catch (Exception e) {
        Log.e("q", "Failed to update payload: " + e);
        isResultSuccess.set(false);
      }
      if (!isResultSuccess.get()) {
        throw new DirectiveException("Unable to fill payload based on input URL in Link type document");
      }
    }
  }

  /**
   * True only when the extracted directive's keys hold an interactionLabel starting with "PCD."; a
   * failed extraction is swallowed and counts as false. Because it goes through
   * getDirectiveFromIntent, this check can also fill the last-intent cache.
   */
  public static boolean isPcdDirective(@NonNull final Intent intent) {
    try {
      final Directive directive = getDirectiveFromIntent(intent);
      if (directive != null && directive.getKeys() != null) {
        final String interactionLabel = directive.getKeys().getString("interactionLabel", null);
        if (interactionLabel != null && interactionLabel.startsWith("PCD.")) {
          return true;
        }
      }
    } catch (DirectiveExtractionException ignore) {
    }
    return false;
  }

  public static boolean detectLinkPayload(@NonNull final RenderDocumentPayload payload) {
    Objects.requireNonNull(payload, "payload is marked non-null but is null");
    final String document = payload.getDocument();
    Objects.requireNonNull(document, "document is marked non-null but is null");
    return (isLinkDocument = document.contains("\"Link\"")
        && (payload.getDocument().contains("presentation://") || payload.getDocument().contains("presentation:\\/\\/")));
  }

  /**
   * Parses the RenderDocumentPayload in the directive.
   *
   * @param directive Directive for getting the render payload.
   * @return {@link RenderDocumentPayload}
   */
  @NonNull
  public static RenderDocumentPayload getRenderDocumentPayload(@NonNull Directive directive) {
    synchronized (LOCK) {
      Objects.requireNonNull(directive, "directive is marked non-null but is null");
      return parseRenderDocumentPayload(directive.getPayload());
    }
  }

  /**
   * Builds a {@link RenderDocumentPayload} from the payload of the directive.
   *
   * @param payload the payload for the directive.
   * @return {@link RenderDocumentPayload} the render payload from the directive.
   * @throws DirectiveException if the payload can't be parsed as a valid RenderDocumentPayload
   */
  @NonNull
  public static RenderDocumentPayload parseRenderDocumentPayload(final String payload) {
    // TextUtils.isEmpty rejects both a null and an empty payload.
    if (TextUtils.isEmpty(payload)) {
      throw new DirectiveException("Unable to parse directive, " + "null payload");
    }
    try {
      // A cache hit by string equality returns the earlier result without parsing or resolving
      // links again.
      if (payload.equals(lastPayloadJson)) {
        return lastRenderPayload;
      }
      JSONObject payloadObject = new JSONObject(payload);
      if (isLinkDocument) {
        DirectiveUtils.resolveLinkDocument(payloadObject);
      }
      // The cache key is the original text rather than the resolved JSON, so a repeat of the same
      // directive text hits the cache.
      lastPayloadJson = payload;
      lastRenderPayload = RenderDocumentPayload.fromJson(payloadObject);

      return lastRenderPayload;
    } catch (final Exception e) {
      // Every failure, including a DirectiveException from link resolution, is wrapped in a new
      // DirectiveException.
      throw new DirectiveException("Unable to parse directive, ", e);
    }
  }

  /**
   * Extracts the directive from intent
   *
   * @param intent Intent received.
   * @return {@link Directive}
   * @throws DirectiveExtractionException
   */
  @NonNull
  public static Directive getDirectiveFromIntent(@NonNull Intent intent) {
    synchronized (LOCK) {
      Objects.requireNonNull(intent, "intent is marked non-null but is null");

      // Two intents match only when the new one has an intentId extra equal to lastIntent's; a new
      // intent without that extra never matches.
      final boolean isSameIntentId = lastIntent != null && intent.hasExtra("intentId")
          && intent.getStringExtra("intentId").equals(lastIntent.getStringExtra("intentId"));
      if (isSameIntentId) {
        return lastDirective;
      }

      Directive directive = null;
      // Intents carrying recoveryDirective are tried with DirectiveRecovery first. A non-null
      // result is returned without updating the cache, and a null result falls through to normal
      // extraction.
      if (intent.hasExtra("recoveryDirective")) {
        directive = DirectiveRecovery.directiveFromIntent(intent);
        if (directive != null) {
          return directive;
        }
      }

      directive = DirectiveIntent.fromIntent(intent);

      // A null from DirectiveIntent.fromIntent becomes DirectiveExtractionException, so callers
      // never get null, and the cache keeps its previous entry.
      if (directive == null) {
        throw new DirectiveExtractionException("Received a null directive, Rendering failed.");
      }

      // Set lastIntent, lastDirective for re-use if same directive is received again.
      lastIntent = intent;
      lastDirective = directive;

      return lastDirective;
    }
  }

  /**
   * Helper function to extract client id from the presentation token.
   */
  public static String extractClientId(final String presentationToken) {
    // The token needs at least four dot-separated parts, and the result is the fourth part up to
    // '#'. For example "a.b.c.client#x" gives "client". If the fourth part has no '#',
    // the whole fourth part is returned.
    if (!TextUtils.isEmpty(presentationToken)) {
      String[] splitString = presentationToken.split("\\.");
      if (splitString.length < 4) {
        return "";
      }
      int index = splitString[3].indexOf("#");
      return index < 0 ? splitString[3] : splitString[3].substring(0, index);
    }
    return "";
  }

  /**
   * Returns an attached DIRECTIVE_TOKEN parcelable, or builds a token from a render-document
   * directive or from a local-document payload. The render-document path and unsupported actions
   * give DirectiveToken.emptyToken() on failure, while the local-document path can throw from
   * parseRenderDocumentPayload.
   */
  public static DirectiveToken getDirectiveToken(Intent intent) {
    synchronized (LOCK) {
      Objects.requireNonNull(intent, "intent is marked non-null but is null");
      // The extras class loader must be set before getParcelableExtra so that the DirectiveToken
      // parcelable can be unmarshalled.
      intent.setExtrasClassLoader(DirectiveToken.class.getClassLoader());
      DirectiveToken directiveToken = intent.getParcelableExtra("DIRECTIVE_TOKEN");

      // A token already attached to the intent is returned as is.
      if (directiveToken != null) {
        return directiveToken;
      }

      if ("com.amazon.speech.Alexa.Presentation.APL_RenderDocument".equalsIgnoreCase(intent.getAction())) {
        try {
          // The client ID here comes from the fourth dot-separated part of the presentation token,
          // through extractClientId.
          Directive directive = getDirectiveFromIntent(intent);

          RenderDocumentPayload renderDocumentPayload = getRenderDocumentPayload(directive);
          return DirectiveToken.newBuilder()
              .setPresentationSession(renderDocumentPayload.getPresentationSession())
              .setPresentationToken(renderDocumentPayload.getPresentationToken())
              .setPresentationUri(directive.getPresentationUri())
              .setClientId(extractClientId(renderDocumentPayload.getPresentationToken()))
              .setPresentationUri(directive.getPresentationUri())
              .setWindowId(renderDocumentPayload.getWindowId())
              .build();
        } catch (DirectiveExtractionException e) {
          Log.wtf("q", "Exception occurred while extracting directive from intent.", e);
        } catch (Exception e) {
          Log.wtf("q", "Failed to create DirectiveToken.", e);
        }
        return DirectiveToken.emptyToken();
      } else if (isLocalDocumentIntent(intent)) {
        // The ID defaults to -1 when the extra is absent. A stored ResultPayload is preferred, and
        // the payload string extra is parsed only when no stored one is found.
        long resultPayloadId = intent.getLongExtra("local_document_payload_id", -1);
        RenderDocumentPayload renderDocumentPayload = null;
        if (resultPayloadId != -1) {
          ResultPayload resultPayload = RequestHandler.getResultPayloadByPayloadId(resultPayloadId);
          if (resultPayload != null) {
            renderDocumentPayload = resultPayload.getRenderDocumentPayload();
          }
        }
        if (renderDocumentPayload == null) {
          renderDocumentPayload = parseRenderDocumentPayload(intent.getStringExtra("payload"));
        }
        // Without a window ID the full screen window is used.
        String windowId =
            TextUtils.isEmpty(renderDocumentPayload.getWindowId())
                ? "MMFullScreen_0"
                : renderDocumentPayload.getWindowId();
        // Unlike the render-document path, the client ID here is the presentation session's ID.
        return DirectiveToken.newBuilder()
            .setPresentationSession(renderDocumentPayload.getPresentationSession())
            .setPresentationToken(renderDocumentPayload.getPresentationToken())
            .setClientId(renderDocumentPayload.getPresentationSession().getId())
            .setWindowId(windowId)
            .setPresentationUri(intent.getStringExtra("presentationUri"))
            .build();
      }

      // Reached only for actions that are neither render-document nor local-document.
      Log.wtf("q", "Failed to create DirectiveToken due to unsupported action: " + intent.getAction());
      return DirectiveToken.emptyToken();
    }
  }

  /**
   * Retrieves the integer representation of the render document type from the provided intent.
   *
   * @param intent The intent from which the document type is retrieved.
   * @return The integer representation of the document type, 0 when none is given.
   * @throws IllegalArgumentException If the document type is unsupported.
   */
  public static int getRenderDocumentType(@NonNull final Intent intent) {
    Objects.requireNonNull(intent, "intent is marked non-null but is null");
    String enumName = intent.getStringExtra("RenderDocumentType");
    if (TextUtils.isEmpty(enumName)) {
      return 0;
    }

    // Names must match exactly, including case; for example "RENDER_DOCUMENT" gives 2, while
    // "render_document" falls to the default branch and throws.
    switch (Objects.requireNonNull(enumName, "Name is null")) {
      case "LOCAL_DOCUMENT":
        return 1;
      case "RENDER_DOCUMENT":
        return 2;
      case "DEEPLINK_DOCUMENT":
        return 3;

      // Handle unsupported document types.
      default:
        throw new IllegalArgumentException("No enum constant com.amazon.aria.utils.RenderDocumentType." + enumName);
    }
  }

  /***
   * Extracts the provider out of a package:// URI, which looks like
   * package://provider/resourceId.
   *
   * @param packageManagerUri
   * @return provider, or an empty string for other URIs
   */
  public static String getPackageNameFromUri(String packageManagerUri) {
    Objects.requireNonNull(packageManagerUri, "packageManagerUri is marked non-null but is null");
    if (packageManagerUri.startsWith("package://")) {
      return packageManagerUri.substring(10).split("/")[0];
    }
    return "";
  }

  public static boolean isLocalDocumentIntent(Intent intent) {
    Objects.requireNonNull(intent, "intent is marked non-null but is null");
    // The action comparison ignores case.
    return "com.amazon.aria.Alexa.Presentation.APL_LocalDocument".equalsIgnoreCase(intent.getAction());
  }

  public static boolean isValidPackageUri(@Nullable Uri uri) {
    if (uri == null) {
      Log.e("q", "Uri not present.");
      return false;
    }

    if (!Objects.equals(uri.getScheme(), "package")) {
      Log.e("q", "Scheme " + uri.getScheme() + "not supported.");
      return false;
    }

    if (TextUtils.isEmpty(uri.getAuthority())) {
      Log.e("q", "Empty Host not supported.");
      return false;
    }

    if (uri.getPathSegments().isEmpty()) {
      Log.e("q", "Empty package not supported");
      return false;
    }

    return true;
  }

  /**
   * Computes if hardware acceleration is to be enabled for the given skill or domain from settings store data.
   *
   * @param skillId Skill to compute for.
   * @return If hardware acceleration is to be enabled.
   */
  public static Boolean isHardwareAccelerationEnabled(@NonNull String skillId) {
    Objects.requireNonNull(skillId, "skillId is marked non-null but is null");
    final AriaConfiguration ariaConfiguration = ((ApplicationComponent) AriaGlobals.INSTANCE.component)
        .getSettingsStore();
    // IDs with the skill prefix use the hwAcclEnabledForSkills switch (default false); all other
    // IDs use hwAcclEnabledForDomains (default true). When the switch is on, the result is true
    // unless the ID is in hwAcclDisableOverrides; when it is off, the result is true only if the
    // ID is in hwAcclEnableOverrides.
    if (skillId.startsWith("amzn1.ask.skill")) {
      if (ariaConfiguration.getBooleanConfig("hardwareAcceleration", "hwAcclEnabledForSkills", false)) {
        return !ariaConfiguration
                .getArrayConfig("hardwareAcceleration", "hwAcclDisableOverrides", AriaConfiguration.hwAcclDisableOverrides)
                .contains(skillId);
      } else {
        return ariaConfiguration
                .getArrayConfig("hardwareAcceleration", "hwAcclEnableOverrides", AriaConfiguration.hwAcclEnableOverrides)
                .contains(skillId);
      }
    } else {
      if (ariaConfiguration.getBooleanConfig("hardwareAcceleration", "hwAcclEnabledForDomains", true)) {
        return !ariaConfiguration
                .getArrayConfig("hardwareAcceleration", "hwAcclDisableOverrides", AriaConfiguration.hwAcclDisableOverrides)
                .contains(skillId);
      } else {
        return ariaConfiguration
                .getArrayConfig("hardwareAcceleration", "hwAcclEnableOverrides", AriaConfiguration.hwAcclEnableOverrides)
                .contains(skillId);
      }
    }
  }
}
