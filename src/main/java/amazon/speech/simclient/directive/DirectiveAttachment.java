package amazon.speech.simclient.directive;

import android.os.ParcelFileDescriptor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Contains a single attachment associated with a {@link Directive}.
 */
public class DirectiveAttachment extends InputStream implements java.lang.AutoCloseable {
    // The stream used to read the raw contents of the attachment.
    private final InputStream mAttachmentInputStream;

    // The ID that associates this attachment to a given {@link Directive}.
    private final String mContentId;

    public DirectiveAttachment(String contentId, byte[] byteArray) {
        this(contentId, new ByteArrayInputStream(byteArray));
    }

    public DirectiveAttachment(String contentId, ParcelFileDescriptor fileDescriptor) {
        // The auto-close wrapper closes the descriptor when this attachment is closed, so the
        // caller hands ownership of it over here.
        this(contentId, new ParcelFileDescriptor.AutoCloseInputStream(fileDescriptor));
    }

    /**
     * The stream is held as given, so reads through this attachment advance it.
     */
    public DirectiveAttachment(String contentId, InputStream inputStream) {
        mContentId = contentId;
        mAttachmentInputStream = inputStream;
    }

    @Override
    public int available() throws IOException {
        return mAttachmentInputStream.available();
    }

    @Override
    public void close() throws IOException {
        // Closing the attachment closes the wrapped stream; for a descriptor-backed attachment
        // this also releases the descriptor.
        mAttachmentInputStream.close();
    }

    /**
     * @return the content ID of the directive attachment.
     */
    public String getContentId() {
        return mContentId;
    }

    @Override
    public boolean markSupported() {
        // Mark and reset are not forwarded to the wrapped stream, so no support is reported even
        // when that stream has it.
        return false;
    }

    @Override
    public int read() throws IOException {
        return mAttachmentInputStream.read();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return mAttachmentInputStream.read(buffer, offset, length);
    }
}
