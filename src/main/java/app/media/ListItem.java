/*
 * Plain label and integer value pair with read-only getters.
 */
package app.media;

public class ListItem {
    public String label;
    public int value;

    public String getLabel() {
        return label;
    }

    public int getValue() {
        return value;
    }
}
