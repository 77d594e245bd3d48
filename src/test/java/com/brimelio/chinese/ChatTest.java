/*
 * Robolectric tests for the agent list, the chat screen, the chat list and attachments, run from
 * both sides: the customer signs in to message the agent, then the agent signs in to answer.
 * Helpers find rows with rowWith and click them. waitFor polls until replies delivered on the main
 * thread have filled the lists. All tests share one stored session and one stored chat partner in
 * BaseActivity.prefrences, so each sign-in replaces the previous user. Timed work is checked by
 * advancing the main looper's clock and reading the StatusUpdate log.
 */
package com.brimelio.chinese;

import static com.brimelio.chinese.StandIn.list;
import static com.brimelio.chinese.StandIn.open;
import static com.brimelio.chinese.StandIn.rowWith;
import static com.brimelio.chinese.StandIn.type;
import static com.brimelio.chinese.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brimelio.chinese.Adapter.MyMessasgeAdapter;
import com.brimelio.chinese.Model.Chat;
import com.brimelio.chinese.Session.BaseActivity;
import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Jobs 5, 6, 7 and 8: agent list, chat, chat list and attachments against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Before
    public void startStandIn() {
        StandIn.start();
        // Creates Picasso's provider under this app's authority, so screens that load images
        // through Picasso find it already set up.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.brimelio.chinese.com.squareup.picasso");
    }

    /**
     * Reads the bar title that initActionBar set.
     */
    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString();
    }

    /** Signs in as the customer and opens the agent list, once the agent's row shows. */
    private static AgentListActivity customerAgentList() throws Exception {
        StandIn.signIn("customer", "customer123");
        final AgentListActivity agents = Robolectric.setupActivity(AgentListActivity.class);
        // The list fills after a reply arrives, and returning before the row appears would let
        // callers click an empty list.
        waitFor(() -> rowWith(list(agents, R.id.recycleAgentList), R.id.txtName, "Li Wei") != null);
        return agents;
    }

    /** Signs in as the agent and opens the chat list, once the customer's row shows. */
    private static ChatUserListActivity agentChatList() throws Exception {
        StandIn.signIn("agent", "agent123");
        final ChatUserListActivity members = Robolectric.setupActivity(ChatUserListActivity.class);
        waitFor(() -> rowWith(list(members, R.id.recycleChat), R.id.txtName, "Zhang San") != null);
        return members;
    }

    /** Signs in as the customer and opens the chat with the agent from the agent list. */
    private static ChatActivity customerChatWithAgent() throws Exception {
        AgentListActivity agents = customerAgentList();
        rowWith(list(agents, R.id.recycleAgentList), R.id.txtName, "Li Wei").findViewById(R.id.txtChat).performClick();
        return open(agents, ChatActivity.class);
    }

    @Test
    public void agentListShowsAgentsWithTheirStatusAndOpensAChat() throws Exception {
        AgentListActivity agents = customerAgentList();
        // Exactly one agent row is expected.
        assertEquals(1, list(agents, R.id.recycleAgentList).getChildCount());
        String status = ((TextView) list(agents, R.id.recycleAgentList).getChildAt(0).findViewById(R.id.txtStatus)).getText().toString();
        // Either label passes, since which one shows depends on the agent's state when the test
        // runs.
        assertTrue(status, status.equals("online") || status.equals("offline"));

        list(agents, R.id.recycleAgentList).getChildAt(0).findViewById(R.id.txtChat).performClick();
        ChatActivity chat = open(agents, ChatActivity.class);
        assertEquals("Li Wei", title(chat));
        // Opening a chat stores the agent as the chat partner in prefrences, which ChatActivity
        // reads.
        assertEquals("1", BaseActivity.prefrences.getOppUser().getId());
    }

    @Test
    public void chatListShowsWhomOneHasMessagesWithAndOpensTheirChat() throws Exception {
        ChatActivity chat = customerChatWithAgent();
        type(chat, R.id.edtMessage, "Is the Great Wall tour still open?");
        chat.findViewById(R.id.imgSend).performClick();
        // Waits until the message is visible through the API before switching to the agent, so the
        // agent's chat list can include the customer.
        waitFor(() -> StandIn.post("chatmessage", "member_userid=1").contains("Great Wall"));

        // Signing in as the agent replaces the stored customer session.
        ChatUserListActivity members = agentChatList();
        View row = rowWith(list(members, R.id.recycleChat), R.id.txtName, "Zhang San");
        // Chat-list rows show a full date and time, unlike message rows, which show only hours and
        // minutes.
        assertTrue(((TextView) row.findViewById(R.id.txtTime)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // The row's inner LinearUser layout opens the chat too; the next test clicks the row
        // itself.
        row.findViewById(R.id.LinearUser).performClick();
        assertEquals("Zhang San", title(open(members, ChatActivity.class)));
    }

    @Test
    public void chatLoadsHistoryOnBothSidesSendsReportsStatusAndCalls() throws Exception {
        final ChatActivity chat = customerChatWithAgent();
        chat.findViewById(R.id.imgSend).performClick();
        // An empty message is refused with a field error on the message box.
        assertEquals("请输入留言", ((EditText) chat.findViewById(R.id.edtMessage)).getError());

        // Surrounding spaces are trimmed before sending, so both the row and the API hold exactly
        // Hello agent.
        type(chat, R.id.edtMessage, "  Hello agent  ");
        chat.findViewById(R.id.imgSend).performClick();
        waitFor(() -> rowWith(list(chat, R.id.recyclerData), R.id.txtUserMessage, "Hello agent") != null);
        waitFor(() -> StandIn.post("chatmessage", "member_userid=1").contains("Hello agent"));

        chat.findViewById(R.id.imgCall).performClick();
        // Without CALL_PHONE, the first tap only requests the permission and starts no call.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(chat).getLastRequestedPermission().requestedPermissions[0]);
        assertNotEquals(Intent.ACTION_CALL, shadowOf(chat).getNextStartedActivity().getAction());
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        chat.findViewById(R.id.imgCall).performClick();
        Intent call = shadowOf(chat).getNextStartedActivity();
        // Once the permission is granted, a second tap dials the partner's number at once with
        // ACTION_CALL.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:861380000001"), call.getData());

        ChatUserListActivity members = agentChatList();
        rowWith(list(members, R.id.recycleChat), R.id.txtName, "Zhang San").performClick();
        final ChatActivity agentChat = open(members, ChatActivity.class);
        // The agent sees the customer's message on the opponent side of the list.
        waitFor(() -> rowWith(list(agentChat, R.id.recyclerData), R.id.txtOppMessage, "Hello agent") != null);
        type(agentChat, R.id.edtMessage, "Hello Zhang San");
        agentChat.findViewById(R.id.imgSend).performClick();
        waitFor(() -> StandIn.post("chatmessage", "member_userid=2").contains("Hello Zhang San"));
        // Advances the main looper by 30 seconds so work scheduled within that time runs; a
        // StatusUpdate log entry must appear afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> !ShadowLog.getLogsForTag("StatusUpdate").isEmpty());

        // Reopening the chat as the customer reloads the history, which must now hold both
        // messages.
        final ChatActivity again = customerChatWithAgent();
        waitFor(() -> rowWith(list(again, R.id.recyclerData), R.id.txtOppMessage, "Hello Zhang San") != null);
        View mine = rowWith(list(again, R.id.recyclerData), R.id.txtUserMessage, "Hello agent");
        View theirs = rowWith(list(again, R.id.recyclerData), R.id.txtOppMessage, "Hello Zhang San");
        // Own messages show lnvUser and hide lnvOpponent, and the partner's messages do the
        // reverse.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.lnvUser).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.lnvOpponent).getVisibility());
        assertEquals(View.VISIBLE, theirs.findViewById(R.id.lnvOpponent).getVisibility());
        assertEquals(View.GONE, theirs.findViewById(R.id.lnvUser).getVisibility());
        // Message rows show only the hour and minute.
        assertTrue(((TextView) mine.findViewById(R.id.txtUerTime)).getText().toString().matches("\\d{1,2}:\\d\\d"));
        assertTrue(((TextView) theirs.findViewById(R.id.txtOppTime)).getText().toString().matches("\\d{1,2}:\\d\\d"));

        final AgentListActivity agents = Robolectric.setupActivity(AgentListActivity.class);
        // Waits until some agent row reads online.
        waitFor(() -> rowWith(list(agents, R.id.recycleAgentList), R.id.txtStatus, "online") != null);
    }

    @Test
    public void attachmentIsPickedSentAndShownInTheChat() throws Exception {
        ChatActivity chat = customerChatWithAgent();
        chat.findViewById(R.id.ivAttachment).performClick();
        // The attachment icon opens ChatProfileUpload, which first asks for storage permission.
        final ChatProfileUpload upload = open(chat, ChatProfileUpload.class);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(upload).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records the permission request as an activity started for result, which is
        // checked before the grant.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(upload).getNextStartedActivityForResult().intent.getAction());
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Calls the result handler directly with request code 1 and a grant, as the system would
        // after the dialog.
        upload.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});

        Intent picker = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        File file = new File("src/main/res/drawable/user.png").getAbsoluteFile();
        shadowOf(upload).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // After a pick, the message field shows only the file's name.
        assertEquals("user.png", ((TextView) upload.findViewById(R.id.edtMessage)).getText().toString());

        upload.findViewById(R.id.imgSend).performClick();
        // Sending finishes the upload screen and starts ChatActivity again.
        waitFor(upload::isFinishing);
        final ChatActivity back = open(upload, ChatActivity.class);
        // The newest message is the last child, and a visible attachment layout there shows the
        // file went out as an attachment.
        waitFor(() -> {
            RecyclerView messages = list(back, R.id.recyclerData);
            View last = messages.getChildCount() == 0 ? null : messages.getChildAt(messages.getChildCount() - 1);
            return last != null && last.findViewById(R.id.lnvattachment).getVisibility() == View.VISIBLE;
        });

        // A picked Uri with no file behind it is not queued, so sending does not crash.
        final ChatProfileUpload none = Robolectric.buildActivity(ChatProfileUpload.class).setup().get();
        // Answers the screen's first request for a result with a Uri that has no file.
        shadowOf(none).receiveResult(shadowOf(none).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(StandIn.noFile()));
        none.findViewById(R.id.imgSend).performClick();
        // Sending with nothing queued still finishes the screen.
        waitFor(none::isFinishing);
    }

    @Test
    public void aClosedChatStopsReportingItsStatus() throws Exception {
        AgentListActivity agents = customerAgentList();
        list(agents, R.id.recycleAgentList).getChildAt(0).findViewById(R.id.txtChat).performClick();
        // Takes the chat through its whole lifecycle to destroy, so anything it scheduled must be
        // stopped by then.
        Robolectric.buildActivity(ChatActivity.class, shadowOf(agents).getNextStartedActivity()).setup().pause().stop().destroy();
        BaseActivity.prefrences.setUserData(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // No StatusUpdate log within 30 seconds after destroy shows that status reports stopped
        // with the screen.
        assertTrue(ShadowLog.getLogsForTag("StatusUpdate").isEmpty());
    }

    /**
     * Builds a text message addressed to recipient, with its read status given as text.
     */
    private static Chat message(String recipient, String unread) {
        Chat chat = new Chat();
        chat.setUser_id(recipient);
        chat.setType("text");
        chat.setMessage("Hello");
        chat.setTime("9:05");
        chat.setStatus(unread);
        return chat;
    }

    @Test
    public void aReboundMessageRowShowsOnlyWhatItsMessageHas() throws Exception {
        ChatActivity chat = customerChatWithAgent();
        ArrayList<Chat> chats = new ArrayList<>();
        chats.add(message("1", "true"));
        chats.add(message("1", "false"));
        // Addressed to the signed-in user, so it is a message received from the partner.
        chats.add(message(BaseActivity.prefrences.getUserData().getUserId(), "false"));
        MyMessasgeAdapter adapter = new MyMessasgeAdapter(chat, chats);
        // One holder is bound three times in a row, as recycling does, so each bind must reset
        // whatever the previous bind changed.
        MyMessasgeAdapter.Holder row = adapter.onCreateViewHolder(list(chat, R.id.recyclerData), 0);
        adapter.onBindViewHolder(row, 0);
        // On the same holder, iv_status shows for status true and is hidden for false.
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.iv_status).getVisibility());
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.iv_status).getVisibility());
        adapter.onBindViewHolder(row, 2);
        // A message addressed to the signed-in user shows the partner's profile image.
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.imgOppProfile).getVisibility());
    }
}
