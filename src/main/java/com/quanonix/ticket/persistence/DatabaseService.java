/*
 * Process-wide singleton over DatabaseHelper that stores ticket pick-up records in two tables:
 * ticket, with all eight fields, and notication_ticket, with confirmation id, show time, film name
 * and cinema name. saveTicket writes one row to each table, and the search methods map rows back
 * into TicketObject lists, newest id first. notication_ticket is created only by
 * createTableTicket, so that method must run before saveTicket or searchNoticationTicket. Several
 * methods close the helper's shared connection when they finish; the next getReadableDatabase or
 * getWritableDatabase call reopens it.
 */
package com.quanonix.ticket.persistence;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quanonix.ticket.model.TicketObject;

import java.util.ArrayList;

public class DatabaseService
{
    /**
     * Every method goes through this helper, so they all share one underlying connection.
     */
    private DatabaseHelper dbOpenHelper;

	/**
	 * Created by whichever of init or getInstance runs first. The context from that first call is
	 * the one kept.
	 */
	private static DatabaseService SINGLETON;
	
	private final static String TICKET = "ticket";// 取票号表
	
	/**
	 * DatabaseHelper.onCreate does not create this table; only createTableTicket does.
	 */
	private final static String NOTICATION_TICKET = "notication_ticket";// 通知中心取票号表
	
	/**
	 * Column names must stay identical to those in DatabaseHelper, because reads look up columns
	 * by these names.
	 */
	private final static String CONFIRMATIONID = "confirmationId";
	
	private final static String SHOWTIME = "showTime";
	
	private final static String FILMNAME = "filmname";
	
	private final static String CINEMAID = "cinemaid";
	
	private final static String CINEMALINKID = "cinemalinkid";
	
	private final static String CINEMANAME = "cinemaname";
	
	private final static String BUYSEATS = "buySeats";
	
	private final static String TOTALMONEY = "totalMoney";
	 /**
     * 初始化
     * @param context 环境
     */
    public static void init(Context context)
    {
        // Later calls do nothing, even with a different context.
        if (SINGLETON == null)
        {
        	SINGLETON = new DatabaseService(context);
        }
    }
    
    /**
     * 取得实例
     * @return 当前单例的DatabaseService
     * */
    public static DatabaseService getInstance(Context context)
    {
    	if(SINGLETON == null){
        	SINGLETON = new DatabaseService(context);
    	}
        return SINGLETON;
    }
    
    /**
     * 私有构造方法，默认单例时使用
     * */
    private DatabaseService(Context context)
    {
        dbOpenHelper = new DatabaseHelper(context);
    }
    
    /**
     * 删除一个表
     */
    public void dropTable(String talename)
    {
    	Log.i("删除",talename);
        // The name is concatenated into the statement rather than bound, so callers pass a plain
        // table name such as ticket.
        dbOpenHelper.getWritableDatabase().execSQL("DROP TABLE IF EXISTS " + talename);
    }
    
    public void closeDatabase(String DatabaseName) {
        // The argument is ignored. This closes the shared connection, and any later call reopens
        // it.
        dbOpenHelper.getWritableDatabase().close();
    }
    
    public void createTableTicket() {
    	Log.i("DatabaseService","createTableTicket");
        // This is the same schema DatabaseHelper.onCreate builds, so it is a no-op when that table
        // already exists.
        String ticketSql = "CREATE TABLE IF NOT EXISTS " + TICKET + "  (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + CONFIRMATIONID + " text not null, " + SHOWTIME + " text not null, " + FILMNAME + " text not null, "
                + CINEMAID + " text not null, " + CINEMALINKID + " text not null, "
                + CINEMANAME + " text not null," + BUYSEATS + " text not null," + TOTALMONEY + " text not null " + ");";
        dbOpenHelper.getWritableDatabase().execSQL(ticketSql);
        
        // The notification table keeps only four of the eight fields.
        String noticationTicketSql = "CREATE TABLE IF NOT EXISTS " + NOTICATION_TICKET
        		+ " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + CONFIRMATIONID + " text not null, " + SHOWTIME + " text not null, " + FILMNAME + " text not null, "
                + CINEMANAME + " text not null " + ");";
        dbOpenHelper.getWritableDatabase().execSQL(noticationTicketSql);
    }
    
    /**
     * The two inserts run as separate statements with no transaction, so if the second throws, the
     * first row remains. A null getter value breaks a not-null column and makes execSQL throw.
     */
    public void saveTicket(TicketObject ticket)
    {
    	//取票号表
        dbOpenHelper   
        .getWritableDatabase()   
        .execSQL(   
                "insert into " + TICKET + " (" + CONFIRMATIONID + "," + SHOWTIME + "," + FILMNAME + ","
                + CINEMAID + "," + CINEMALINKID + "," + CINEMANAME + "," + BUYSEATS+ "," + TOTALMONEY+ ") "  
                        + "values(?,?,?,?,?,?,?,?)",   
                new Object[] {   
                		ticket.getConfirmationId(),   
                		ticket.getShowTime(),
                		ticket.getFilmName(),
                		ticket.getCinemaId(),
                		ticket.getCinemaLinkid(),
                		ticket.getCinemaName(),
                		ticket.getBuySeats(),
                		ticket.getTotalMoney()
                });
        
        //通知中心取票号表
        dbOpenHelper   
        .getWritableDatabase()   
        .execSQL(   
                "insert into " + NOTICATION_TICKET + " (" + CONFIRMATIONID + "," + SHOWTIME + "," + FILMNAME + ","
                + CINEMANAME + ") "  
                        + "values(?,?,?,?)",   
                new Object[] {   
                		ticket.getConfirmationId(),   
                		ticket.getShowTime(),
                		ticket.getFilmName(),
                		ticket.getCinemaName()
                });
         Log.i("成功", "取票号保存");
    }
    
    /**
     * 查询可用票列表
     */
    public ArrayList<TicketObject> searchValidTicket()
    {
        // Rows come back newest first; for example, ids 1, 2 and 3 are returned as 3, 2, 1.
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        ArrayList<TicketObject> list = new ArrayList<TicketObject>();
        Cursor cursor = null;
            cursor =
                db.rawQuery("select * from " + TICKET + " order by " + "id" + " desc ",
                        null);
            
            // The loop ends when moveToNext returns false; an empty table yields an empty list,
            // never null.
            while (!cursor.isClosed() && cursor.moveToNext())
            {
            	TicketObject ticketObject = new TicketObject();
            	// Columns are found by name, so the column order of select * does not matter.
            	ticketObject.setConfirmationId(cursor.getString(cursor.getColumnIndex(CONFIRMATIONID)));
            	ticketObject.setShowTime(cursor.getString(cursor.getColumnIndex(SHOWTIME)));
            	ticketObject.setFilmName(cursor.getString(cursor.getColumnIndex(FILMNAME)));
            	ticketObject.setCinemaId(cursor.getString(cursor.getColumnIndex(CINEMAID)));
            	ticketObject.setCinemaLinkid(cursor.getString(cursor.getColumnIndex(CINEMALINKID)));
            	ticketObject.setCinemaName(cursor.getString(cursor.getColumnIndex(CINEMANAME)));
            	ticketObject.setBuySeats(cursor.getString(cursor.getColumnIndex(BUYSEATS)));
            	ticketObject.setTotalMoney(cursor.getString(cursor.getColumnIndex(TOTALMONEY)));
                list.add(ticketObject);
            }
        
        cursor.close();
        // Closing the shared connection here means any open cursor from another caller loses its
        // database.
        db.close();
        if(list.size()==0)
        {
        	Log.i("SQLite","****无取票号****");
        }
        return list;
    }
    
    /**
     * 查询可用通知中心取票号
     */
    public ArrayList<TicketObject> searchNoticationTicket()
    {
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        ArrayList<TicketObject> list = new ArrayList<TicketObject>();
        // No placeholders are used, so the selection arguments are null.
        Cursor cursor = db.rawQuery("select * from " + NOTICATION_TICKET + " order by " + "id" + " desc ",
                    null);
        // On any exception the rows read so far are returned, and the finally block still closes
        // the cursor and the database.
        try {
            // The isOpen check stops reading if the shared connection was closed elsewhere
            // mid-loop, returning the partial list.
            while (db.isOpen() && !cursor.isClosed() && cursor.moveToNext())
            {
            	TicketObject ticketObject = new TicketObject();
            	ticketObject.setConfirmationId(cursor.getString(cursor.getColumnIndex(CONFIRMATIONID)));
            	ticketObject.setShowTime(cursor.getString(cursor.getColumnIndex(SHOWTIME)));
            	ticketObject.setFilmName(cursor.getString(cursor.getColumnIndex(FILMNAME)));
            	ticketObject.setCinemaName(cursor.getString(cursor.getColumnIndex(CINEMANAME)));
            	list.add(ticketObject);
            }
        } catch (Exception e) {
        	// 出错时返回已读取的部分
        	return list;
        } finally {
        	cursor.close();
            db.close();
        }
        return list;
    }
    
    /**
     * 删除取票号通过Id
     * 
     * @param confirmationId 取票号
     */
    public void deleteConfirmationIdById(String confirmationId)
    {
    	// The id is bound as a parameter. Every row with that id is deleted, or none if it is
    	// absent; notication_ticket rows are left alone.
    	dbOpenHelper   
    	   .getWritableDatabase()
    	   .execSQL("delete from " + TICKET + " where " + CONFIRMATIONID + "=?",   
    	                new Object[] { confirmationId });
    	        
    	     Log.i("成功", "删除取票号");
    }
    
    /**
     * 删除通知中心取票号
     */
    public void deleteNoticationTicketById(String confirmationId)
    {
    	// This deletes from the notification table only; callers that want both rows gone also
    	// call deleteConfirmationIdById.
    	dbOpenHelper.getWritableDatabase()
    		.execSQL("delete from " + NOTICATION_TICKET + " where " + CONFIRMATIONID + "=?",   
    	                new Object[] { confirmationId });
    }
    
    /**
     * 查询取票号通过Id
     * 
     * @param confirmationId 取票号
     */
    public boolean searchTicketById(String confirmationId)	
    {	
    	// The flag is inverted: true means the id is not stored yet.
    	boolean isnull=true;
    	SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        Cursor cursor =
            db.rawQuery("select * from " + TICKET  + " where " +  CONFIRMATIONID + "=?",
                    new String[]{String.valueOf(confirmationId)});
            
            
        // Any match, including duplicates from repeated saves, gives false; zero matches gives
        // true.
        if(cursor.getCount()>=1)
        {
        	 cursor.close();
       	     db.close();  
        	 return isnull=false;  //表示数据库已有该数据，不可添加
        }
        else
        {
            cursor.close();
       	    db.close();  
            return isnull=true;  //表示数据库无该数据，可以添加
        } 
    }
    
    /**
     * 清除table 数据
     */
    public void deleteTableAllData(String tabelname)
    {
    	SQLiteDatabase db = dbOpenHelper.getWritableDatabase();  
    	// Only rows whose id is below 999999 are removed; a row with id 999999 or higher stays.
    	// The connection is left open.
    	db.delete(tabelname, " id < 999999", null);  
    }
    
    /**
     * 返回table 数据量
     */
    public long getDataCount(String tabelname){
    	SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
    	// count(*) always yields exactly one row, so moveToFirst succeeds even on an empty table,
    	// and the result is then 0.
    	Cursor cursor = db.rawQuery("select count(*) from "+tabelname, null);
    	cursor.moveToFirst();
    	long result = cursor.getLong(0);//获取第一列的值,第一列的索引从0开始
    	// Unlike the search methods, this leaves the database open.
    	cursor.close();
    	return result;
    }
}
