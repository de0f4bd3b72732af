/*
 * Holds the parts shared by APL payloads: the raw document text, its datasources JSON, the
 * presentation session and the extension settings, while request action and base URI are passed up
 * to APLPayload. Every field is final and set once in the constructor, and Lombok's @Getter
 * generates a getter for each.
 */
package com.amazon.apl.payload;

import lombok.Getter;

import org.json.JSONObject;

@Getter
public abstract class BaseAPLPayload extends APLPayload {

  public static final String FIELD_DOCUMENT = "document";
  public static final String FIELD_PRESENTATION_SESSION = "presentationSession";
  public static final String FIELD_DATASOURCES = "datasources";

  public static final String FIELD_EMPTY_FALLBACK_VALUE = "";
  /**
   * The text of an empty JSON object, paired with the empty-string fallback above.
   */
  public static final String JSON_EMPTY_FALLBACK_VALUE = "{}";

  private final String mDocument;
  private final JSONObject mDataSources;
  private final PresentationSession mPresentationSession;
  private final ExtensionSettings mExtensionSettings;

  /** Represents the model for Base class Payload. */
  public BaseAPLPayload(
      String requestAction,
      String baseUri,
      String document,
      JSONObject dataSources,
      PresentationSession presentationSession,
      ExtensionSettings extensionSettings) {
    super(requestAction, baseUri);
    mDocument = document;
    mDataSources = dataSources;
    mPresentationSession = presentationSession;
    mExtensionSettings = extensionSettings;
  }
}
