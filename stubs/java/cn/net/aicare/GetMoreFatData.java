package cn.net.aicare;

/**
 * Stand-in for the scale maker's GetMoreFatData (closed SDK, not served). Plain formulas of this
 * project's own, from the figures' names (not the maker's):
 * standard weight = 22 x height(m)^2 (BMI 22); control weight = standard - weight (what to gain,
 * or lose when negative); fat = weight x bfr%; lean (remove-fat) weight = weight - fat;
 * muscle mass = weight x rom%; protein = weight x pp%; fat level from weight / standard weight
 * (below 90 % thin, to 110 % normal, to 120 % over, above that fat). Results are rounded to 0.1.
 */
public class GetMoreFatData {

    /**
     * @param sex    1 male, 2 female (the standard weight here does not depend on it)
     * @param height height in cm
     * @param weight weight in kg
     * @param bfr    body fat rate in %
     * @param rom    skeletal muscle rate in %
     * @param pp     protein rate in %
     */
    public static MoreFatData getMoreFatData(int sex, int height, double weight, double bfr, double rom, double pp) {
        double h = height / 100.0;
        double standardWeight = round(22 * h * h);
        double fat = round(weight * bfr / 100);
        double ratio = standardWeight > 0 ? weight / standardWeight : 0;
        MoreFatData.FatLevel level;
        if (ratio < 0.9) {
            level = MoreFatData.FatLevel.THIN;
        } else if (ratio <= 1.1) {
            level = MoreFatData.FatLevel.NORMAL;
        } else if (ratio <= 1.2) {
            level = MoreFatData.FatLevel.OVER;
        } else {
            level = MoreFatData.FatLevel.FAT;
        }
        return new MoreFatData(standardWeight, round(standardWeight - weight), fat, round(weight - fat),
                round(weight * rom / 100), round(weight * pp / 100), level);
    }

    private static double round(double v) {
        return Math.round(v * 10) / 10.0;
    }
}
