/*
 * Turns a stream of transcription results into the text to report, according to an update mode and
 * merge strategy fixed at construction. getTranscription dispatches to one of four handlers.
 * Completion modes answer only the LAST result of an utterance and return null otherwise, while
 * segment modes answer every result. APPEND joins new text to the stored session text with a
 * space, on the side set by the text direction, while NONE replaces it. Every result passes
 * through the TextTrimmer, and the stored session text persists across calls, so results must
 * arrive in order.
 */
package com.amazon.alexa.transcriptionextension.utils;

import static com.amazon.alexa.transcriptionextension.model.request.Direction.LTR;
import static com.amazon.alexa.transcriptionextension.utils.Constants.SPACE;

import com.amazon.alexa.transcriptionextension.model.internal.MergeStrategy;
import com.amazon.alexa.transcriptionextension.model.internal.TranscriptionData;
import com.amazon.alexa.transcriptionextension.model.internal.UpdateMode;
import com.amazon.alexa.transcriptionextension.model.request.Direction;
import com.amazon.alexa.transcriptionextension.model.request.Sequence;

public class TranscriptionMutator {

    private final UpdateMode mUpdateMode;
    private final MergeStrategy mMergeStrategy;
    /**
     * Text from past finalized results. It starts empty, so the first result is taken without a
     * separating space.
     */
    private String mSessionTranscriptText = "";
    private final TextTrimmer trimmer;

    private static final String TAG = "TranscriptionMutator";

    public TranscriptionMutator(TextTrimmer trimmer, UpdateMode updateMode, MergeStrategy mergeStrategy) {
        this.trimmer = trimmer;
        mUpdateMode = updateMode;
        mMergeStrategy = mergeStrategy;
    }

    private String completeAppendedTranscriptions(TranscriptionData transcription) {
        if (transcription.getSequence() != Sequence.LAST) return null;

        // With stored text "hello" and new text "world", LTR gives "hello world" and RTL gives
        // "world hello"; with nothing stored, the new text is used alone.
        String mCompleteText = mSessionTranscriptText.isEmpty() ?
                transcription.getTranscription().getText() : transcription.getTranscription().getDirection() == LTR ?
                mSessionTranscriptText + SPACE + transcription.getTranscription().getText() :
                transcription.getTranscription().getText() + SPACE + mSessionTranscriptText;

        // The merged text is trimmed before it is stored, so the session stays within the byte
        // limit unless trimming fails.
        mSessionTranscriptText = trimTranscription(mCompleteText,transcription.getTranscription().getDirection(), transcription.getTranscription().getLocale());
        return mSessionTranscriptText;
    }

    private String recentCompleteTranscription(TranscriptionData transcription) {
        if (transcription.getSequence() != Sequence.LAST) return null;
        mSessionTranscriptText = trimTranscription(transcription.getTranscription().getText(), transcription.getTranscription().getDirection(), transcription.getTranscription().getLocale());
        return mSessionTranscriptText;
    }

    private  String recentSegmentedTranscription(TranscriptionData transcription) {
        mSessionTranscriptText = trimTranscription(transcription.getTranscription().getText(), transcription.getTranscription().getDirection(), transcription.getTranscription().getLocale());
        return mSessionTranscriptText;
    }

    private  String segmentedAppendedTranscriptions(TranscriptionData transcription) {
        String mCompleteText =
            mSessionTranscriptText.isEmpty() ?
                transcription.getTranscription().getText() : transcription.getTranscription().getDirection() == LTR ?
                mSessionTranscriptText + SPACE + transcription.getTranscription().getText() :
                transcription.getTranscription().getText() + SPACE + mSessionTranscriptText;
        // Partial segments are merged and trimmed but not stored. Each one is therefore shown
        // against the last finalized text and is replaced by the next segment; only a LAST result
        // commits the merge.
        mCompleteText = trimTranscription(mCompleteText,transcription.getTranscription().getDirection(), transcription.getTranscription().getLocale());
        if (Sequence.LAST == transcription.getSequence()) {
            mSessionTranscriptText = mCompleteText;
        }
        return mCompleteText;
    }

    private String trimTranscription(String text, Direction direction, String locale) {
        return trimmer.trimToLength(text, direction, locale);
    }

    /**
     * Returns the required transcription for the
     * properties provided in the constructor
     */

    public String getTranscription(TranscriptionData transcriptionData) {

        // Each handler reads, and may update, mSessionTranscriptText. A null mode or strategy, or
        // any pair not listed, ends in the exception below.
        if(UpdateMode.UTTERANCE_SEGMENTS == mUpdateMode && MergeStrategy.APPEND == mMergeStrategy)
            return segmentedAppendedTranscriptions(transcriptionData);
        else if(UpdateMode.UTTERANCE_COMPLETION == mUpdateMode && MergeStrategy.APPEND == mMergeStrategy)
            return completeAppendedTranscriptions(transcriptionData);
        else if(UpdateMode.UTTERANCE_SEGMENTS == mUpdateMode && MergeStrategy.NONE == mMergeStrategy)
            return recentSegmentedTranscription(transcriptionData);
        else if(UpdateMode.UTTERANCE_COMPLETION == mUpdateMode && MergeStrategy.NONE == mMergeStrategy)
            return recentCompleteTranscription(transcriptionData);
        else throw new IllegalArgumentException("Invalid value received for UpdateMode or MergeStrategy");
    }
}
