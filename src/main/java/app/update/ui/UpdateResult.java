/*
 * Holds display text with its color and size; size starts at -2.
 */
package app.update.ui;

public class UpdateResult {
    public int textSize = -2;

    public String text;

    public int textColor;
}
