package magic;

/**
 * An item of a card list; its view type picks the card's view.
 */
public abstract class CardItem {
    public abstract int getViewType();
}
