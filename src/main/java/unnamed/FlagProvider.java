/*
 * Shares one instance whose get returns the FlagSource from a provider built in the constructor
 * around a LastModifiedFlag, and two static helpers ask that source whether it is available and
 * enabled.
 */
package unnamed;

public final class FlagProvider implements Provider<FlagSource> {

    public static final FlagProvider INSTANCE = new FlagProvider();

    public final Provider<FlagSource> provider;

    public FlagProvider() {
        provider = ProviderUtils.memoize(ProviderUtils.ofInstance(new LastModifiedFlag()));
    }

    public static boolean isAvailable() {
        return INSTANCE.get().isAvailable();
    }

    public static boolean isEnabled() {
        return INSTANCE.get().isEnabled();
    }

    @Override
    public final FlagSource get() {
        return provider.get();
    }
}
