/*
 * Keeps one Android system account for the signed-in user and manages its sync settings.
 * updateAccount marks the account's type|name key in a process-wide set. On the first marking it
 * runs addOrUpdateAccount on a ThreadHelper thread, which creates or finds the account, stores its
 * name as user data, turns on periodic sync once per account and authority, and removes every
 * other account of the same type. removeAccounts disables sync for each account of the type,
 * deletes it, and then drops that type's keys from the set. The account type and sync authority
 * come from string resources, or from AccountNames with the app's package name when the resource
 * is missing.
 */
package com.tormelin.commonlib.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.utils.FileLog;
import com.tormelin.frame.ThreadHelper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AccountHelper {

    /**
     * Handed to ContentResolver.addPeriodicSync, which takes seconds, so this is one hour.
     */
    private static final long SYNC_INTERVAL = 60 * 60;
    private static final String ACCOUNT_KEY = "account";
    /**
     * Holds two key shapes: type|name from markSynced and type|name|authority from enableSync. A
     * present key means that step already ran in this process. Keys are added on the caller's
     * thread and removed on ThreadHelper threads, so the set is wrapped as synchronized.
     */
    private static final Set<String> syncedAccounts = Collections.synchronizedSet(new HashSet<>());

    private AccountHelper() {
    }

    @NonNull
    private static String buildKey(@NonNull String accountType, @NonNull String accountName) {
        // For example, type "t" and name "n" give "t|n". forgetAccountType relies on the '|' that
        // follows the type.
        return accountType + '|' + accountName;
    }

    @NonNull
    private static String buildSyncKey(@NonNull Account account, @NonNull String authority) {
        return account.type + '|' + account.name + '|' + authority;
    }

    @NonNull
    private static Bundle createAccountBundle(@NonNull String accountName) {
        Bundle bundle = new Bundle();
        bundle.putString(ACCOUNT_KEY, accountName);
        return bundle;
    }

    /**
     * Exceptions from AccountManager or ContentResolver are logged rather than thrown, and
     * accounts removed before a failure stay removed. The work runs on the calling thread;
     * removeAccountsAsync moves it to ThreadHelper.
     */
    static void removeAccounts(@NonNull Context context) {
        try {
            AccountManager accountManager = AccountManager.get(context);
            final String accountType = getAccountType(context);
            if (TextUtils.isEmpty(accountType)) {
                return;
            }

            for (Account account : accountManager.getAccountsByType(accountType)) {
                // Disabling sync before deleting the account also clears its type|name|authority
                // key.
                disableSync(account, context);
                accountManager.removeAccountExplicitly(account);
                unmarkSynced(accountType, account.name);
            }
            // Also drops type|name keys for names that had no matching account, which the loop
            // never visited.
            forgetAccountType(accountType);
        } catch (Throwable throwable) {
            FileLog.logThrowable(throwable);
        }
    }

    public static void removeAccountsAsync(@Nullable Context context) {
        if (context == null) {
            return;
        }

        // Only the application context is captured, so the background task does not hold an
        // Activity.
        final Context appContext = context.getApplicationContext();
        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                removeAccounts(appContext);
            }
        });
    }

    private static void unmarkSynced(@NonNull String accountType, @Nullable String accountName) {
        if (isEmpty(accountName)) {
            return;
        }
        syncedAccounts.remove(buildKey(accountType, accountName));
    }

    static void forgetAccount(@NonNull String accountType, @NonNull String accountName) {
        unmarkSynced(accountType, accountName);
    }

    /**
     * Iterating a Collections.synchronizedSet needs the set's own lock. Keys are collected first
     * and removed after the loop, so the set is not modified while it is iterated. The prefix "t|"
     * matches both "t|n" and "t|n|auth" but not keys of type "tx".
     */
    private static void forgetAccountType(@NonNull String accountType) {
        synchronized (syncedAccounts) {
            Set<String> keysToRemove = new HashSet<>();
            for (String key : syncedAccounts) {
                if (key.startsWith(accountType + '|')) {
                    keysToRemove.add(key);
                }
            }
            syncedAccounts.removeAll(keysToRemove);
        }
    }

    private static void enableSync(@NonNull Account account, @NonNull Context context) {
        String syncAuthority = getSyncAuthority(context);
        if (TextUtils.isEmpty(syncAuthority)) {
            return;
        }

        String syncKey = buildSyncKey(account, syncAuthority);
        // add returns false when the key is already present. The ContentResolver setup below
        // therefore runs once per account and authority in this process, until disableSync removes
        // the key.
        if (!syncedAccounts.add(syncKey)) {
            return;
        }

        Bundle bundle = new Bundle();
        ContentResolver.setIsSyncable(account, syncAuthority, 1);
        ContentResolver.setSyncAutomatically(account, syncAuthority, true);
        // The same empty extras bundle is used to remove and then add, so the periodic sync is
        // registered again with the current interval.
        ContentResolver.removePeriodicSync(account, syncAuthority, bundle);
        ContentResolver.addPeriodicSync(account, syncAuthority, bundle, SYNC_INTERVAL);
    }

    @Nullable
    private static Account findAccount(AccountManager accountManager, String accountType, String accountName) {
        for (Account account : accountManager.getAccountsByType(accountType)) {
            if (TextUtils.equals(account.name, accountName)) {
                return account;
            }
        }
        return null;
    }

    @NonNull
    private static String getAccountType(@NonNull Context context) {
        String accountType = getStringResource(context, "account_manager_type");
        if (!TextUtils.isEmpty(accountType)) {
            return accountType;
        }
        return AccountNames.getAccountType(getAppPackageName(context));
    }

    @NonNull
    private static String getAppPackageName(@NonNull Context context) {
        // Prefers the package of the context held by AppContext and uses the given context only
        // when that is null.
        Context applicationContext = AppContext.getContext();
        if (applicationContext != null) {
            return applicationContext.getPackageName();
        }
        return context.getPackageName();
    }

    @NonNull
    private static String getStringResource(@NonNull Context context, @NonNull String resourceName) {
        try {
            int resId = context.getResources().getIdentifier(resourceName, "string", context.getPackageName());
            // getIdentifier returns 0 when no such string exists. That case and any exception both
            // yield "", which sends callers to the AccountNames fallback.
            return resId == 0 ? "" : context.getString(resId);
        } catch (Throwable throwable) {
            return "";
        }
    }

    @NonNull
    private static String getSyncAuthority(@NonNull Context context) {
        String syncAuthority = getStringResource(context, "account_sync_authority");
        if (!TextUtils.isEmpty(syncAuthority)) {
            return syncAuthority;
        }
        return AccountNames.getSyncAuthority(getAppPackageName(context));
    }

    private static boolean isEmpty(@Nullable String text) {
        return text == null || text.length() == 0;
    }

    /**
     * Returns true only the first time a non-empty type and name pair is added. updateAccount uses
     * this to schedule background work at most once per pair until the pair is unmarked.
     */
    static boolean markSynced(@NonNull String accountType, @NonNull String accountName) {
        if (isEmpty(accountType) || isEmpty(accountName)) {
            return false;
        }
        return syncedAccounts.add(buildKey(accountType, accountName));
    }

    private static void disableSync(@NonNull Account account, @NonNull Context context) {
        String syncAuthority = getSyncAuthority(context);
        if (TextUtils.isEmpty(syncAuthority)) {
            return;
        }

        Bundle bundle = new Bundle();
        // Cancels a running or pending sync before removing the periodic schedule and turning
        // automatic sync off.
        ContentResolver.cancelSync(account, syncAuthority);
        ContentResolver.removePeriodicSync(account, syncAuthority, bundle);
        ContentResolver.setSyncAutomatically(account, syncAuthority, false);
        // Removing the key lets a later enableSync for this account set up sync again.
        syncedAccounts.remove(buildSyncKey(account, syncAuthority));
    }

    private static void removeOtherAccounts(AccountManager accountManager, Context context, String accountType, String accountName) {
        for (Account account : accountManager.getAccountsByType(accountType)) {
            // The account just added or updated is skipped. Every other account of this type has
            // its sync turned off and is deleted.
            if (TextUtils.equals(accountName, account.name)) {
                continue;
            }

            disableSync(account, context);
            accountManager.removeAccountExplicitly(account);
            unmarkSynced(accountType, account.name);
        }
    }

    @NonNull
    private static String trimOrEmpty(@Nullable String text) {
        return text == null ? "" : text.trim();
    }

    /**
     * Names are trimmed first, so " n " and "n" refer to the same account.
     */
    static void addOrUpdateAccount(@NonNull Context context, @NonNull UserInfoData userInfoData) {
        try {
            String accountName = trimOrEmpty(userInfoData.account);
            if (TextUtils.isEmpty(accountName)) {
                return;
            }

            String accountType = getAccountType(context);
            if (TextUtils.isEmpty(accountType)) {
                return;
            }

            AccountManager accountManager = AccountManager.get(context);
            Account account = findAccount(accountManager, accountType, accountName);
            if (account == null) {
                account = new Account(accountName, accountType);
                // addAccountExplicitly returns false when it cannot add, for example when an
                // account with that name and type already exists. The account is then looked up
                // again, and the method stops if it still cannot be found.
                if (!accountManager.addAccountExplicitly(account, null, createAccountBundle(accountName))) {
                    account = findAccount(accountManager, accountType, accountName);
                    if (account == null) {
                        return;
                    }
                }
            }

            // The name is written as user data under "account" for both new and existing accounts;
            // new accounts also received it through the bundle at creation.
            accountManager.setUserData(account, ACCOUNT_KEY, accountName);
            enableSync(account, context);
            removeOtherAccounts(accountManager, context, accountType, accountName);
        } catch (Throwable throwable) {
            FileLog.logThrowable(throwable);
        }
    }

    public static void updateAccount(@Nullable Context context, @Nullable UserInfoData userInfo) {
        if (context == null || userInfo == null) {
            return;
        }

        final Context appContext = context.getApplicationContext();
        String accountName = trimOrEmpty(userInfo.account);
        if (isEmpty(accountName)) {
            return;
        }

        String accountType = getAccountType(appContext);
        // Marking happens here on the caller's thread, before scheduling, so repeated calls for
        // the same user schedule only one background add.
        if (isEmpty(accountType) || !markSynced(accountType, accountName)) {
            return;
        }

        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                addOrUpdateAccount(appContext, userInfo);
            }
        });
    }
}
