/*
 * Holds an immutable name, version and domain triple, rejecting null in the constructor so that
 * equals, hashCode and toString can use all three fields without null checks.
 */
package com.amazon.apl.android;

final class AutoValue_Content_ImportRef extends Content.ImportRef {

  private final String name;

  private final String version;

  private final String domain;

  public AutoValue_Content_ImportRef(String name, String version, String domain) {
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    if (version == null) {
      throw new NullPointerException("Null version");
    }
    this.version = version;
    if (domain == null) {
      throw new NullPointerException("Null domain");
    }
    this.domain = domain;
  }

  @Override
  public String name() {
    return name;
  }

  @Override
  public String version() {
    return version;
  }

  @Override
  public String domain() {
    return domain;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any Content.ImportRef is accepted and read through its accessors, so another implementation
    // holding the same three strings compares equal.
    if (o instanceof Content.ImportRef) {
      Content.ImportRef that = (Content.ImportRef) o;
      return (this.name.equals(that.name()))
           && (this.version.equals(that.version()))
           && (this.domain.equals(that.domain()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field multiplies by 1000003 and XORs in that field's hash, with
    // int overflow wrapping; after the first multiply h$ is 1000003 before name's hash is mixed
    // in.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= version.hashCode();
    h$ *= 1000003;
    h$ ^= domain.hashCode();
    return h$;
  }

  @Override
  public String toString() {
    return "ImportRef{"
         + "name=" + name + ", "
         + "version=" + version + ", "
         + "domain=" + domain
        + "}";
  }

}
