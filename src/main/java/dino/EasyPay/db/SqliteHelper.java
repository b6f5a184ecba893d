/*
 * Wraps an Android SQLite database that ships as a prepared file. copyDatabase writes the file
 * from a stream, opens it through an inner SQLiteOpenHelper, and rewrites it when opening reports
 * an upgrade. The opened flag gates the exec, query, transaction and close methods; while it is
 * false they log and return false or null, or do nothing.
 */
package dino.EasyPay.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import dino.EasyPay.Common.CommonFun;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SqliteHelper{
	private Context context = null;
	private SQLiteDatabase database = null;
	private OpenHelper helper = null;
	/**
	 * Stays -1 unless onUpgrade runs during open, when it receives the older on-disk version;
	 * copyDatabase compares it with the requested version.
	 */
	private int version = -1;
	public boolean opened = false;
	private final int BUFFER_SIZE = 1024;
	
	
	/**
	 * getWritableDatabase creates or opens the file and calls onUpgrade first when the stored
	 * version is lower than dbVersion. Only SQLException is caught here.
	 */
	public boolean open(String dbName,String username , String password , int dbVersion)
	{
		  try
		  {
			  helper = new OpenHelper(context , dbName ,null , dbVersion );
			  
			  database = helper.getWritableDatabase();
		  }
		  catch (SQLException e)
		  {
			  e.printStackTrace();
			  opened = false;
			  return false;
		  }
		  
		  opened = true;
		  return true;
		  
	}
	
	/**
	 * Copies only when the target file is missing; otherwise it opens the existing file and copies
	 * again only if that open triggered an upgrade. Example: the file on disk is at version 1 and
	 * dbVersion is 2, so onUpgrade sets version to 1. The test 1 > -1 && 1 < 2 then passes, and
	 * the file is deleted, rewritten from input and reopened.
	 */
	public boolean copyDatabase(InputStream input, String newDatabasePath , int dbVersion, String dbName)
	{
		boolean result = true;
		try
		{
			File dbFile = new File(newDatabasePath);
			if (!dbFile.exists())
			{
				File parentFile = dbFile.getParentFile();
				if (!parentFile.exists())
				{
					parentFile.mkdirs();
				}
				FileOutputStream outputStream = new FileOutputStream(newDatabasePath);
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				while((count = input.read(buffer)) > 0)
				{
					outputStream.write(buffer, 0, count);
				}
			
				outputStream.close();
				input.close();
				result = open(dbName,"","",dbVersion);
			}
			else
			{
				result = open(dbName,"","",dbVersion);
				if (this.version > -1 && this.version < dbVersion)
				{
					// The open handle is closed before the file is deleted, so the rewrite and the
					// reopen start from the new file.
					this.database.close();
					dbFile.delete();
					FileOutputStream outputStream = new FileOutputStream(newDatabasePath);
					byte[] buffer = new byte[BUFFER_SIZE];
					int count = 0;
					while((count = input.read(buffer)) > 0)
					{
						outputStream.write(buffer, 0, count);
					}
				
					outputStream.close();
					input.close();
					result = open(dbName,"","",dbVersion);
				}
			}
			
		}
		catch (FileNotFoundException e)
		{
			CommonFun.logDebug("open database error, File not found");
			e.printStackTrace();
		    return false;
		}
		catch (IOException e)
		{
			CommonFun.logDebug("open database error, IO exception");
			e.printStackTrace();
			return false;
		}
		
		opened = result;
		return result;
	}
	
	
	public boolean execSql(String SqlStatement)
	{
		if (opened)
		{
			try
			{
				database.execSQL(SqlStatement);	 
			}
			catch (SQLException e)
			{
				e.printStackTrace();
				return false;
			}
		}
		else
		{
			CommonFun.logDebug("You don't open database ,so Calling RunSql error ");
			return false;
		}
		
		return true;
	}
	
	
	public boolean execSqlWithArgs(String SqlStatement , Object[] args)
	{
		if (opened)
		{
			try
			{
				database.execSQL(SqlStatement,args);	 
			}
			catch (SQLException e)
			{
				e.printStackTrace();
				return false;
			}
		}
		else
		{
			CommonFun.logDebug("You don't open database ,so Calling RunSql error ");
			return false;
		}
		
		return true;
	}
	
	/**
	 * Fetches the writable database again before querying. Returns null when the database is not
	 * opened or when SQLException is thrown, and the caller must close any cursor returned.
	 */
	public Cursor rawQuery(String SqlStatement , String[] args)
	{
		Cursor cursor = null;
		if (opened)
		{
			try
			{
				database = helper.getWritableDatabase();
				cursor = database.rawQuery(SqlStatement , args);
			}
			catch(SQLException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			CommonFun.logDebug("You don't open database ,so Calling RawQuery error ");
		}
		
		return cursor;
	}
	
	/**
	 * Android transactions need beginTransaction, then setTransactionSuccessful to commit, then
	 * endTransaction, in that order; ending without marking success rolls back.
	 */
	public void beginTransaction()
	{
		if (opened)
		{
			database.beginTransaction();
		}
		else
		{
			CommonFun.logDebug("You don't open database ,so Calling beginTransaction error ");
		}
	}
	
	public void endTransaction()
	{
		if (opened)
		{
			database.endTransaction();
		}
		else
		{
			CommonFun.logDebug("You don't open database ,so Calling endTransaction error ");
		}
	}
	
	public void setTransactionSuccessful()
	{
		if (opened)
		{
			database.setTransactionSuccessful();
		}
		else
		{
			CommonFun.logDebug("You don't open database ,so Calling setTransactionSuccessful error ");
		}
	}
	
	public void close()
	{
		if (opened)
		{
			database.close();
		}
		else
		{
			CommonFun.logDebug("You don't open database ,so Calling close error ");
		}
	}
	public SqliteHelper(Context context)
	{
		this.context = context;
		
	}
	
	/**
	 *判断表是否存在 
	 */
	public boolean tableExists(String tableName)
	{
		// Counts sqlite_master rows of type table with this exact name. A null cursor, from an
		// unopened database or a failed query, leaves the count at 0 and gives false.
		Cursor cursor = this.rawQuery("select count(*) as number from sqlite_master where type='table' and name=? ", new String[]{tableName});
	    int amount = 0;		
		while (cursor != null && cursor.moveToNext())
		{
			 amount = cursor.getInt(0);
		}
		if (cursor != null)
		{
			cursor.close();
		}
		
		if (amount == 0)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	private class OpenHelper extends SQLiteOpenHelper{

		OpenHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, null, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// 不做任何事
		}

		/**
		 * Runs inside getWritableDatabase when the stored version is older, before open sets
		 * opened to true.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			//此时数据库会升级，所以要设置oldVersion 来判断是否需要替换数据库。
			version = oldVersion;
		}
		
	}
}
