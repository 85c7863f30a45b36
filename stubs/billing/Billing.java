/*
 * Stand-in for the app store's billing service, which can't be had here. It answers that nothing
 * was bought, and a purchase through it never completes. Only a test's own call to
 * setPurchasedByTest marks a product as bought.
 */
package billing;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public final class Billing {

    private static final Set<String> purchasedByTest = new HashSet<>();

    public static boolean isPurchased(String productId) {
        return purchasedByTest.contains(productId);
    }

    /**
     * Asks the store to sell the product; the store can't be reached, so it never completes.
     */
    public static boolean purchase(Activity activity, String productId) {
        return false;
    }

    public static void setPurchasedByTest(String productId, boolean purchased) {
        if (purchased) {
            purchasedByTest.add(productId);
        } else {
            purchasedByTest.remove(productId);
        }
    }
}
