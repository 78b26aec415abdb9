/*
 * Keeps a websocket for friend messages and feeds incoming messages one at a time to
 * HandleMessageService on the main thread. onMessage parses each message and queues it. A worker
 * thread takes messages from the queue, posts each to the main-thread Handler, then waits on lock
 * until the handler's callback calls doNextMessage or 5 seconds pass. Open, close and 401 events
 * are posted as sync messages with no callback, so they never advance the queue. hasOffline stops
 * the worker: disconnect sets it and interrupts the thread, while connect and checkConnection
 * clear it.
 */
package com.tapsdk.friends.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tapsdk.bootstrap.account.TDSUser;
import com.tapsdk.friends.Callback;
import com.tapsdk.friends.TDSFriendCommonCore;
import com.tapsdk.friends.TDSFriendsPlatform;
import com.tapsdk.friends.entities.TDSFriendMessage;
import com.tapsdk.friends.exceptions.TDSFriendError;
import com.tapsdk.friends.utils.LogUtil;
import com.tds.common.entities.TapConfig;
import com.tds.common.websocket.TDSWebSocketService;
import com.tds.common.websocket.WebSocketEventListener;
import com.tds.common.websocket.WebSocketMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

public class TDSFriendWSService implements WebSocketEventListener {

    /**
     * Message.what codes the main-thread handler switches on: a queued friend message, a delayed
     * worker restart, and a connection-state notice.
     */
    private static final int MESSAGE_SYMBOL = 0x601;
    private static final int MESSAGE_RESTART_HANDLER = 0x603;
    private static final int MESSAGE_SYNC_SYMBOL = 0x605;

    private final TDSWebSocketService webSocketService;
    /**
     * Bounded to 500 entries with fair ordering; because onMessage uses offer, a message arriving
     * while the queue is full is dropped instead of blocking the socket callback.
     */
    private final ArrayBlockingQueue<TDSFriendMessage> messageArrayBlockingQueue;

    /**
     * Suffix for worker thread names, incremented for each new thread so successive workers get
     * distinct names.
     */
    private int threadIndex = 0;

    /**
     * Monitor for the handshake in which the worker waits after posting a message and
     * doNextMessage notifies it.
     */
    private final Object lock;

    private Thread addressThread;
    private Runnable handleRunnable;
    /**
     * Starts true so that a close before any open still posts one disconnected notice; it is set
     * false after each close and true on open, so repeated closes during retries report the
     * disconnect only once.
     */
    private boolean lastConnected = true;
    private long connectedTime = 0;
    private long disconnectTime = 0;

    enum Single {
        INSTANCE;

        TDSFriendWSService service = new TDSFriendWSService();
    }

    public static TDSFriendWSService getInstance() {
        return Single.INSTANCE.service;
    }

    /**
     * Registers this object for the friend message type on the shared socket service. The handling
     * Runnable is built once here and reused by every worker thread.
     */
    private TDSFriendWSService() {
        webSocketService = TDSWebSocketService.getInstance();
        webSocketService.registerMessageListener(WebSocketMessage.Type.MESSAGE_TYPE_TAP_FRIEND, this);
        messageArrayBlockingQueue = new ArrayBlockingQueue<>(500, true);
        lock = new Object();
        initRunnable();
    }

    private Map<String, String> getSocketHeads() {
        TapConfig tapConfig = TDSFriendCommonCore.getInstance().getTapConfig();
        // Returns null when there is no config, no current user or no session token. The headers
        // carry the session token plus the client id and token.
        if (tapConfig == null || TDSUser.getCurrentUser() == null
                || TextUtils.isEmpty(TDSUser.getCurrentUser().getSessionToken())) {
            LogUtil.loge("try to start webSocket but tapConfig or currentUser is invalid config = " + tapConfig);
            return null;
        }
        Map<String, String> heads = new HashMap<>();
        heads.put("X-LC-Session", TDSUser.getCurrentUser().getSessionToken());
        heads.put("X-LC-Id", tapConfig.clientId);
        heads.put("X-LC-Key", tapConfig.clientToken);
        return heads;
    }

    /**
     * Sets the target URL and clears hasOffline. The worker thread is not started here; onOpen
     * starts it once the socket opens.
     */
    public void connect(String destUrl) {
        TDSWebSocketService.WebSocketConfig webSocketConfig = TDSWebSocketService.WebSocketConfigBuilder.getBuilder()
                .heads(getSocketHeads()).build();
        webSocketService.setDestUrl(destUrl, webSocketConfig);
        hasOffline = false;
    }

    /**
     * hasOffline is set before the interrupt, so the worker's interrupt handler sees it true and
     * does not schedule a restart. Clearing the queue keeps old messages from being delivered
     * after a later reconnect.
     */
    public void disconnect() {
        try {
            hasOffline = true;
            if (addressThread != null && addressThread.isAlive()) {
                addressThread.interrupt();
            }
            messageArrayBlockingQueue.clear();
            webSocketService.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read by the worker loop and its interrupt handler; true means stop taking messages and do
     * not restart.
     */
    private boolean hasOffline = false;

    public void checkConnection() {
        webSocketService.checkConnection();
        hasOffline = false;
    }

    @Override
    public void onOpen() {
        LogUtil.logd("webSocket open");
        // The worker is started, if needed, before the connected notice is posted, so messages
        // queued from now on have a consumer.
        connectedTime = System.currentTimeMillis();
        startHandleMessage();
        Message msg = handler.obtainMessage();
        msg.what = MESSAGE_SYNC_SYMBOL;
        msg.obj = TDSFriendMessage.createConnectedMessage();
        handler.sendMessage(msg);
        lastConnected = true;
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        LogUtil.logd("webSocket onClose code = " + code + " reason=" + reason + " remote = " + remote);
        disconnectTime = System.currentTimeMillis();
        // A close reason containing "401" is treated as an authorization failure: an error notice
        // is posted, and disconnect stops the worker with no retry.
        if (!TextUtils.isEmpty(reason) && reason.contains("401")) {
            Message msg = handler.obtainMessage();
            msg.what = MESSAGE_SYNC_SYMBOL;
            msg.obj = TDSFriendMessage.createConnectErrorMessage(401, reason);
            handler.sendMessage(msg);
            disconnect();
        } else {
            // Any other close retries only while the platform reports it is still running.
            if (TDSFriendsPlatform.getInstance().checkRunState()) {
                //means is not stop
                webSocketService.retryConnectWithDelay();
            }
            if (lastConnected) {
                Message msg = handler.obtainMessage();
                msg.what = MESSAGE_SYNC_SYMBOL;
                msg.obj = TDSFriendMessage.createDisconnectedMessage();
                handler.sendMessage(msg);
            }
        }
        lastConnected = false;
    }

    @Override
    public void onMessage(String message) {
        LogUtil.logd("webSocket onMessage " + message);
        TDSFriendMessage friendMessage = TDSFriendMessage.parseMessage(message);
        // Only parsed messages with a type above -1 are queued; all others are discarded after
        // logging.
        if (friendMessage.getType() > -1) {
            messageArrayBlockingQueue.offer(friendMessage);
        }
    }

    @Override
    public void onError(Exception e) {
        LogUtil.logd("webSocket onError " + e.getMessage());
        // An error only records the time; reconnecting is left to onClose.
        disconnectTime = System.currentTimeMillis();
    }

    public long getConnectedTime() {
        return connectedTime;
    }

    public long getDisconnectTime() {
        return disconnectTime;
    }

    private void initRunnable() {
        if (handleRunnable == null) {
            handleRunnable = new Runnable() {

                @Override
                public void run() {
                    try {
                        // hasOffline is checked only between messages, so a worker blocked in take
                        // ends only through an interrupt.
                        while (!hasOffline) {
                            // take blocks without holding lock, and wait(5000) releases it.
                            TDSFriendMessage friendMessage = messageArrayBlockingQueue.take();
                            synchronized (lock) {
                                LogUtil.logd(" ------webSocket handleMessage -------");
                                Message msg = handler.obtainMessage();
                                msg.what = MESSAGE_SYMBOL;
                                msg.obj = friendMessage;
                                handler.sendMessage(msg);
                                // The worker sleeps here until doNextMessage notifies it or 5000
                                // ms pass, so a handler that never answers stalls the queue for at
                                // most 5 seconds per message.
                                lock.wait(5000);
                            }
                        }
                    } catch (InterruptedException e) {
                        LogUtil.logd("----handle message interrupt----");
                        // An interrupt that did not come from disconnect, while a user is logged
                        // in, asks the handler to start a new worker 3 seconds later.
                        if (TDSUser.getCurrentUser() != null && !hasOffline) {
                            handler.sendEmptyMessage(MESSAGE_RESTART_HANDLER);
                        }
                    }
                }
            };
        }
    }

    public void startHandleMessage() {
        LogUtil.logd(" webSocket startHandleMessage");
        // A new worker is created when there is none, or when the old one is interrupted or
        // finished; a live worker is left running, so repeated onOpen calls never start two.
        if (addressThread == null || addressThread.isInterrupted() || !addressThread.isAlive()) {
            LogUtil.logd(" webSocket startHandleMessage start new thread origin = "
                    + (addressThread == null ? "null" : (addressThread.isInterrupted() ? "interrupted" : " not alive")));
            if (addressThread != null) {
                LogUtil.logd(" current thread state is " + addressThread.getState());
            }
            addressThread = new Thread(handleRunnable);
            addressThread.setName("webSocketThread" + threadIndex);
            threadIndex++;
            addressThread.start();
        }
    }

    private void doNextMessage() {
        try {
            // The worker holds lock only from handing a message on until lock.wait, so this waits at
            // most that long and the notify reaches the wait.
            if (addressThread != null) {
                LogUtil.logd("---release address thread lock---");
                synchronized (lock) {
                    // Reached from both outcomes of the default callback, so every handled friend
                    // message releases the worker whether it succeeded or failed.
                    lock.notify();
                }
            } else {
                LogUtil.logd("---cancel release address thread lock ---");
            }
        } catch (Exception e) {
            LogUtil.loge("websocket release lock error e=" + e.getMessage());
        }
    }

    /**
     * Bound to the main looper, so HandleMessageService and the delayed restart always run on the
     * UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MESSAGE_SYMBOL) {
                // Only queued friend messages get a callback that calls doNextMessage; this is
                // what lets the worker move to the next message.
                HandleMessageService.getInstance().handleMessage((TDSFriendMessage) msg.obj, getDefaultCallback());
            } else if (msg.what == MESSAGE_RESTART_HANDLER) {
                // The restart is delayed by 3000 ms and goes through startHandleMessage, which
                // again creates a thread only if none is alive.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startHandleMessage();
                    }
                }, 3000);
            } else if (msg.what == MESSAGE_SYNC_SYMBOL) {
                // Connection notices pass a null callback, so they never notify the worker and do
                // not consume a queue slot.
                HandleMessageService.getInstance().handleMessage((TDSFriendMessage) msg.obj, null);
            }
        }
    };

    /**
     * A fresh callback per message; both onSuccess and onFail release the worker so a failure does
     * not stall the queue.
     */
    private Callback getDefaultCallback() {
        return new Callback() {
            @Override
            public void onSuccess(Object result) {
                doNextMessage();
            }

            @Override
            public void onFail(TDSFriendError error) {
                LogUtil.logd("handle ws message error : " + error);
                doNextMessage();
            }
        };
    }
}
