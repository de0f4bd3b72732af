/*
 * Immutable Parcelable value that names one presentation by token, URI, window id, client id and
 * session. It is created by the constructor, by DirectiveTokenBuilder, by emptyToken or by reading
 * a Parcel. writeToParcel and the Parcel constructor must use the same field order, and equals and
 * hashCode cover the same five fields so equal tokens hash alike.
 */
package com.amazon.aria.payload;

import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.apl.payload.PresentationSession;

import java.util.Objects;

public final class DirectiveToken implements Parcelable {
    /**
     * Android looks this field up by name to rebuild tokens read from a Parcel.
     */
    public static final Creator<DirectiveToken> CREATOR = new DirectiveTokenCreator();
    public final String presentationToken;
    public final String presentationUri;
    public final String windowId;
    public final String clientId;
    public final PresentationSession presentationSession;

    /**
     * Only presentationUri may be null; the other four fields throw NullPointerException when
     * null.
     */
    public DirectiveToken(String presentationToken,
                          String presentationUri,
                          String windowId,
                          String clientId,
                          PresentationSession presentationSession) {
        Objects.requireNonNull(presentationToken, "presentationToken is marked non-null but is null");
        Objects.requireNonNull(windowId, "windowId is marked non-null but is null");
        Objects.requireNonNull(clientId, "clientId is marked non-null but is null");
        Objects.requireNonNull(presentationSession, "presentationSession is marked non-null but is null");
        this.presentationToken = presentationToken;
        this.presentationUri = presentationUri;
        this.windowId = windowId;
        this.clientId = clientId;
        this.presentationSession = presentationSession;
    }

    public static DirectiveTokenBuilder newBuilder() {
        return new DirectiveTokenBuilder();
    }

    /**
     * Required strings become empty, presentationUri stays null and the session comes from an
     * empty builder, so this passes the constructor's checks.
     */
    public static DirectiveToken emptyToken() {
        DirectiveTokenBuilder builder = new DirectiveTokenBuilder();
        builder.presentationToken = "";
        builder.windowId = "";
        builder.clientId = "";
        PresentationSession session = PresentationSession.builder().build();
        // Guards against the session builder returning null before the constructor sees it.
        Objects.requireNonNull(session, "presentationSession is marked non-null but is null");
        builder.presentationSession = session;
        return new DirectiveToken(builder.presentationToken, builder.presentationUri, builder.windowId, builder.clientId, session);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof DirectiveToken)) {
            return false;
        }
        DirectiveToken other = (DirectiveToken) o;
        // Fields are compared with Objects.equals, so a null presentationUri equals only another
        // null one.
        if (!Objects.equals(this.presentationToken, other.presentationToken)) {
            return false;
        }
        if (!Objects.equals(this.windowId, other.windowId)) {
            return false;
        }
        if (!Objects.equals(this.clientId, other.clientId)) {
            return false;
        }
        if (!Objects.equals(this.presentationSession, other.presentationSession)) {
            return false;
        }
        return Objects.equals(this.presentationUri, other.presentationUri);
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Each step multiplies by 59 and adds the field's hash, or 43 for null; for example, a
        // single null field gives 1*59+43 = 102. Overflow wraps silently.
        result = result * 59 + (presentationToken == null ? 43 : presentationToken.hashCode());
        result = result * 59 + (windowId == null ? 43 : windowId.hashCode());
        result = result * 59 + (clientId == null ? 43 : clientId.hashCode());
        result = result * 59 + (presentationSession == null ? 43 : presentationSession.hashCode());
        result = result * 59 + (presentationUri == null ? 43 : presentationUri.hashCode());
        return result;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.presentationToken);
        // presentationUri may be null here, and Parcel stores that as a null string.
        out.writeString(this.presentationUri);
        out.writeString(this.windowId);
        out.writeString(this.clientId);
        PresentationSession session = this.presentationSession;
        // The session is flattened to its skill id, id and client id, in the order the Parcel
        // constructor reads them back.
        out.writeString(session.getSkillId());
        out.writeString(session.getId());
        out.writeString(session.getClientId());
    }

    /**
     * Reads strings in the exact order writeToParcel wrote them; reordering either side mixes up
     * fields. No null checks run on this path.
     */
    public DirectiveToken(Parcel in) {
        Objects.requireNonNull(in, "in is marked non-null but is null");
        this.presentationToken = in.readString();
        this.presentationUri = in.readString();
        this.windowId = in.readString();
        this.clientId = in.readString();
        this.presentationSession = PresentationSession.builder().skillId(in.readString()).id(in.readString()).clientId(in.readString()).build();
    }
}
