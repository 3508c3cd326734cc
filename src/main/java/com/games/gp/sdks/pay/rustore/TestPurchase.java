/*
 * Declares an empty class with no fields or methods.
 */
package com.games.gp.sdks.pay.rustore;

public class TestPurchase {
}
