/*
 * Pairs a score option's label with the drawable resource shown for it in the rating row.
 */
package evaluation.ui;

// 评价的元素，图片和文字
public final class ScoreItem {

    private String label;

    private int iconRes;

    public ScoreItem(String label, int iconRes) {
        this.label = label;
        this.iconRes = iconRes;
    }

    public int getIconRes() {
        return this.iconRes;
    }
}
