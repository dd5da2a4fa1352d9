package unnamed;

public final class DeeplinkFromBowFlags implements FlagValues {
  public static final ConfigFlag<Boolean> RETRIEVE_DEEPLINK_FLAG;

  static {
    // Built once when the class loads, so every isEnabled() call reads the same flag object.
    RETRIEVE_DEEPLINK_FLAG = new ConfigFlagFactory(ConfigSources.forPackage("com.google.android.gms.measurement")).createFlag("measurement.sdk.collection.retrieve_deeplink_from_bow_2", true);
  }

  @Override
  public final boolean isEnabled() {
    return RETRIEVE_DEEPLINK_FLAG.get().booleanValue();
  }
}
