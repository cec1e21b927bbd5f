/*
 * Keeps one writable SQLite database open for the whole process and moves chat messages, users and
 * conversations between bean objects and the message, user and session tables. Writes copy bean
 * getters into ContentValues, and reads run rawQuery with bound string arguments and copy each
 * column back into a fresh bean. Most message and session reads, and the insert in saveMessage,
 * are scoped by an owner column taken from MConstant.INSTANCE.getCusResultBean(), so that bean
 * must be set before they run or requireNonNull throws. A checked save first asks isCanSave
 * whether the row exists, then calls the three-argument saveMessage, which notifies listeners and
 * inserts. Most update methods catch and log their own exceptions, while several readers and the
 * user methods let exceptions reach the caller.
 */
package com.elvator.chat.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.elvator.chat.sdk.StarChatUtil;
import com.elvator.chat.sdk.bean.Conversation;
import com.elvator.chat.sdk.bean.User;
import com.elvator.chat.sdk.common.tools.MConstant;
import com.elvator.chat.sdk.entity.Message;
import com.elvator.chat.sdk.http.Logger;

import java.util.LinkedList;
import java.util.Objects;

/**
 * Process-wide singleton reached only through getInstance, since the constructor is private. Only
 * saveMessage and isCanSave lock on the instance. Every other method uses the shared db handle
 * without locking.
 */
public class IMDataBase {
    /**
     * Passed to IMDBHelper as its version argument when the helper is built in the constructor.
     */
    public static final int VERSION = 202209;
    /**
     * Created lazily by getInstance and shared by every caller afterwards.
     */
    private static IMDataBase sqliteDB;
    /**
     * Database name handed to IMDBHelper; every table below lives in this one database.
     */
    public static final String DB_NAME = "su_DB";
    private IMDBHelper dbHelper;
    /**
     * Opened once in the constructor and reused by every method, so no method opens or reopens the
     * database itself.
     */
    private SQLiteDatabase db;
    /**
     * Turns the reply_msg bean into JSON text on save and update, and parses that text back into a
     * Message when rows are read.
     */
    private Gson gson = new Gson();

    /**
     * Opens the writable database at once, so the first getInstance call carries the cost of
     * creating or opening the file through the helper.
     */
    private IMDataBase(Context context) {
        dbHelper = new IMDBHelper(context, DB_NAME, null, VERSION);
        db = dbHelper.getWritableDatabase();
    }


    /**
     * Synchronized so two threads racing on the first call cannot build two helpers. The context
     * is used only on that first call, and later calls ignore their argument.
     */
    public static synchronized IMDataBase getInstance(Context context) {
        if (sqliteDB == null)
            sqliteDB = new IMDataBase(context);
        return sqliteDB;
    }

    //----------------------------消息

    private Context mContext;

    /**
     * 存储消息到数据库
     *
     * @param message
     */
    public synchronized boolean saveMessage(Message message, boolean isCallAllMSG) {
        // Returns false without inserting when a row for the current owner already matches the
        // message id, or the seq when the id is empty. Otherwise it delegates with msType true, so
        // the insert is always attempted. Example: a message with id "a1" that was saved once
        // returns false here on the second call.
        long m_seq = message.getSeq();
        String mId = message.getMessage_id();
        Logger.d("保存消息m_seq：" + m_seq + ">>>>mId:" + mId);
        // isCanSave looks up by message_id whenever mId is non-empty and then ignores the seq, so
        // two rows with the same seq but different ids both pass.
        if (!isCanSave(m_seq, mId)) {
            Logger.d("当前消息已存在于本地数据库当中！！！" + message.getSeq());
            return false;
        }
        // Passing true for msType skips the early return in the overload, which is what separates
        // a checked save from a rejected one.
        return saveMessage(message, isCallAllMSG, true);
    }

    /**
     * Does no duplicate check of its own. It returns false only when msType is false and true
     * otherwise, even when the insert below threw and was caught, because the insert result is
     * never inspected.
     */
    public synchronized boolean saveMessage(Message message, boolean isCallAllMSG, boolean msType) {
        try {
            if (!msType) {
                Logger.d(message.getSeq() + "《已经存在或者该消息类型不需要存本地>>msgType:" + message.getMsg_type());
                return false;
            }
            //通知外面有新消息到达
            if (isCallAllMSG) {
                // Listeners run before the insert below, so a listener that reads this message
                // back from the database straight away does not find it yet.
                StarChatUtil.getInstance().notifyReceiveMessageListener(message);
            }
            Logger.d("保存消息成功：" + message.getSeq() + ">>getMsg_type:" + message.getMsg_type());
            ContentValues values = new ContentValues();
            values.put("message_id", message.getMessage_id());
            // If no session bean is set, requireNonNull throws here, the catch below logs it,
            // nothing is inserted, and the method still returns true.
            values.put("owner", Objects.requireNonNull(MConstant.INSTANCE.getCusResultBean()).getSession_id());
            values.put("sys_object_session_id", message.getSys_object_session_id());
            values.put("sys_subject_session_id", message.getSys_subject_session_id());
            values.put("create_at", message.getCreateTime());
            values.put("content", message.getContent());
            values.put("sender_id", message.getSender());
            values.put("hint_type", message.getHint());
            values.put("receiver_id", message.getReceive());
            values.put("image_thumb_url", message.getImage_thumb_url());
            values.put("image_thumb_path", message.getImage_thumb_path());
            values.put("video_thumb_url", message.getVideo_thumb_url());
            values.put("video_thumb_path", message.getVideo_thumb_path());
            values.put("video_url", message.getVideo_url());
            values.put("video_path", message.getVideo_path());
            values.put("msg_status", message.getMsg_status());
            // A send time of 0 is replaced by the current epoch time in seconds, for example
            // 1234567 ms becomes 1234 s. Stored send times are therefore seconds, and callers
            // passing their own value should use seconds too.
            if (message.getSendTime() == 0) {
                values.put("send_time", (System.currentTimeMillis() / 1000));
            } else {
                values.put("send_time", message.getSendTime());
            }
            values.put("msg_type", message.getMsg_type());
            values.put("content_type", message.getContentType());
            values.put("chat_id", message.getChatId());
            values.put("image_url", message.getImage_url());
            values.put("image_path", message.getImage_path());
            values.put("video_url", message.getVideo_url());
            values.put("video_path", message.getVideo_path());
            values.put("item_type", message.getItem_type());
            values.put("image_width", message.getImage_width());
            values.put("image_height", message.getImage_height());
            values.put("retry_times", message.getRetryTimes());
            values.put("translate", message.getTranslate());
            values.put("video_thumb_width", message.getVideo_thumb_width());
            values.put("video_thumb_height", message.getVideo_thumb_height());
            // A seq that is not positive is replaced by the preset seq, for example seq 0 with
            // preset 57 stores 57. Ordering in the page queries then works before a real seq
            // exists, and updateMsgSeq or updateMsgSeqAndStatus can later overwrite it by
            // message_id.
            values.put("message_seq", message.getSeq() > 0 ? message.getSeq() : message.getPresetSeq());
            values.put("duration", message.getDuration());
            values.put("read_num", message.getRead_num());
            values.put("chat_type", message.getChat_type());
            values.put("prompt_time", message.getPrompTime());

            // Both reply columns are written only when a reply bean is present. Otherwise they are
            // left to the table's default, which the readers treat as no reply when it is empty.
            if (message.getReply_msg() != null) {
                values.put("reply_seq", message.getReply_seq());
                values.put("reply_msg", gson.toJson(message.getReply_msg()));
            }
            // SQLiteDatabase.insert reports a constraint conflict by returning -1 rather than
            // throwing, so a conflicting row is dropped silently and the method still returns
            // true.
            db.insert("message", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * Page-number query: SQLite computes the offset as pageIndex times pageSize from the bound
     * strings. For example pageIndex 2 and pageSize 20 give offset 40, so rows 41 to 60 come back,
     * newest seq first. On error it returns whatever rows were gathered before the failure, never
     * null.
     */
    public LinkedList<Message> getMessageList(String chatId, int pageIndex, int pageSize) {
        LinkedList<Message> userList = new LinkedList<Message>();
        try {
            Cursor cursor = db.rawQuery("select * from message where chat_id = ? and owner = ? " +
                            "order by message_seq desc limit ? * ? , ?",
                    new String[]{chatId, Objects.requireNonNull(MConstant.INSTANCE.getCusResultBean()).getSession_id(), pageIndex + "", pageSize + "", pageSize + ""});
            // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop is
            // skipped and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Message message = new Message();
                message.setMessage_id(cursor.getString(cursor.getColumnIndex("message_id")));
                message.setSys_object_session_id(cursor.getString(cursor.getColumnIndex("sys_object_session_id")));
                message.setSys_subject_session_id(cursor.getString(cursor.getColumnIndex("sys_subject_session_id")));
                message.setM_id(cursor.getInt(cursor.getColumnIndex("m_id")));
                message.setHint(cursor.getInt(cursor.getColumnIndex("hint_type")));
                message.setSendTime(cursor.getLong(cursor.getColumnIndex("send_time")));
                message.setOwner(cursor.getString(cursor.getColumnIndex("owner")));
                message.setSender(cursor.getString(cursor.getColumnIndex("sender_id")));
                message.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
                message.setContentType(cursor.getInt(cursor.getColumnIndex("content_type")));
                message.setContent(cursor.getString(cursor.getColumnIndex("content")));

                message.setReceive(cursor.getString(cursor.getColumnIndex("receiver_id")));
                message.setImage_url(cursor.getString(cursor.getColumnIndex("image_url")));
                message.setImage_path(cursor.getString(cursor.getColumnIndex("image_path")));
                message.setVideo_url(cursor.getString(cursor.getColumnIndex("video_url")));
                message.setVideo_path(cursor.getString(cursor.getColumnIndex("video_path")));

                message.setImage_thumb_url(cursor.getString(cursor.getColumnIndex("image_thumb_url")));
                message.setImage_thumb_path(cursor.getString(cursor.getColumnIndex("image_thumb_path")));
                message.setVideo_thumb_url(cursor.getString(cursor.getColumnIndex("video_thumb_url")));
                message.setVideo_thumb_path(cursor.getString(cursor.getColumnIndex("video_thumb_path")));

                message.setMsg_status(cursor.getInt(cursor.getColumnIndex("msg_status")));
                message.setChatId(cursor.getString(cursor.getColumnIndex("chat_id")));
                message.setMsg_type(cursor.getInt(cursor.getColumnIndex("msg_type")));
                message.setItem_type(cursor.getInt(cursor.getColumnIndex("item_type")));

                message.setImage_width(cursor.getInt(cursor.getColumnIndex("image_width")));
                message.setImage_height(cursor.getInt(cursor.getColumnIndex("image_height")));
                message.setRetryTimes(cursor.getInt(cursor.getColumnIndex("retry_times")));
                message.setTranslate(cursor.getString(cursor.getColumnIndex("translate")));
                message.setVideo_thumb_width(cursor.getInt(cursor.getColumnIndex("video_thumb_width")));
                message.setVideo_thumb_height(cursor.getInt(cursor.getColumnIndex("video_thumb_height")));
                message.setSeq(cursor.getLong(cursor.getColumnIndex("message_seq")));

                message.setRead_num(cursor.getInt(cursor.getColumnIndex("read_num")));
                message.setChat_type(cursor.getInt(cursor.getColumnIndex("chat_type")));

                message.setReply_seq(cursor.getLong(cursor.getColumnIndex("reply_seq")));
                String reply_msg = cursor.getString(cursor.getColumnIndex("reply_msg"));
                // The reply JSON is parsed only when the column is non-empty, so replies blanked
                // by updateReplySeq stay null. A parse error here is not caught per row: it jumps
                // to the outer catch and ends the page early.
                if (!TextUtils.isEmpty(reply_msg)) {
                    Message reply_msg_m = gson.fromJson(reply_msg, Message.class);
                    message.setReply_msg(reply_msg_m);
                }
                userList.add(message);
                cursor.moveToNext();
            }
            return userList;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return userList;
    }

    /**
     * Unlike the page-number overload, pageIndex here is the raw row offset. For example pageIndex
     * 40 and pageSize 20 return rows 41 to 60, newest first. It returns null rather than an empty
     * list when the query fails.
     */
    public LinkedList<Message> getMessageList(String chatId, int pageIndex, int pageSize, Long seq) {
        try {
            Cursor cursor = db.rawQuery("select * from message where chat_id = ? and owner = ? " +
                            "order by message_seq desc limit ?, ?",
                    new String[]{chatId, Objects.requireNonNull(MConstant.INSTANCE.getCusResultBean()).getSession_id(), pageIndex + "", pageSize + ""});
            return toMessage(cursor);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns rows whose message_seq is strictly greater than seq, skipping pageIndex rows and
     * taking at most pageSize. For example seq 100 with isDesc false, offset 0 and size 20 gives
     * up to 20 rows from 101 upward. With isDesc true the same filter returns the newest rows
     * first.
     */
    public LinkedList<Message> getMessageList(String chatId, int pageIndex, int pageSize, boolean isDesc, Long seq) {
        try {
            Cursor cursor;
            String cusId = Objects.requireNonNull(MConstant.INSTANCE.getCusResultBean()).getSession_id();
            if (isDesc) {
                cursor = db.rawQuery("select * from message where chat_id = ? and owner = ? and message_seq > ? " +
                                "order by message_seq desc limit ?, ?",
                        new String[]{chatId, cusId, seq + "", pageIndex + "", pageSize + ""});
            } else {
                cursor = db.rawQuery("select * from message where chat_id = ? and owner = ? and message_seq > ? " +
                                "order by message_seq asc limit ?, ?",
                        new String[]{chatId, cusId, seq + "", pageIndex + "", pageSize + ""});
            }
            return toMessage(cursor);
        } catch (Throwable e) {
            Logger.d(chatId + " 查询本地数据异常：" + e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the message_seq of the newest row when isDesc is true and of the oldest row when it
     * is false. It returns null when the chat has no rows for this owner or the query fails.
     */
    public Long getMsgMineOrMaxSeq(String chatId, boolean isDesc) {
        try {
            Cursor cursor;
            if (isDesc) {
                cursor = db.rawQuery("select * from message where chat_id = ? and owner = ? " +
                                "order by message_seq desc limit ?, ?",
                        new String[]{chatId, Objects.requireNonNull(MConstant.INSTANCE.getCusResultBean()).getSession_id(), "0", "1"});
            } else {
                cursor = db.rawQuery("select * from message where chat_id = ? and owner = ? " +
                                "order by message_seq asc limit ?, ?",
                        new String[]{chatId, Objects.requireNonNull(MConstant.INSTANCE.getCusResultBean()).getSession_id(), "0", "1"});
            }
            cursor.moveToFirst();
            // The loop body returns on its first pass, so it only acts as a check that the one-row
            // cursor is not empty.
            while (!cursor.isAfterLast()) {
                return cursor.getLong(cursor.getColumnIndex("message_seq"));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Selects the half-open range pre_msg_seq < message_seq <= curr_msg_seq with no limit, newest
     * first. For example pre 10 and curr 15 give at most the five rows 15, 14, 13, 12, 11.
     */
    public LinkedList<Message> getMessageList(String chatId, Long pre_msg_seq, Long curr_msg_seq) {
        try {
            Cursor cursor = db.rawQuery("select * from message where chat_id = ? and owner = ? and message_seq > ? and message_seq <= ? " +
                            "order by message_seq desc",
                    new String[]{chatId, Objects.requireNonNull(MConstant.INSTANCE.getCusResultBean()).getSession_id(), pre_msg_seq + "", curr_msg_seq + ""});
            return toMessage(cursor);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps every row of the cursor into a Message, starting from the first row whatever its
     * position, and closes the cursor when done. It is the shared mapper for the offset-based and
     * range readers.
     */
    private LinkedList<Message> toMessage(Cursor cursor) {
        LinkedList<Message> userList = new LinkedList<Message>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Message message = new Message();
            message.setMessage_id(cursor.getString(cursor.getColumnIndex("message_id")));
            message.setSys_object_session_id(cursor.getString(cursor.getColumnIndex("sys_object_session_id")));
            message.setSys_subject_session_id(cursor.getString(cursor.getColumnIndex("sys_subject_session_id")));
            message.setM_id(cursor.getInt(cursor.getColumnIndex("m_id")));
            message.setHint(cursor.getInt(cursor.getColumnIndex("hint_type")));
            message.setSendTime(cursor.getLong(cursor.getColumnIndex("send_time")));
            message.setOwner(cursor.getString(cursor.getColumnIndex("owner")));
            message.setSender(cursor.getString(cursor.getColumnIndex("sender_id")));
            message.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
            message.setContentType(cursor.getInt(cursor.getColumnIndex("content_type")));
            message.setContent(cursor.getString(cursor.getColumnIndex("content")));
            message.setReceive(cursor.getString(cursor.getColumnIndex("receiver_id")));
            message.setImage_url(cursor.getString(cursor.getColumnIndex("image_url")));
            message.setImage_path(cursor.getString(cursor.getColumnIndex("image_path")));
            message.setVideo_url(cursor.getString(cursor.getColumnIndex("video_url")));
            message.setVideo_path(cursor.getString(cursor.getColumnIndex("video_path")));
            message.setImage_thumb_url(cursor.getString(cursor.getColumnIndex("image_thumb_url")));
            message.setImage_thumb_path(cursor.getString(cursor.getColumnIndex("image_thumb_path")));
            message.setVideo_thumb_url(cursor.getString(cursor.getColumnIndex("video_thumb_url")));
            message.setVideo_thumb_path(cursor.getString(cursor.getColumnIndex("video_thumb_path")));
            message.setMsg_status(cursor.getInt(cursor.getColumnIndex("msg_status")));
            message.setChatId(cursor.getString(cursor.getColumnIndex("chat_id")));
            message.setMsg_type(cursor.getInt(cursor.getColumnIndex("msg_type")));
            message.setItem_type(cursor.getInt(cursor.getColumnIndex("item_type")));
            message.setImage_width(cursor.getInt(cursor.getColumnIndex("image_width")));
            message.setImage_height(cursor.getInt(cursor.getColumnIndex("image_height")));
            message.setRetryTimes(cursor.getInt(cursor.getColumnIndex("retry_times")));
            message.setTranslate(cursor.getString(cursor.getColumnIndex("translate")));
            message.setVideo_thumb_width(cursor.getInt(cursor.getColumnIndex("video_thumb_width")));
            message.setVideo_thumb_height(cursor.getInt(cursor.getColumnIndex("video_thumb_height")));
            message.setSeq(cursor.getLong(cursor.getColumnIndex("message_seq")));
            message.setRead_num(cursor.getInt(cursor.getColumnIndex("read_num")));
            message.setChat_type(cursor.getInt(cursor.getColumnIndex("chat_type")));
            message.setReply_seq(cursor.getLong(cursor.getColumnIndex("reply_seq")));
            String reply_msg = cursor.getString(cursor.getColumnIndex("reply_msg"));
            // Unlike the inline mappers above and below, a malformed reply JSON is logged here,
            // and the message is still returned with no reply attached.
            if (!TextUtils.isEmpty(reply_msg)) {
                Logger.d("replyMsg：：" + reply_msg);
                try {
                    Message reply_msg_m = gson.fromJson(reply_msg, Message.class);
                    message.setReply_msg(reply_msg_m);
                } catch (Throwable e) {
                    Logger.d("解析回复消息提异常：：" + reply_msg + "\n" + e);

                }
            }
            userList.add(message);
            cursor.moveToNext();
        }
        // The cursor is closed here, so callers that hand their cursor to toMessage need not close
        // it themselves.
        cursor.close();
        return userList;
    }


    /**
     * Reads at most one row: the bound values give offset 0 times 1, which is 0, and limit 1. The
     * result list holds the newest message or is empty. There is no try block, so a missing
     * session bean or a bad reply JSON throws straight to the caller.
     */
    public LinkedList<Message> getMaxSeqMessage(String chatId) {
        LinkedList<Message> userList = new LinkedList<Message>();
        Cursor cursor = db.rawQuery("select * from message where chat_id = ? and owner = ? " +
                        "order by message_seq desc limit ? * ? , ?",
                new String[]{chatId, Objects.requireNonNull(MConstant.INSTANCE.getCusResultBean()).getSession_id(), 0 + "", 1 + "", 1 + ""});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Message message = new Message();
            message.setMessage_id(cursor.getString(cursor.getColumnIndex("message_id")));
            message.setSys_object_session_id(cursor.getString(cursor.getColumnIndex("sys_object_session_id")));
            message.setSys_subject_session_id(cursor.getString(cursor.getColumnIndex("sys_subject_session_id")));
            message.setM_id(cursor.getInt(cursor.getColumnIndex("m_id")));
            message.setHint(cursor.getInt(cursor.getColumnIndex("hint_type")));
            message.setSendTime(cursor.getLong(cursor.getColumnIndex("send_time")));
            message.setOwner(cursor.getString(cursor.getColumnIndex("owner")));
            message.setSender(cursor.getString(cursor.getColumnIndex("sender_id")));
            message.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
            message.setContentType(cursor.getInt(cursor.getColumnIndex("content_type")));
            message.setContent(cursor.getString(cursor.getColumnIndex("content")));
            message.setReceive(cursor.getString(cursor.getColumnIndex("receiver_id")));
            message.setImage_url(cursor.getString(cursor.getColumnIndex("image_url")));
            message.setImage_path(cursor.getString(cursor.getColumnIndex("image_path")));
            message.setVideo_url(cursor.getString(cursor.getColumnIndex("video_url")));
            message.setVideo_path(cursor.getString(cursor.getColumnIndex("video_path")));
            message.setImage_thumb_url(cursor.getString(cursor.getColumnIndex("image_thumb_url")));
            message.setImage_thumb_path(cursor.getString(cursor.getColumnIndex("image_thumb_path")));
            message.setVideo_thumb_url(cursor.getString(cursor.getColumnIndex("video_thumb_url")));
            message.setVideo_thumb_path(cursor.getString(cursor.getColumnIndex("video_thumb_path")));
            message.setMsg_status(cursor.getInt(cursor.getColumnIndex("msg_status")));
            message.setChatId(cursor.getString(cursor.getColumnIndex("chat_id")));

            message.setMsg_type(cursor.getInt(cursor.getColumnIndex("msg_type")));
            message.setItem_type(cursor.getInt(cursor.getColumnIndex("item_type")));
            message.setImage_width(cursor.getInt(cursor.getColumnIndex("image_width")));
            message.setImage_height(cursor.getInt(cursor.getColumnIndex("image_height")));
            message.setRetryTimes(cursor.getInt(cursor.getColumnIndex("retry_times")));
            message.setTranslate(cursor.getString(cursor.getColumnIndex("translate")));
            message.setVideo_thumb_width(cursor.getInt(cursor.getColumnIndex("video_thumb_width")));
            message.setVideo_thumb_height(cursor.getInt(cursor.getColumnIndex("video_thumb_height")));
            message.setSeq(cursor.getLong(cursor.getColumnIndex("message_seq")));
            message.setRead_num(cursor.getInt(cursor.getColumnIndex("read_num")));
            message.setChat_type(cursor.getInt(cursor.getColumnIndex("chat_type")));

            message.setReply_seq(cursor.getLong(cursor.getColumnIndex("reply_seq")));
            String reply_msg = cursor.getString(cursor.getColumnIndex("reply_msg"));
            // A reply JSON that fails to parse throws out of this method, because nothing here
            // catches it.
            if (!TextUtils.isEmpty(reply_msg)) {
                Message reply_msg_m = gson.fromJson(reply_msg, Message.class);
                message.setReply_msg(reply_msg_m);
            }

            userList.add(message);
            cursor.moveToNext();
        }
        return userList;
    }

    /**
     * Writes msg_type only when it is non-zero, matching the row by seq and chat id rather than by
     * message id. With a zero type the ContentValues stay empty, SQLiteDatabase.update rejects
     * empty values with an IllegalArgumentException, and the catch logs it.
     */
    public void updateMsgType(Message message) {
        try {
            ContentValues values = new ContentValues();
            if (message.getMsg_type() != 0) values.put("msg_type", message.getMsg_type());
            Logger.d("message.getSeq():" + message.getSeq() +
                    ">>>message.getChatId():" + message.getChatId() +
                    ">>>message.getMsg_type()：" + message.getMsg_type());
            db.update("message", values, "message_seq = ? and chat_id = ?",
                    new String[]{String.valueOf(message.getSeq()), message.getChatId()});
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d("更新消息失败：" + e.getMessage());
        }
        // Runs outside the try, so the reply rewrite is attempted even when the type update
        // failed. updateReplySeq returns at once for every other type.
        updateReplySeq(message);
    }

    /**
     * Writes status and read count only when they are non-zero. When both are zero the update gets
     * empty values, throws, and the error is logged. The row is found by message id when one is
     * present and by seq otherwise. Rows whose current msg_status is 4 or 1 are never changed by
     * either branch.
     */
    public void updateMsgStatusAndReadNum(Message message) {
        try {
            ContentValues values = new ContentValues();
            if (message.getMsg_status() != 0) values.put("msg_status", message.getMsg_status());
            if (message.getRead_num() != 0) values.put("read_num", message.getRead_num());
            Logger.d("更改消息的已读状态和数量 message.getSeq():" + message.getSeq());
            String mId = message.getMessage_id();
            if (TextUtils.isEmpty(mId)) {
                db.update("message", values, "message_seq = ? and chat_id = ? and msg_status !=4 and msg_status !=1",
                        new String[]{String.valueOf(message.getSeq()), message.getChatId()});
            } else {
                db.update("message", values, "message_id = ? and chat_id = ? and msg_status !=4 and msg_status !=1",
                        new String[]{mId, message.getChatId()});

            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d("更新消息失败：" + e.getMessage());
        }
    }

    /**
     * Matches on message_id alone, with no chat or owner filter, so every row carrying that id is
     * updated.
     */
    public void updateMsgStatus(String mId, int msgStatus) {
        try {
            ContentValues values = new ContentValues();
            values.put("msg_status", msgStatus);
            Logger.d("更新消息状态》》mId:" + mId + ">>>msgStatus:" + msgStatus);
            db.update("message", values, "message_id = ?", new String[]{mId});
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d("更新消息失败：" + e.getMessage());
        }
    }

    /**
     * Replaces the content of every row with this message_id across all chats and owners. A null s
     * stores SQL NULL.
     */
    public void updateMsgContent(String mId, String s) {
        try {
            ContentValues values = new ContentValues();
            values.put("content", s);
            Logger.d("修改消息内容》》mId:" + mId + ">>>newContent:" + s);
            db.update("message", values, "message_id = ?", new String[]{mId});
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d("更新消息失败：" + e.getMessage());
        }
    }

    /**
     * A seq of 0 leaves the row alone. A null msgSeq fails while being unboxed for the comparison,
     * and the catch logs the NullPointerException.
     */
    public void updateMsgSeq(String chatId, String mId, Long msgSeq) {
        try {
            if (msgSeq != 0) {
                ContentValues values = new ContentValues();
                values.put("message_seq", msgSeq);
                db.update("message", values, "message_id = ? and chat_id = ?",
                        new String[]{String.valueOf(mId), chatId});
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d("更新消息失败：" + e.getMessage());
        }
    }

    /**
     * Same guard as updateMsgSeq, so a zero seq leaves the status unchanged as well, even when
     * msgStatus differs.
     */
    public void updateMsgSeqAndStatus(String chatId, String mId, Long msgSeq, int msgStatus) {
        try {
            if (msgSeq != 0) {
                ContentValues values = new ContentValues();
                values.put("message_seq", msgSeq);
                values.put("msg_status", msgStatus);
                db.update("message", values, "message_id = ? and chat_id = ?",
                        new String[]{String.valueOf(mId), chatId});
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d("更新消息失败：" + e.getMessage());
        }
    }

    /**
     * msg_type 为 16 时，把引用了该消息的回复 seq 改为负值，并清空引用内容
     *
     * @param message
     */
    public void updateReplySeq(Message message) {
        // Example: deleting seq 300 in a chat rewrites every row there whose reply_seq is 300 to
        // reply_seq -300 and reply_msg "". The readers skip empty reply_msg, so those rows then
        // show no quoted content.
        if (16 != message.getMsg_type()) return;
        try {
            ContentValues values = new ContentValues();
            values.put("reply_seq", -message.getSeq());
            values.put("reply_msg", "");
            db.update("message", values, "reply_seq = ? and chat_id = ?",
                    new String[]{String.valueOf(message.getSeq()), message.getChatId()});
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d("更新消息失败：" + e.getMessage());
        }
    }

    /**
     * 修改消息的类型
     *
     * @param message
     */
    public void updateMessageType(Message message) {
        // Unlike updateMsgType, it writes msg_type even when it is 0, and it prefers message_id
        // over seq to find the row, falling back to seq only when the id is empty.
        try {
            Logger.d("更改消息类型 seq：" + message.getSeq() + ">>>mId:" + message.getMessage_id());
            ContentValues contentValues = new ContentValues();
            contentValues.put("msg_type", message.getMsg_type());
            String mId = message.getMessage_id();
            if (TextUtils.isEmpty(mId)) {
                db.update("message", contentValues, "message_seq = ? and chat_id = ?",
                        new String[]{String.valueOf(message.getSeq()), message.getChatId()});
            } else {
                db.update("message", contentValues, "message_id = ? and chat_id = ?",
                        new String[]{String.valueOf(message.getMessage_id()), message.getChatId()});
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d("更新消息失败：" + e.getMessage());
        }
    }

    /**
     * Partial update keyed only by message_id. Only non-empty strings and non-zero numbers are
     * written, so this method can never clear a column back to empty or zero. A null message_id
     * makes the bind step throw, and the catch logs it.
     */
    public void updateMessage(Message message) {
        Logger.d("updateMessage：" + message.getSeq() + ">>getMsg_type:" + message.getMsg_type() + ">>>>>>mId:" + message.getMessage_id());
        try {
            ContentValues contentValues = new ContentValues();
            if (message.getCreateTime() != 0)
                contentValues.put("create_at", message.getCreateTime());
            if (!TextUtils.isEmpty(message.getContent()))
                contentValues.put("content", message.getContent());
            if (!TextUtils.isEmpty(message.getSender()))
                contentValues.put("sender_id", message.getSender());
            if (!TextUtils.isEmpty(message.getReceive()))
                contentValues.put("receiver_id", message.getReceive());
            if (!TextUtils.isEmpty(message.getImage_thumb_url()))
                contentValues.put("image_thumb_url", message.getImage_thumb_url());
            if (!TextUtils.isEmpty(message.getImage_thumb_path()))
                contentValues.put("image_thumb_path", message.getImage_thumb_path());

            if (!TextUtils.isEmpty(message.getVideo_thumb_url()))
                contentValues.put("video_thumb_url", message.getVideo_thumb_url());
            if (!TextUtils.isEmpty(message.getVideo_thumb_path()))
                contentValues.put("video_thumb_path", message.getVideo_thumb_path());

            if (!TextUtils.isEmpty(message.getVideo_url()))
                contentValues.put("video_url", message.getVideo_url());
            if (!TextUtils.isEmpty(message.getVideo_path()))
                contentValues.put("video_path", message.getVideo_path());
            // Status and send time must be positive to be written, while the other numbers only
            // need to be non-zero, so a negative status or send time is ignored.
            if (message.getMsg_status() > 0)
                contentValues.put("msg_status", message.getMsg_status());

            if (message.getMsg_type() != 0)
                contentValues.put("msg_type", message.getMsg_type());
            if (message.getContentType() != 0)
                contentValues.put("content_type", message.getContentType());
            // chat_id is overwritten when present, so one call can move the row to a different
            // chat and change which chat queries return it.
            if (!TextUtils.isEmpty(message.getChatId()))
                contentValues.put("chat_id", message.getChatId());
            if (!TextUtils.isEmpty(message.getImage_url()))
                contentValues.put("image_url", message.getImage_url());
            if (!TextUtils.isEmpty(message.getImage_path()))
                contentValues.put("image_path", message.getImage_path());
            if (message.getImage_width() != 0)
                contentValues.put("image_width", message.getImage_width());
            if (message.getImage_height() != 0)
                contentValues.put("image_height", message.getImage_height());
            if (message.getRetryTimes() != 0)
                contentValues.put("retry_times", message.getRetryTimes());
            if (!TextUtils.isEmpty(message.getTranslate()))
                contentValues.put("translate", message.getTranslate());
            if (message.getVideo_thumb_width() != 0)
                contentValues.put("video_thumb_width", message.getVideo_thumb_width());
            if (message.getVideo_thumb_height() != 0)
                contentValues.put("video_thumb_height", message.getVideo_thumb_height());
            if (!TextUtils.isEmpty(message.getOwner()))
                contentValues.put("owner", message.getOwner());
            // A non-zero seq is written back, which is another way a preset seq stored by
            // saveMessage gets replaced by the real one.
            if (message.getSeq() != 0)
                contentValues.put("message_seq", message.getSeq());
            if (message.getSendTime() > 0)
                contentValues.put("send_time", message.getSendTime());
            if (message.getDuration() != 0)
                contentValues.put("duration", message.getDuration());
            if (message.getHint() != 0)
                contentValues.put("hint_type", message.getHint());
            if (message.getRead_num() != 0)
                contentValues.put("read_num", message.getRead_num());
            if (message.getPrompTime() != 0)
                contentValues.put("prompt_time", message.getPrompTime());
            if (message.getReply_seq() != 0) {
                contentValues.put("reply_seq", message.getReply_seq());
            }
            if (message.getReply_msg() != null) {
                contentValues.put("reply_msg", gson.toJson(message.getReply_msg()));
            }
            db.update("message", contentValues, "message_id = ?",
                    new String[]{message.getMessage_id()});
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d("更新消息失败：" + e.getMessage());
        }
    }

    /**
     * A time of 0 is treated as no change, and the row is matched only by message_id.
     */
    public void updateMsgPromptTime(long time, String mId) {
        if (time != 0) {
            try {
                ContentValues values = new ContentValues();
                values.put("prompt_time", time);
                db.update("message", values, "message_id = ?",
                        new String[]{mId});
            } catch (Exception e) {
                e.printStackTrace();
                Logger.d("更新消息失败：" + e.getMessage());
            }
        }
    }

    /**
     * Always returns a Message object and never null. When no row matches, all fields keep their
     * defaults, so callers tell a miss by the null message id. The reply columns and m_id are not
     * read here.
     */
    public Message queryByMessageId(String mId) {
        Cursor cursor = db.rawQuery("select * from message where message_id = ? and owner = ?",
                new String[]{mId, Objects.requireNonNull(MConstant.INSTANCE.getCusResultBean()).getSession_id()});
        Message message = new Message();
        if (cursor.moveToFirst()) {
            message.setMessage_id(cursor.getString(cursor.getColumnIndex("message_id")));
            message.setOwner(cursor.getString(cursor.getColumnIndex("owner")));
            message.setSys_object_session_id(cursor.getString(cursor.getColumnIndex("sys_object_session_id")));
            message.setSys_subject_session_id(cursor.getString(cursor.getColumnIndex("sys_subject_session_id")));
            message.setSendTime((cursor.getLong(cursor.getColumnIndex("send_time"))));
            message.setSeq(cursor.getLong(cursor.getColumnIndex("message_seq")));
            message.setSender(cursor.getString(cursor.getColumnIndex("sender_id")));
            message.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
            message.setContentType(cursor.getInt(cursor.getColumnIndex("content_type")));
            message.setContent(cursor.getString(cursor.getColumnIndex("content")));
            message.setReceive(cursor.getString(cursor.getColumnIndex("receiver_id")));
            message.setImage_url(cursor.getString(cursor.getColumnIndex("image_url")));
            message.setImage_path(cursor.getString(cursor.getColumnIndex("image_path")));
            message.setVideo_url(cursor.getString(cursor.getColumnIndex("video_url")));
            message.setVideo_path(cursor.getString(cursor.getColumnIndex("video_path")));
            message.setImage_thumb_url(cursor.getString(cursor.getColumnIndex("image_thumb_url")));
            message.setImage_thumb_path(cursor.getString(cursor.getColumnIndex("image_thumb_path")));
            message.setVideo_thumb_url(cursor.getString(cursor.getColumnIndex("video_thumb_url")));
            message.setVideo_thumb_path(cursor.getString(cursor.getColumnIndex("video_thumb_path")));
            message.setMsg_status(cursor.getInt(cursor.getColumnIndex("msg_status")));
            message.setChatId(cursor.getString(cursor.getColumnIndex("chat_id")));
            message.setMsg_type(cursor.getInt(cursor.getColumnIndex("msg_type")));
            message.setItem_type(cursor.getInt(cursor.getColumnIndex("item_type")));
            message.setImage_width(cursor.getInt(cursor.getColumnIndex("image_width")));
            message.setImage_height(cursor.getInt(cursor.getColumnIndex("image_height")));
            message.setRetryTimes(cursor.getInt(cursor.getColumnIndex("retry_times")));
            message.setTranslate(cursor.getString(cursor.getColumnIndex("translate")));
            message.setHint(cursor.getInt(cursor.getColumnIndex("hint_type")));
            message.setRead_num(cursor.getInt(cursor.getColumnIndex("read_num")));
            message.setVideo_thumb_width(cursor.getInt(cursor.getColumnIndex("video_thumb_width")));
            message.setVideo_thumb_height(cursor.getInt(cursor.getColumnIndex("video_thumb_height")));
            message.setChat_type(cursor.getInt(cursor.getColumnIndex("chat_type")));
        }
        return message;
    }

    /**
     * Returns the stored msg_type, or -1 when nothing matches. With an empty mId only the seq is
     * used, and the first matching row wins.
     */
    public int queryByMessageMsgType(String seq, String mId) {
        Cursor cursor;
        if (TextUtils.isEmpty(mId)) {
            cursor = db.rawQuery("select * from message where message_seq = ? and owner = ?", new String[]{seq, Objects.requireNonNull(MConstant.INSTANCE.getCusResultBean()).getSession_id()});
        } else {
            cursor = db.rawQuery("select * from message where message_seq = ? and message_id = ? and owner = ?", new String[]{seq, mId, Objects.requireNonNull(MConstant.INSTANCE.getCusResultBean()).getSession_id()});
        }
        if (cursor.moveToFirst()) {
            return cursor.getInt(cursor.getColumnIndex("msg_type"));
        }
        return -1;
    }

    /**
     * Returns true when no row matches, meaning the message may be saved. It is synchronized on
     * the same instance as saveMessage, so a check and its insert cannot interleave with another
     * saveMessage call. Example: mId "a1" already stored for this owner returns false.
     */
    public synchronized boolean isCanSave(Long seq, String mId) {
        Logger.d("判断消息是否存在 seq：" + seq + ">>>>mId:" + mId);
        Cursor cursor;
        if (TextUtils.isEmpty(mId)) {
            cursor = db.rawQuery("select * from message where message_seq = ? and owner = ?", new String[]{seq + "", Objects.requireNonNull(MConstant.INSTANCE.getCusResultBean()).getSession_id()});
        } else {
            cursor = db.rawQuery("select * from message where message_id = ? and owner = ?", new String[]{mId, Objects.requireNonNull(MConstant.INSTANCE.getCusResultBean()).getSession_id()});
        }
        try {
            // The finally block closes the cursor even when moveToFirst throws, and the result is
            // computed before the close runs.
            return !cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * Same lookup as isCanSave with the opposite meaning: true when a matching row exists. With a
     * non-empty mId the seq argument plays no part.
     */
    public boolean queryByMessageSEQ(String seq, String mId) {
        Cursor cursor;
        if (TextUtils.isEmpty(mId)) {
            cursor = db.rawQuery("select * from message where message_seq = ? and owner = ?", new String[]{seq, Objects.requireNonNull(MConstant.INSTANCE.getCusResultBean()).getSession_id()});
        } else {
            cursor = db.rawQuery("select * from message where message_id = ? and owner = ?", new String[]{mId, Objects.requireNonNull(MConstant.INSTANCE.getCusResultBean()).getSession_id()});
        }
        return cursor.moveToFirst();
    }

    //----------------------------------------用户

    public void saveUser(User user) {
        // Inserts without checking for an existing session_id and is not scoped by owner. A
        // conflict makes insert return -1, so it is dropped without notice.
        ContentValues values = new ContentValues();
        values.put("session_id", user.getSession_id());
        values.put("head_url", user.getHead());
        values.put("head_path", user.getHeadPath());
        values.put("name", user.getName());
        values.put("alliance", user.getAlliance());
        db.insert("user", null, values);
    }

    /**
     * Returns silently for an empty session id. If every other field is empty, update receives
     * empty values and throws an IllegalArgumentException that is not caught here.
     */
    public void updateUser(User user) {
        ContentValues values = new ContentValues();
        if (TextUtils.isEmpty(user.getSession_id())) return;
        if (!TextUtils.isEmpty(user.getAlliance()))
            values.put("alliance", user.getAlliance());
        if (!TextUtils.isEmpty(user.getName()))
            values.put("name", user.getName());
        if (!TextUtils.isEmpty(user.getHeadPath()))
            values.put("head_path", user.getHeadPath());
        if (!TextUtils.isEmpty(user.getHead()))
            values.put("head_url", user.getHead());
        db.update("user", values, "session_id = ?", new String[]{user.getSession_id()});
    }

    /**
     * Returns an empty User rather than null when the id is unknown. The user table is looked up
     * without any owner filter.
     */
    public User queryByUserId(String id) {
        Cursor cursor = db.rawQuery("select * from user where session_id = ?", new String[]{id});
        User user = new User();
        if (cursor.moveToFirst()) {
            user.setSession_id(cursor.getString(cursor.getColumnIndex("session_id")));
            user.setHead(cursor.getString(cursor.getColumnIndex("head_url")));
            user.setHeadPath(cursor.getString(cursor.getColumnIndex("head_path")));
            user.setAlliance(cursor.getString(cursor.getColumnIndex("alliance")));
            user.setName(cursor.getString(cursor.getColumnIndex("name")));
        }
        return user;
    }


    /**
     * Uses LIKE, so a chatId containing % or _ matches other chats as wildcards, and plain ids
     * match case-insensitively for ASCII letters.
     */
    public void updateSessionNewMsg(String chatId, String newMsg) {
        ContentValues values = new ContentValues();
        values.put("new_message", newMsg);
        db.update("session", values, "chat_id like ? and owner = ?", new String[]{chatId, Objects.requireNonNull(MConstant.INSTANCE.getCusResultBean()).getSession_id()});
    }

    /**
     * Returns null when the current owner has no session row for the chat, unlike the message and
     * user lookups, which return empty beans.
     */
    public Conversation queryByChatId(String chatId) {
        Cursor cursor = db.rawQuery("select * from session where chat_id = ? and owner = ?", new String[]{chatId, Objects.requireNonNull(MConstant.INSTANCE.getCusResultBean()).getSession_id()});
        Conversation conversation = null;
        if (cursor.moveToFirst()) {
            conversation = new Conversation();
            conversation.setChat_id(cursor.getString(cursor.getColumnIndex("chat_id")));
            conversation.setType(cursor.getString(cursor.getColumnIndex("type")));
            conversation.setOwner(cursor.getString(cursor.getColumnIndex("owner")));
            conversation.setNew_message(cursor.getString(cursor.getColumnIndex("new_message")));
            User user = null;
            if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("user_id")))) {
                user = new User();
                user.setSession_id(cursor.getString(cursor.getColumnIndex("user_id")));
                user.setName(cursor.getString(cursor.getColumnIndex("user_name")));
                user.setHead(cursor.getString(cursor.getColumnIndex("user_head")));
                user.setHeadPath(cursor.getString(cursor.getColumnIndex("user_head_path")));
            }
        }
        return conversation;
    }

    /**
     * Deletes the session and all messages of the chat for every owner, because neither delete
     * filters on owner. The two deletes are separate statements, so a failure in the second leaves
     * the session already removed.
     */
    public void deleteConversation(String chatId) {
        db.delete("session", "chat_id like ?", new String[]{chatId});
        db.delete("message", "chat_id like ?", new String[]{chatId});
    }
}
