/*
 * Checks the wallet screen and the screens it opens, after seeding the server with paid orders
 * through PayTestBase. One test waits for the balance, then taps the payments, spending and
 * recharge entries in turn. Each time it takes the activity the wallet started and counts the rows
 * of its pull-to-refresh list, and it finally opens the bank card list from the title bar. The
 * other test opens the income list for a user with no sales and checks its empty state.
 */
package com.cydelix.sk2.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.view.activity.main.MyExpendActivity;
import com.cydelix.sk2.view.activity.main.MyIncomeActivity;
import com.cydelix.sk2.view.activity.main.MyMoneyActivity;
import com.cydelix.sk2.view.activity.main.MyPaymentsActivity;
import com.cydelix.sk2.view.activity.money.CardListActivity;
import com.cydelix.sk2.view.activity.money.RechargeHistoryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The wallet (money/assets) and the lists it opens. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest extends PayTestBase {

    @Test
    public void walletShowsBalanceAndOpensItsLists() {
        signIn();
        // Two paid orders are seeded before the wallet opens, a video one and a recharge one, so
        // the payment list later holds both rows while the spending and recharge lists hold one
        // each.
        paidOrder("vid", 2);
        paidOrder("amount", 20);
        MyMoneyActivity wallet = open(MyMoneyActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyMoneyActivity.class));
        waitFor("the balance", () -> text(wallet, R.id.all_money_tv).contains("50"));

        // payments (money/paymentsv3): the paid video and recharge
        click(wallet, R.id.incomeLayout);
        MyPaymentsActivity payments = openStarted(wallet, MyPaymentsActivity.class);
        // Every list is read through getRefreshableView, the inner ListView whose rows are
        // counted.
        ListView paymentList = ((PullToRefreshListView) payments.findViewById(R.id.content_list)).getRefreshableView();
        waitFor("payment rows", () -> rows(paymentList) == 2);

        // spending (money/outcome): the paid video
        click(wallet, R.id.expendLayout);
        MyExpendActivity spending = openStarted(wallet, MyExpendActivity.class);
        ListView spendingList = ((PullToRefreshListView) spending.findViewById(R.id.content_list)).getRefreshableView();
        waitFor("spending rows", () -> rows(spendingList) == 1);

        // recharge records (pay/rechargerecord): the paid recharge
        click(wallet, R.id.rechargeLayout);
        RechargeHistoryActivity recharges = openStarted(wallet, RechargeHistoryActivity.class);
        ListView rechargeList = ((PullToRefreshListView) recharges.findViewById(R.id.content_list)).getRefreshableView();
        waitFor("recharge rows", () -> rows(rechargeList) == 1);

        // bank cards from the title bar
        assertTrue(wallet.findViewById(R.id.right).isShown());
        click(wallet, R.id.right);
        openStarted(wallet, CardListActivity.class);
    }

    @Test
    public void incomeListIsEmptyWithItsHint() {
        signIn();
        // nobody bought a video of user 1 yet: the income list (money/income) shows its empty hint
        MyIncomeActivity income = open(MyIncomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyIncomeActivity.class));
        // The empty background turning visible marks that the empty load has finished. Only then
        // are its hint text and a row count of zero or less checked.
        waitFor("the empty income hint", () -> income.findViewById(R.id.emptyBg).getVisibility() == View.VISIBLE);
        assertEquals(income.getString(R.string.empty_my_income_msg), text(income, R.id.message_list_empty_hint));
        assertTrue(rows(((PullToRefreshListView) income.findViewById(R.id.content_list)).getRefreshableView()) <= 0);
    }
}
