package app.client.voice.impl;

import client.core.calling.impl.CallingServiceImpl;

import com.gartabex.data.CallLog;

import java.util.ArrayList;

/**
 * Deletes call logs from the backend, then reads the history again; the calling service's listeners
 * hear how the deletion went.
 */
public class DeleteCallLogsTask implements Runnable {

    public final CallingServiceImpl callingService;
    public final ArrayList<CallLog> callLogs;

    public DeleteCallLogsTask(CallingServiceImpl callingService, ArrayList<CallLog> callLogs) {
        this.callingService = callingService;
        this.callLogs = callLogs;
    }

    @Override
    public void run() {
        boolean success = callingService.deleteCallLogs(callLogs);
        callingService.fetchCallLogs();
        callingService.notifyDeleted(success);
    }
}
