package unnamed;

public final class FlagGate implements ValueProvider<FlagValues> {
  /**
   * isEnabled reads through this shared instance, so every static caller uses one provider.
   */
  public static final FlagGate INSTANCE = new FlagGate();

  public final ValueProvider<FlagValues> provider;

  public FlagGate() {
    // The delegate is wrapped first and then cached; get() always goes through the cached
    // provider.
    ValueProvider delegate = ProviderUtils.wrap(new DeeplinkFromBowFlags());
    provider = ProviderUtils.cache(delegate);
  }

  public static boolean isEnabled() {
    return INSTANCE.get().isEnabled();
  }

  @Override
  public FlagValues get() {
    return provider.get();
  }

}
