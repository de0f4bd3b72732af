/*
 * Joins several callback roles in one class. As a factory it gives a fresh SHA-256 digest adapter
 * on each call. It builds a SymbolTable result from parse and presentation contexts, and it logs
 * presentation results that are not successful. Its done and error listener hooks do nothing. A
 * static helper turns a base64 image data URL into an in-memory byte stream.
 */
package app.store;

import app.ion.SymbolTable;

import app.core.PresentationHelper;
import app.core.PresentationResult;
import app.core.Presenter;
import app.core.PresentationContext;

import app.events.PresentationEvent;

import app.state.PresentationState;

import app.crypto.DigestAdapter;

import app.parse.ParseContext;

import app.pool.Factory;

import app.events.PresentationListener;

import amazon.speech.simclient.presentation.OnPresentationCallback;
import amazon.speech.simclient.presentation.PresentationCallbackResult;

import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public final class PrepareDocumentRequests implements Presenter, Factory, OnPresentationCallback, PresentationListener {
    public static final int DEFAULT_INDEX = 0;
    public final int index;

    public PrepareDocumentRequests(int index) {
        this.index = index;
    }

    @Override
    public final void onDone(PresentationEvent event) {

    }

    @Override
    public final void onError(IOException exception) {

    }

    @Override
    public final Object create() {
        try {
            // Each call creates its own MessageDigest, so adapters from this factory never share
            // digest state; a missing algorithm becomes an unchecked RuntimeException.
            return new DigestAdapter(MessageDigest.getInstance("SHA-256"));
        } catch(NoSuchAlgorithmException ignored) {
            throw new RuntimeException(ignored);
        }
    }

    @Override
    public final SymbolTable buildResult(ParseContext state, PresentationContext ctx) {
        ArrayList keys = new ArrayList<>();
        SymbolTable symbols = ctx.symbolTable;

        // The fresh keys list and the context's symbol table go to the helper, and the result
        // below wraps that same list.
        PresentationState present = PresentationHelper.prepare(ctx, state, true, keys, symbols);

        // When the helper returns null, the context's symbol table comes back unchanged; otherwise
        // a PresentationResult, which as a return value must be a SymbolTable, wraps the state and
        // keys.
        return (present == null) ? symbols :
            new PresentationResult(present, keys, null);
    }

    @Override
    public final void onResult(PresentationCallbackResult result) {
        // Calling equals on the constant means a null result is logged as a failure instead of
        // throwing.
        if (!PresentationCallbackResult.SUCCESS.equals(result)) {
            final String TAG = "PresentationController";
            Log.e(TAG, "Alexa Presentation Dismiss Client request failed with result: " + result);
        }
    }

    /**
     * For example, "data:image/png;base64,AAAA" has the header "data:image/png;base64" and decodes
     * "AAAA"; a null argument throws NullPointerException at the prefix check.
     */
    public static ByteArrayInputStream decodeDataUrl(String dataUrl) {
        if (!dataUrl.startsWith("data:image")) {
            throw new IllegalArgumentException("Not a valid image data URL.");
        }

        // Only the first comma splits header from payload, so any later commas stay in the text
        // being decoded.
        int commaIndex = dataUrl.indexOf(',');
        if (commaIndex == -1) {
            throw new IllegalArgumentException("Missing comma in data URL.");
        }

        String header = dataUrl.substring(0, commaIndex);
        if (!header.endsWith(";base64")) {
            throw new IllegalArgumentException("Not a base64 image data URL.");
        }

        String base64Data = dataUrl.substring(commaIndex + 1);
        // Android's decoder throws IllegalArgumentException on bad padding, like the checks above,
        // and an empty payload gives an empty stream.
        byte[] data = Base64.decode(base64Data, Base64.DEFAULT);
        return new ByteArrayInputStream(data);
    }

    // The first argument is ignored.
    public PrepareDocumentRequests(Object source, int index) {
        this.index = index;
    }
}
