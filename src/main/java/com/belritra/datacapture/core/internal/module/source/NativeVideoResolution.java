package com.belritra.datacapture.core.internal.module.source;

/* Enumeration for Video Resolution */
public enum NativeVideoResolution {
    // 1280x720p quality.
    HD,
    // 1920x1080p quality.
    FULL_HD,
    /**
     * Constants are not in size order: AUTO sits between FULL_HD and UHD4K. Ordinal comparisons
     * therefore do not rank resolutions.
     */
    AUTO,
    // 3840x2160p quality.
    UHD4K,
    MAX_RESOLUTION
}
