/*
 * Holds one tip's HTML content, which AdapterListing loads into its row; the page value is kept
 * alongside it.
 */
package nitro.asphalracing.extimeracing;

public class HelperSetItems {

    private final String content;
    private final String page;

    public HelperSetItems(String content, String page) {
        this.content = content;
        this.page = page;
    }

    public String getContent() {
        return content;
    }
}
