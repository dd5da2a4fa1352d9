package unnamed;

import android.net.Uri;

/**
 * Stand-in for the Play services flag store, which can't be had here: makes the flags of one
 * configuration. No configuration is ever delivered, so each flag reads as its default.
 */
public final class ConfigFlagFactory {
  private final Uri source;

  public ConfigFlagFactory(Uri source) {
    this.source = source;
  }

  public ConfigFlag<Boolean> createFlag(String name, boolean defaultValue) {
    return new ConfigFlag<>(source, name, defaultValue);
  }
}
