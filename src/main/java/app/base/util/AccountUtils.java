/*
 * Returns the name of the first device account that matches the platform email pattern. It returns
 * an empty string when no name matches or any step throws.
 */
package app.base.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.util.Patterns;

import java.util.regex.Pattern;

import app.base.AppContext;

public class AccountUtils {
    public static String getAccountEmail() {
        String account = "";
        try {
            Pattern pattern = Patterns.EMAIL_ADDRESS;
            // getContext throws before AppContext.init, and the catch below turns that into the
            // empty result.
            Account[] accounts = AccountManager.get(AppContext.getContext()).getAccounts();
            for (Account a : accounts) {
                if (pattern.matcher(a.name).matches()) {
                    account = a.name;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return account;
    }
}
