/*
 * Holds the parsed schema id, group id and predefined dimension keys; Lombok generates a
 * constructor in field order and getters named without the m prefix.
 */
package com.amazon.apl.metricsextensionV2.DestinationUtils;

import app.config.MetricDimension;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.experimental.Accessors;

/**
 * Minerva options
 */
@AllArgsConstructor
@Accessors(prefix = "m")
public class MinervaOptions {
  @Getter
  private final String mSchemaId;
  @Getter
  private final String mGroupId;
  @Getter
  private final List<MetricDimension> mMinervaPredefinedKeys;
}
