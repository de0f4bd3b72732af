package amazon.speech.simclient.settings.client;

public final class R {
    private R() {
    }
}
