/*
 * Records on the device which posts are liked, one row per post uid, in a single SQLite table.
 * postLike calls checkPostLike before inserting so that each post is stored once, and
 * deletePostLike removes a post by uid. getPostLike reads the newest rows back as Post objects
 * built from id, uid and language. Each method gets its database from SQLiteOpenHelper, so
 * onCreate builds the table the first time any of them, or abrir, opens the file.
 */
package com.welvero.app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvero.app.entity.Post;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite helper for the postlike table in welvero.db.
 */
public class FrasesDBHelper extends SQLiteOpenHelper {

    // If you change the database schema, you must increment the database version.
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "welvero.db";
    public SQLiteDatabase database;
    private ArrayList<String> arrayList;
    private Context mContext;

    /**
     * The UNIQUE constraint on postuid blocks a second row for the same post.
     * SQLiteDatabase.insert reports such a conflict by returning -1 instead of throwing.
     */
    final String SQL_CREATE_POSTSLIKE_TABLE= "CREATE TABLE " + FrasesContrat.PostLikeEntry.TABLE_NAME + " (" +
            FrasesContrat.PostLikeEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            FrasesContrat.PostLikeEntry.COLUMN_NAME_POSTUID + " TEXT NOT NULL," +
            FrasesContrat.PostLikeEntry.COLUMN_NAME_LANG + " TEXT NOT NULL," +
            FrasesContrat.PostLikeEntry.COLUMN_NAME_CREATE_AT + " TEXT NOT NULL," +
            "UNIQUE (" + FrasesContrat.PostLikeEntry.COLUMN_NAME_POSTUID + "));";

    public FrasesDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_POSTSLIKE_TABLE);
    }

    @Override
    public synchronized void close() {
        if (database != null) {
            database.close();
        }
        super.close();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
    /**
     * Opening the writable database here creates welvero.db and the table, if they are missing,
     * before first use; the returned handle is not kept.
     */
    public void abrir (){
        getWritableDatabase();
    }



    public void postLike(Post post){
        ContentValues values = new ContentValues();


        // An already-liked post is skipped, so repeated calls for one post leave a single row.
        // create_at is stored as the text of Date.toString(), so getCreate_at() must be non-null
        // here.
        if (!checkPostLike(post.getPostUID())){
            getReadableDatabase();
            values.put(FrasesContrat.PostLikeEntry.COLUMN_NAME_POSTUID, post.getPostUID());
            values.put(FrasesContrat.PostLikeEntry.COLUMN_NAME_LANG, post.getLang());
            values.put(FrasesContrat.PostLikeEntry.COLUMN_NAME_CREATE_AT, post.getCreate_at().toString());

           getWritableDatabase().insert(FrasesContrat.PostLikeEntry.TABLE_NAME, null, values);

        }


    }
    /**
     * Returns true when at least one row has the given uid; the cursor is closed on both paths
     * before returning.
     */
    public Boolean checkPostLike(String postuid){
        SQLiteDatabase db = getReadableDatabase();
        String[] projection = {
                FrasesContrat.PostLikeEntry.COLUMN_NAME_POSTUID
        };

        String select =
                FrasesContrat.PostLikeEntry.COLUMN_NAME_POSTUID + " = ?";
        String[] selectArgs = { String.valueOf(postuid) };


        Cursor cursor = db.query(
                FrasesContrat.PostLikeEntry.TABLE_NAME,  // The table to query
                projection,            // The array of columns to return (pass null to get all)
                select,             // The columns for the WHERE clause
                selectArgs,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );

        if(cursor.moveToFirst()){
            cursor.close();
            return true;
        }else{
            cursor.close();
            return false;
        }

    }

    /**
     * Deleting a uid that has no row changes nothing.
     */
    public void deletePostLike(String postuid){

        String select =
                FrasesContrat.PostLikeEntry.COLUMN_NAME_POSTUID + " = ?";
        String[] selectArgs = { String.valueOf(postuid) };

        getWritableDatabase().delete(FrasesContrat.PostLikeEntry.TABLE_NAME,select,selectArgs);

    }
    public List<Post> getPostLike(int limit){

        List<Post> listPostLike = new ArrayList<>();

        SQLiteDatabase db = getReadableDatabase();


        String[] projection = {
                FrasesContrat.PostLikeEntry._ID,
                FrasesContrat.PostLikeEntry.COLUMN_NAME_POSTUID,
                FrasesContrat.PostLikeEntry.COLUMN_NAME_LANG,
                FrasesContrat.PostLikeEntry.COLUMN_NAME_CREATE_AT
        };


        // The limit is appended to the ORDER BY text, giving "_id DESC limit 10 offset 0" for a
        // limit of 10. The newest inserted likes therefore come first, and at most limit rows are
        // returned.
        String sortOrder =
         FrasesContrat.PostLikeEntry._ID + " DESC limit "+limit +" offset 0";


        Cursor cursor = db.query(
                FrasesContrat.PostLikeEntry.TABLE_NAME,  // The table to query
                projection,            // The array of columns to return (pass null to get all)
                null,             // The columns for the WHERE clause
                null,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                sortOrder               // The sort order
        );

        int num_id_Column = cursor.getColumnIndex( FrasesContrat.PostLikeEntry._ID);
        int num_postuid_Column = cursor.getColumnIndex( FrasesContrat.PostLikeEntry.COLUMN_NAME_POSTUID);
        int num_lang_Column = cursor.getColumnIndex( FrasesContrat.PostLikeEntry.COLUMN_NAME_LANG);

        // moveToFirst is false on an empty table, and then an empty list is returned. The
        // create_at column is selected but not read, so the returned Posts carry only id, uid and
        // language.
        if(cursor.moveToFirst()){

            do{
                listPostLike.add(new Post(cursor.getInt(num_id_Column),cursor.getString(num_postuid_Column),cursor.getString(num_lang_Column)));

            }while(cursor.moveToNext());
        }
        cursor.close();


        return listPostLike;
    }



}
