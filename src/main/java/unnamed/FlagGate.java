/*
 * A shared INSTANCE builds one DeeplinkFromBowFlags when it is constructed and wraps it with
 * ProviderUtils.ofInstance and memoize; get and the static isEnabled both read through that
 * provider.
 */
package unnamed;

public final class FlagGate implements Provider<FlagValues> {
  public static final FlagGate INSTANCE = new FlagGate();

  public final Provider<FlagValues> provider;

  public FlagGate() {
    provider = ProviderUtils.memoize(ProviderUtils.ofInstance(new DeeplinkFromBowFlags()));
  }

  public static boolean isEnabled() {
    return INSTANCE.get().isEnabled();
  }

  @Override
  public FlagValues get() {
    return provider.get();
  }

}
