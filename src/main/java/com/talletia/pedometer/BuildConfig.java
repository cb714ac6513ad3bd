package com.talletia.pedometer;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
}
