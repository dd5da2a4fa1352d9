package unnamed;

/**
 * Gives the angle, in degrees, at which each of the satellite menu's items sits.
 */
public interface GapDegreeProvider {
	/** One angle per item, each between 0 and totalDegrees. */
	float[] computeAngles(int count, float totalDegrees);
}
