/*
 * Looks up the stored thumbnail file path for one media item, choosing the image or video
 * thumbnail table by the media type fixed at construction.
 */
package media.thumbs;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public final class ThumbnailQuery implements AppModule {
    public final int mediaType;
    public final ContentResolver resolver;

    public static final String[] IMAGE_PROJECTION = {"_data"};
    public static final String[] VIDEO_PROJECTION = {"_data"};

    public ThumbnailQuery(ContentResolver resolver, int mediaType) {
        this.mediaType = mediaType;
        this.resolver = resolver;
    }

    @Override
    public final Cursor queryThumbnail(Uri uri) {
        // Type 0 queries image thumbnails; every other value falls to the video table, not only a
        // dedicated video type.
        switch (mediaType) {
            case 0:
                {
                    // The id is the last path segment of the item uri, so for a uri ending in /42
                    // the selection matches image_id 42.
                    String[] args = {uri.getLastPathSegment()};
                    return resolver.query(
                        MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                        IMAGE_PROJECTION, "kind = 1 AND image_id = ?", args, null);
                }
            default:
                {
                    String[] args2 = {uri.getLastPathSegment()};
                    return resolver.query(
                        MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                        VIDEO_PROJECTION, "kind = 1 AND video_id = ?", args2, null);
                }
        }
    }
}
