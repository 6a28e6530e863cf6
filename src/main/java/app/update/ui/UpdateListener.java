/*
 * Callbacks fired by the update dialog's confirm and cancel buttons.
 */
package app.update.ui;

public interface UpdateListener {
    void onConfirm();

    void onCancel();
}
