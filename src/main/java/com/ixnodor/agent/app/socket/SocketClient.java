package com.ixnodor.agent.app.socket;

import com.ixnodor.agent.app.conf.ConfManager;
import com.ixnodor.agent.app.log.CLog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Sends the action-recording stream: each queued message (already ended by "<IXNODOR_END>") is
 * written to ConfManager.mrecord's host and port over one kept-open socket. Nothing is sent
 * without an app key or a host; such messages are dropped.
 */
public class SocketClient {
    private static final int QUEUE_SIZE = 20;
    private static final int CONNECT_TIMEOUT = 8000;
    private static SocketClient instance;

    private final LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<String>(QUEUE_SIZE);
    private Thread sender;
    private Socket socket;

    public static synchronized SocketClient getInstance() {
        if (instance == null) instance = new SocketClient();
        return instance;
    }

    /**
     * Queues a message; when the queue is full the message is dropped.
     */
    public void addListData(String data) {
        if (data == null || data.isEmpty()) return;
        if (!queue.offer(data)) {
            CLog.w("[APM_AGENT]", "Record queue is full, the action is dropped.");
            return;
        }
        startSender();
    }

    private synchronized void startSender() {
        if (sender != null && sender.isAlive()) return;
        sender = new Thread(new Runnable() {
            @Override
            public void run() {
                sendLoop();
            }
        }, "IxnodorRecordSender");
        sender.setDaemon(true);
        sender.start();
    }

    private void sendLoop() {
        try {
            String data;
            // The thread ends after a minute without messages and is restarted by the next one.
            while ((data = queue.poll(60, TimeUnit.SECONDS)) != null) {
                send(data);
            }
        } catch (InterruptedException e) {
        } finally {
            closeSocket();
            synchronized (this) {
                if (sender == Thread.currentThread()) sender = null;
                if (!queue.isEmpty()) startSender();
            }
        }
    }

    private void send(String data) {
        String appkey = ConfManager.mappInfo.getAppKey();
        String host = ConfManager.mrecord.host;
        int port = ConfManager.mrecord.port;
        if (appkey == null || appkey.isEmpty() || host == null || host.isEmpty() || port <= 0) {
            CLog.w("[APM_AGENT]", "No app key or record host, the action is not sent.");
            return;
        }
        try {
            if (socket == null || socket.isClosed()) {
                socket = new Socket();
                socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            }
            OutputStream os = socket.getOutputStream();
            os.write(data.getBytes("UTF-8"));
            os.flush();
        } catch (IOException e) {
            CLog.w("[APM_AGENT]", "Failed to send the action : " + e.toString());
            closeSocket();
        }
    }

    private void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
            }
            socket = null;
        }
    }
}
