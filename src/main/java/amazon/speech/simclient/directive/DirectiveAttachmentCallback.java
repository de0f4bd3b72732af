package amazon.speech.simclient.directive;

/**
 * Receives the result of {@link DirectiveClient#fetchAttachment}.
 */
public interface DirectiveAttachmentCallback {
    void onAttachment(DirectiveAttachment attachment);

    void onError(AttachmentError error);
}
