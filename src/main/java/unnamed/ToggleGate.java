package unnamed;

public final class ToggleGate
    implements Provider<FeatureService> {

  /**
   * The one shared instance; isEnabled() always reads through the provider built in this
   * constructor.
   */
  public static final ToggleGate INSTANCE = new ToggleGate();

  // Reads the flag from the cached provider.
  public static boolean isEnabled() {
    return INSTANCE.get().isEnabled();
  }

  public final Provider<FeatureService> provider;

  public ToggleGate() {
    Provider instanceProvider = ProviderUtils.ofInstance(new ProviderModule());
    provider = ProviderUtils.memoize(instanceProvider);
  }

  @Override
  public final FeatureService get() {
    return provider.get();
  }

}
