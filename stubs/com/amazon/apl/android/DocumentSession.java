// Stand-in for the view library's DocumentSession: one session shared by the documents of a
// presentation (an id, and whether it has ended).
package com.amazon.apl.android;

import java.util.UUID;

public final class DocumentSession {
    private final String mId = UUID.randomUUID().toString();
    private volatile boolean mEnded;

    private DocumentSession() {
    }

    public static DocumentSession create() {
        return new DocumentSession();
    }

    public String getId() {
        return mId;
    }

    public void end() {
        mEnded = true;
    }

    public boolean isActive() {
        return !mEnded;
    }
}
