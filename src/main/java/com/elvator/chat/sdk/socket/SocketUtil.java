/*
 * Keeps one process-wide WebSocket connection to the chat server and drives message sending,
 * delivery receipts, heartbeats and reconnection around it. initWebSocket builds a client whose
 * callbacks hand incoming frames to SocketHelp, report open, error and close to an optional
 * listener, and rotate through the configured server URLs after a close. Sent messages are stamped
 * into sMessageMap, and a 5-second loop on its own HandlerThread marks them failed after 10
 * seconds unless processingReceipt removes them first. Read receipts for group chats are collected
 * per chat in maps and flushed in batches by a 1-second loop. The flag isCompletelyOffSocket, set
 * by closeConnect(true), stops the heartbeat and reconnection paths.
 */
package com.elvator.chat.sdk.socket;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.elvator.chat.sdk.Constants;
import com.elvator.chat.sdk.R;
import com.elvator.chat.sdk.StarChatUtil;
import com.elvator.chat.sdk.bean.Conversation;
import com.elvator.chat.sdk.bean.MsgInfoBean;
import com.elvator.chat.sdk.bean.ReceiptContentMsgBean;
import com.elvator.chat.sdk.bean.UnreadReceiveMsgBean;
import com.elvator.chat.sdk.common.listener.WebSocketClientListener;
import com.elvator.chat.sdk.common.tools.MConstant;
import com.elvator.chat.sdk.common.tools.ToastUtils;
import com.elvator.chat.sdk.database.IMDataBase;
import com.elvator.chat.sdk.entity.Message;
import com.elvator.chat.sdk.http.Logger;
import com.elvator.chat.sdk.utils.Util;
import com.elvator.chat.sdk.vm.ChatViewModel;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.java_websocket.handshake.ServerHandshake;

/**
 * Singleton obtained through getInstance; most state lives in instance fields, while the Context,
 * the shared helper and its Handler are static and set only once.
 */
public class SocketUtil {
    static private SocketUtil instance;
    public StarSocketClient client;
    public StarWebSocketClient webSocket;
    /**
     * Created at class load and passed to SocketHelp, so every instance shares one view model.
     */
    static private ChatViewModel viewModel = new ChatViewModel();
    static private SocketHelp help;
    /**
     * Comes from SocketHelp, so heartbeats, route switching and SocketHelp's own timers share this
     * Handler.
     */
    static private Handler mHandler;
    static private Context mContext;
    public String chatID;
    private String token;
    private WebSocketClientListener webSocketClientListener;

    /**
     * Only the first call's context is kept; later calls return the existing instance and ignore
     * their argument.
     */
    public static synchronized SocketUtil getInstance(Context context) {
        if (instance == null) {
            mContext = context;
            instance = new SocketUtil();
            help = new SocketHelp(context, instance, viewModel);
            mHandler = help.getMHandler();
        }
        return instance;
    }

    public void setWebSocketClientListener(WebSocketClientListener webSocketClientListener) {
        this.webSocketClientListener = webSocketClientListener;
    }


    public void setChatID(String chatID) {
        this.chatID = chatID;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setConnectListener(ConnectListener mConnectListener) {
        this.mConnectListener = mConnectListener;
    }

    public ConnectListener mConnectListener;

    private ReLoginCustomListener reLoginCustomListener;

    /**
     * Stores the token before connecting, because the private overload refuses to connect with an
     * empty token.
     */
    public void initWebSocket(String cusToken) {
        this.token = cusToken;
        initWebSocket();
    }

    /**
     * Returns early while a client exists, so callers must go through closeConnect, which nulls
     * client, before a reconnect can build a new one.
     */
    private void initWebSocket() {
        Logger.d("准备初始化Socket：" + client);
        if (TextUtils.isEmpty(token)) {
            ToastUtils.INSTANCE.showShortToast(mContext.getString(R.string.star_loginException), mContext);
            return;
        }
        if (client != null) return;

        // Both background loops return immediately if their Handler already exists, so calling
        // them on every connect starts each loop only once.
        checkSendMessageIsTimeOutTask();
        //启动批量回执任务
        batchReceiptTask();
        Logger.d("当前im服务器地址：" + SOCKET_URI);
        // SOCKET_URI holds only host and path; the secure wss scheme is always prefixed here.
        URI uri = URI.create("wss://" + SOCKET_URI);
        isCompletelyOffSocket = false;
        // A fresh id for each connection attempt; every callback below returns early unless the
        // uuid it reports equals this one, so events from an earlier client are ignored.
        String uid = UUID.randomUUID().toString();
        webSocket = StarWebSocketClient.Companion.getSocketClient(
                uri,
                uid,
                token,
                new SocketClientListener() {
                    @Override
                    public void onOpen(ServerHandshake serverHandshakeData, String uuid) {
                        Logger.d("socket连接成功，开启心跳检测--" + isCompletelyOffSocket + "\nuuid:" + uuid + "\nuid:" + uid);
                        if (!uid.equals(uuid)) return;
                        // If closeConnect(true) ran while the handshake was in progress, the new
                        // connection is closed again instead of starting heartbeats.
                        if (!isCompletelyOffSocket) {
                            startHeartRunnable();
                        } else {
                            closeConnect(true);
                        }
                        if (webSocketClientListener != null) {
                            webSocketClientListener.onOpen(serverHandshakeData);
                        }
                    }

                    @Override
                    public void onMessage(ByteBuffer byteBuffer, String uuid) {
                        Logger.d("收到Socket消息--uuid：" + uuid + "\nuid:" + uid);
                        if (!uid.equals(uuid)) return;

                        // Frames that arrive while no chat is set are logged and dropped, not
                        // queued.
                        if (!TextUtils.isEmpty(chatID)) {
                            //聊天界面加载出来的时候才加载数据
                            help.msgAnalysis(byteBuffer);
                        } else {
                            Logger.d("收到消息当chatId为空，则不处理消息");
                        }
                    }

                    @Override
                    public void onError(Exception error, String uuid) {
                        Logger.d("socket异常onError:" + error + "\nuuid:" + uuid + "\nuid:" + uid);
                        if (!uid.equals(uuid)) return;
                        if (webSocketClientListener != null) {
                            webSocketClientListener.onError(error);
                        }

                    }

                    @Override
                    public void onClose(int code, String reason, boolean remote, String uuid) {
                        Logger.d("socket断开了连接:code=" + code + "<<reason>>" + reason + "\nisCompletelyOffSocket:" + isCompletelyOffSocket + "\nuuid:" + uuid + "\nuid:" + uid);
                        if (!uid.equals(uuid)) return;
                        if (webSocketClientListener != null) {
                            webSocketClientListener.onClose(code, reason, remote);
                        }
                        //防止关闭后持续不断重连
                        heartTimes = 0;
                        // Any close reported while a client object still exists, remote or local,
                        // goes to switchRoute, which itself returns when isCompletelyOffSocket is
                        // set.
                        if (client == null && isCompletelyOffSocket) {
                            reconnectWs();
                        } else {
                            switchRoute();
                        }
                    }
                }
        );
        client = webSocket.getClient();
    }

    /**
     * Tears the connection down without setting the full-off flag, waits one second, moves to the
     * next server URL and connects again.
     */
    private void switchRoute() {
        Logger.d("切换路由重连--" + isCompletelyOffSocket);
        if (isCompletelyOffSocket) return;
        closeConnect(false);
        mHandler.postDelayed(() -> {
            int length = socketUrls.length;
            if (length > 1) {
                // Cycles through the URL list: with three URLs the index goes 0, 1, 2, 0; with a
                // single URL it is not changed and the same server is retried.
                cSocketUrlIndex = cSocketUrlIndex + 1 < length ? cSocketUrlIndex + 1 : 0;
                SOCKET_URI = socketUrls[cSocketUrlIndex];
            }
            initWebSocket();
        }, 1000L);
    }

    /**
     * Starts at the first configured URL; switchRoute replaces it as servers are rotated, and
     * because it is static the choice outlives the instance.
     */
    public static String SOCKET_URI = MConstant.INSTANCE.getSOCKET_BASE_URLS()[0];

    private int cSocketUrlIndex = 0;
    private String[] socketUrls = MConstant.INSTANCE.getSOCKET_BASE_URLS();

    /**
     * Shared worker pool for reconnects, the timeout scan and batch receipts; only execute is
     * used, so nothing is scheduled through it.
     */
    private ExecutorService pool = Executors.newScheduledThreadPool(3);
    /**
     * Maps a chat id to the seqs waiting for a batched read receipt; entries are added and removed
     * by batchReceipt.
     */
    private Map<String, List<Long>> maps = new HashMap<String, List<Long>>();

    /**
     * Counts heartbeat ticks; once it passes 3, resetHeartTime clears the Handler and reposts the
     * heartbeat.
     */
    public int heartTimes = 0;//心跳防抖


    /**
     * Receipts of type 3 are not echoed back; anything else is sent only while the socket is open
     * and is otherwise dropped.
     */
    public void receipt(MsgInfoBean msgInfoBean) {
        //自主返回的回执不回执
        if (msgInfoBean.getType() != 3) {
            if (client != null && client.isOpen()) {
                byte[] receiptMsg = msgInfoBean.getReceiptMsg();
                client.send(receiptMsg);
            }
        }
    }


    public void loadOfflineMessage(String chatId, long maxSeq) {
        List<Message> arrayList = IMDataBase.getInstance(mContext).getMaxSeqMessage(chatId);
        String cacheMessageId = Util.hashKeyForDisk(Objects.requireNonNull(MConstant.INSTANCE.getCusResultBean()).getSession_id() + UUID.randomUUID().toString());
        if (maxSeq == 0 && arrayList.size() > 0) {
            maxSeq = arrayList.get(0).getSeq();
        }
    }


    public void setReLoginCustomListener(ReLoginCustomListener reLoginCustomListener) {
        this.reLoginCustomListener = reLoginCustomListener;
    }

    /**
     * Example: the 4th tick raises heartTimes to 4, which is above 3, so all pending Handler work
     * is cleared and one heartbeat is scheduled 10 seconds later.
     */
    private void resetHeartTime() {
        heartTimes++;
        if (heartTimes > 3) {
            restartHeartRunnable();
        }
    }

    //Map<message_id, 发送消息,发送回来的时间>
    public Map<String, Long> sMessageMap = new HashMap<>();
    /**
     * Holds withdrawn messages by message id until their type-16 receipt arrives in
     * processingReceipt.
     */
    public Map<String, Message> withdrawMsgMap = new HashMap<>();

    //key是message_id，用于存储回执消息，根据message_id在列表中查找删除status
    public Map<String, UnreadReceiveMsgBean> readMsgMap = new HashMap<>();


    /**
     * 发送消息体对象
     */
    public void sendMsg(Message message) {
        // Delegates with isGhost 0, so the UI listener is notified.
        sendMsg(message, 0);
    }

    /**
     * With isGhost 1 the database is still updated but the UI listener is not notified. Type 15
     * messages skip status changes and timeout tracking and are just sent.
     */
    public void sendMsg(Message message, int isGhost) {
        //客户身份信息变更，则重新登录
        Logger.d((client == null) + "发送消息》》Message_id：" + message.getMessage_id());
        if (client != null) {
            // While a new customer must be built, sending is handed to the re-login listener and
            // the message is not sent here.
            if (StarChatUtil.getInstance().isNeed_build_new_custom() && reLoginCustomListener != null) {
                Logger.d("发送消息》》执行reLogin");
                reLoginCustomListener.reLogin(message, null);
                return;
            }
            if (client.isOpen()) {
                if (15 != message.getMsg_type()) {
                    message.setMsg_status(Constants.SEND_MESSAGE_LOADING);
                    IMDataBase.getInstance(mContext).updateMsgStatus(message.getMessage_id(), message.getMsg_status());
                    if (isGhost != 1) {
                        StarChatUtil.getInstance().notifyReceiveMessageListener(message);
                    }
                    sMessageMap.put(message.getMessage_id(), System.currentTimeMillis() / 1000);
                }
                byte[] bytes = new MsgInfoBean().getCommonMsg(message);
                client.send(bytes);
                return;
            }
        }
        // Reached when there is no client or it is not open; the message is marked failed at once
        // and a route switch is started. Type 15 messages are dropped here without any status
        // change.
        if (15 != message.getMsg_type()) {
            message.setMsg_status(Constants.SEND_MESSAGE_FAILED);
            IMDataBase.getInstance(mContext).updateMsgStatus(message.getMessage_id(), message.getMsg_status());
            if (isGhost != 1) {
                StarChatUtil.getInstance().notifyReceiveMessageListener(message);
            }
            //不管收发状态,当消息发出时，立即检测连接状态
            switchRoute();
        }


    }

    /**
     * @param message        消息体对象
     * @param hidden1__1     对外是否隐藏 1隐藏 2显示
     * @param msgInfoByteArr 组装好的byte数组
     */
    public Boolean sendMessage(Message message, int hidden1__1, byte[] msgInfoByteArr) {
        // Unlike sendMsg, nothing happens when client is null, and a closed socket gives the
        // status to-be-sent rather than failed. Types 15, 16 and 17 never change status. The
        // method returns false on every path.
        if (client != null) {
            if (StarChatUtil.getInstance().isNeed_build_new_custom() && reLoginCustomListener != null) {
                reLoginCustomListener.reLogin(message, msgInfoByteArr);
            } else {
                // The entry is written before the open check, so a message left in to-be-sent
                // state is still marked failed by the timeout scan about 10 seconds later if no
                // receipt removes it.
                sMessageMap.put(message.getMessage_id(), System.currentTimeMillis() / 1000);

                int msg_type = message.getMsg_type();
                if (client.isOpen()) {
                    if (17 != msg_type && 15 != msg_type && 16 != msg_type) {
                        message.setMsg_status(Constants.SEND_MESSAGE_LOADING);
                        IMDataBase.getInstance(mContext).updateMsgStatus(message.getMessage_id(), message.getMsg_status());
                        if (hidden1__1 != 1) {
                            StarChatUtil.getInstance().notifyReceiveMessageListener(message);
                        }
                    }

                    client.send(msgInfoByteArr);
                } else {
                    if (15 != msg_type && 17 != msg_type && 16 != msg_type) {
                        message.setMsg_status(Constants.SEND_MESSAGE_TO_BE_SENT);
                        IMDataBase.getInstance(mContext).updateMsgStatus(message.getMessage_id(), message.getMsg_status());
                        if (hidden1__1 != 1) {
                            StarChatUtil.getInstance().notifyReceiveMessageListener(message);
                        }
                    }
                }
            }
        }
        return false;

    }


    /**
     * Sends prebuilt bytes only while open; otherwise the data is dropped without any status
     * update.
     */
    public void sendMessage(byte[] msgInfoByteArr) {
        if (client != null && client.isOpen()) {
            client.send(msgInfoByteArr);
        }
    }

    /**
     * Reconnects the existing client object on a pool thread because reconnectBlocking blocks
     * until the handshake finishes; pending heartbeats are removed first so none fire during the
     * reconnect.
     */
    private void reconnectWs() {
        if (client != null && !client.isOpen()) {
            Logger.d("reconnectWs 开始重连");
            pool.execute(() -> {
                try {
                    mHandler.removeCallbacks(heartBeatRunnable);
                    client.reconnectBlocking();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            });
        }
    }

    private HandlerThread loadThread;
    private Handler loadHandler;
    private HandlerThread batchReceiptThread;
    private Handler batchReceiptHandler;
    /**
     * Set to true by closeConnect(true) and to false by closeConnect(false) or a new
     * initWebSocket; while true, the heartbeat stops itself and switchRoute does nothing.
     */
    public boolean isCompletelyOffSocket = false;

    /**
     * The finally block nulls client and destroys webSocket even if close or stopping the
     * heartbeat throws, so initWebSocket can always build a fresh client afterwards.
     */
    public void closeConnect(boolean fromRoute) {
        isCompletelyOffSocket = fromRoute;
        Logger.d("是否完全断开socket:" + isCompletelyOffSocket);
        try {
            if (client != null) {
                client.close();
            }
            stopHeartRunnable();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            client = null;
            if (null != webSocket) {
                webSocket.onDestroy();
                webSocket = null;
            }
        }
    }


    /**
     * webSocket相关
     */
    private final Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick does one of four things: stops when fully off, switches route when no
            // client exists, reconnects a closed client, or sends a heartbeat and arms
            // SocketHelp's reply timer.
            if (isCompletelyOffSocket) {
                stopHeartRunnable();
                return;
            }
            if (client != null) {
                if (client.isClosed()) {
                    reconnectWs();
                } else {
                    try {
                        resetHeartTime();
                        if (client != null && client.isOpen()) {
                            help.setHeartBack(false);
                            help.setHeartTimeOutTimes(3);
                            help.startHeartOutTimer();
                            client.send(help.getHeartbeatMsg());
                        }
                    } catch (Exception e) {
                        Logger.d("心跳异常:" + e);
                        // A failure while sending closes the connection without setting the
                        // full-off flag; the repost below still runs, so the next tick finds
                        // client null and switches route.
                        closeConnect(false);
                    }
                }
            } else {
                switchRoute();
            }

            // Every tick that does not stop reschedules itself, giving a 10-second period.
            mHandler.postDelayed(this, 10000L);
        }
    };

    /**
     * The first heartbeat runs 10 seconds after open; a client that exists but is not open is
     * reconnected right away.
     */
    public void startHeartRunnable() {
        mHandler.postDelayed(heartBeatRunnable, 10000L);
        if (client != null && !client.isOpen()) {
            reconnectWs();
        }
    }

    public void sendHeartBeat() {
        if (isCompletelyOffSocket) {
            stopHeartRunnable();
            return;
        }
        // Runs a heartbeat at once instead of waiting for the next tick; the runnable then keeps
        // rescheduling itself.
        mHandler.post(heartBeatRunnable);
    }

    public void stopHeartRunnable() {
        // Passing null removes every callback and message on this Handler, including any
        // route-switch reconnect posted by switchRoute.
        mHandler.removeCallbacksAndMessages(null);
        help.stopTimer();
    }

    private void restartHeartRunnable() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(heartBeatRunnable, 10000L);
    }

    /**
     * 自动检测发送消息超时
     */
    private void checkSendMessageIsTimeOutTask() {
        // Each pass is posted on a HandlerThread, but the map scan runs on the pool so the looper
        // thread is not held. Example: a message stamped at second 100 is still kept when checked
        // at second 110 (10 is not above 10) and is failed when checked at 111 or later.
        if (loadHandler != null) return;
        loadThread = new HandlerThread(getClass().getSimpleName());
        loadThread.start();
        loadHandler = new Handler(loadThread.getLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                //执行一次循环检测列表
                pool.execute(() -> {
                    Iterator<Map.Entry<String, Long>> iterator = sMessageMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, Long> entry = iterator.next();
                        long between = System.currentTimeMillis() / 1000 - entry.getValue();
                        if (between > 10) {
                            Message message = new Message();
                            message.setMessage_id(entry.getKey());
                            Logger.d("消息发送超时：" + message.getMessage_id());
                            message.setMsg_status(Constants.SEND_MESSAGE_FAILED);
                            //更新聊天界面发送消息状态
                            StarChatUtil.getInstance().notifyUpdateMessageStatus(message);
                            IMDataBase.getInstance(mContext).updateMsgStatus(message.getMessage_id(), message.getMsg_status());
                            // Removing through the iterator lets the scan drop expired entries
                            // while walking the map.
                            iterator.remove();
                        }
                    }
                });
                //通过handler循环执行发送消息
                loadHandler.sendEmptyMessageDelayed(0, 5000);
            }
        };
        // Starts the loop; each handleMessage posts the next pass 5 seconds later.
        loadHandler.sendEmptyMessage(0);

    }

    /***
     * 批量回执任务开始执行
     */
    private void batchReceiptTask() {
        // Same pattern as the timeout task: a looper thread paces the passes once per second and
        // the pool does the work.
        if (batchReceiptHandler != null) return;
        batchReceiptThread = new HandlerThread(getClass().getSimpleName());
        batchReceiptThread.start();
        batchReceiptHandler = new Handler(batchReceiptThread.getLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // This pass runs every second and flushes every chat with pending
                            // seqs. batchReceipt adds one more entry of 0 first, because isTask is
                            // true.
                            for (String chatId : maps.keySet()) {
                                if (maps.get(chatId).size() > 0) {
                                    batchReceipt(chatId, 0L, true);
                                }
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
                batchReceiptHandler.sendEmptyMessageDelayed(0, 1000);
            }
        };
        batchReceiptHandler.sendEmptyMessage(0);
    }

    /**
     * 批量回执单个会话list中所有seq
     */
    public synchronized void batchReceipt(String chatId, long seq, boolean isTask) {
        List<Long> list = maps.get(chatId);
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(seq);
        maps.put(chatId, list);
        if (isTask) {
            Collections.sort(list, (aLong, t1) -> {
                if (aLong > t1) {
                    return -1;
                }
                return 1;
            });
        } else {
            if (list.size() < 20) {
                return;
            } else {
                Collections.sort(list, (aLong, t1) -> {
                    if (aLong > t1) {
                        return -1;
                    }
                    return 1;
                });
            }
        }
        long startSeq = 0;
        long endSeq = 0;
        if (!list.isEmpty()) {
            startSeq = list.get(0);
            endSeq = list.get(list.size() - 1);
        }
        // The chat's entry is removed even when the socket is closed and nothing was sent, so
        // those seqs are not retried.
        if (client != null && client.isOpen()) {
            byte[] receiptMsg =
                    new MsgInfoBean().getReceiptMsg(chatId, Objects.requireNonNull(MConstant.INSTANCE.getCusResultBean()).getSession_id(), startSeq, endSeq);
            client.send(receiptMsg);
        }

        maps.remove(chatId);

    }

    /**
     * Removing the id from sMessageMap first keeps the timeout scan from marking an acknowledged
     * message as failed. Type 16 completes a withdrawal, type 17 confirms a read report and sets
     * each listed message to status 7, and other types mark the message sent. Any exception,
     * including a missing map or database entry, is only logged.
     */
    public synchronized void processingReceipt(MsgInfoBean msgInfoBean) {
        try {
            ReceiptContentMsgBean receiptMsg = msgInfoBean.getReceiptMsgBean();
            String message_id = receiptMsg.getMessageID();
            int msgType = receiptMsg.getMSGType();
            Logger.d("消息回执:message_id: " + message_id
                    + "  >>>seq:" + receiptMsg.getSEQ()
                    + "\ngetTypeValue=" + receiptMsg.getType()
                    + "\n>>getType:" + receiptMsg.getType()
                    + "\nmsgType:" + msgType);
            sMessageMap.remove(message_id);
            Message message = new Message();
            if (16 == msgType) {
                Message sourceMessage = withdrawMsgMap.get(message_id);
                message.setMsg_type(msgType);
                message.setSeq(sourceMessage.getSeq());
                message.setChatId(sourceMessage.getChatId());
                message.setMessage_id(sourceMessage.getMessage_id());
                IMDataBase.getInstance(mContext).updateReplySeq(message);
                //跟新revoke消息类型
                StarChatUtil.getInstance().notifyUpdateMessageStatus(message);
                withdrawMsgMap.remove(message_id);
                IMDataBase.getInstance(mContext).updateMessageType(message);
            } else if (17 == msgType) {
                Logger.d("收到发送已读消息的回执 receiptMsg：" + receiptMsg);
                UnreadReceiveMsgBean unreadReceiveMsgBean = readMsgMap.get(message_id);
                List<Message> messages = unreadReceiveMsgBean.getListMsg();
                for (int i = 0, length = messages.size(); i < length; i++) {
                    Message sourceMessage = messages.get(i);
                    message.setSeq(sourceMessage.getSeq());
                    message.setChatId(sourceMessage.getChatId());
                    message.setMessage_id(sourceMessage.getMessage_id());
                    message.setMsg_status(7);
                    IMDataBase.getInstance(mContext).updateMsgStatus(sourceMessage.getMessage_id(), 7);
                    //更新消息状态
                    StarChatUtil.getInstance().notifyUpdateMessageStatus(message);
                }
                readMsgMap.remove(message_id);
            } else {
                if (msgInfoBean.getSendTime() > 0) {
                    message.setSendTime(msgInfoBean.getSendTime());
                }
                message.setSeq(receiptMsg.getSEQ());
                message.setMessage_id(message_id);
                message.setMsg_status(Constants.SEND_MESSAGE_SUCCESS);
                // Type 8 adds one to the stored read count and sets status 8 instead of the
                // success status.
                if (receiptMsg.getType() == 8) {
                    Message messageEntity = IMDataBase.getInstance(mContext).queryByMessageId(message_id);
                    int readNum = messageEntity.getRead_num() + 1;
                    message.setRead_num(readNum);
                    message.setMsg_status(8);
                    IMDataBase.getInstance(mContext).updateMsgStatusAndReadNum(message);
                    StarChatUtil.getInstance().notifyUpdateMessageStatus(message);
                } else {
                    IMDataBase.getInstance(mContext).updateMessage(message);
                    // Type 3 receipts in chats whose type is not "oto" queue this message's seq
                    // for a batched read receipt.
                    if (receiptMsg.getType() == 3) {
                        Conversation conversation = IMDataBase.getInstance(mContext).queryByChatId(msgInfoBean.getChatID());
                        if (conversation != null && !"oto".equals(conversation.getType())) {
                            batchReceipt(msgInfoBean.getChatID(), msgInfoBean.getSeq(), false);
                        }
                    }
                    //更新消息状态
                    StarChatUtil.getInstance().notifyUpdateMessageStatus(message);
                }
            }
        } catch (Exception e) {
            Logger.d("处理回执相关异常：" + e);

        }
    }

    /**
     * Declared here and stored in mConnectListener; nothing shown in this class calls it.
     */
    public interface ConnectListener {
        void connectStatus(int code, String message);
    }

    /**
     * Receives the message and, when sending through sendMessage, its prebuilt bytes, for sending
     * after the customer is rebuilt; from sendMsg the bytes argument is null.
     */
    public interface ReLoginCustomListener {
        void reLogin(Message message, byte[] msgInfoByteArr);
    }

    /**
     * Marks the message failed, tells the UI and writes the failed status to the database, the
     * same steps the timeout scan uses for each expired entry.
     */
    public void setMsgFailed(Message message) {
        message.setMsg_status(Constants.SEND_MESSAGE_FAILED);
        //更新聊天界面发送消息状态
        StarChatUtil.getInstance().notifyUpdateMessageStatus(message);
        IMDataBase.getInstance(mContext).updateMsgStatus(message.getMessage_id(), message.getMsg_status());
    }

}
