/*
 * Computes one angle per item within totalDegrees; a count below one returns an empty array, and
 * Math.max keeps a negative count from sizing it.
 */
package unnamed;

/**
 * Spreads the items evenly over the arc. Up to three items keep a gap at both ends of the arc
 * (one item sits in the middle); from four on, the first and last item sit on the ends.
 */
public class DefaultGapDegreeProvider implements GapDegreeProvider {
	@Override
	public float[] computeAngles(int count, float totalDegrees) {
		float[] angles = new float[Math.max(count, 0)];
		if (count < 1) {
			return angles;
		}
		boolean gapAtEnds = count < 4;
		// With 180 degrees, 3 items give step 45 and angles 45, 90, 135, while 5 items give step
		// 45 and angles 0, 45, 90, 135, 180.
		float step = totalDegrees / (gapAtEnds ? count + 1 : count - 1);
		for (int i = 0; i < count; i++) {
			angles[i] = (gapAtEnds ? i + 1 : i) * step;
		}
		return angles;
	}
}
