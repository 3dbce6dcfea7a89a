/*
 * Holds an app name, package name and image URL as public fields.
 */
package com.music.hdx.videoplayer.entity;

public final class TextTriple {
  public String appName;
  public String packageName;
  public String imageUrl;
}
