// Stand-in for the view library's InteractionType enum (how the user reached a document).
package com.amazon.apl.enums;

public enum InteractionType {
    kInteractionTypeVoice
}
