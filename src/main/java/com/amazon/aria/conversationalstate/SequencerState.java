package com.amazon.aria.conversationalstate;

/**
 * A new state starts with counter 0 and active false. Fields are read and written directly.
 */
public class SequencerState {
    public int counter = 0;

    public boolean active = false;
}
