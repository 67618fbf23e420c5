package app.ui;

import app.ui.dialog.ApproveDialog;

// The dialogs that the game's host hands in for the layer to show.
public class DialogHolder {
    public static ApproveDialog approveDialog;
}
