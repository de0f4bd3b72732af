// Stand-in for the view library's EmbeddedDocumentFactory: answers a document's request for a
// document to embed (a Host component's source) with a prepared document, or fails it.
package com.amazon.apl.viewhost.config;

public interface EmbeddedDocumentFactory {
    void onDocumentRequested(EmbeddedDocumentRequest request);

    /** One request: its source, answered once by resolve or fail. */
    final class EmbeddedDocumentRequest {
        /** Hears the answer: the response, or null and the reason. */
        public interface Callback {
            void onAnswer(EmbeddedDocumentResponse response, String failure);
        }

        private final String mSource;
        private final Callback mCallback;
        private boolean mAnswered;

        public EmbeddedDocumentRequest(String source, Callback callback) {
            mSource = source;
            mCallback = callback;
        }

        public String getSource() {
            return mSource;
        }

        public void resolve(EmbeddedDocumentResponse response) {
            answer(response, null);
        }

        public void fail(String reason) {
            answer(null, reason);
        }

        private void answer(EmbeddedDocumentResponse response, String failure) {
            synchronized (this) {
                if (mAnswered) {
                    return;
                }
                mAnswered = true;
            }
            mCallback.onAnswer(response, failure);
        }
    }
}
