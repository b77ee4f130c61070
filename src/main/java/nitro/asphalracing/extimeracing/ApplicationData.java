/*
 * Holds the tip list as one JSON string, with one object per tip under list_tips and an HTML
 * fragment in each list_data_content; TipsTest parses it and expects the rows in this order.
 */
package nitro.asphalracing.extimeracing;

/**
 * The list must keep more than one tip, because TipsTest asserts that it does.
 */
public class ApplicationData {

    // The tips that ActivityTips lists: {"list_tips":[{"list_data_content":"..."}, ...]}
    public static String application_data = "{\"list_tips\":["
            + "{\"list_data_content\":\"<h3>Brake before the bend</h3><p>Slow down before a sharp bend, not in it, and speed up again on the way out.</p>\"},"
            + "{\"list_data_content\":\"<h3>Save your nitro</h3><p>Use nitro on long straight roads, where it gives the most speed.</p>\"},"
            + "{\"list_data_content\":\"<h3>Take the inside line</h3><p>The inside of a bend is the shortest way round the track.</p>\"},"
            + "{\"list_data_content\":\"<h3>Stay on the road</h3><p>Grass and sand slow the car down, so keep the wheels on the road.</p>\"},"
            + "{\"list_data_content\":\"<h3>Upgrade the car</h3><p>Spend the prize money on the engine first, then on the tyres.</p>\"}"
            + "]}";
}
