package bottomsheet;

/**
 * Told by a bottom sheet what happened to it. Every sheet calls onDismiss when it closes;
 * onApply and onReturnToHome are called only by the sheets whose choice needs them.
 */
public interface BottomSheetCallback {

    void onDismiss();

    default void onApply() {
    }

    default void onReturnToHome() {
    }
}
