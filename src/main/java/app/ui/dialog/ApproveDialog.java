package app.ui.dialog;

// The host's common approval dialog, shown on the game's request.
public interface ApproveDialog {
    void showDialog();
}
