/*
 * Derives both names by adding a suffix to the package name: package p gives account type
 * p.account and authority p.account.provider. Both names therefore change with the package.
 */
package com.tormelin.commonlib.account;

/**
 * The system account type and sync authority of an app package; res/xml/authenticator.xml and
 * syncadapter.xml name the same values for this app.
 */
final class AccountNames {
    private AccountNames() {
    }

    static String getAccountType(String packageName) {
        return packageName + ".account";
    }

    static String getSyncAuthority(String packageName) {
        return packageName + ".account.provider";
    }
}
