/*
 * Bundles the url list, thumbnail source, service locator and content resolver given to the
 * constructor; every instance shares the single static DEFAULT_MAPPER.
 */
package media.thumbs;

import services.ServiceLocator;

import android.content.ContentResolver;

import java.util.ArrayList;

public final class MediaLoader {
	public static final ThumbnailMapper DEFAULT_MAPPER = new ThumbnailMapper();
	public final ArrayList urls;
	public final AppModule thumbnails;
	public final ServiceLocator cache;
	public final ContentResolver resolver;
	/**
	 * Always the shared static instance; the constructor never sets it.
	 */
	public final ThumbnailMapper mapper = DEFAULT_MAPPER;

	public MediaLoader(ArrayList urls, AppModule thumbnails, ServiceLocator cache, ContentResolver resolver) {
		this.thumbnails = thumbnails;
		this.cache = cache;
		this.resolver = resolver;
		this.urls = urls;
	}
}
