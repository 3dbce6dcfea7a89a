/*
 * Holds a name, a file path and a long timestamp as public fields.
 */
package com.music.hdx.videoplayer.entity;

public final class NamedTimestamp {
  public String name;
  public String path;
  public long timestamp;
}
