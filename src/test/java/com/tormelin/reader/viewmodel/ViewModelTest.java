/*
 * Drives the reader's view models against the local server that ServerRule provides. Each view
 * model is obtained through a ViewModelProvider on a freshly started MainActivity. Loads answer
 * asynchronously, so every check first polls a LiveData or the latest toast with Await.until.
 * Failure paths stop the server mid-test and expect the connect-failed string as a toast.
 */
package com.tormelin.reader.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.ViewModelProvider;

import com.tormelin.beandata.rank.RankData;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.beandata.vip.Response_33002;
import com.tormelin.commonlib.Await;
import com.tormelin.reader.R;
import com.tormelin.reader.activity.MainActivity;
import com.tormelin.reader.viewmodel.factory.MessageViewModelFactory;
import com.tormelin.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ViewModelTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Each call builds a new activity with its own ViewModelStore, so each call yields separate
     * view model instances.
     */
    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Only the latest toast is compared. A wait passes at once if an earlier toast with the same
     * text is still the latest, which is why the cache check resets toasts first.
     */
    private static void awaitToast(String text) {
        Await.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String connectFailed() {
        return RuntimeEnvironment.getApplication().getString(R.string.connect_failed);
    }

    // job N2
    @Test
    public void vipInfoAndPrivilegesReachTheirLiveData() {
        VipViewModel vm = new ViewModelProvider(launch()).get(VipViewModel.class);
        vm.loadPrivilege();
        vm.loadVipInfo();
        // Both loads run at the same time, so the wait needs both values before either is read.
        Await.until(() -> vm.getProductLiveData().getValue() != null && vm.getVipInfoLiveData().getValue() != null);
        assertEquals("No ads while reading", vm.getProductLiveData().getValue().privileges.get(0));
        assertTrue(vm.getVipInfoLiveData().getValue().isVip);

        // With the server stopped, the next request cannot connect, and the failure reaches the
        // user as a toast.
        server.stop();
        vm.loadVipInfo();
        awaitToast(connectFailed());
    }

    /**
     * Looks up a task by CfgId in the current response. An unknown id fails the test with the id
     * as the message.
     */
    private static Response_33002.Task task(VipTaskViewModel vm, String cfgId) {
        for (Response_33002.Task task : vm.getResponseLiveData().getValue().tasks) {
            if (task.CfgId.equals(cfgId)) {
                return task;
            }
        }
        throw new AssertionError(cfgId);
    }

    // job N3
    @Test
    public void vipTaskIsLoadedAndCompleted() {
        VipTaskViewModel vm = new ViewModelProvider(launch()).get(VipTaskViewModel.class);
        vm.loadTaskInfo();
        Await.until(() -> vm.getResponseLiveData().getValue() != null);
        assertEquals(0, task(vm, "7").Status);

        // Completion publishes a new response object, so the wait compares identity with the
        // object held before.
        Response_33002 before = vm.getResponseLiveData().getValue();
        vm.completeTask("7", "123");
        Await.until(() -> vm.getResponseLiveData().getValue() != before);
        assertEquals(1, task(vm, "7").Status);
        // Only task 7 changes. Task 8 keeps status 0.
        assertEquals(0, task(vm, "8").Status);
        awaitToast("Task done");

        // done already: the server's refusal is shown
        vm.completeTask("7", "123");
        awaitToast("Task already done");
    }

    // job N4
    @Test
    public void rankingsLoadFromServerAndCacheAndLoadMore() {
        StoreRankViewModel vm = new ViewModelProvider(launch()).get(StoreRankViewModel.class);
        vm.loadRank(false);
        Await.until(() -> vm.getRankLiveData().getValue() != null);
        // The wrapper carries two modules, while the rank LiveData holds the first one, Popular.
        assertEquals(2, vm.getWrapperLiveData().getValue().module.size());
        RankData first = vm.getRankLiveData().getValue();
        assertEquals("Popular", first.name);
        assertEquals(Arrays.asList("The Lighthouse Keeper", "Salt and Iron"), first.books);
        assertNotNull(vm.getReportLiveData().getValue());

        vm.loadMore();
        Await.until(() -> vm.getMoreLiveData().getValue() != null);
        assertEquals(Collections.singletonList("A Year of Rain"), vm.getMoreLiveData().getValue().module.get(0).books);

        // with the server gone, a failed load-more keeps its page for the next try
        server.stop();
        vm.loadMore();
        awaitToast(connectFailed());
        // The failed load-more leaves pageIndex at 2, so a retry asks for the same page again.
        assertEquals(2, first.pageIndex);
        // the rankings come from the cache and the failure is shown
        ShadowToast.reset();
        // A new activity gives a fresh view model. loadRank(true) with the server stopped still
        // yields the cached Popular ranking and shows the failure too.
        StoreRankViewModel cached = new ViewModelProvider(launch()).get(StoreRankViewModel.class);
        cached.loadRank(true);
        Await.until(() -> cached.getRankLiveData().getValue() != null);
        assertEquals("Popular", cached.getRankLiveData().getValue().name);
        awaitToast(connectFailed());
    }

    // job N5
    @Test
    public void factoryCreatesTheChatModelForUserAndPartner() {
        UserInfoData user = new UserInfoData();
        user.userId = "1001";
        user.nickName = "Reader";
        user.isVip = true;
        // The factory builds the model from the given user. With null as the second argument, the
        // partner has uid "0".
        ViewModelProvider provider = new ViewModelProvider(launch(), new MessageViewModelFactory(user, null));
        MessageViewModel vm = provider.get(MessageViewModel.class);
        // The provider keeps one instance per class key, so a second get returns the cached model
        // without calling the factory again.
        assertSame(vm, provider.get(MessageViewModel.class));
        assertEquals("1001", vm.from.uid);
        assertEquals("Reader", vm.from.nickName);
        // The boolean isVip becomes the int 1 on the chat user.
        assertEquals(1, vm.from.isVip);
        assertEquals("0", vm.to.uid);
    }
}
