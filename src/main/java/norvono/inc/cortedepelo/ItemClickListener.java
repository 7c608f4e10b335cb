package norvono.inc.cortedepelo;

/**
 * Receives the tap on a gallery's thumbnail.
 */
public interface ItemClickListener {
    void openContent(int position);
}
