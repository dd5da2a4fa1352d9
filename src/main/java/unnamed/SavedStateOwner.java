package unnamed;

import androidx.savedstate.SavedStateRegistry;

/**
 * An owner that also exposes a SavedStateRegistry alongside its ComponentOwner role.
 */
public interface SavedStateOwner extends ComponentOwner {

    /**
     * Returns the {@link SavedStateRegistry} associated with this Owner.
     *
     * @return {@link SavedStateRegistry}
     */
    SavedStateRegistry getSavedStateRegistry();
}
