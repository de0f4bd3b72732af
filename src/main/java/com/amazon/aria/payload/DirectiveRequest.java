package com.amazon.aria.payload;

import com.amazon.apl.payload.PresentationSession;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Mutable holder of a directive's contents. Fields stay null, false or 0 until assigned, and
 * nothing is validated here.
 */
public final class DirectiveRequest {
    public JSONArray commands;
    public JSONObject dataSources;
    public boolean autoDismiss;
    public int timeToLiveInMillis;
    public PresentationSession presentationSession;
    public String clientId;
    public String presentationUri;
    public String windowId;
    public String presentationToken;
    public EventLog eventLog;
    public TimingInfo timing;
}
