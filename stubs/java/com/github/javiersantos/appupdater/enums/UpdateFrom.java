// AppUpdater replacement: where the latest version is read from.
package com.github.javiersantos.appupdater.enums;

/**
 * Only JSON here; the library also has GOOGLE_PLAY and GITHUB.
 */
public enum UpdateFrom { JSON }
