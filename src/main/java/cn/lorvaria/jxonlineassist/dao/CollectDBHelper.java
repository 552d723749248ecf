/*
 * Process-wide SQLite helper for the jxonlineassist_ad.db database, which holds one adverdata
 * table. init must run before getInstance, which returns null until then, and later init calls
 * keep the first instance. Callers pair getDataBase with closeDataBase of the same type. A write
 * request sets isLockByExec until its matching close. Read requests sleep in 100 ms steps while
 * that flag is set and count themselves in isLockByQuery. Opening is serialized on getConnKey and
 * closing on closeConnKey.
 */
package cn.lorvaria.jxonlineassist.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 保存信息
 * 
 */
public class CollectDBHelper extends SQLiteOpenHelper {
    private static CollectDBHelper helper;
    private static final String DBNAME = "jxonlineassist_ad.db";
    private static final int VERSION = 1;
    /**
     * Type codes for getDataBase and closeDataBase. Any other value skips both switches, so
     * getDataBase returns null and no lock state changes.
     */
    public static final int ReadDB = 1;
    public static final int WriteDB = 2;
     
    /**
     * Volatile, because the reader loop in getDataBase holds getConnKey while closeDataBase clears
     * the flag under a different lock, closeConnKey.
     */
    private volatile boolean isLockByExec = false;
    /**
     * Counts reads that were opened and not yet closed. It goes up under getConnKey and down under
     * closeConnKey.
     */
    private int     isLockByQuery = 0;
    /**
     * Empty arrays that serve only as monitor objects.
     */
    public byte[] getConnKey = new byte[0];
    public byte[] closeConnKey = new byte[0];

    /**
     * 初始化数据库辅助类
     * 
     * @param context
     */
    private CollectDBHelper(Context context) {
        super(context, DBNAME, null, VERSION);
    }
    
    public static  void init(Context context){
    	if (helper == null) {
    		helper = new CollectDBHelper(context);
		}
    }
    
    public static CollectDBHelper getInstance() {
    	return helper;
    }

    @Override
    public  void onCreate(SQLiteDatabase db) {
        // aid is the integer primary key, so inserting the same aid twice fails unless a conflict
        // clause is given.
        db.execSQL("CREATE TABLE IF NOT EXISTS adverdata (aid integer primary key , url varchar(200), litpic varchar(200), name varchar(100), token varchar(100),status integer)"); // 创建广告表

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
    
    public SQLiteDatabase getDataBase(int dbType) {
		SQLiteDatabase db = null;
		// 读写互斥
		synchronized (getConnKey) {
			// 写操作未结束时读操作阻塞
			switch (dbType) {
			case ReadDB:
				// A reader keeps holding getConnKey while it sleeps, so every other getDataBase
				// caller, writers included, blocks until the writer closes. Interrupts are
				// swallowed and the loop keeps waiting.
				while (isLockByExec) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}
				}
				isLockByQuery++;
				db = super.getReadableDatabase();
				break;
			case WriteDB:
				// A writer that never calls closeDataBase(WriteDB, ...) leaves readers waiting
				// forever.
				isLockByExec = true;
				db = super.getWritableDatabase();
				break;
			}
			// 唤醒所有等待线程
			getConnKey.notifyAll();
		}
		return db;
	}

	public void closeDataBase(int dbType, SQLiteDatabase db) {
		synchronized (closeConnKey) {
			switch (dbType) {
			case ReadDB:
				// Because this lock differs from getConnKey, a close can run while another thread
				// is still inside getDataBase.
				isLockByQuery--;
				break;
			case WriteDB:
				isLockByExec = false;
				break;
			}
			// 唤醒所有等待线程
			closeConnKey.notifyAll();
		}
	}

	@Override
	public synchronized void close() {
		super.close();
	}
    
    @Override
    public  void onOpen(SQLiteDatabase db) {
    	super.onOpen(db);
    }
}
