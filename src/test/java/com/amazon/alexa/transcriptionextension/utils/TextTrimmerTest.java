/*
 * Checks TextTrimmer with a limit of 4: left-to-right text keeps its tail, other text keeps its
 * head, and the limit counts UTF-8 bytes.
 */
package com.amazon.alexa.transcriptionextension.utils;

import static org.junit.Assert.assertEquals;


import com.amazon.alexa.transcriptionextension.model.request.Direction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextTrimmerTest {
    private final TextTrimmer trimmer = new TextTrimmer(4);

    @Test
    public void keepsTheEndOfLeftToRightTextAndTheStartOfOtherText() {
        assertEquals("cdef", trimmer.trimToLength("abcdef", Direction.LTR, "en-US"));
        assertEquals("abcd", trimmer.trimToLength("abcdef", Direction.RTL, "ar-SA"));
    }

    @Test
    public void countsUtf8BytesAndSplitsNoCharacter() {
        // Each é is two UTF-8 bytes, so six bytes shrink to four by dropping one whole character.
        assertEquals("éé", trimmer.trimToLength("ééé", Direction.LTR, "fr-FR"));
    }
}
