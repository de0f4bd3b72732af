/*
 * Bundles several unrelated jobs into one class: an int kind picks the role, and two untyped
 * slots, primary and secondary, hold that role's state. Each method casts the slots to the types
 * its role expects, so a method called on an instance built for another kind fails with a
 * ClassCastException. The roles shown are: a remote configuration query over HTTP; a download that
 * is cached to a file and then parsed; an HTTP request loop with conditional headers and a
 * single-step retry policy; fragment lifecycle dispatch; dependency providers chosen by kind in
 * get(); a data fetcher callback that reports to a source generator; and a kind 1 identifier
 * substitute with a timestamp. Constructors set the kind and fill the slots, and the methods only
 * read them, except the lazy getters, which fill primary on their first call.
 */
package app.config;

import runtime.StorageException;
import runtime.RequestLog;
import runtime.StorageFailure;
import runtime.PayloadRecord;
import runtime.Header;
import runtime.Request;
import runtime.ClientError;
import runtime.DefaultRetryPolicy;
import runtime.NetworkError;
import runtime.NetworkResponse;
import runtime.NoConnectionError;
import runtime.RetryPolicy;
import runtime.ServerError;
import runtime.TimeoutError;

import app.resource.LoadResult;
import app.resource.ResourceParser;

import http.CacheControl;
import http.HttpRequest;
import http.PresentationEvent;

import identifier.Identifier;

import app.config2.AppConfiguration;
import app.belvavik.BelvaVikFiles;
import app.belvavik.CacheFormat;
import app.cache.HttpStack;
import app.cache.ByteArrayPool;
import app.cache.HttpResponse;
import app.cache.NetworkUtils;
import app.cache.UrlConnectionStack;
import app.ion.SymbolTable;
import app.core.ResultSupplier;

import app.util.Diagnostics;
import app.util.IoUtils;

import attributes.ClientAttributes;
import bytes.Buffer;
import bytes.ByteString;
import bytes.ByteStringOptions;
import data.DataCallback;
import data.DataFetcher;
import engine.DataCacheKey;
import engine.DiskCacheStrategy;
import engine.SourceGenerator;
import errors.ConfigurationException;
import inject.LazyProviders;
import inject.NullChecks;
import inject.Provider2;
import json.JsonEscapes;
import load.DataSource;
import image.Key;
import loader.LoadData;
import metrics.MetricName;
import pipeline.Result;
import pipeline.ResultSource;
import pipeline.ResultState;
import pipeline.SymbolTableFactory;
import remote.ConnectionUtils;

import com.amazon.aria.conversationalstate.SettingsClientWrapper;
import com.amazon.aria.conversationalstate.DisplayClientController;
import com.amazon.aria.conversationalstate.PresentationController;

import com.amazon.aria.dagger.component.ComponentProvider;
import com.amazon.aria.dagger.component.MiscProvider;
import com.amazon.aria.dagger.component.UtilityProvider;

import com.amazon.aria.dagger.module.ContentNetworkModule;
import com.amazon.aria.dagger.module.AriaModule;
import com.amazon.aria.dagger.module.AriaDirectiveModule;
import com.amazon.aria.dagger.module.InputManagerModule;
import com.amazon.aria.dagger.module.ProactiveCachingModule;
import com.amazon.aria.dagger.module.ExtensionModule;
import com.amazon.aria.dagger.module.AppProvidesModule;

import com.amazon.aria.directive.InterruptMediaHandler;
import com.amazon.aria.interaction.InteractionHolder;
import com.amazon.aria.metric.AbstractAriaMetrics;
import com.amazon.aria.network.ImportTracker;
import com.amazon.aria.recovery.RecoveryContext;
import com.amazon.aria.recovery.RecoveryManager;

import com.amazon.alexaext.ExtensionRegistrar;
import com.amazon.alexaext.IExtensionProvider;
import com.amazon.apl.overlay.settings.OverlaySettings;
import com.amazon.apl.viewhost.Viewhost;
import com.amazon.apl.viewhost.config.ViewhostConfig;
import com.google.android.exoplayer2.source.DynamicConcatenatingMediaSource;

import dagger.Lazy;

import java.util.TimeZone;
import java.util.Objects;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.SystemClock;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * One class serves many interfaces. Which interface methods make sense for an instance depends on
 * the kind that was set by the constructor used to build it.
 */
public class ConfigTask implements Identifier, ResultSource, DataCallback, Provider2, ResultSupplier {
    /**
     * A static slot shared by the whole class. Because it is volatile, a write made by one thread
     * is seen by later reads on other threads.
     */
    public static volatile ConfigTask instance;
    /**
     * Selects the role. The constructors here use 0, 1, 3, 6, 13, 14, 16 and 28, plus any value
     * passed explicitly, such as 4, 9 or 15. get() also branches on 17 to 26.
     */
    public final int kind;
    /**
     * Holds per-role state. Examples are the Context for configuration fetches, the cache key or
     * URL string for downloads, the HttpStack for requests, the callback list for fragment
     * dispatch, and the LoadData for fetch callbacks.
     */
    public Object primary;
    /**
     * Holds the second per-role value. Examples are the endpoint URL, BelvaVikFiles, the
     * ByteArrayPool, the FragmentManager, the SourceGenerator, the timestamp, or a provider used
     * by get().
     */
    public Object secondary;

    /**
     * Kind 0 leaves both slots null, so only members that do not read the slots behave normally on
     * such an instance.
     */
    public ConfigTask() {
        this.kind = 0;
    }

    /**
     * First the status code must be one that is always storable, or 302/307 with explicit
     * freshness info: Expires, max-age, public or private. Then neither the response nor the
     * request may say no-store. For example, a 302 with "Cache-Control: max-age=60" has
     * maxAgeSeconds 60, not -1, so it passes, and the result is true unless the request forbids
     * storing.
     */
    public static boolean isCacheable(PresentationEvent presentationEvent, HttpRequest request) {
        int code = presentationEvent.code;
        if (code == 200 || code == 410 || code == 414 || code == 501 || code == 203 || code == 204 || code == 300 || code == 301 || code == 308 || code == 404 || code == 405 || ((code == 302 || code == 307) && (presentationEvent.header("Expires") != null || presentationEvent.cacheControl().maxAgeSeconds != -1 || presentationEvent.cacheControl().isPublic || presentationEvent.cacheControl().isPrivate))) {
            if (!presentationEvent.cacheControl().noStore) {
                // The request's parsed CacheControl is memoised on the request itself, so the
                // headers are parsed at most once across calls.
                CacheControl cacheControl = request.cacheControl;
                if (cacheControl == null) {
                    cacheControl = CacheControl.parse(request.headers);
                    request.cacheControl = cacheControl;
                }
                if (!cacheControl.noStore) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns a kind 15 task. Its primary is a copy of the input array, and its secondary is
     * ByteStringOptions built from each string's JSON-escaped bytes, in the same order as the
     * input.
     */
    public static ConfigTask ofJsonStrings(String... strings) {
        try {
            ByteString[] byteStrings = new ByteString[strings.length];
            Buffer buffer = new Buffer();
            // Each string is written as an escaped, quoted JSON literal and read back as bytes.
            for (int index = 0; index < strings.length; index++) {
                String value = strings[index];
                // The replacement table is indexed by character code and is consulted only for
                // codes below 128. U+2028 and U+2029 get their own escapes, and every other
                // character is copied unchanged.
                String[] replacements = JsonEscapes.REPLACEMENT_CHARS;
                // 34 is the ASCII double quote, which opens the quoted literal.
                buffer.writeByte(34);
                int length = value.length();
                // start marks the first character of the current run that needs no escaping. Runs
                // are written in one range call, so for a"b the loop writes "a", then the quote's
                // replacement, sets start to 2, and the tail "b" is written after the loop.
                int start = 0;
                for (int position = 0; position < length; position++) {
                    char charAt = value.charAt(position);
                    String replacement = charAt < 128 ? replacements[charAt] : charAt == '\u2028' ? "\\u2028" : charAt == '\u2029' ? "\\u2029" : null;
                    if (replacement != null) {
                        if (start < position) {
                            buffer.writeUtf8Range(start, position, value);
                        }
                        buffer.writeUtf8(replacement);
                        start = position + 1;
                    }
                }
                if (start < length) {
                    buffer.writeUtf8Range(start, length, value);
                }
                // Closes the literal with a second double quote.
                buffer.writeByte(34);
                // Drops the first byte, the opening quote, before the rest is read out. Reading
                // buffer.size bytes then empties the buffer, so the next string starts from
                // nothing.
                buffer.readByte();
                byteStrings[index] = buffer.readByteString(buffer.size);
            }
            return new ConfigTask(15, strings.clone(), ByteStringOptions.of(byteStrings));
        } catch (IOException e) {
            // The checked IOException from the buffer calls becomes an AssertionError, so this
            // factory declares no checked exceptions.
            throw new AssertionError((Object) e);
        }
    }

    /**
     * Sets the fixed headers for the configuration query: a JSON 1.1 body, the target operation,
     * gzip accepted, and a User-Agent.
     */
    public static void setConfigHeaders(HttpURLConnection httpURLConnection) {
        httpURLConnection.setRequestProperty("Content-Type", "application/x-amz-json-1.1");
        httpURLConnection.setRequestProperty("X-Amz-Target", "RemoteConfigurationDistributionService.QueryConfiguration");
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
        // The version text is whatever VERSION_PATTERN finds in the empty string. When there is no
        // match, the fallback 1.3.x is sent.
        Matcher matcher = ConnectionUtils.VERSION_PATTERN.matcher("");
        httpURLConnection.setRequestProperty("User-Agent", "Arcus-Android/" + (matcher.find() ? matcher.group() : "1.3.x"));
    }

    /**
     * Kind 9 keeps the Result in primary, which is exactly what getResult returns.
     */
    public static ConfigTask wrapRequest(Result result) {
        return new ConfigTask(9, result, (Object) null);
    }

    /**
     * updatedConfigurationAvailable and entityTag are required; if either is missing or has the
     * wrong type, a ConfigurationException is thrown that wraps the JSON error. resultVariables is
     * optional and is paired with the current time.
     */
    public static AppConfiguration parseConfigResponse(String applicationConfigurationId, JSONObject json) {
        try {
            boolean updateAvailable = json.getBoolean("updatedConfigurationAvailable");
            String entityTag = json.getString("entityTag");
            com.bumptech.glide.load.resource.bitmap.b_2 resultVariables = null;
            try {
                resultVariables = new com.bumptech.glide.load.resource.bitmap.b_2(json.getString("resultVariables"), new Date());
            } catch (JSONException unused) {
                // The response may come without result variables.
            }
            // The fixed 2 is passed through unchanged, alongside the ID, the entity tag and the
            // update flag.
            return new AppConfiguration(resultVariables, applicationConfigurationId, 2, entityTag, updateAvailable);
        } catch (JSONException e) {
            throw new ConfigurationException("Expected elements missing from the response", e);
        }
    }

    /**
     * Builds the UTF-8 JSON query body. It carries the config ID, the last seen entity tag and the
     * local instance ID, plus the session's client attributes. If building the JSON fails, a
     * ConfigurationException is thrown.
     */
    public static byte[] buildRequestBody(String applicationConfigurationId, ClientAttributes session, String lastSeenEntityTag, String localConfigurationInstanceId) {
        JSONObject json = new JSONObject();
        try {
            json.put("appConfigId", applicationConfigurationId);
            json.put("lastSeenEntityTag", lastSeenEntityTag);
            json.put("localConfigurationInstanceId", localConfigurationInstanceId);
            Map map;
            // The session lock is held while attributes are collected and merged, so both reads
            // come from the same session state. The map built inside is then frozen as
            // unmodifiable.
            synchronized (session) {
                HashMap hashMap = new HashMap();
                session.collectAttributes(hashMap);
                // Custom attributes are merged after the collected ones, so on a duplicate key the
                // custom value wins.
                hashMap.putAll(session.customAttributes);
                map = Collections.unmodifiableMap(hashMap);
            }
            if (map != null) {
                // The attributes are nested as a JSON string, not as an object, so the receiver
                // sees one string field.
                json.put("clientAttributes", new JSONObject(map).toString());
            }
            return json.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new ConfigurationException("Error building request", e);
        }
    }

    /**
     * getResponseCode is called first so the exchange finishes before the error stream is read.
     * Lines are joined with a '\n' after each one, the last included, because readLine strips line
     * ends. The reader is closed in finally, and errors from close are ignored. Any other failure,
     * including a null error stream rejected by the reader, is rethrown unchecked.
     */
    public static String readErrorBody(HttpURLConnection httpURLConnection) {
        try {
            httpURLConnection.getResponseCode();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getErrorStream()));
            StringBuilder sb = new StringBuilder();
            try {
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    sb.append(readLine);
                    sb.append('\n');
                }
            } catch (Exception e) {
                throw e;
            } finally {
                try {
                    bufferedReader.close();
                } catch (Exception unused) {
                }
            }
            return sb.toString();
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Non-null callback entries fail with ClassCastException, null ones with NullPointerException.
    public void dispatchOnFragmentStopped(boolean onlyRecursive) {
        Fragment parent = ((FragmentManager) this.secondary).p;
        if (parent != null) {
            parent.e().k.dispatchOnFragmentStopped(true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.primary).iterator();
        if (it.hasNext()) {
            if (it.next() != null) {
                throw new ClassCastException();
            }
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * Same shape as dispatchOnFragmentStopped. When the manager's p field is set, the event first
     * goes to e().k of that object with true; then only the first registered callback is
     * inspected. With an empty list the method simply returns.
     */
    public void dispatchOnFragmentViewCreated(boolean onlyRecursive) {
        Fragment parent = ((FragmentManager) this.secondary).p;
        if (parent != null) {
            parent.e().k.dispatchOnFragmentViewCreated(true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.primary).iterator();
        if (it.hasNext()) {
            if (it.next() != null) {
                throw new ClassCastException();
            }
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * Runs the configuration query. primary must be a Context and secondary the endpoint URL. The
     * order is: ID check, connectivity check, connection setup, headers, body write, and then JSON
     * read and parse. Every failure leaves unchecked; I/O errors are first wrapped in a
     * ConfigurationException.
     */
    public AppConfiguration fetchConfiguration(String applicationConfigurationId, ClientAttributes session, String lastSeenEntityTag, String localConfigurationInstanceId) {
        try {
            // A null ID fails before any network work is done.
            if (applicationConfigurationId == null) {
                throw new NullPointerException("The App Configuration ID may not be null");
            }
            Pattern pattern = ConnectionUtils.VERSION_PATTERN;
            // A missing connectivity service is treated the same as having no active network, and
            // either case raises ConfigurationException.
            ConnectivityManager connectivityManager = (ConnectivityManager) ((Context) this.primary).getSystemService("connectivity");
            NetworkInfo activeNetworkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
            if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                throw new ConfigurationException("There is no network connectivity.");
            }
            // Tags this thread's socket traffic for TrafficStats accounting with a fixed value.
            TrafficStats.setThreadStatsTag(72283);
            HttpURLConnection httpURLConnection = null;
            try {
                httpURLConnection = (HttpURLConnection) ((URL) this.secondary).openConnection();
                // Both the connect and read timeouts are 15 seconds. Caching is off, so every call
                // goes to the server.
                httpURLConnection.setConnectTimeout(15000);
                httpURLConnection.setReadTimeout(15000);
                httpURLConnection.setUseCaches(false);
                setConfigHeaders(httpURLConnection);
                ConnectionUtils.writeBody(httpURLConnection, buildRequestBody(applicationConfigurationId, session, lastSeenEntityTag, localConfigurationInstanceId));
                return parseConfigResponse(applicationConfigurationId, ConnectionUtils.readJson(httpURLConnection));
            } catch (IOException e) {
                throw new ConfigurationException("Unable to open connection", e);
            } finally {
                if (httpURLConnection != null) {
                    // The connection is released on every path, including after a successful parse
                    // and on exceptions.
                    httpURLConnection.disconnect();
                }
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Opens the string in primary as a URL and issues a GET. Errors are reported inside the
     * returned LoadResult, not thrown, once the connection is open; only failures before the try,
     * such as a bad URL or openConnection failing, propagate as IOException.
     */
    public LoadResult download() throws IOException {
        Diagnostics.trace();
        String url = (String) this.primary;
        HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
        httpURLConnection.setRequestMethod("GET");
        LoadResult loadResult;
        try {
            httpURLConnection.connect();
            // Any error stream or any code other than 200 counts as failure. A 404, for example,
            // yields "Unable to fetch <url>. Failed with 404" followed by a newline and the error
            // body.
            if (httpURLConnection.getErrorStream() != null || httpURLConnection.getResponseCode() != 200) {
                String errorBody = readErrorBody(httpURLConnection);
                return new LoadResult(new IllegalArgumentException("Unable to fetch " + url + ". Failed with " + httpURLConnection.getResponseCode() + "\n" + errorBody));
            }
            loadResult = readDownloadedFile(httpURLConnection);
            Diagnostics.trace();
        } catch (Exception e) {
            return new LoadResult(e);
        } finally {
            // disconnect runs even on the early returns above, because finally executes after a
            // return inside try.
            httpURLConnection.disconnect();
        }
        return loadResult;
    }

    /**
     * Creates the File on first use and keeps it in primary, so later calls return the same
     * instance. secondary must be a Context, and the directory is the "volley" child of its cache
     * dir.
     */
    public File getVolleyCacheDir() {
        if (((File) this.primary) == null) {
            this.primary = new File(((Context) this.secondary).getCacheDir(), "volley");
        }
        return (File) this.primary;
    }

    /**
     * Writes the response body into the cache through BelvaVikFiles, then parses it back from that
     * file. If parsing produced a value, the temporary file is promoted to its final name. The
     * string in primary is passed to the parsers as the cache key.
     */
    public LoadResult readDownloadedFile(HttpURLConnection httpURLConnection) throws IOException {
        String contentType = httpURLConnection.getContentType();
        // A missing Content-Type is handled as JSON.
        if (contentType == null) {
            contentType = "application/json";
        }
        // This is a substring check, so "application/zip; charset=binary" still picks the ZIP
        // path.
        boolean contains = contentType.contains("application/zip");
        String cacheKey = (String) this.primary;
        BelvaVikFiles belvaVikFiles = (BelvaVikFiles) this.secondary;
        CacheFormat cacheFormat;
        LoadResult loadResult;
        if (contains) {
            Diagnostics.trace();
            cacheFormat = CacheFormat.ZIP;
            File file = belvaVikFiles.writeToCache(httpURLConnection.getInputStream(), cacheFormat);
            ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(file));
            try {
                loadResult = ResourceParser.parseZip(zipInputStream, cacheKey);
            } finally {
                // The stream is closed even if parsing throws, and errors during that close are
                // swallowed.
                IoUtils.closeQuietly(zipInputStream);
            }
        } else {
            Diagnostics.trace();
            cacheFormat = CacheFormat.JSON;
            File writeToCache = belvaVikFiles.writeToCache(httpURLConnection.getInputStream(), cacheFormat);
            // Reopens the cached file by its absolute path for the JSON parser.
            FileInputStream jsonStream = new FileInputStream(new File(writeToCache.getAbsolutePath()));
            try {
                loadResult = ResourceParser.parseStream(cacheKey, jsonStream);
            } finally {
                IoUtils.closeQuietly(jsonStream);
            }
        }
        // A successfully parsed download moves from its temporary cache file to the final one.
        if (loadResult.value != null) {
            // Rebuilds the temporary name the same way writeToCache was given the format. Removing
            // ".temp" from that path gives the final path.
            String fileName = BelvaVikFiles.buildFileName(belvaVikFiles.cacheKey, cacheFormat, true);
            File tempFile = new File(belvaVikFiles.context.getCacheDir(), fileName);
            String finalPath = tempFile.getAbsolutePath().replace(".temp", "");
            File finalFile = new File(finalPath);
            boolean renameTo = tempFile.renameTo(finalFile);
            finalFile.toString();
            Diagnostics.trace();
            // A failed rename only logs a warning; the parsed result is still returned.
            if (!renameTo) {
                Diagnostics.warn("Unable to rename cache file " + tempFile.getAbsolutePath() + " to " + finalFile.getAbsolutePath() + ".");
            }
        }
        return loadResult;
    }

    /**
     * Loops until it returns a response or throws. Each pass sends the request through the
     * HttpStack in primary, with conditional headers taken from the cache entry. Any failure is
     * classified, and the retry policy is charged once before the next pass. The timer starts
     * once, so the logged lifetime covers every attempt.
     */
    public NetworkResponse performRequest(Request request) {
        try {
            long startTime = SystemClock.elapsedRealtime();
            while (true) {
                HttpResponse httpResponse = null;
                byte[] responseContents = null;
                try {
                    PayloadRecord cacheEntry = request.getCacheEntry();
                    Map map;
                    if (cacheEntry == null) {
                        map = Collections.EMPTY_MAP;
                    } else {
                        HashMap hashMap = new HashMap();
                        // The cached entry's id is sent as an ETag validator. If it is null, no
                        // If-None-Match header is sent.
                        String entityTag = cacheEntry.id;
                        if (entityTag != null) {
                            hashMap.put("If-None-Match", entityTag);
                        }
                        long sentAt = cacheEntry.sentAt;
                        // A sentAt of 0 or below sends no If-Modified-Since. A positive value is
                        // formatted as an HTTP date in GMT with US names, for example "Thu, 01 Jan
                        // 1970 00:00:01 GMT" for 1000 ms.
                        if (sentAt > 0) {
                            DateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                            hashMap.put("If-Modified-Since", dateFormat.format(new Date(sentAt)));
                        }
                        map = hashMap;
                    }
                    httpResponse = ((HttpStack) this.primary).performRequest(request, map);
                    int statusCode = httpResponse.statusCode;
                    List headers = Collections.unmodifiableList(httpResponse.headers);
                    // 304 returns at once with the response headers and reads no body, so the
                    // caller can reuse its cached data.
                    if (statusCode == 304) {
                        SystemClock.elapsedRealtime();
                        return NetworkUtils.notModifiedResponse(request, headers);
                    }
                    InputStream inputStream = httpResponse.content;
                    // The body is read using the ByteArrayPool in secondary. A response with no
                    // content stream yields an empty array, not null.
                    byte[] body = inputStream != null ? NetworkUtils.readBytes(inputStream, httpResponse.contentLength, (ByteArrayPool) this.secondary) : new byte[0];
                    responseContents = body;
                    long lifetime = SystemClock.elapsedRealtime() - startTime;
                    // Logs every response in debug mode; otherwise it logs only those that took
                    // over 3000 ms.
                    if (RequestLog.DEBUG || lifetime > 3000) {
                        RequestLog.debug("HTTP response for request=<%s> [lifetime=%d], [size=%s], [rc=%d], [retryCount=%s]", request, Long.valueOf(lifetime), body != null ? Integer.valueOf(body.length) : "null", Integer.valueOf(statusCode), Integer.valueOf(((DefaultRetryPolicy) request.getRetryPolicy()).currentRetryCount));
                    }
                    // Any code outside 200 to 299 is turned into an IOException, so error handling
                    // runs in the same catch as transport failures.
                    if (statusCode < 200 || statusCode > 299) {
                        throw new IOException();
                    }
                    SystemClock.elapsedRealtime();
                    return new NetworkResponse(body, false, headers);
                } catch (IOException e) {
                    ConfigTask retryAttempt;
                    // Each retryable case becomes a kind 4 task holding a marker prefix in primary
                    // and the error to throw on give-up in secondary.
                    if (e instanceof SocketTimeoutException) {
                        retryAttempt = new ConfigTask(4, "socket", new TimeoutError());
                    } else {
                        if (e instanceof MalformedURLException) {
                            throw new RuntimeException("Bad URL " + request.getUrl(), e);
                        }
                        // No response means the connection itself failed. It is retried only when
                        // the request allows retrying connection errors; otherwise
                        // NoConnectionError is thrown at once.
                        if (httpResponse == null) {
                            if (request.shouldRetryConnectionErrors()) {
                                retryAttempt = new ConfigTask(4, "connection", new NoConnectionError());
                            } else {
                                throw new NoConnectionError(e);
                            }
                        } else {
                            int statusCode = httpResponse.statusCode;
                            RequestLog.error("Unexpected response code %d for %s", Integer.valueOf(statusCode), request.getUrl());
                            // Non-null contents means the body was read before the status check
                            // threw. Null contents means reading the body failed.
                            if (responseContents != null) {
                                List headerList = Collections.unmodifiableList(httpResponse.headers);
                                SystemClock.elapsedRealtime();
                                if (headerList != null) {
                                    if (headerList.isEmpty()) {
                                        Map emptyHeaders = Collections.EMPTY_MAP;
                                    } else {
                                        Map headerMap = new TreeMap(String.CASE_INSENSITIVE_ORDER);
                                        Iterator headerIterator = headerList.iterator();
                                        while (headerIterator.hasNext()) {
                                            Header header = (Header) headerIterator.next();
                                            headerMap.put(header.name, header.value);
                                        }
                                    }
                                }
                                if (headerList != null) {
                                    Collections.unmodifiableList(headerList);
                                }
                                // 401 and 403 are retried as auth failures. Other 4xx codes throw
                                // ClientError with no retry. 5xx codes are retried only if the
                                // request allows it. Any other code throws ServerError.
                                if (statusCode == 401 || statusCode == 403) {
                                    retryAttempt = new ConfigTask(4, "auth", new StorageFailure(0));
                                } else {
                                    if (statusCode >= 400 && statusCode <= 499) {
                                        throw new ClientError(0);
                                    }
                                    if (statusCode < 500 || statusCode > 599 || !request.shouldRetryServerErrors()) {
                                        throw new ServerError(0);
                                    }
                                    retryAttempt = new ConfigTask(4, "server", new ServerError(0));
                                }
                            } else {
                                // A response whose body could not be read is retried as a network
                                // error.
                                retryAttempt = new ConfigTask(4, "network", new NetworkError());
                            }
                        }
                    }
                    String logPrefix = (String) retryAttempt.primary;
                    RetryPolicy retryPolicy = request.getRetryPolicy();
                    // Read before the policy update, so the markers show the timeout of the
                    // attempt that just failed.
                    int timeoutMs = request.getTimeoutMs();
                    try {
                        StorageException exception = (StorageException) retryAttempt.secondary;
                        DefaultRetryPolicy defaultRetryPolicy = (DefaultRetryPolicy) retryPolicy;
                        int retryCount = defaultRetryPolicy.currentRetryCount + 1;
                        defaultRetryPolicy.currentRetryCount = retryCount;
                        int currentTimeoutMs = defaultRetryPolicy.currentTimeoutMs;
                        // A backoff multiplier of 1.0 doubles the timeout on each failure, for
                        // example 2500 ms becomes 5000 ms.
                        defaultRetryPolicy.currentTimeoutMs = currentTimeoutMs + ((int) (currentTimeoutMs * 1.0f));
                        // Only one retry is granted. If the count was 0, the first failure raises
                        // it to 1 and the loop repeats; the second failure raises it to 2 and the
                        // saved error is thrown.
                        if (retryCount > 1) {
                            throw exception;
                        }
                    } catch (StorageException giveUp) {
                        // The give-up marker is recorded before the error leaves, for example
                        // "server-timeout-giveup [timeout=5000]".
                        request.addMarker(logPrefix + "-timeout-giveup [timeout=" + timeoutMs + "]");
                        throw giveUp;
                    }
                    // Marks the retry, for example "socket-retry [timeout=2500]", then loops to
                    // send the request again.
                    request.addMarker(logPrefix + "-retry [timeout=" + timeoutMs + "]");
                }
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @Override
    public SymbolTable getSymbolTable() {
        if (((SymbolTable) this.primary) == null) {
            this.primary = ((SymbolTableFactory) this.secondary).createSymbolTable();
        }
        return (SymbolTable) this.primary;
    }

    @Override
    public String getIdentifier() {
        return ((Identifier) this.primary).getIdentifier();
    }

    @Override
    public void onError(Exception exc) {
        SourceGenerator sourceGenerator = (SourceGenerator) this.secondary;
        LoadData loadData = (LoadData) this.primary;
        LoadData currentLoadData = sourceGenerator.loadData;
        if (currentLoadData == null || currentLoadData != loadData) {
            return;
        }
        DataCacheKey originalKey = sourceGenerator.originalKey;
        DataFetcher fetcher = loadData.fetcher;
        DataSource dataSource = fetcher.getDataSource();
        // Reports the failure together with the generator's original key and the fetcher's data
        // source.
        sourceGenerator.callback.onDataFetcherFailed(originalKey, exc, fetcher, dataSource);
    }

    @Override
    public Result getResult() {
        return (Result) this.primary;
    }

    public ConfigTask(Identifier identifier, Long timestamp) {
        this.kind = 1;
        if (identifier == null) {
            throw new NullPointerException("original is marked non-null but is null");
        }
        if (timestamp == null) {
            throw new NullPointerException("timestamp is marked non-null but is null");
        }
        this.primary = identifier;
        this.secondary = timestamp;
    }

    @Override
    public Object get() {
        switch (this.kind) {
            case 17: {
                Context context = (Context) ((ComponentProvider) this.secondary).get();
                IExtensionProvider extensionProvider = ((ExtensionModule) this.primary).provideExtensionProvider(context);
                NullChecks.checkNotNull(extensionProvider);
                return extensionProvider;
            }
            case 18: {
                IExtensionProvider extensionProvider = (IExtensionProvider) ((Provider2) this.secondary).get();
                ExtensionRegistrar extensionRegistrar = ((ExtensionModule) this.primary).provideExtensionRegistrar(extensionProvider);
                NullChecks.checkNotNull(extensionRegistrar);
                return extensionRegistrar;
            }
            case 19: {
                RecoveryManager recoveryManager = (RecoveryManager) ((ComponentProvider) this.secondary).get();
                RecoveryContext recoveryContext = ((AppProvidesModule) this.primary).provideRecoveryManager(recoveryManager);
                NullChecks.checkNotNull(recoveryContext);
                return recoveryContext;
            }
            case 20: {
                ViewhostConfig viewhostConfig = (ViewhostConfig) ((UtilityProvider) this.secondary).get();
                Viewhost viewhost = ((AppProvidesModule) this.primary).provideViewhost(viewhostConfig);
                NullChecks.checkNotNull(viewhost);
                return viewhost;
            }
            case 21: {
                SettingsClientWrapper settingsClientWrapper = (SettingsClientWrapper) ((ComponentProvider) this.secondary).get();
                InteractionHolder interactionHolder = ((AppProvidesModule) this.primary).provideInteractionHandler(settingsClientWrapper);
                NullChecks.checkNotNull(interactionHolder);
                return interactionHolder;
            }
            case 22: {
                AbstractAriaMetrics metrics = (AbstractAriaMetrics) ((Provider2) this.secondary).get();
                ImportTracker importTracker = ((ContentNetworkModule) this.primary).provideNetworkEvents(metrics);
                NullChecks.checkNotNull(importTracker);
                return importTracker;
            }
            case 23: {
                // Wraps the provider in Lazy, so the dependency is resolved only when the module's
                // result first asks for it.
                Lazy lazy = LazyProviders.lazy((MiscProvider) this.secondary);
                DisplayClientController displayClientController = ((AriaModule) this.primary).provideDisplayStateMachine(lazy);
                NullChecks.checkNotNull(displayClientController);
                return displayClientController;
            }
            case 24: {
                Lazy lazy = LazyProviders.lazy((MiscProvider) this.secondary);
                PresentationController presentationController = ((AriaModule) this.primary).provideDelayedStateMachine(lazy);
                NullChecks.checkNotNull(presentationController);
                return presentationController;
            }
            case 25: {
                androidx.lifecycle.LifecycleOwner lifecycleSource = (androidx.lifecycle.LifecycleOwner) ((Provider2) this.secondary).get();
                InterruptMediaHandler interruptMediaHandler = ((AriaDirectiveModule) this.primary).provideLifecycleDirective(lifecycleSource);
                NullChecks.checkNotNull(interruptMediaHandler);
                return interruptMediaHandler;
            }
            case 26: {
                Context context = (Context) ((Provider2) this.secondary).get();
                // This is the only branch that returns the module's result without a null check.
                return ((InputManagerModule) this.primary).provideAmazonInputManager(context);
            }
            default: {
                ViewhostConfig viewhostConfig = (ViewhostConfig) ((Provider2) this.secondary).get();
                Viewhost viewhost = ((ProactiveCachingModule) this.primary).provideProactiveViewhost(viewhostConfig);
                NullChecks.checkNotNull(viewhost);
                return viewhost;
            }
        }
    }

    @Override
    public void onSuccess(Object obj) {
        SourceGenerator sourceGenerator = (SourceGenerator) this.secondary;
        LoadData loadData = (LoadData) this.primary;
        LoadData currentLoadData = sourceGenerator.loadData;
        if (currentLoadData == null || currentLoadData != loadData) {
            return;
        }
        DiskCacheStrategy diskCacheStrategy = sourceGenerator.helper.diskCacheStrategy;
        if (obj != null && diskCacheStrategy.isDataCacheable(loadData.fetcher.getDataSource())) {
            sourceGenerator.dataToCache = obj;
            sourceGenerator.callback.reschedule();
            return;
        }
        Key sourceKey = loadData.sourceKey;
        DataFetcher fetcher = loadData.fetcher;
        DataSource dataSource = fetcher.getDataSource();
        DataCacheKey originalKey = sourceGenerator.originalKey;
        sourceGenerator.callback.onDataFetcherReady(sourceKey, obj, fetcher, dataSource, originalKey);
    }

    @Override
    public boolean isContributing(int index) {
        return ((Identifier) this.primary).isContributing(index);
    }

    @Override
    public ResultState getEmpty() {
        return null;
    }

    @Override
    public SymbolTable getSource() {
        return (SymbolTable) this.secondary;
    }

    @Override
    public long getTimestamp() {
        return ((Long) this.secondary).longValue();
    }

    public void dispatchOnFragmentActivityCreated(boolean onlyRecursive) {
        Fragment parent = ((FragmentManager) this.secondary).p;
        if (parent != null) {
            parent.e().k.dispatchOnFragmentActivityCreated(true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.primary).iterator();
        if (it.hasNext()) {
            if (it.next() != null) {
                throw new ClassCastException();
            }
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * Same shape as dispatchOnFragmentStopped, but it also reads n.g from the manager before
     * forwarding to e().k with true.
     */
    public void dispatchOnFragmentAttached(boolean onlyRecursive) {
        FragmentManager fragmentManager = (FragmentManager) this.secondary;
        FragmentActivity fragmentActivity = fragmentManager.n.g;
        Fragment parent = fragmentManager.p;
        if (parent != null) {
            parent.e().k.dispatchOnFragmentAttached(true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.primary).iterator();
        if (it.hasNext()) {
            if (it.next() != null) {
                throw new ClassCastException();
            }
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * Same shape as dispatchOnFragmentStopped: the event is forwarded through e().k with true when
     * p is set, and then the first callback is inspected.
     */
    public void dispatchOnFragmentCreated(boolean onlyRecursive) {
        Fragment parent = ((FragmentManager) this.secondary).p;
        if (parent != null) {
            parent.e().k.dispatchOnFragmentCreated(true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.primary).iterator();
        if (it.hasNext()) {
            if (it.next() != null) {
                throw new ClassCastException();
            }
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * Same shape as dispatchOnFragmentStopped, but for the destroyed event.
     */
    public void dispatchOnFragmentDestroyed(boolean onlyRecursive) {
        Fragment parent = ((FragmentManager) this.secondary).p;
        if (parent != null) {
            parent.e().k.dispatchOnFragmentDestroyed(true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.primary).iterator();
        if (it.hasNext()) {
            if (it.next() != null) {
                throw new ClassCastException();
            }
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * Same shape as dispatchOnFragmentStopped, but for the detached event.
     */
    public void dispatchOnFragmentDetached(boolean onlyRecursive) {
        Fragment parent = ((FragmentManager) this.secondary).p;
        if (parent != null) {
            parent.e().k.dispatchOnFragmentDetached(true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.primary).iterator();
        if (it.hasNext()) {
            if (it.next() != null) {
                throw new ClassCastException();
            }
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    public String toString() {
        // Only kind 1 gets the custom text, for example "[Substitute of: id with timestamp: 42]".
        // Every other kind uses Object.toString.
        int kind = this.kind;
        return kind != 1 ? super.toString() : "[Substitute of: " + ((Identifier) this.primary) + " with timestamp: " + ((Long) this.secondary) + "]";
    }

    /**
     * Same shape as dispatchOnFragmentStopped, but for the paused event.
     */
    public void dispatchOnFragmentPaused(boolean onlyRecursive) {
        Fragment parent = ((FragmentManager) this.secondary).p;
        if (parent != null) {
            parent.e().k.dispatchOnFragmentPaused(true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.primary).iterator();
        if (it.hasNext()) {
            if (it.next() != null) {
                throw new ClassCastException();
            }
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * Same shape as dispatchOnFragmentAttached, including the read of n.g before forwarding.
     */
    public void dispatchOnFragmentPreAttached(boolean onlyRecursive) {
        FragmentManager fragmentManager = (FragmentManager) this.secondary;
        FragmentActivity fragmentActivity = fragmentManager.n.g;
        Fragment parent = fragmentManager.p;
        if (parent != null) {
            parent.e().k.dispatchOnFragmentPreAttached(true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.primary).iterator();
        if (it.hasNext()) {
            if (it.next() != null) {
                throw new ClassCastException();
            }
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * Same shape as dispatchOnFragmentStopped, but for the pre-created event.
     */
    public void dispatchOnFragmentPreCreated(boolean onlyRecursive) {
        Fragment parent = ((FragmentManager) this.secondary).p;
        if (parent != null) {
            parent.e().k.dispatchOnFragmentPreCreated(true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.primary).iterator();
        if (it.hasNext()) {
            if (it.next() != null) {
                throw new ClassCastException();
            }
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * Same shape as dispatchOnFragmentStopped, but for the resumed event.
     */
    public void dispatchOnFragmentResumed(boolean onlyRecursive) {
        Fragment parent = ((FragmentManager) this.secondary).p;
        if (parent != null) {
            parent.e().k.dispatchOnFragmentResumed(true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.primary).iterator();
        if (it.hasNext()) {
            if (it.next() != null) {
                throw new ClassCastException();
            }
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * Same shape as dispatchOnFragmentStopped, but for the save-instance-state event.
     */
    public void dispatchOnFragmentSaveInstanceState(boolean onlyRecursive) {
        Fragment parent = ((FragmentManager) this.secondary).p;
        if (parent != null) {
            parent.e().k.dispatchOnFragmentSaveInstanceState(true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.primary).iterator();
        if (it.hasNext()) {
            if (it.next() != null) {
                throw new ClassCastException();
            }
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * Same shape as dispatchOnFragmentStopped, but for the started event.
     */
    public void dispatchOnFragmentStarted(boolean onlyRecursive) {
        Fragment parent = ((FragmentManager) this.secondary).p;
        if (parent != null) {
            parent.e().k.dispatchOnFragmentStarted(true);
        }
        Iterator it = ((CopyOnWriteArrayList) this.primary).iterator();
        if (it.hasNext()) {
            if (it.next() != null) {
                throw new ClassCastException();
            }
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * Kind 6. Only the list must be non-null, and a null list raises IllegalArgumentException. A
     * null metric name is accepted.
     */
    public ConfigTask(MetricName metricName, ArrayList predefinedList) {
        this.kind = 6;
        if (predefinedList == null) {
            throw new IllegalArgumentException("predefinedList is marked non-null but is null");
        }
        this.primary = metricName;
        this.secondary = predefinedList;
    }

    /**
     * Kind 13, the download role. primary keeps the cache key. The BelvaVikFiles in secondary gets
     * the same key and the application context, not the context that was passed in.
     */
    public ConfigTask(Context context, String cacheKey) {
        this.kind = 13;
        Context applicationContext = context.getApplicationContext();
        this.primary = cacheKey;
        BelvaVikFiles belvaVikFiles = new BelvaVikFiles();
        belvaVikFiles.context = applicationContext.getApplicationContext();
        belvaVikFiles.cacheKey = cacheKey;
        this.secondary = belvaVikFiles;
    }

    /**
     * Kind 14 starts with an empty callback list. Being copy-on-write, its iterators walk a
     * snapshot that later additions do not change.
     */
    public ConfigTask(FragmentManager fragmentManager) {
        this.kind = 14;
        this.primary = new CopyOnWriteArrayList();
        this.secondary = fragmentManager;
    }

    /**
     * Kind 3, for performRequest. Each instance gets its own fresh ByteArrayPool.
     */
    public ConfigTask(UrlConnectionStack urlConnectionStack) {
        this.kind = 3;
        ByteArrayPool byteArrayPool = new ByteArrayPool();
        this.primary = urlConnectionStack;
        this.secondary = byteArrayPool;
    }

    /**
     * Kind 16. Both arguments must be non-null, otherwise NullPointerException is thrown with the
     * given message.
     */
    public ConfigTask(Intent intent, OverlaySettings overlaySettings) {
        this.kind = 16;
        Objects.requireNonNull(intent, "intent is marked non-null but is null");
        Objects.requireNonNull(overlaySettings, "overlaySettings is marked non-null but is null");
        this.primary = intent;
        this.secondary = overlaySettings;
    }

    /**
     * A general form with the caller's kind. It is used here for kind 15 in ofJsonStrings, kind 9
     * in wrapRequest and kind 4 for retry attempts.
     */
    public ConfigTask(int kind, Object primary, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Takes only the secondary value, and primary stays null.
     */
    public ConfigTask(Object secondary, int kind) {
        this.kind = kind;
        this.secondary = secondary;
        this.primary = null;
    }

    /**
     * Takes the secondary value before the primary one, the reverse of the three-argument form.
     */
    public ConfigTask(Object secondary, Object primary, int kind, boolean flag) {
        this.kind = kind;
        this.secondary = secondary;
        this.primary = primary;
    }

    /**
     * Kind 28 keeps the given list and pairs it with a new, empty DynamicConcatenatingMediaSource.
     */
    public ConfigTask(ArrayList arrayList) {
        this.kind = 28;
        this.primary = arrayList;
        this.secondary = new DynamicConcatenatingMediaSource();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged. The
        // RuntimeException return type lets callers write "throw sneakyThrow(th)", which satisfies
        // the compiler's definite-return checks.
        throw (T) throwable;
    }
}
