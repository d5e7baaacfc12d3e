package app.client.voice.impl;

import client.core.calling.impl.CallingServiceImpl;

import com.gartabex.data.CallLog;
import com.gartabex.data.Persona;

import java.util.ArrayList;

/**
 * Marks the persona's call logs read (or unread) on the backend, then reads the history again.
 */
public class MarkCallLogsReadTask implements Runnable {

    public final CallingServiceImpl callingService;
    public final ArrayList<CallLog> callLogs;
    public final Persona persona;
    public final boolean read;

    public MarkCallLogsReadTask(CallingServiceImpl callingService, ArrayList<CallLog> callLogs, Persona persona, boolean read) {
        this.callingService = callingService;
        this.callLogs = callLogs;
        this.persona = persona;
        this.read = read;
    }

    @Override
    public void run() {
        callingService.markCallLogsRead(callLogs, read);
        callingService.fetchCallLogs();
    }
}
