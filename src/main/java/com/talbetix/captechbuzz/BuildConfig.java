package com.talbetix.captechbuzz;

/**
 * THIS IS AN AUTO-GENERATED FILE!  DO NOT MODIFY!
 */
public class BuildConfig {
  public static final boolean DEBUG = false;
}
