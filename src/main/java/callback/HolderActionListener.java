/*
 * Callbacks a holder's owner fires: onShown when the holder is displayed, onClicked when it is
 * tapped.
 */
package callback;

/**
 * Hears a holder H of data D: shown to the user and clicked.
 */
public interface HolderActionListener<D, H> {
    void onShown(H holder);

    void onClicked(H holder);
}
