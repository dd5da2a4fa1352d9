/*
 * Reports one boolean config flag, created with the value true, from the measurement package's
 * config source; isAvailable always returns true, and isEnabled returns the flag's current value.
 */
package unnamed;

public final class LastModifiedFlag implements FlagSource {
    public static final ConfigFlag<Boolean> persistLastModifiedFlag = new ConfigFlagFactory(ConfigSources.forPackage("com.google.android.gms.measurement")).createFlag("measurement.config.persist_last_modified", true);

    @Override
    public final boolean isAvailable() {
        return true;
    }

    @Override
    public final boolean isEnabled() {
        return persistLastModifiedFlag.get();
    }

}
