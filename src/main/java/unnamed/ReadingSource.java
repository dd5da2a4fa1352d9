/*
 * Exposes start and end millis, an active flag, a label and a ratio.
 */
package unnamed;

public interface ReadingSource {
  long getStartMillis();
  long getEndMillis();
  boolean isActive();
  String getLabel();
  double getRatio();
}
