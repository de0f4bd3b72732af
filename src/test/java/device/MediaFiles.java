package device;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * The device's media framework as far as the player needs it: a local file (a {@code file:} URI,
 * a relative path from the working folder) plays for its own length, read from the file; other
 * sources are media the device cannot open (the player reports an error).
 */
public final class MediaFiles {
    private MediaFiles() {
    }

    public static ShadowMediaPlayer.MediaInfo info(DataSource source) {
        final String uri = ReflectionHelpers.getField(source, "dataSource");
        if (uri == null || !uri.startsWith("file:")) {
            return null;
        }
        final File file = new File(uri.substring("file:".length()).replaceFirst("^//", ""));
        try (AudioInputStream audio = AudioSystem.getAudioInputStream(file)) {
            return new ShadowMediaPlayer.MediaInfo(
                    (int) (audio.getFrameLength() * 1000 / audio.getFormat().getFrameRate()), 0);
        } catch (Exception unreadable) {
            return null;
        }
    }
}
