package com.amazon.aria.conversationalstate;

/**
 * A new state starts with counter 0 and active false. Fields are read and written directly.
 * counter holds the NowPlaying timeout in seconds the NowPlaying broadcasts give, active whether
 * the NowPlaying document is on screen.
 */
public class SequencerState {
    public int counter = 0;

    public boolean active = false;
}
