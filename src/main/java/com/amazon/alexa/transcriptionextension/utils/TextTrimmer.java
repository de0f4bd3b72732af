/*
 * Shortens text so its UTF-8 encoding fits a fixed byte budget, cutting only at user-perceived
 * character boundaries found by a locale-aware BreakIterator. trimToLength returns text that is
 * already short enough unchanged. For longer text, LTR text keeps its end by dropping characters
 * from the start, and any other direction keeps the start by dropping from the end. Any failure is
 * logged and the input is returned untrimmed.
 */
package com.amazon.alexa.transcriptionextension.utils;

import android.util.Log;

import com.amazon.alexa.transcriptionextension.model.request.Direction;

import java.nio.charset.StandardCharsets;
import java.text.BreakIterator;
import java.util.Locale;

public class TextTrimmer {
    private final int mMaxByteLength;

    private static final String TAG = "TextTrimmer";

    public TextTrimmer(int maxByteLength) {
        this.mMaxByteLength = maxByteLength;
        // A positive limit also ensures the trimming loops stop, because an empty remainder
        // encodes to 0 bytes, which is always within the limit.
        if(mMaxByteLength<=0) {
            throw new IllegalArgumentException("Max byte length should be greater than 0");
        }
    }

    private String trimLeftToRightText(String text, String locale) {
        int startIndex;
        BreakIterator boundary = BreakIterator.getCharacterInstance(new Locale(locale));
        boundary.setText(text);
        // Steps forward one character boundary at a time. For example, with a 4-byte limit,
        // "abcdef" is tried from index 0 (6 bytes), then 1 (5 bytes), then 2, where "cdef" fits.
        startIndex = boundary.first();

        //Jump to next index until the string's byte length is at most the max byte length
        while (startIndex!=BreakIterator.DONE && text.substring(startIndex).getBytes(StandardCharsets.UTF_8).length>mMaxByteLength) {
            startIndex = boundary.next();
        }
        // trim() can drop whitespace exposed at the cut, so the result may fall below the limit.
        return text.substring(startIndex).trim();
    }

    private String trimRightToLeftText(String text, String locale) {
        int startIndex;
        BreakIterator boundary = BreakIterator.getCharacterInstance(new Locale(locale));
        boundary.setText(text);
        // Mirrors the LTR case: the end index moves back from the text length, so with a 4-byte
        // limit "abcdef" becomes "abcd".
        startIndex = boundary.last();

        //Jump to previous index until the string's byte length is at most the max byte length
        while (startIndex!=BreakIterator.DONE && text.substring(0,startIndex).getBytes(StandardCharsets.UTF_8).length>mMaxByteLength) {
            startIndex = boundary.previous();
        }
        return text.substring(0,startIndex).trim();
    }

    public String trimToLength(String text, Direction textDirection, String locale) {
        try {
            if (null == text || text.isEmpty() || null == textDirection || null == locale)
                throw new IllegalArgumentException("Empty or null input provided");
            // Input already within the limit is returned as is, without trimming whitespace.
            if (text.getBytes(StandardCharsets.UTF_8).length <= mMaxByteLength) return text;
            if (textDirection == Direction.LTR)
                return trimLeftToRightText(text, locale);
            else
                return trimRightToLeftText(text, locale);
        }catch(Exception e) {
            // This catch also receives the IllegalArgumentException thrown for null or empty
            // input, so such input comes back unchanged, possibly null.
            Log.e(TAG,"Unable to trim the transcription text", e);
            Log.w(TAG,"Returning provided text without trimming due to exception");
            return text;
        }
    }
}
