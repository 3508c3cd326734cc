/*
 * Notified when the mail dialog is dismissed, after the dialog's own result callback has run.
 */
package com.games.gp.sdks.ui.mail;

public interface MailCloseListener {
    void onMailClose();
}
