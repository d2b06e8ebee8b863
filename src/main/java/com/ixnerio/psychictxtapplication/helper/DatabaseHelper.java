/*
 * Keeps chat messages in one SQLite table whose columns mirror the Message fields.
 * insertMessageToDB turns a Message into a row, and query turns rows back into new Message
 * objects. Every read and delete filters on list_type, so inbox heads and thread rows never mix. A
 * chat head stays unique per pair of users because the old head is deleted in the same transaction
 * as the insert. Thread rows are only ever added, and are removed by deleteSpecificIDMessage or
 * FlushDatabase.
 */
package com.ixnerio.psychictxtapplication.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixnerio.psychictxtapplication.Object.Message;

import java.util.ArrayList;

/**
 * Local cache of chat messages. One table holds two kinds of rows, told apart by list_type:
 * chat heads (0), the latest message of each conversation as shown in the inbox lists, and thread
 * messages (1), the cached history of one chat screen.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "chat_messages.db";
    /**
     * Raising this number makes onUpgrade run on existing installs, and that drops every cached
     * row.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_MESSAGES = "messages";
    /**
     * A local auto-increment key. The id column holds the message's own id, which can appear on
     * both a head row and a thread row.
     */
    private static final String KEY_ROW = "row_id";
    private static final String KEY_ID = "id";
    private static final String KEY_SENDER_ID = "sender_id";
    private static final String KEY_SENDER_DISPLAY_NAME = "sender_display_name";
    private static final String KEY_RECIEVER_ID = "reciever_id";
    private static final String KEY_RECIEVER_DISPLAY_NAME = "reciever_display_name";
    private static final String KEY_TEXT = "text";
    private static final String KEY_DATE = "date";
    private static final String KEY_STATUS = "status";
    private static final String KEY_URL = "url";
    private static final String KEY_TYPE = "type";
    private static final String KEY_SENDER_TYPE = "sender_type";
    private static final String KEY_RECIEVER_TYPE = "reciever_type";
    private static final String KEY_REVIEW_STATUS = "review_status";
    private static final String KEY_MESSAGE_REVIEW_ID = "message_review_id";
    private static final String KEY_CHAT_ID = "chat_id";
    private static final String KEY_DOB = "dob";
    private static final String KEY_GENDER = "gender";
    private static final String KEY_IS_RATEABLE = "is_rateable";
    /**
     * Reads order by sid, and LatestSID returns its maximum.
     */
    private static final String KEY_SID = "sid";
    private static final String KEY_RESPONSE_TIME = "response_time";
    private static final String KEY_IS_ADVISOR_INFO = "is_advisor_info";
    private static final String KEY_PENDING_MESSAGES_COUNT = "pending_messages_count";
    private static final String KEY_PENDING_TIMER_DATE = "pending_timer_date";
    private static final String KEY_LIST_TYPE = "list_type";

    /**
     * list_type values, stored with every row.
     */
    private static final int CHAT_HEAD = 0;
    private static final int THREAD_MESSAGE = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // status, is_rateable, sid and is_advisor_info are INTEGER columns; every other Message
        // value, pending_messages_count included, is stored as TEXT.
        db.execSQL("CREATE TABLE " + TABLE_MESSAGES + " ("
                + KEY_ROW + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_ID + " INTEGER, "
                + KEY_SENDER_ID + " TEXT, "
                + KEY_SENDER_DISPLAY_NAME + " TEXT, "
                + KEY_RECIEVER_ID + " TEXT, "
                + KEY_RECIEVER_DISPLAY_NAME + " TEXT, "
                + KEY_TEXT + " TEXT, "
                + KEY_DATE + " TEXT, "
                + KEY_STATUS + " INTEGER, "
                + KEY_URL + " TEXT, "
                + KEY_TYPE + " TEXT, "
                + KEY_SENDER_TYPE + " TEXT, "
                + KEY_RECIEVER_TYPE + " TEXT, "
                + KEY_REVIEW_STATUS + " TEXT, "
                + KEY_MESSAGE_REVIEW_ID + " TEXT, "
                + KEY_CHAT_ID + " TEXT, "
                + KEY_DOB + " TEXT, "
                + KEY_GENDER + " TEXT, "
                + KEY_IS_RATEABLE + " INTEGER, "
                + KEY_SID + " INTEGER, "
                + KEY_RESPONSE_TIME + " TEXT, "
                + KEY_IS_ADVISOR_INFO + " INTEGER, "
                + KEY_PENDING_MESSAGES_COUNT + " TEXT, "
                + KEY_PENDING_TIMER_DATE + " TEXT, "
                + KEY_LIST_TYPE + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table is only a cache of server data, so it is rebuilt rather than migrated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGES);
        onCreate(db);
    }

    /**
     * Removes every cached message, e.g. before a list is reloaded from the server or on logout.
     */
    public void FlushDatabase() {
        // Empties both heads and thread rows; the table itself stays in place.
        getWritableDatabase().delete(TABLE_MESSAGES, null, null);
    }

    /**
     * Stores a chat head.
     */
    public void insertMessageToDB(Message message) {
        insertMessageToDB(message, CHAT_HEAD);
    }

    /**
     * listType 0 stores the message as the chat head of its conversation, replacing the previous
     * head of the same two users; listType 1 adds it to the cached thread history.
     */
    public void insertMessageToDB(Message message, int listType) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_ID, message.getId());
        values.put(KEY_SENDER_ID, message.getSender_id());
        values.put(KEY_SENDER_DISPLAY_NAME, message.getSender_display_name());
        values.put(KEY_RECIEVER_ID, message.getReciever_id());
        values.put(KEY_RECIEVER_DISPLAY_NAME, message.getReciever_display_name());
        values.put(KEY_TEXT, message.getText());
        values.put(KEY_DATE, message.getDate());
        values.put(KEY_STATUS, message.getStatus());
        values.put(KEY_URL, message.getUrl());
        values.put(KEY_TYPE, message.getType());
        values.put(KEY_SENDER_TYPE, message.getSender_type());
        values.put(KEY_RECIEVER_TYPE, message.getReciever_type());
        values.put(KEY_REVIEW_STATUS, message.getReview_status());
        values.put(KEY_MESSAGE_REVIEW_ID, message.getMessage_review_id());
        values.put(KEY_CHAT_ID, message.getChat_id());
        values.put(KEY_DOB, message.getDob());
        values.put(KEY_GENDER, message.getGender());
        values.put(KEY_IS_RATEABLE, message.getIs_rateable());
        values.put(KEY_SID, message.getSid());
        values.put(KEY_RESPONSE_TIME, message.getResponse_time());
        values.put(KEY_IS_ADVISOR_INFO, message.getIs_advisor_info());
        values.put(KEY_PENDING_MESSAGES_COUNT, message.getPending_messages_count());
        values.put(KEY_PENDING_TIMER_DATE, message.getPending_timer_date());
        values.put(KEY_LIST_TYPE, listType);
        // Delete and insert run as one transaction. If the insert throws, setTransactionSuccessful
        // is never reached, endTransaction rolls back the delete, and the previous head is kept.
        db.beginTransaction();
        try {
            // Both directions are matched, so a head from A to B replaces an earlier head from B
            // to A.
            if (listType == CHAT_HEAD)
                db.delete(TABLE_MESSAGES, KEY_LIST_TYPE + " = ? AND ((" + KEY_SENDER_ID + " = ? AND " + KEY_RECIEVER_ID + " = ?) OR ("
                                + KEY_SENDER_ID + " = ? AND " + KEY_RECIEVER_ID + " = ?))",
                        new String[]{String.valueOf(CHAT_HEAD), message.getSender_id(), message.getReciever_id(), message.getReciever_id(), message.getSender_id()});
            // Thread rows are not checked for duplicates, so inserting the same message twice
            // stores two rows.
            db.insert(TABLE_MESSAGES, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The cached thread with the given user, oldest first.
     */
    public ArrayList<Message> getAllMessages(String userId) {
        // Matches any thread row where userId is sender or receiver, whoever is on the other side.
        return query(KEY_LIST_TYPE + " = ? AND (" + KEY_SENDER_ID + " = ? OR " + KEY_RECIEVER_ID + " = ?)",
                new String[]{String.valueOf(THREAD_MESSAGE), userId, userId}, KEY_SID + " ASC");
    }

    /**
     * The inbox of a client: one chat head per conversation, newest first.
     */
    public ArrayList<Message> GetChatList(int clientId) {
        return getChatHeads(clientId, "client");
    }

    /**
     * The inbox of an advisor: one chat head per conversation, newest first.
     */
    public ArrayList<Message> GetChatListforAdvisor(int advisorId) {
        return getChatHeads(advisorId, "advisor");
    }

    // Client and advisor ids come from different tables, so the user's side is matched on both id
    // and type.
    private ArrayList<Message> getChatHeads(int userId, String userType) {
        String id = String.valueOf(userId);
        // Matching on type keeps ids apart: for clientId 7, rows sent or received by client 7
        // match, but rows of advisor 7 do not.
        return query(KEY_LIST_TYPE + " = ? AND ((" + KEY_SENDER_ID + " = ? AND " + KEY_SENDER_TYPE + " = ?) OR ("
                        + KEY_RECIEVER_ID + " = ? AND " + KEY_RECIEVER_TYPE + " = ?))",
                new String[]{String.valueOf(CHAT_HEAD), id, userType, id, userType}, KEY_SID + " DESC");
    }

    /**
     * The highest local sequence number stored, 0 when the cache is empty.
     */
    public int LatestSID() {
        // MAX runs over heads and thread rows alike. On an empty table it yields one NULL row,
        // which getInt reads as 0.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT MAX(" + KEY_SID + ") FROM " + TABLE_MESSAGES, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Marks the stored copies of a message as read / acknowledged.
     */
    public void UpdateMessageStatus(int messageId) {
        ContentValues values = new ContentValues();
        values.put(KEY_STATUS, 1);
        // Matches by message id, so a head and a thread copy of the same message are both marked
        // 1.
        getWritableDatabase().update(TABLE_MESSAGES, values, KEY_ID + " = ?", new String[]{String.valueOf(messageId)});
    }

    /**
     * Drops the cached thread between the two users, in both directions.
     */
    public void deleteSpecificIDMessage(String userA, String userB) {
        // Only thread rows are removed; the chat head for the pair stays in the inbox.
        getWritableDatabase().delete(TABLE_MESSAGES, KEY_LIST_TYPE + " = ? AND ((" + KEY_SENDER_ID + " = ? AND " + KEY_RECIEVER_ID + " = ?) OR ("
                        + KEY_SENDER_ID + " = ? AND " + KEY_RECIEVER_ID + " = ?))",
                new String[]{String.valueOf(THREAD_MESSAGE), userA, userB, userB, userA});
    }

    private ArrayList<Message> query(String selection, String[] selectionArgs, String orderBy) {
        ArrayList<Message> messages = new ArrayList<>();
        // A null column list reads every column. getColumnIndexOrThrow then fails at once if a
        // column is missing rather than reading the wrong one.
        Cursor cursor = getReadableDatabase().query(TABLE_MESSAGES, null, selection, selectionArgs, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                Message message = new Message();
                // NULL cells come back as 0 from getInt and as null from getString, so a Message
                // built here never holds a null in its int fields.
                message.setId(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ID)));
                message.setSender_id(cursor.getString(cursor.getColumnIndexOrThrow(KEY_SENDER_ID)));
                message.setSender_display_name(cursor.getString(cursor.getColumnIndexOrThrow(KEY_SENDER_DISPLAY_NAME)));
                message.setReciever_id(cursor.getString(cursor.getColumnIndexOrThrow(KEY_RECIEVER_ID)));
                message.setReciever_display_name(cursor.getString(cursor.getColumnIndexOrThrow(KEY_RECIEVER_DISPLAY_NAME)));
                message.setText(cursor.getString(cursor.getColumnIndexOrThrow(KEY_TEXT)));
                message.setDate(cursor.getString(cursor.getColumnIndexOrThrow(KEY_DATE)));
                message.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_STATUS)));
                message.setUrl(cursor.getString(cursor.getColumnIndexOrThrow(KEY_URL)));
                message.setType(cursor.getString(cursor.getColumnIndexOrThrow(KEY_TYPE)));
                message.setSender_type(cursor.getString(cursor.getColumnIndexOrThrow(KEY_SENDER_TYPE)));
                message.setReciever_type(cursor.getString(cursor.getColumnIndexOrThrow(KEY_RECIEVER_TYPE)));
                message.setReview_status(cursor.getString(cursor.getColumnIndexOrThrow(KEY_REVIEW_STATUS)));
                message.setMessage_review_id(cursor.getString(cursor.getColumnIndexOrThrow(KEY_MESSAGE_REVIEW_ID)));
                message.setChat_id(cursor.getString(cursor.getColumnIndexOrThrow(KEY_CHAT_ID)));
                message.setDob(cursor.getString(cursor.getColumnIndexOrThrow(KEY_DOB)));
                message.setGender(cursor.getString(cursor.getColumnIndexOrThrow(KEY_GENDER)));
                message.setIs_rateable(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_IS_RATEABLE)));
                message.setSid(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_SID)));
                message.setResponse_time(cursor.getString(cursor.getColumnIndexOrThrow(KEY_RESPONSE_TIME)));
                message.setIs_advisor_info(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_IS_ADVISOR_INFO)));
                message.setPending_messages_count(cursor.getString(cursor.getColumnIndexOrThrow(KEY_PENDING_MESSAGES_COUNT)));
                message.setPending_timer_date(cursor.getString(cursor.getColumnIndexOrThrow(KEY_PENDING_TIMER_DATE)));
                messages.add(message);
            }
        } finally {
            cursor.close();
        }
        return messages;
    }
}
