package unnamed;

import android.net.Uri;

/**
 * Stand-in for the Play services flag store, which can't be had here: the address of a package's
 * flag configuration.
 */
public final class ConfigSources {

  private ConfigSources() {
  }

  public static Uri forPackage(String packageName) {
    return Uri.parse("content://com.google.android.gms.phenotype/" + Uri.encode(packageName));
  }
}
