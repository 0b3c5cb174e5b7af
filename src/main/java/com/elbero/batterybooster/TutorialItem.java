/*
 * Holds a tutorial entry's title, summary and lines, as given to the constructor.
 */
package com.elbero.batterybooster;

public class TutorialItem {
    String title;
    String[] lines;
    String summary;

    public TutorialItem(String[] lines, String summary, String title) {
        this.summary = summary;
        this.lines = lines;
        this.title = title;
    }
}
