package client.core.calling.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.gartabex.android.GartaBexApplication;
import com.gartabex.data.CallLog;
import com.gartabex.network.responses.CallLogResponse;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How the backend's calls become the user's call history. */
@RunWith(RobolectricTestRunner.class)
public class CallLogsTest {

    private static String call(String id, boolean missed, String media, String parties) {
        return "{\"id\":\"" + id + "\",\"callId\":\"c" + id + "\",\"isMissed\":" + missed
                + (media == null ? "" : ",\"mediaUrl\":\"" + media + "\"") + ",\"voiceCallParties\":[" + parties + "]}";
    }

    private static String party(String jid, boolean caller, boolean read, boolean deleted) {
        return "{\"jid\":\"" + jid + "\",\"isCaller\":" + caller + ",\"isRead\":" + read + ",\"isDeleted\":" + deleted + "}";
    }

    @Test
    public void eachCallIsTypedFromTheUsersOwnPartyAndDeletedOnesAreLeftOut() {
        String body = "{\"_embedded\":{\"voiceCalls\":["
                + call("1", false, null, party("me@chat", true, true, false) + "," + party("a@chat", false, false, false)) + ","
                + call("2", true, null, party("b@chat", true, true, false) + "," + party("me@chat", false, false, false)) + ","
                + call("3", false, null, party("c@chat", true, true, false) + "," + party("ME@chat", false, true, false)) + ","
                + call("4", true, "http://vm", party("d@chat", true, true, false) + "," + party("me@chat", false, false, false)) + ","
                + call("5", false, null, party("me@chat", true, true, true) + "," + party("e@chat", false, false, false)) + "]}}";
        ArrayList<CallLog> logs = CallingServiceImpl.toCallLogs(new Gson().fromJson(body, CallLogResponse.CallHistory.class),
                "me@chat", ((GartaBexApplication) RuntimeEnvironment.getApplication()).getApi().contactsService);
        assertEquals(4, logs.size());
        assertEquals(CallLog.CallType.OUTGOING, logs.get(0).getCallType());
        assertEquals("a@chat", logs.get(0).getOtherPartyAddress());
        assertEquals(CallLog.CallType.MISSED, logs.get(1).getCallType());
        assertEquals("b@chat", logs.get(1).getOtherPartyAddress());
        assertEquals(CallLog.CallType.INCOMING, logs.get(2).getCallType());
        assertTrue(logs.get(2).isRead());
        assertEquals(CallLog.CallType.VOICEMAIL, logs.get(3).getCallType());
        assertEquals("d@chat", logs.get(3).getOtherPartyContactMethod().getAddress());
    }
}
