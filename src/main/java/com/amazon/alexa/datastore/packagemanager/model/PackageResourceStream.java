/*
 * Wraps a resource's stream and can read it once into cached text. readText drains the stream
 * through createReader and newReader, then stores the result in cachedText. From then on,
 * openStream returns fresh UTF-8 bytes of that text instead of the consumed stream. The reading
 * methods synchronize on the instance, so a read and the cache fill do not interleave.
 */
package com.amazon.alexa.datastore.packagemanager.model;

import android.os.ParcelFileDescriptor;

import java.util.stream.Collectors;

import java.util.Objects;
import java.util.Spliterators;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PackageResourceStream extends PackageResource {

  public String cachedText;

  public PackageResourceStream(ParcelFileDescriptor.AutoCloseInputStream stream, String uri) {
    this.stream = stream;
    // parse returns null when the string does not match the package URI pattern, so uri can be
    // null here.
    this.uri = PackageUri.parse(uri);
  }

  @Override
  public final synchronized InputStream openStream() {
    // Until readText has run, this returns the raw stream itself, and reading it directly consumes
    // data that readText would later need.
    return (InputStream)(this.cachedText != null ? new ByteArrayInputStream(this.cachedText.getBytes(StandardCharsets.UTF_8)) : this.stream);
  }

  public final synchronized String readText() throws IOException {
    if (this.cachedText == null) {
        // The try-with-resources closes the reader, and with it the underlying stream, once the
        // text is built.
        try (var reader = createReader();
             var bufReader = new BufferedReader(reader)) {
          List<String> lines = new ArrayList<>();

          String line;
          // readLine strips line endings, so the original separators are lost and any trailing
          // newline is dropped.
          while ((line = bufReader.readLine()) != null) {
            lines.add(line);
          }

          // Join the lines with the platform line separator.
          Iterator<String> iterator = lines.iterator();
          String text;
          // An empty stream yields an empty string, which is cached like any other text.
          if (!iterator.hasNext()) {
            text = "";
          } else {
            Stream stream = StreamSupport.stream(Spliterators.spliteratorUnknownSize(iterator, 16), false);
            // Lines are joined with the platform separator, so lines a and b become a, then the
            // separator, then b.
            text = (String) stream.collect(Collectors.joining(Objects.toString(System.lineSeparator(), "")));
          }
          this.cachedText = text;
        }
    }

    return this.cachedText;
  }

  public final synchronized InputStreamReader createReader() {
    Charset charset = StandardCharsets.UTF_8;
    return newReader();
  }

  public final InputStreamReader newReader() {
    Charset charset = StandardCharsets.UTF_8;
    synchronized (this) {
      return new InputStreamReader(this.openStream(), charset);
    }
  }
}
