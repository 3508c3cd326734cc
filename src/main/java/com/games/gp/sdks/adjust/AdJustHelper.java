/*
 * Writes registration and payment events to the info log and does nothing else; a 4.99 USD
 * purchase logs as "AdJust pay event 4.99 USD".
 */
package com.games.gp.sdks.adjust;

import com.games.gp.sdks.utils.Logger;

/** Adjust events: logged only (no Adjust SDK or event tokens in this build). */
public class AdJustHelper {

    public static void sendRegEvent() {
        Logger.i("AdJust reg event");
    }

    public static void sendPayEvent(double price, String currency) {
        Logger.i("AdJust pay event " + price + " " + currency);
    }
}
