package unnamed;

/**
 * Process-wide singleton. The static accessors read flags through INSTANCE, which delegates each
 * get() to the wrapped provider.
 */
public final class FlagProvider implements Provider<FlagSource2> {

    public static final FlagProvider INSTANCE = new FlagProvider();

    public final Provider<FlagSource2> provider;

    public FlagProvider() {
        Provider provider = Providers.of(new FlagSourceProvider());
        this.provider = Providers.wrap(provider);
    }

    public static boolean isFirstFlag() {
        return INSTANCE.get().firstFlag();
    }

    public static boolean isSecondFlag() {
        return INSTANCE.get().secondFlag();
    }

    @Override
    public final FlagSource2 get() {
        return provider.get();
    }
}
