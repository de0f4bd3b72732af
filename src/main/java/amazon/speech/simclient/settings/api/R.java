package amazon.speech.simclient.settings.api;

public final class R {
    private R() {
    }
}
