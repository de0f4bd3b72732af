/*
 * Holds viewport values from the framework and flattens them into a map. Each non-null field goes
 * under a key prefixed with viewport, except location, which keeps a bare key.
 */
package com.amazon.alexa.datastore.packagemanager.model;

import java.util.HashMap;

/**
 * Model to parse ViewPortProperty object sent by framework
 */
public final class ViewportProperties {
  public final Integer dpi;
  public final String mode;
  public final String shape;
  public final Integer width;
  public final Integer pixelWidth;
  public final Integer height;
  public final Integer pixelHeight;
  public final String location;

  public ViewportProperties(Integer dpi, String mode, String shape, Integer width, Integer pixelWidth, Integer height, Integer pixelHeight, String location) {
    this.dpi = dpi;
    this.mode = mode;
    this.shape = shape;
    this.width = width;
    this.pixelWidth = pixelWidth;
    this.height = height;
    this.pixelHeight = pixelHeight;
    this.location = location;
  }

  public final HashMap toMap() {
    HashMap map = new HashMap(10);
    // A null field is left out of the map rather than stored as a null entry.
    if (this.dpi != null) {
      map.put("viewport.dpi", this.dpi);
    }

    if (this.mode != null) {
      map.put("viewport.mode", this.mode);
    }

    if (this.shape != null) {
      map.put("viewport.shape", this.shape);
    }

    if (this.width != null) {
      map.put("viewport.width", this.width);
    }

    if (this.pixelWidth != null) {
      map.put("viewport.pixelWidth", this.pixelWidth);
    }

    if (this.height != null) {
      map.put("viewport.height", this.height);
    }

    if (this.pixelHeight != null) {
      map.put("viewport.pixelHeight", this.pixelHeight);
    }

    if (this.location != null) {
      map.put("location", this.location);
    }

    // Both auto-size flags are always set to false, so the map holds at least these two entries
    // even when every field is null.
    map.put("viewport.autoWidth", Boolean.FALSE);
    map.put("viewport.autoHeight", Boolean.FALSE);
    return map;
  }
}
