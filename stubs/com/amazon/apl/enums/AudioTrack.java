// Stand-in for the view library's AudioTrack enum (the native core's audio track of a speech/media command).
package com.amazon.apl.enums;

public enum AudioTrack {
    kAudioTrackNone
}
