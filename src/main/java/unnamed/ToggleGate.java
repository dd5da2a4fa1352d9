/*
 * Gives shared access to a flag: the constructor wraps a new LastModifiedFlag with
 * ProviderUtils.ofInstance and memoize, and the static isEnabled reads the flag through INSTANCE.
 */
package unnamed;

public final class ToggleGate
    implements Provider<FlagSource> {

  public static final ToggleGate INSTANCE = new ToggleGate();

  // Reads the flag from the cached provider.
  public static boolean isEnabled() {
    return INSTANCE.get().isEnabled();
  }

  public final Provider<FlagSource> provider;

  /**
   * Each call builds its own LastModifiedFlag, so an instance made here does not share INSTANCE's
   * source.
   */
  public ToggleGate() {
    provider = ProviderUtils.memoize(ProviderUtils.ofInstance(new LastModifiedFlag()));
  }

  @Override
  public final FlagSource get() {
    return provider.get();
  }

}
