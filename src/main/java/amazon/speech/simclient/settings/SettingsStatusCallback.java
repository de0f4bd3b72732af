package amazon.speech.simclient.settings;

/**
 * Told, on the client's handler, a registered setting's value.
 */
public interface SettingsStatusCallback {
    void onResult(SettingsData settingsData);
}
