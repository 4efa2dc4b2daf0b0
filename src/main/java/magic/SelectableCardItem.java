/*
 * Card item with view type 3 and a public selected flag that callers set and read directly.
 */
package magic;

public class SelectableCardItem extends CardItem {
    public boolean selected = false;

    @Override
    public int getViewType() {
        return 3;
    }
}
