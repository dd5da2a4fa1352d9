package unnamed;

public final class DeeplinkFromBowFlags implements hg0 {
  public static final t70<Boolean> RETRIEVE_DEEPLINK_FLAG;

  static {
    // Built once when the class loads, so every a() call reads the same flag object.
    RETRIEVE_DEEPLINK_FLAG = new q70(j70.a("com.google.android.gms.measurement")).e("measurement.sdk.collection.retrieve_deeplink_from_bow_2", true);
  }

  @Override
  public final boolean a() {
    return RETRIEVE_DEEPLINK_FLAG.b().booleanValue();
  }
}
