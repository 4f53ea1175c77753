/*
 * Plain holder for a share's title, description and URL, all public fields.
 */
package app.news;

public class ShareInfo {
    public String title;
    public String description;
    public String url;
}
