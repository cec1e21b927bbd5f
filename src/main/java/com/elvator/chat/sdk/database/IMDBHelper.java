package com.elvator.chat.sdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 客服本地库：消息（message）、用户（user）与会话（session）三张表
 */
public class IMDBHelper extends SQLiteOpenHelper {

    /**
     * m_id is the only key, so message_id is not unique: storing the same server message twice
     * gives two rows.
     */
    private static final String CREATE_MESSAGE = "create table if not exists message ("
            + "m_id integer primary key autoincrement, message_id text, owner text, "
            + "sys_object_session_id text, sys_subject_session_id text, create_at integer, content text, "
            + "sender_id text, hint_type integer, receiver_id text, image_thumb_url text, image_thumb_path text, "
            + "video_thumb_url text, video_thumb_path text, video_url text, video_path text, msg_status integer, "
            + "send_time integer, msg_type integer, content_type integer, chat_id text, image_url text, "
            + "image_path text, item_type integer, image_width integer, image_height integer, retry_times integer, "
            + "translate text, video_thumb_width integer, video_thumb_height integer, message_seq integer, "
            + "duration integer, read_num integer, chat_type integer, prompt_time integer, reply_seq integer, "
            + "reply_msg text)";

    /**
     * session_id is the key, so each user has at most one row.
     */
    private static final String CREATE_USER = "create table if not exists user ("
            + "session_id text primary key, head_url text, head_path text, name text, alliance text)";

    /**
     * The key is (chat_id, owner): the same chat keeps one row per owner, and a second insert for
     * the pair conflicts.
     */
    private static final String CREATE_SESSION = "create table if not exists session ("
            + "chat_id text, owner text, type text, new_message text, user_id text, user_name text, "
            + "user_head text, user_head_path text, primary key (chat_id, owner))";

    public IMDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every statement uses "if not exists", so running onCreate over existing tables keeps
        // them and their rows.
        db.execSQL(CREATE_MESSAGE);
        db.execSQL(CREATE_USER);
        db.execSQL(CREATE_SESSION);
    }

    /**
     * 本地库只是服务器消息的缓存，升级时重建
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every cached message, user and session is lost on an upgrade; onCreate then rebuilds the
        // tables empty.
        db.execSQL("drop table if exists message");
        db.execSQL("drop table if exists user");
        db.execSQL("drop table if exists session");
        onCreate(db);
    }
}
