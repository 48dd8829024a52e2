/*
 * Hands the CicApp application instance to CicStartVip.launch, so CicApp.onCreate must already
 * have run.
 */
package app.core.action;

import apps.dual.multi.accounts.CicApp;
import apps.dual.multi.accounts.cic_appstart.CicStartVip;

/** Opens the VIP offer from outside an activity (the exit and VIP tip dialogs). */
public class DelayedAction {

    public static void execute() {
        CicStartVip.launch(CicApp.getInstance());
    }
}
