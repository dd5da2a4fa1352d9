/*
 * A single question, answered by isEnabled, with no word on where the answer comes from.
 */
package unnamed;

/** One boolean flag value. */
public interface FlagValues {

  boolean isEnabled();
}
