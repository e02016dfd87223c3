/*
 * Opens or creates the SQLite file CBS.db at version 3 and defines the ticket table: an
 * autoincrement id plus eight not-null text columns. SQLiteOpenHelper compares the stored version
 * with DATABASE_VERSION and calls onCreate for a new file or onUpgrade on a version change.
 * onUpgrade rebuilds the table by dropping it and calling onCreate again.
 */
package com.quanonix.ticket.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DatabaseHelper extends SQLiteOpenHelper
{
    private final static Logger LOGGER = LoggerFactory.getLogger("DatabaseHelper");
    
    /**
     * These column names must match the same strings declared again in DatabaseService, which
     * inserts and reads rows by name.
     */
    private final static String CONFIRMATIONID = "confirmationId"; 
    
    private final static String SHOWTIME = "showTime"; 
    
    private final static String FILMNAME = "filmname"; 
    
    private final static String CINEMAID = "cinemaid"; 
    
    private final static String CINEMALINKID = "cinemalinkid"; 
    
    private final static String CINEMANAME = "cinemaname"; 
    
    private final static String BUYSEATS = "buySeats"; 
    
    private final static String TOTALMONEY = "totalMoney"; 
    
    private final static String TICKET = "ticket"; 
    
    // 数据库名
    private static String DATABASENAME = "CBS.db";

    // 数据库版本
    private static final int DATABASE_VERSION = 3;
    
    public DatabaseHelper(Context context)
    {
        
        // A null cursor factory selects the default one. The version passed here is what decides
        // whether onCreate or onUpgrade runs when the database is first opened.
        super(context, DATABASENAME, null, DATABASE_VERSION);
    }
    
    /**
     * 数据库第一次被创建时onCreate会被调用
     * 
     * @param db db
     * */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        LOGGER.info("初始化数据表:{}",TICKET);
        
        //取票号表	
        String ticketSql = "CREATE TABLE IF NOT EXISTS " + TICKET + "  (id INTEGER PRIMARY KEY AUTOINCREMENT,"
        		+ CONFIRMATIONID + " text not null, " 
        		+ SHOWTIME + " text not null, "
        		+ FILMNAME + " text not null, "
        		+ CINEMAID + " text not null, "
        		+ CINEMALINKID + " text not null, "
        		+ CINEMANAME + " text not null, "
        		+ BUYSEATS + " text not null,"
        		+ TOTALMONEY + " text not null "
                + ");";
        // This runs only when the file has no stored version yet. IF NOT EXISTS also makes it
        // harmless when onUpgrade calls it after the drop.
        db.execSQL(ticketSql);
        
        
    }
    
    /**
     * 覆盖该方法，该方法在数据库版本升级的时候执行，
     * 
     * @param db db
     * */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // This logs the constant target version, not the oldVersion or newVersion arguments.
        LOGGER.warn("数据库版本更新:{}", DATABASE_VERSION);
        // Every saved ticket row is discarded whatever the old version was; for example, going
        // from version 2 to 3 leaves an empty table. Only the ticket table is dropped here.
        db.execSQL("DROP TABLE IF EXISTS  " + TICKET);
        onCreate(db);
    }
}
