package com.sytavan.kempf;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
