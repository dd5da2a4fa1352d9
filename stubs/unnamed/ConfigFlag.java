package unnamed;

import android.net.Uri;

/**
 * Stand-in for a Play services flag, which can't be had here: a named flag of one configuration
 * that reads as its default value.
 */
public final class ConfigFlag<T> {
  private final Uri source;
  private final String name;
  private final T defaultValue;

  ConfigFlag(Uri source, String name, T defaultValue) {
    this.source = source;
    this.name = name;
    this.defaultValue = defaultValue;
  }

  /**
   * Source and name go unread here, while Phenotype flags look their value up by them.
   */
  public T get() {
    return defaultValue;
  }
}
