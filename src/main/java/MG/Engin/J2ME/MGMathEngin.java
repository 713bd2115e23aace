/*
 * Degree-based trigonometry from a 91-entry sine lookup table, fast arctangent approximations, and
 * small helpers for 2D points held in PointF. initTab must run before m_sin, m_cos or m_tan, which
 * read the table; arcTan feeds both arcTan2 and computAng.
 */
package MG.Engin.J2ME;

public class MGMathEngin {
    private static float[] sinTable;

    public static void initTab() {
        // Entry i holds the sine of i degrees for 0 to 90; m_sin and m_cos fold the other
        // quadrants onto it.
        sinTable = new float[91];
        for (int i = 0; i <= 90; i++) {
            sinTable[i] = (float) Math.sin(Math.toRadians(i));
        }
    }

    public static float arcTan(double x) {
        // Rational approximation, x/(1+0.3x²) inside [-1, 1] and ±π/2 − x/(x²+0.295) outside it;
        // arcTan(1) gives about 0.769.
        if (Math.abs(x) <= 1.0d) {
            return (float) (x / (1.0d + (0.3d * (x * x))));
        }
        double res = (-x) / ((x * x) + 0.295d);
        if (x < -1.0d) {
            return (float) (res - 1.5707963267948966d);
        }
        return (float) (res + 1.5707963267948966d);
    }

    public static double arcTan2(double y, double x) {
        if (y == 0.0d && x == 0.0d) {
            return 0.0d;
        }
        // The quadrant is chosen from the signs, giving results from −π to π; for y=1, x=−1 it
        // returns π − arcTan(1).
        if (x > 0.0d) {
            return arcTan(y / x);
        }
        if (x < 0.0d) {
            if (y < 0.0d) {
                return -(3.141592653589793d - ((double) arcTan(y / x)));
            }
            return 3.141592653589793d - ((double) arcTan((-y) / x));
        }
        if (y < 0.0d) {
            return -1.5707963267948966d;
        }
        return 1.5707963267948966d;
    }

    public static float m_tan(int t) {
        // At 90 and 270 degrees the cosine entry is zero, so the result is infinite.
        return m_sin(t) / m_cos(t);
    }

    /**
     * Series of the arctangent, close for |t| <= 1.
     */
    public static float m_atan(float t) {
        return t - (t * t * t) / 3.0f + (t * t * t * t * t) / 5.0f - (t * t * t * t * t * t * t) / 7.0f;
    }

    public static float m_cos(int t) {
        // Valid for whole degrees 0 to 360; other values index outside the table. m_cos(120)
        // returns −sinTable[30], that is −0.5.
        if (t < 90) {
            return sinTable[90 - t];
        }
        if (t < 180) {
            return -sinTable[t - 90];
        }
        if (t < 270) {
            return -sinTable[270 - t];
        }
        return sinTable[t - 270];
    }

    public static float m_sin(int t) {
        // m_sin(200) folds to −sinTable[20]; as with m_cos, only 0 to 360 stay inside the table.
        if (t < 90) {
            return sinTable[t];
        }
        if (t < 180) {
            return sinTable[180 - t];
        }
        if (t < 270) {
            return -sinTable[t - 180];
        }
        return -sinTable[360 - t];
    }

    public static float computAng(float fromX, float fromY, float toX, float toY) {
        // Heading in degrees from the slope, offset by 270 when the target lies at larger x and by
        // 90 otherwise; from (0,0) to (10,0) gives 270.
        float ang = (float) Math.toDegrees(arcTan((fromY - toY) / (fromX - toX)));
        if (fromX < toX) {
            ang += 270.0f;
        } else {
            ang += 90.0f;
        }
        // Equal x coordinates make the slope infinite or 0/0, and arcTan returns NaN for both, so
        // vertical cases are settled here: 180 when fromY exceeds toY, else 0.
        if (Float.isNaN(ang)) {
            if (fromY > toY) {
                return 180.0f;
            }
            return 0.0f;
        }
        return ang;
    }

    public static PointF pointMul(PointF point, float n) {
        return new PointF(point.a * n, point.b * n);
    }

    public static PointF pointAdd(PointF point1, PointF point2) {
        return new PointF(point1.a + point2.a, point1.b + point2.b);
    }

    /**
     * Z component of the 2D cross product a1·b2 − b1·a2; its sign tells which side of point1
     * point2 lies on.
     */
    public static float pointMul(PointF point1, PointF point2) {
        return (point1.a * point2.b) - (point1.b * point2.a);
    }

    public static boolean pointEqual(PointF point1, PointF point2) {
        return point1.a == point2.a && point1.b == point2.b;
    }

    /**
     * Orders points by a, then by b; true only when point1 comes strictly after point2.
     */
    public static boolean pointBigMatch(PointF point1, PointF point2) {
        return point1.a > point2.a || (point1.a == point2.a && point1.b > point2.b);
    }
}
