package com.amazon.aria.conversationalstate;

import android.util.Log;

/**
 * One playback command of a TtsPlayerImpl, run on its speak thread: 0 stops this client's
 * speech, 1 plays the prepared content, any other value releases the player.
 */
public final class TtsPlayerRunnable implements Runnable {
    // 0 = stop, 1 = play, otherwise release
    public final int kind;
    public final TtsPlayerImpl player;

    public TtsPlayerRunnable(TtsPlayerImpl player, int kind) {
        this.kind = kind;
        this.player = player;
    }

    @Override
    public void run() {
        TtsPlayerImpl player = this.player;
        if (player.isClientNull()) {
            return;
        }
        TtsPlayerClientWrapper client = player.client;
        switch (kind) {
            case 1:
                // Play needs content from an earlier prepare.
                if (player.content == null) {
                    Log.e(TtsPlayerImpl.TAG, "No prepared speech to play.");
                    return;
                }
                client.post("playTts", new ClientCommand(client, player.content,
                        player.ttsEventListener, player.speechMarkEmitter, 1));
                return;
            case 0:
                client.post("stopMyTts", new TtsPlayerTask(client, 2));
                return;
            default:
                client.post("stopMyTts", new TtsPlayerTask(client, 2));
                player.content = null;
                return;
        }
    }
}
