package magic;

/**
 * An item of a list; its item type picks the item's view.
 */
public abstract class BaseListItem {
    public abstract int getItemType();
}
