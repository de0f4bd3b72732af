package amazon.speech.wakewordservice;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

/**
 * Calls to the wake word service. WakeWordClient returns null or false when it is not connected or
 * the call fails. In WakeWordClient the boolean of queryActiveWakeWords is cloudOnly.
 */
public interface WakeWordClientInterface {

    /**
     * Notify WWD whether TTS is being played.
     *
     * @param playing True if playing TTS
     */
    void notifyTtsState(boolean playing);

    /**
     * Retrieves the "active" wake words.
     *
     * @return the active wake words, or null on failure
     */
    @Nullable
    WakeWords queryActiveWakeWords();

    /**
     * Retrieves the "active" wake words.
     *
     * @return the active wake words, or null on failure
     */
    @Nullable
    WakeWords queryActiveWakeWords(boolean filter);

    /**
     * Retrieves the lists of wake words that apply to the given locale.
     *
     * @param locale Locale
     * @return list of lists of wake word strings, or null on failure
     */
    @Nullable
    List<List<String>> queryApplicableWakeWords(@Nullable String locale);

    /**
     * Retrieves the available wake words.
     *
     * @return String, or null on failure
     */
    @Nullable
    String queryAvailableWakeWords();

    /**
     * Retrieves the wake word descriptions.
     *
     * @return the wake word descriptions, or null on failure
     */
    @Nullable
    WakeWords queryWakeWordDescriptions();

    /**
     * Retrieves information for the requested list of wake words.
     *
     * @param wakeWordArgs A list of wake words requested
     * @return String, or null on failure
     */
    @Nullable
    String queryWakeWordInfo(@Nullable List<String> wakeWordArgs);

    /**
     * Sets the WakeWord detection state, with the audio backfill enabled.
     *
     * @param state The detection state
     */
    void setWWDetectionStateWithBackfill(int state);

    /**
     * Updates the list of active wake words.
     *
     * @param status                           WakeWordInterface.Status value: 0 for disabled, 1 for enabled.
     * @param id                               the wake word identifier (not null)
     * @param locale                           the language tag of the requested locale (not null)
     * @param implementationSpecificParameters additional parameters added to the update
     * @return true upon success
     */
    boolean updateActiveWakeWords(@Nullable Boolean prependToDetectionPriority,
                                  @NonNull String id,
                                  @NonNull String locale,
                                  int status,
                                  @Nullable Map<String, String> implementationSpecificParameters);

    /**
     * Updates the list of wake word information.
     *
     * @param implementationSpecificParameters additional parameters added to the update
     * @return True if successful, false otherwise.
     */
    boolean updateWakeWordInfo(boolean prependToDetectionPriority,
                               @Nullable Map<String, String> implementationSpecificParameters);

}
