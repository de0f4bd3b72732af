// Stand-in for the view library's BackStack: the documents a user can go back to, oldest first.
package com.amazon.apl.extension.back;

import java.util.ArrayList;
import java.util.List;

public class BackStack {
    private final List<BackStackDocument> mDocuments = new ArrayList<>();

    public synchronized void addDocument(BackStackDocument document) {
        mDocuments.add(document);
    }

    public synchronized int length() {
        return mDocuments.size();
    }

    /** Removes the newest `count` documents and returns the oldest of them (the one to show). */
    synchronized BackStackDocument pop(int count) {
        BackStackDocument document = null;
        for (int i = 0; i < count; i++) {
            document = mDocuments.remove(mDocuments.size() - 1);
        }
        return document;
    }

    synchronized int indexOf(String documentId) {
        for (int i = mDocuments.size() - 1; i >= 0; i--) {
            if (documentId.equals(mDocuments.get(i).getDocumentId())) {
                return i;
            }
        }
        return -1;
    }

    public synchronized List<String> getDocumentIds() {
        List<String> ids = new ArrayList<>();
        for (BackStackDocument document : mDocuments) {
            ids.add(document.getDocumentId());
        }
        return ids;
    }

    public synchronized void clear() {
        mDocuments.clear();
    }
}
