package com.brimelio.chinese;

import static com.brimelio.chinese.StandIn.list;
import static com.brimelio.chinese.StandIn.open;
import static com.brimelio.chinese.StandIn.rowWith;
import static com.brimelio.chinese.StandIn.type;
import static com.brimelio.chinese.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 4, 9, 10 and 11: home, FAQ, my orders with PayMentOrder, and tourist places.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void startStandIn() {
        StandIn.start();
    }

    @Test
    public void homeOpensEachScreen() throws Exception {
        MainActivity home = open(StandIn.signIn("customer", "customer123"), MainActivity.class);
        int[] entries = {R.id.txtAgentList, R.id.txtChatList, R.id.txtFaq, R.id.txtMyOrder, R.id.txtTouristPlace, R.id.txtUploadPhoto};
        Class<?>[] screens = {AgentListActivity.class, ChatUserListActivity.class, FAQActivity.class,
                MyOrderListActivity.class, TouristListActivity.class, UploadPhotoActivity.class};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void faqListsTheQuestionsFiltersThemAndShowsAnAnswerOnATap() throws Exception {
        StandIn.signIn("customer", "customer123");
        final FAQActivity faq = Robolectric.setupActivity(FAQActivity.class);
        waitFor(() -> list(faq, R.id.recyclerData).getChildCount() == 3);

        type(faq, R.id.edtSearch, "CANCEL");
        waitFor(() -> list(faq, R.id.recyclerData).getChildCount() == 1);
        View row = rowWith(list(faq, R.id.recyclerData), R.id.txtQuestion, "Can I cancel an order?");
        assertEquals(View.GONE, row.findViewById(R.id.lnvAnswer).getVisibility());
        row.findViewById(R.id.txtQuestion).performClick();
        waitFor(() -> list(faq, R.id.recyclerData).getChildAt(0).findViewById(R.id.lnvAnswer).getVisibility() == View.VISIBLE);
        assertEquals("Ask your agent in the chat before the trip starts.",
                ((TextView) list(faq, R.id.recyclerData).getChildAt(0).findViewById(R.id.txtAnswer)).getText().toString());

        type(faq, R.id.edtSearch, "");
        waitFor(() -> list(faq, R.id.recyclerData).getChildCount() == 3);
    }

    @Test
    public void myOrdersListsTheUsersOrdersAndACodeOpensItsPayment() throws Exception {
        StandIn.signIn("customer", "customer123");
        final MyOrderListActivity orders = Robolectric.setupActivity(MyOrderListActivity.class);
        waitFor(() -> list(orders, R.id.recycleOrderList).getChildCount() == 2);
        View row = rowWith(list(orders, R.id.recycleOrderList), R.id.txtBookingCode, "BK1002");
        assertEquals("860", ((TextView) row.findViewById(R.id.txtPrice)).getText().toString());
        assertEquals("Li Wei", ((TextView) row.findViewById(R.id.txtAgentName)).getText().toString());

        row.findViewById(R.id.txtBookingCode).performClick();
        PayMentOrder payment = open(orders, PayMentOrder.class);
        assertEquals("BK1002", ((TextView) payment.findViewById(R.id.txtBookingCode)).getText().toString());
    }

    @Test
    public void touristPlacesShowsTenPlaceholderRows() {
        TouristListActivity places = Robolectric.setupActivity(TouristListActivity.class);
        RecyclerView rows = list(places, R.id.recycletouristPlace);
        assertEquals(10, rows.getAdapter().getItemCount());
        assertEquals("旅游景点", ((TextView) rows.getChildAt(0).findViewById(R.id.txtPlaceName)).getText().toString());
        assertNotNull(((ImageView) rows.getChildAt(0).findViewById(R.id.ivProfile)).getDrawable());
    }
}
