package com.qiyukf.unicorn.widget.tabLayout;

/** A tab of a PagerTabLayout: its title and how many lines the title may take. */
public class PagerTab {
    final String title;
    final int maxLines;

    public PagerTab(String title, int maxLines) {
        this.title = title;
        this.maxLines = maxLines;
    }
}
