package MG.Engin.J2ME;

/**
 * A point or vector with float components: a is x, b is y.
 */
public class PointF {
	/**
	 * Public and mutable; callers change the components in place.
	 */
	public float a;
	public float b;

	public PointF(float a, float b) {
		this.a = a;
		this.b = b;
	}
}
