package com.ixnodor.agent.app.mobile.events;

import com.ixnodor.agent.app.log.CLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

/**
 * Receives curl request information over a local socket and stores it as request events.
 *
 */
public class CurlInfoCollection extends Thread {
    /**
     * Fixed port for the listener. Binding fails with an IOException if the port is already taken,
     * and that ends run.
     */
    public static final int PORT = 26789;

    @Override
    public void run() {
        // Blocks this thread in the accept loop. It returns only when collection is switched off
        // or an IOException ends the loop.
        initSocketServer();
    }

    /**
     * Listen on the local port for curl information messages.
     */
    public void initSocketServer() {
        MRequest curlRequest = null;
        byte[] buffer = new byte[1024];
        Arrays.fill(buffer,(byte) ' ');


        ServerSocket serverSocket = null;
        try {
            serverSocket = new ServerSocket(PORT);
            boolean isRun = true;
            while (isRun) {
                // The collection switch is checked only after a connection arrives. Turning it off
                // takes effect on the next connection, which is then not read.
                Socket incomingSocket = serverSocket.accept();
                if (incomingSocket == null) {
                    CLog.d("[IXNODOR]", "socket is null now.");
                    return;
                } else {
                    //If the server configuration is missing or curl collection is turned off, stop listening.
                    if (MobileDispatcher.mServerConfig == null || !MobileDispatcher.mServerConfig.isOpenCurl) {
                        CLog.d("[IXNODOR]", "Curl collector is closing.");
                        if(serverSocket.isBound() && !serverSocket.isClosed()){
                            incomingSocket.close();
                            serverSocket.close();
                            isRun = false;
                            continue;
                        }
                    }
                    // Only messages from this device are collected.
                    if (incomingSocket.getInetAddress() == null
                            || !incomingSocket.getInetAddress().isLoopbackAddress()) {
                        // Connections from other hosts are closed without being read.
                        incomingSocket.close();
                        continue;
                    }
                    InputStream inputStream = incomingSocket.getInputStream();

                    StringBuffer sb = new StringBuffer();
                    String temp = "";

                    // Reads until end of stream, so a message is parsed only after the sender
                    // closes its side. The joined message is trimmed once it is complete.
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    int n = inputStream.read(buffer);
                    // Make continuous collection of data.
                    while (n > 0) {
                        bytes.write(buffer, 0, n);
                        Arrays.fill(buffer,(byte) ' ');
                        n = inputStream.read(buffer);
                    }
                    temp = new String(bytes.toByteArray()).trim();
                    sb.append(temp);
                    incomingSocket.close();

                    // Skip connections that sent no data
                    if (sb == null || sb.length() == 0){
                        continue;
                    }

                    try {
                        // Missing fields raise ArrayIndexOutOfBoundsException and bad numbers
                        // raise NumberFormatException. Both are caught here and the message is
                        // dropped.
                        curlRequest = parseMRequest(sb.toString().trim());
                    } catch (RuntimeException e) {
                        CLog.d("[IXNODOR]", "Malformed curl info message: " + e.toString());
                        curlRequest = null;
                    }
                    if (curlRequest != null) {
                        MobileDispatcher.dbinsert(curlRequest.toString(), "requests", curlRequest, 0);
                    }

                    curlRequest = null;
                }

            }

        } catch (IOException e) {
            // Any I/O error ends the listener; the loop is not restarted.
            e.printStackTrace();
            CLog.d("[IXNODOR]", e.toString());
        }catch (Error e){
            e.printStackTrace();
        } finally {
            if (serverSocket != null && !serverSocket.isClosed()) {
                try {
                    serverSocket.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Parses a ";cwsa;"-separated curl info message into a request event.
     * @param str the message
     * @return the parsed request
     */
    private MRequest parseMRequest(String str) {
        MRequest mRequest = new MRequest();
        // Fields by position: 0 url, 2 first packet time, 3 error flag, 4 received, 5 response
        // time, 6 sent, 7 execute time, 8 error code, 9 error type, 10 method. Index 1 is not
        // read. At least 11 fields are required.
        String[] strArray = str.split(";cwsa;");
        mRequest.url = strArray[0];
        // Fields after the url are "key:value". The text between the first and second colon is
        // used, e.g. "time:12.7" gives "12.7".
        String first_packet_time = strArray[2].split(":")[1];
        // Deal with data that may have decimal points
        mRequest.first_packet_time = (int) Double.parseDouble(first_packet_time);
        String is_error = strArray[3].split(":")[1];
        mRequest.is_error = Integer.parseInt(is_error);
        String receive = strArray[4].split(":")[1];
        mRequest.receive = Integer.parseInt(receive);
        String response_time = strArray[5].split(":")[1];
        // Deal with data that may have decimal points
        mRequest.response_time = (int) Double.parseDouble(response_time);
        String send = strArray[6].split(":")[1];
        mRequest.send = Integer.parseInt(send);
        String execute_time =  strArray[7].split(":")[1];
        // Truncates toward zero, e.g. "350.9" becomes 350.
        mRequest.execute_time = Double.valueOf(execute_time).longValue();
        mRequest.error_type = strArray[9].split(":")[1];
        // An error code is kept only for errors of type network (prefixed "curl_") or http.
        // Otherwise it stays unset.
        if (mRequest.is_error == 1 && mRequest.error_type.equals("network"))
            mRequest.error_code = "curl_" + strArray[8].split(":")[1];
        if (mRequest.is_error == 1 && mRequest.error_type.equals("http"))
            mRequest.error_code = strArray[8].split(":")[1];
        mRequest.httpMethod = strArray[10].split(":")[1];
        return mRequest;
    }
}
