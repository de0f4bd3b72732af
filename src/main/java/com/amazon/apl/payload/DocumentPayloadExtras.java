/*
 * Mutable bag of extra request values built through Lombok's builder, where each unset field keeps
 * its default: empty strings, local rendering on, and a new empty list for each built instance.
 */
package com.amazon.apl.payload;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Builder
@Getter
@Setter
@AllArgsConstructor
public class DocumentPayloadExtras {

  private static final String TAG = "DocumentPayloadExtras";

  @Builder.Default private String mRequestAction = "";

  @Builder.Default private String mPackageUri = "";

  @Builder.Default private String mPayload = "";

  @Builder.Default private String mSkillId = "";

  @Builder.Default private boolean mIsLocalRenderingEnabled = true;

  @Builder.Default private List<String> mDeeplinkingAppsList = new ArrayList<>();

  @Builder.Default private List<String> mAllowedListedClients = new ArrayList<>();
}
