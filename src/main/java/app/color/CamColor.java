/*
 * Converts colors between ARGB integers and CAM16 appearance attributes. fromArgb runs the forward
 * model: it linearizes the channels, maps them to XYZ and then to cone responses, adapts and
 * compresses them, and derives hue, lightness, chroma and the UCS coordinates. fromJch takes J, C
 * and h directly and derives only the UCS fields. toArgb inverts the model back to XYZ and hands
 * it to XyzColorSpace.fromXyz. Both factories always use ViewingConditions.DEFAULT, so a round
 * trip through toArgb matches only when DEFAULT is passed in. Instances are immutable.
 */
package app.color;

import android.graphics.Color;

import app.color.xyz.XyzColorSpace;

/// CAM16 color appearance attributes.
public final class CamColor {

    /**
     * fromArgb yields degrees in [0, 360); fromJch stores whatever h it is given.
     */
    public final float hue;
    public final float chroma;
    public final float lightness;
    public final float brightness; // J* in CAM16-UCS.
    public final float redness; // a-axis in CAM16-UCS.
    public final float yellowness; // b-axis in CAM16-UCS.

    /**
     * Stores the values exactly as given, with no checks. Callers must keep brightness, redness
     * and yellowness consistent with lightness, chroma and hue themselves, as the two factories
     * do.
     */
    public CamColor(float hue, float chroma, float lightness, float brightness, float redness, float yellowness) {
        this.hue = hue;
        this.chroma = chroma;
        this.lightness = lightness;
        this.brightness = brightness;
        this.redness = redness;
        this.yellowness = yellowness;
    }

    /// Creates a [CamColor] from an ARGB integer representation.
    public static CamColor fromArgb(int argb) {
        // The alpha byte of argb is never read, and the viewing conditions are fixed to DEFAULT.
        ViewingConditions viewingConditions = ViewingConditions.DEFAULT;
        float redL = ColorMatrices.linearized(Color.red(argb));
        float greenL = ColorMatrices.linearized(Color.green(argb));
        float blueL = ColorMatrices.linearized(Color.blue(argb));

        float[][] rgbToXyz = ColorMatrices.rgbToXyz;
        float x = redL * rgbToXyz[0][0] + greenL * rgbToXyz[0][1] + blueL * rgbToXyz[0][2];
        float y = redL * rgbToXyz[1][0] + greenL * rgbToXyz[1][1] + blueL * rgbToXyz[1][2];
        float z = redL * rgbToXyz[2][0] + greenL * rgbToXyz[2][1] + blueL * rgbToXyz[2][2];

        // Turns XYZ into cone responses, which rgbD then scales channel by channel for chromatic
        // adaptation.
        float[][] xyzToCone = ColorMatrices.XYZ_TO_CONE;
        float rT = x * xyzToCone[0][0] + y * xyzToCone[0][1] + z * xyzToCone[0][2];
        float gT = x * xyzToCone[1][0] + y * xyzToCone[1][1] + z * xyzToCone[1][2];
        float bT = x * xyzToCone[2][0] + y * xyzToCone[2][1] + z * xyzToCone[2][2];

        float rD = viewingConditions.rgbD[0] * rT;
        float gD = viewingConditions.rgbD[1] * gT;
        float bD = viewingConditions.rgbD[2] * bT;

        // Compression works on the absolute value, and signum restores the sign, so negative
        // responses stay negative. For example, rD = 0 gives rAF = 0 and so rA = 0.
        float rAF = (float) Math.pow(viewingConditions.fl * Math.abs(rD) / 100.0, 0.42);
        float gAF = (float) Math.pow(viewingConditions.fl * Math.abs(gD) / 100.0, 0.42);
        float bAF = (float) Math.pow(viewingConditions.fl * Math.abs(bD) / 100.0, 0.42);
        float rA = Math.signum(rD) * 400.0F * rAF / (rAF + 27.13F);
        float gA = Math.signum(gD) * 400.0F * gAF / (gAF + 27.13F);
        float bA = Math.signum(bD) * 400.0F * bAF / (bAF + 27.13F);

        // a and b are the opponent components, u feeds the chroma denominator, and p2 is the
        // achromatic response that gives lightness.
        float a = (float) (11.0 * rA + -12.0 * gA + bA) / 11.0F;
        float b = (float) (rA + gA - 2.0 * bA) / 9.0F;
        float u = (20.0F * rA + 20.0F * gA + 21.0F * bA) / 20.0F;
        float p2 = (40.0F * rA + 20.0F * gA + bA) / 20.0F;
        float atan2 = (float) Math.atan2(b, a);
        float atanDegrees = atan2 * 180.0F / 3.1415927F;

        float hue;
        // atan2 gives degrees in (-180, 180], so negative angles are wrapped. For example, -30
        // becomes 330.
        if (atanDegrees < 0.0F) {
            hue = atanDegrees + 360.0F;
        } else {
            hue = atanDegrees >= 360.0F ? atanDegrees - 360.0F : atanDegrees;
        }

        float hueRadians = 3.1415927F * hue / 180.0F;
        float ac = p2 * viewingConditions.nbb;
        float j = (float) 100.0 * (float) Math.pow(ac / viewingConditions.aw, viewingConditions.c * viewingConditions.z);
        // Hues below 20.14 are shifted by 360 before the eccentricity term. For example, 10
        // becomes 370.
        float huePrime = hue < 20.14 ? hue + 360.0F : hue;
        float eHue = 0.25F * (float) (Math.cos((double) huePrime * Math.PI / 180.0 + 2.0) + 3.8);
        float p1 = 50000.0F / 13.0F * eHue * viewingConditions.nc * viewingConditions.ncb;
        float t = p1 * (float) Math.sqrt((double) (a * a + b * b)) / (u + 0.305F);
        float alpha = (float) Math.pow((double) t, 0.9) *
                (float) Math.pow(1.64 - Math.pow(0.29, viewingConditions.n), 0.73);
        // Chroma scales with sqrt(J/100), so a black input with j = 0 gets zero chroma.
        float c = alpha * (float) Math.sqrt(j / 100.0);
        float m = c * viewingConditions.flRoot;
        // Log-compresses colorfulness for the UCS coordinates. M = 0 gives mPrime = 0, and so
        // aPrime = bPrime = 0.
        float mPrime = (float) Math.log(m * 0.0228F + 1.0F) * 43.85965F;
        float aPrime = mPrime * (float) Math.cos((double) hueRadians);
        float bPrime = mPrime * (float) Math.sin((double) hueRadians);

        // The brightness argument is 1.7J/(0.007J + 1). For example, J = 100 gives 170/1.7 = 100,
        // and J = 50 gives 85/1.35 ≈ 62.96.
        return new CamColor(hue, c, j, 1.7F * j / (0.007F * j + 1.0F), aPrime, bPrime);
    }

    /// Creates a [CamColor] from CAM16-JCh coordinates.
    public static CamColor fromJch(float j, float c, float h) {
        ViewingConditions viewingConditions = ViewingConditions.DEFAULT;
        float m = c * viewingConditions.flRoot;
        float hueRadians = 3.1415927F * h / 180.0F;
        float mPrime = (float) Math.log(m * 0.0228 + 1.0) * 43.85965F;
        float aPrime = mPrime * (float) Math.cos((double) hueRadians);
        float bPrime = mPrime * (float) Math.sin((double) hueRadians);

        return new CamColor(h, c, j, 1.7F * j / (0.007F * j + 1.0F), aPrime, bPrime);
    }

    // Returns the ARGB (i.e. integer) representation of the color that this object represents.
    public final int toArgb(ViewingConditions viewingConditions) {
        // When chroma or lightness is zero, alpha is forced to 0. This avoids dividing by sqrt(0)
        // and makes the color achromatic.
        float alpha = this.chroma == 0.0F || this.lightness == 0.0F
                ? 0.0F
                : this.chroma / (float) Math.sqrt(this.lightness / 100.0);
        // Undoes the forward t^0.9 step: 1.111… is 1/0.9.
        float t = (float) Math.pow(
                alpha / Math.pow(1.64 - Math.pow(0.29, viewingConditions.n), 0.73),
                1.1111111111111112
        );
        float hueRadians = 3.1415927F * this.hue / 180.0F;
        float eHue = 0.25F * (float) (Math.cos((double) hueRadians + 2.0) + 3.8);
        // Inverts the forward lightness formula, recovering the achromatic response from J.
        float ac = viewingConditions.aw * (float) Math.pow(this.lightness / 100.0,
                1.0 / (double) viewingConditions.c / (double) viewingConditions.z);
        float p2 = ac / viewingConditions.nbb;
        float hSin = (float) Math.sin((double) hueRadians);
        float hCos = (float) Math.cos((double) hueRadians);
        float p1 = 50000.0F / 13.0F * eHue * viewingConditions.nc * viewingConditions.ncb;
        // Solves for the magnitude of (a, b) along the hue direction. It is zero whenever t is
        // zero.
        float gamma = 23.0F * (p2 + 0.305F) * t / (23.0F * p1 + 11.0F * t * hCos + 108.0F * t * hSin);
        float a = gamma * hCos;
        float b = gamma * hSin;
        // Rebuilds the three post-adaptation responses from p2, a and b.
        float rA = (460.0F * p2 + 451.0F * a + 288.0F * b) / 1403.0F;
        float gA = (460.0F * p2 - 891.0F * a - 261.0F * b) / 1403.0F;
        float bA = (460.0F * p2 - 220.0F * a - 6300.0F * b) / 1403.0F;
        // Inverts the compression. When |rA| exceeds 400, the denominator turns negative, and max
        // clamps the base to 0.
        float rCBase = (float) Math.max(0.0, 27.13 * (double) Math.abs(rA) / (400.0 - (double) Math.abs(rA)));
        float rC = Math.signum(rA) * (100.0F / viewingConditions.fl) * (float) Math.pow((double) rCBase, 2.380952380952381);
        float gCBase = (float) Math.max(0.0, 27.13 * (double) Math.abs(gA) / (400.0 - (double) Math.abs(gA)));
        float gC = Math.signum(gA) * (100.0F / viewingConditions.fl) * (float) Math.pow((double) gCBase, 2.380952380952381);
        float bCBase = (float) Math.max(0.0, 27.13 * (double) Math.abs(bA) / (400.0 - (double) Math.abs(bA)));
        float bC = Math.signum(bA) * (100.0F / viewingConditions.fl) * (float) Math.pow((double) bCBase, 2.380952380952381);
        // Dividing by rgbD removes the chromatic adaptation that the forward path applied.
        float rF = rC / viewingConditions.rgbD[0];
        float gF = gC / viewingConditions.rgbD[1];
        float bF = bC / viewingConditions.rgbD[2];

        float[][] coneToXyz = ColorMatrices.CONE_TO_XYZ;
        float x = rF * coneToXyz[0][0] + gF * coneToXyz[0][1] + bF * coneToXyz[0][2];
        float y = rF * coneToXyz[1][0] + gF * coneToXyz[1][1] + bF * coneToXyz[1][2];
        float z = rF * coneToXyz[2][0] + gF * coneToXyz[2][1] + bF * coneToXyz[2][2];

        return XyzColorSpace.fromXyz(x, y, z);
    }

}
