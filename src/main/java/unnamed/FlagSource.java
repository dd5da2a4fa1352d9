package unnamed;

/** A {@link FlagSource} offers boolean flag values. */
public interface FlagSource {

  boolean isAvailable();

  boolean isEnabled();

}
