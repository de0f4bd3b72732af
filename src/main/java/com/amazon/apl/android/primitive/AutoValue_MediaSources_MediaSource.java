/*
 * Holds one immutable media source (url, duration, repeat count, offset, request headers and text
 * tracks), created only through the nested Builder. The Builder setters reject null for the three
 * reference properties. build() throws until all six properties are present and then calls the
 * private constructor. equals and hashCode read the same six values and delegate to Map and List
 * equality for the headers and text tracks.
 */
package com.amazon.apl.android.primitive;

import amazon.speech.simclient.directive.SimClientUtils;
import com.amazon.apl.android.media.TextTrack;

import java.util.List;
import java.util.Map;

final class AutoValue_MediaSources_MediaSource extends MediaSources.MediaSource {

  private final String url;
  private final int duration;
  private final int repeatCount;
  private final int offset;
  private final Map<String,String> headers;
  private final List<TextTrack> textTracks;

  /**
   * Private, so only Builder.build() constructs it; url, headers and textTracks arrive non-null,
   * which equals and hashCode rely on.
   */
  private AutoValue_MediaSources_MediaSource(
      String url,
      int duration,
      int repeatCount,
      int offset,
      Map<String,String> headers,
      List<TextTrack> textTracks) {
    this.url = url;
    this.duration = duration;
    this.repeatCount = repeatCount;
    this.offset = offset;
    this.headers = headers;
    this.textTracks = textTracks;
  }

  @Override
  public String url() {
    return url;
  }

  @Override
  public int duration() {
    return duration;
  }

  @Override
  public int repeatCount() {
    return repeatCount;
  }

  @Override
  public int offset() {
    return offset;
  }

  @Override
  public Map<String,String> headers() {
    // Returns the map held since build(); nothing here copies it, so later changes to the caller's
    // map show through this object.
    return headers;
  }

  @Override
  public List<TextTrack> textTracks() {
    return textTracks;
  }

  @Override
  public String toString() {
    return "MediaSource{"
        + "url=" + url + ", "
        + "duration=" + duration + ", "
        + "repeatCount=" + repeatCount + ", "
        + "offset=" + offset + ", "
        + "headers=" + headers + ", "
        + "textTracks=" + textTracks
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof MediaSources.MediaSource) {
      MediaSources.MediaSource that = (MediaSources.MediaSource) o;
      // Headers match by Map.equals (the same key/value pairs, in any order) and textTracks by
      // List.equals (the same elements in the same order).
      return (this.url.equals(that.url()))
           && (this.duration == that.duration())
           && (this.repeatCount == that.repeatCount())
           && (this.offset == that.offset())
           && (this.headers.equals(that.headers()))
           && (this.textTracks.equals(that.textTracks()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes the fields in declaration order by multiplying by 1000003 and then XORing, with int
    // overflow wrapping. The int fields are XORed as they are, so an offset of 0 leaves its step's
    // product unchanged.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= url.hashCode();
    h$ *= 1000003;
    h$ ^= duration;
    h$ *= 1000003;
    h$ ^= repeatCount;
    h$ *= 1000003;
    h$ ^= offset;
    h$ *= 1000003;
    h$ ^= headers.hashCode();
    h$ *= 1000003;
    h$ ^= textTracks.hashCode();
    return h$;
  }

  public static final class Builder extends MediaSources.MediaSource.Builder {
    private String url;
    /**
     * Boxed Integer fields use null for never set, so a duration, repeatCount or offset of 0 is
     * still accepted by build().
     */
    private Integer duration;
    private Integer repeatCount;
    private Integer offset;
    private Map<String,String> headers;
    private List<TextTrack> textTracks;

    @Override
    public MediaSources.MediaSource.Builder url(String url) {
      if (url == null) {
        throw new NullPointerException("Null url");
      }
      this.url = url;
      return this;
    }

    @Override
    public MediaSources.MediaSource.Builder duration(int duration) {
      this.duration = duration;
      return this;
    }

    @Override
    public MediaSources.MediaSource.Builder repeatCount(int repeatCount) {
      this.repeatCount = repeatCount;
      return this;
    }

    @Override
    public MediaSources.MediaSource.Builder offset(int offset) {
      this.offset = offset;
      return this;
    }

    @Override
    public MediaSources.MediaSource.Builder headers(Map<String,String> headers) {
      if (headers == null) {
        throw new NullPointerException("Null headers");
      }
      this.headers = headers;
      return this;
    }

    @Override
    public MediaSources.MediaSource.Builder textTracks(List<TextTrack> textTracks) {
      if (textTracks == null) {
        throw new NullPointerException("Null textTracks");
      }
      this.textTracks = textTracks;
      return this;
    }

    @Override
    public MediaSources.MediaSource build() {
      // An unset url or duration is appended with +=, and the remaining four go through
      // SimClientUtils.concatStrings. A non-empty missing throws IllegalStateException before any
      // instance is made.
      String missing = "";
      if (this.url == null) {
        missing += " url";
      }
      if (this.duration == null) {
        missing += " duration";
      }
      if (this.repeatCount == null) {
        missing = SimClientUtils.concatStrings(missing, " repeatCount");
      }
      if (this.offset == null) {
        missing = SimClientUtils.concatStrings(missing, " offset");
      }
      if (this.headers == null) {
        missing = SimClientUtils.concatStrings(missing, " headers");
      }
      if (this.textTracks == null) {
        missing = SimClientUtils.concatStrings(missing, " textTracks");
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Unboxing the Integer fields here follows the null checks above, so it cannot fail.
      return new AutoValue_MediaSources_MediaSource(
          this.url,
          this.duration,
          this.repeatCount,
          this.offset,
          this.headers,
          this.textTracks);
    }
  }

}
