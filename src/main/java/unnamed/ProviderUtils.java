/*
 * Builds Provider instances: one that hands back a captured value, and one that caches its
 * delegate's first answer.
 */
package unnamed;

/** Providers of a fixed instance and providers that remember the first value of another. */
public final class ProviderUtils {

  private ProviderUtils() {
  }

  /** A provider that always gives this instance. */
  public static <T> Provider<T> ofInstance(final T instance) {
    return () -> instance;
  }

  /** A provider that asks the delegate once, on the first get(), and then gives that value. */
  public static <T> Provider<T> memoize(final Provider<T> delegate) {
    return new Provider<T>() {
      private volatile boolean initialized;
      private T value;

      // get() is synchronized, so concurrent first calls still ask the delegate only once.
      @Override
      public synchronized T get() {
        // A separate flag, not a null check on value, marks completion. A delegate that returns
        // null is therefore not asked again.
        if (!initialized) {
          value = delegate.get();
          initialized = true;
        }
        return value;
      }
    };
  }
}
