/*
 * Robolectric tests for AccountHelper and the account services: a signed-in user becomes the
 * single system account of the app's type with syncing on, removal empties that type, a blank name
 * adds nothing, and both services are declared and bind. AccountHelper works off the calling
 * thread, so each test waits with Await.until before reading AccountManager.
 */
package com.tormelin.commonlib.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.PeriodicSync;
import android.os.IBinder;

import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static final String TYPE = "com.tormelin.reader.account";
    private static final String AUTHORITY = "com.tormelin.reader.account.provider";

    private static UserInfoData user(String account) {
        UserInfoData user = new UserInfoData();
        user.account = account;
        return user;
    }

    // job C1
    @Test
    public void signedInUserIsMirroredWithHourlySyncAndRemoved() {
        Application app = RuntimeEnvironment.getApplication();
        AccountManager manager = AccountManager.get(app);
        // A stale account is planted first; the wait below wants exactly one account, so
        // updateAccount must replace it.
        manager.addAccountExplicitly(new Account("old", TYPE), null, null);

        // The padded name is expected to be stored trimmed, as both the account name and its
        // account user data.
        AccountHelper.updateAccount(app, user(" bob "));
        Await.until(() -> manager.getAccountsByType(TYPE).length == 1 && manager.getAccountsByType(TYPE)[0].name.equals("bob"));

        Account bob = manager.getAccountsByType(TYPE)[0];
        assertEquals("bob", manager.getUserData(bob, "account"));
        assertEquals(1, ContentResolver.getIsSyncable(bob, AUTHORITY));
        assertTrue(ContentResolver.getSyncAutomatically(bob, AUTHORITY));
        List<PeriodicSync> syncs = ContentResolver.getPeriodicSyncs(bob, AUTHORITY);
        assertEquals(1, syncs.size());
        // The period is in seconds, so 3600 is one hourly sync.
        assertEquals(3600, syncs.get(0).period);

        AccountHelper.removeAccountsAsync(app);
        Await.until(() -> manager.getAccountsByType(TYPE).length == 0);
    }

    @Test
    public void blankAccountNameAddsNoAccount() {
        Application app = RuntimeEnvironment.getApplication();
        // The blank name is queued before carol; the final count of one shows it added no account
        // of its own.
        AccountHelper.updateAccount(app, user("   "));
        AccountHelper.updateAccount(app, user("carol"));
        Await.until(() -> AccountManager.get(app).getAccountsByType(TYPE).length > 0);
        Account[] accounts = AccountManager.get(app).getAccountsByType(TYPE);
        assertEquals(1, accounts.length);
        assertEquals("carol", accounts[0].name);
    }

    // job C2
    @Test
    public void accountServicesAreDeclaredAndBind() {
        Application app = RuntimeEnvironment.getApplication();
        // Each action must resolve to exactly one service declared in the manifest.
        assertEquals(1, app.getPackageManager().queryIntentServices(new Intent("android.accounts.AccountAuthenticator"), 0).size());
        assertEquals(1, app.getPackageManager().queryIntentServices(new Intent("android.content.SyncAdapter"), 0).size());

        assertNotNull(Robolectric.buildService(SystemAccountAuthenticatorService.class).create().get()
                .onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)));
        IBinder first = Robolectric.buildService(SystemAccountSyncService.class).create().get().onBind(new Intent());
        IBinder second = Robolectric.buildService(SystemAccountSyncService.class).create().get().onBind(new Intent());
        assertNotNull(first);
        // Two separately created sync services return the same binder, so it is shared rather than
        // built per instance.
        assertSame(first, second);
    }
}
