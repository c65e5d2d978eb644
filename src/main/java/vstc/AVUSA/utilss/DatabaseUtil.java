/*
 * Keeps camera, sensor, media file, alarm, message, upgrade and network records in one SQLite
 * database per account, with one method for each insert, update, delete or query. setDbName sets
 * the static file name, open builds the nested DatabaseHelper from that name and caches its
 * writable database in mDb, and every data method works through mDb, so calls go in the order
 * setDbName, open, data calls, close. open and close share a counter so one connection stays up
 * while any user holds it. Writers return the new row id or whether a row matched; most readers
 * return a Cursor for the caller to read and close. DatabaseHelper creates or upgrades the
 * version-8 schema.
 */
package vstc.AVUSA.utilss;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseUtil
{
  /**
   * Table definitions that match, text for text, the statements run in DatabaseHelper.onCreate and
   * onUpgrade; those methods execute their own literal copies, so a schema change has to be made
   * in both places. Every table except wifiinfo uses an autoincrement integer id, and a null value
   * for a not-null column makes insert() return -1.
   */
  private static final String CREATE_ALARMINFO_TABLE = "create table alarminfo (id integer primary key autoincrement, did text not null, zs text not null, dz text not null, bm text not null,createtime text,type text not null,cnum text not null);";
  private static final String CREATE_ALARMLOG_TABLE = "create table alarmlog1(id integer primary key autoincrement, did text not null, content text not null, createtime text not null);";
  private static final String CREATE_ALARMPLAN_TABLE = "create table alarm_plan_table (id integer primary key autoincrement, alarm_id text not null, alarm_time text not null, alarm_alarm text not null ,alarm_used text not null, alarm_week text);";
  private static final String CREATE_FIRSTPIC_TABLE = "create table firstpic1(id integer primary key autoincrement,did text not null, filepath text not null)";
  private static final String CREATE_NETWORK_TABLE = "create table networkmark_table (id integer primary key autoincrement, did text not null, nettype text not null, connectiontype integer default '1' ,connettionsum integer default '0');";
  private static final String CREATE_NVS_CAMERA_TABLE = "create table nvscameralist (id integer primary key autoincrement, nvsdid text not null, nvscameradid text not null, nvscameraname text not null ,nvscamerauser text not null, nvscamerapwd text ,cameralinktype text, status text);";
  private static final String CREATE_NVS_SENSOR_TABLE = "create table sensorlist (id integer primary key autoincrement, nvsdid text not null, sensorid integer, sensorname text,sensortype integer,sensordescrip text,sensorid1 integer,sensorid2 integer,sensorid3 integer);";
  private static final String CREATE_PRESENT_TABLE = "create table present1(id integer primary key autoincrement,did text not null, position text not null, filepath text not null)";
  private static final String CREATE_RZIDEV_TABLE = "create table rzidev (id integer primary key autoincrement, did text not null, type text not null, user text,mac text,name text);";
  private static final String CREATE_RZI_ZIGBEE_DEV_TABLE = "create table rzizigbeedev (id integer primary key autoincrement, did text not null, type text not null, mac text,mark text,name text,user text);";
  private static final String CREATE_SENSORALRM_PICTURE_TABLE = "create table sensoralrmpic(id integer primary key autoincrement, did text not null, filepath text not null, createtime text not null, type text not null);";
  private static final String CREATE_STATUS_TABLE = "create table camerastatus1 (id integer primary key autoincrement, name text not null, did text not null, user text not null ,pwd text,status text not null,deviceType text not null);";
  private static final String CREATE_STUDENT_TABLE = "create table cameralist1 (id integer primary key autoincrement, name text not null, did text not null, user text not null, pwd text, cameralinktype text not null, status text, camera_zoom integer default '0', camera_defensetype integer default '0', cameramac text, push1 text, door_push text, push_wx text not null, push2 text);";
  private static final String CREATE_SYSMSGINFO_TABLE = "create table sysmsginfo (id integer primary key autoincrement, newsid text not null, newstype text not null, cntitle text not null, ustitle text not null,cncontent text not null,uscontent text not null,postdate text not null,isread text not null);";
  private static final String CREATE_UPGRADE_TABLE = "create table upgradelist (id integer primary key autoincrement, did text not null, checkid long not null, localver text not null, serverver text not null ,filePath text not null, downserver text not null, user text not null, pwd text not null, name text);";
  private static final String CREATE_VIDEO_PICTURE_TABLE = "create table cameravidpic1(id integer primary key autoincrement, did text not null, filepath text not null, createtime text not null, type text not null);";
  private static final String CREATE_WIFI_INFO = "create table wifiinfo (id INTEGER PRIMARY KEY,name TEXT,pwd TEXT);";
  /**
   * Table names. Many data methods repeat these names as string literals rather than using the
   * constants, so renaming a table means changing both.
   */
  private static final String DATABASE_ALARMINFO = "alarminfo";
  private static final String DATABASE_ALARMLOG_TABLE = "alarmlog1";
  public static final String DATABASE_ALARMPLAN_TABLE = "alarm_plan_table";
  /**
   * Prefix of the database file name; setDbName appends an underscore and the account, so account
   * "abc" gives "p2p_camera_database_abc".
   */
  public static String DATABASE_BEFOR = "p2p_camera_database";
  /**
   * Static, so every DatabaseUtil instance shares it. DatabaseHelper reads it only when
   * constructed, which happens on the open call that lifts the counter from 0 to 1; a change made
   * while the connection is open takes effect only at the next such open. If it is still null
   * then, SQLiteOpenHelper opens an in-memory database that is lost on close.
   */
  public static String DATABASE_NAME = null;
  public static final String DATABASE_NETWORKMARK_TABLE = "networkmark_table";
  private static final String DATABASE_NVS_CAMERA = "nvscameralist";
  /**
   * Schema version the helper targets; the helper constructor passes the literal 8 rather than
   * this constant and onUpgrade's steps end at 8, so raising the version means changing all three
   * places.
   */
  private static final int DATABASE_VERSION = 8;
  private static final String DATABASE_WIFI = "wifiinfo";
  private static final String DATABASW_SENSORALRMPIC_TABLE = "sensoralrmpic";
  private static final String DATABASW_VIDEOPICTURE_TABLE = "cameravidpic1";
  private static final String DATABASE_FIRSTPIC_TABLE = "firstpic1";
  private static final String DATABASE_PRESENT_TABLE = "present1";
  private static final String DATABASE_RZI_DEV = "rzidev";
  private static final String DATABASE_RZI_ZIGBEE_DEV = "rzizigbeedev";
  private static final String DATABASE_SENSOR_TABLE = "sensorlist";
  private static final String DATABASE_STATUS = "camerastatus1";
  private static final String DATABASE_SYSMSINFO = "sysmsginfo";
  private static final String DATABASE_TABLE = "cameralist1";
  private static final String DATABASE_UPGRADE = "upgradelist";
  /**
   * Column names for the ContentValues and selections below; several constants in different groups
   * hold the same text (did, name, type, user, mac, pwd) because several tables name their columns
   * alike.
   */
  public static final String KEY_ALARMINFO_BM = "bm";
  public static final String KEY_ALARMINFO_CNUM = "cnum";
  public static final String KEY_ALARMINFO_DZ = "dz";
  public static final String KEY_ALARMINFO_TYPE = "type";
  public static final String KEY_ALARMINFO_ZS = "zs";
  public static final String KEY_ALARMLOG_CONTENT = "content";
  public static final String KEY_ALARMPLAN_ALARM = "alarm_alarm";
  public static final String KEY_ALARMPLAN_ID = "alarm_id";
  public static final String KEY_ALARMPLAN_TIME = "alarm_time";
  public static final String KEY_ALARMPLAN_USE = "alarm_used";
  public static final String KEY_ALARMPLAN_WEEK = "alarm_week";
  public static final String KEY_ALARM_ID = "alarm_randomid";
  public static final String KEY_CAMERALINK_TYPE = "cameralinktype";
  public static final String KEY_CAMERATYPE_ZOOM = "camera_zoom";
  public static final String KEY_CAMERA_MAC = "cameramac";
  public static final String KEY_CAMERA_SUPPORT_DEFENSE = "camera_defensetype";
  public static final String KEY_CREATETIME = "createtime";
  public static final String KEY_DEVICE_TYPE = "deviceType";
  public static final String KEY_DID = "did";
  public static final String KEY_DOOR_PUSH = "door_push";
  public static final String KEY_FILEPATH = "filepath";
  public static final String KEY_ID = "id";
  public static final String KEY_MARK_CONSUM = "connettionsum";
  public static final String KEY_MARK_CONTYPE = "connectiontype";
  /**
   * Same text as KEY_DID: networkmark_table keys its rows by a did column as well.
   */
  public static final String KEY_MARK_ID = "did";
  public static final String KEY_MARK_NETTYPE = "nettype";
  public static final String KEY_NAME = "name";
  public static final String KEY_NEWS_CHINA_CONTENT = "cncontent";
  public static final String KEY_NEWS_CHINA_TITLE = "cntitle";
  public static final String KEY_NEWS_DATE = "postdate";
  public static final String KEY_NEWS_ID = "newsid";
  public static final String KEY_NEWS_ISREAD = "isread";
  public static final String KEY_NEWS_TYPE = "newstype";
  public static final String KEY_NEWS_USA_CONTENT = "uscontent";
  public static final String KEY_NEWS_USA_TITLE = "ustitle";
  public static final String KEY_NVS_CAMERA_NAME = "nvscameraname";
  public static final String KEY_NVS_CAMERA_PWD = "nvscamerapwd";
  public static final String KEY_NVS_CAMERA_UID = "nvscameradid";
  public static final String KEY_NVS_CAMERA_USER = "nvscamerauser";
  public static final String KEY_NVS_UID = "nvsdid";
  public static final String KEY_POSITION = "position";
  public static final String KEY_PUSH1 = "push1";
  public static final String KEY_PUSH2 = "push2";
  public static final String KEY_PUSH_WX = "push_wx";
  public static final String KEY_PWD = "pwd";
  public static final String KEY_SENSOR_DES = "sensordescrip";
  public static final String KEY_SENSOR_ID = "sensorid";

  public static final String KEY_SENSOR_ID1 = "sensorid1";
  public static final String KEY_SENSOR_ID2 = "sensorid2";
  public static final String KEY_SENSOR_ID3 = "sensorid3";
  public static final String KEY_SENSOR_NAME = "sensorname";
  public static final String KEY_SENSOR_TYPE = "sensortype";
  public static final String KEY_STATUS = "status";
  public static final String KEY_TYPE = "type";
  public static final String KEY_UPGRADE_CHECKID = "checkid";
  public static final String KEY_UPGRADE_DOWNSERVER = "downserver";
  public static final String KEY_UPGRADE_FILEPATH = "filePath";
  public static final String KEY_UPGRADE_LOCALVER = "localver";
  public static final String KEY_UPGRADE_SERVERVER = "serverver";
  public static final String KEY_USER = "user";

  public static final String RZI_DID = "did";
  public static final String RZI_MAC = "mac";
  public static final String RZI_NAME = "name";
  public static final String RZI_PWD = "pwd";
  public static final String RZI_TYPE = "type";
  public static final String RZI_USER = "user";
  
  /**
   * Column names for rzizigbeedev, used by insertRZIZIGBEEData to build its row.
   */
  public static final String RZI_ZIGBEE_DID = "did";
  public static final String RZI_ZIGBEE_MAC = "mac";
  public static final String RZI_ZIGBEE_MARK = "mark";
  public static final String RZI_ZIGBEE_NAME = "name";
  public static final String RZI_ZIGBEE_TYPE = "type";
  public static final String RZI_ZIGBEE_USER = "user";
  
  private static final String TAG = "DatabaseUtil";
  /**
   * Values stored in the type column of cameravidpic1 and sensoralrmpic; the picture and video
   * queries below match these same words as SQL literals, so stored text must equal them exactly.
   */
  public static final String TYPE_PICTURE = "picture";
  public static final String TYPE_VIDEO = "video";
  /**
   * Number of open calls not yet balanced by close; the helper and mDb are created when it goes
   * from 0 to 1 and the helper is closed when it returns to 0.
   */
  private AtomicInteger mOpenCounter = new AtomicInteger();
  /**
   * Writable database from the helper, null until the first open; every data method dereferences
   * it without a check, so calling one before open throws NullPointerException. After the last
   * close it still refers to the closed database.
   */
  private SQLiteDatabase mDb;
  /**
   * Created anew on each first open, so a full close followed by open builds a fresh helper and
   * reconnects.
   */
  private DatabaseHelper mDbHelper;
  private final Context mCtx;

  /**
   * Only stores the context; no database work happens until open.
   */
  public DatabaseUtil(Context ctx)
  {
    this.mCtx = ctx;
  }

  /**
   * Must run before the open that creates the helper, because the name is read at helper
   * construction; it writes a static field, so it renames the database for every instance.
   */
  public void setDbName(String account)
  {
    DATABASE_NAME = DATABASE_BEFOR + "_" + account;
    LogTools.LogWe("setDBName:" + DATABASE_NAME);
  }

  // the helper is created on the first open and closed when the last user closes
  public synchronized DatabaseUtil open()
    throws SQLException
  {
    // Only the caller that moves the count from 0 to 1 opens the file; later callers reuse mDb.
    // getWritableDatabase runs onCreate or onUpgrade first when the file is new or older than
    // version 8.
    if (this.mOpenCounter.incrementAndGet() == 1)
    {
      this.mDbHelper = new DatabaseHelper(this.mCtx);
      this.mDb = this.mDbHelper.getWritableDatabase();
    }
    return this;
  }

  public synchronized void close()
  {
    // The helper is closed only when the last balanced close brings the count to 0; each open must
    // be paired with exactly one close or the connection stays open.
    if (this.mOpenCounter.decrementAndGet() == 0)
      this.mDbHelper.close();
  }

  /**
   * Inserts one networkmark_table row and returns its row id, or -1 when insert() hits a
   * constraint failure such as a null did or nettype.
   */
  public long addNetWorkMark(String did, String nettype, int contype, int sum)
  {
    Log.i("info", "addNetWorkMark:" + did);
    ContentValues values = new ContentValues();
    values.put("did", did);
    values.put("nettype", nettype);
    values.put("connectiontype", Integer.valueOf(contype));
    values.put("connettionsum", Integer.valueOf(sum));
    return this.mDb.insert("networkmark_table", null, values);
  }

  /**
   * Rows are matched on the pair did and nettype; when no such row exists nothing is written and
   * nothing is reported, so the row must already have been added with addNetWorkMark.
   */
  public void updateNetMarkSum(String did, String nettype, int sum)
  {
    LogTools.logW("db  updateNetMarkSum:" + did + ",nettype:" + nettype + ",sum:" + sum);
    ContentValues values = new ContentValues();
    values.put("connettionsum", Integer.valueOf(sum));
    this.mDb.update("networkmark_table", values, "did=? and nettype=?", new String[] { did, nettype });
  }

  /**
   * Same key as updateNetMarkSum, changing connectiontype instead of connettionsum; a missing row
   * is skipped without notice.
   */
  public void updateNetMarkType(String did, String nettype, int type)
  {
    LogTools.logW("db  updateNetMarkType:" + did + ",nettype:" + nettype + ",type:" + type);
    ContentValues values = new ContentValues();
    values.put("connectiontype", Integer.valueOf(type));
    this.mDb.update("networkmark_table", values, "did=? and nettype=?", new String[] { did, nettype });
  }

  /**
   * Returns did, connectiontype and connettionsum for the did and nettype pair; an empty cursor
   * means no mark has been added yet. More than one row can come back, since the table puts no
   * uniqueness rule on the pair.
   */
  public Cursor queryNetMarkDB(String did, String nettype)
  {
    return this.mDb.query("networkmark_table", new String[] { "did", "connectiontype", "connettionsum" }, "did" + " = ? and nettype=?", new String[] { did, nettype }, null, null, null);
  }

  /**
   * The did argument is stored in alarm_id, so plans are grouped per device under that column;
   * alarm_time, alarm_alarm and alarm_used must be non-null or the row is refused and -1 returned.
   */
  public long createAlarmPlan(String did, String time, String isalarm, String isused, String week)
  {
    Log.i("info", "createAlarmPlan:" + did);
    ContentValues values = new ContentValues();
    values.put("alarm_id", did);
    values.put("alarm_time", time);
    values.put("alarm_alarm", isalarm);
    values.put("alarm_used", isused);
    values.put("alarm_week", week);
    return this.mDb.insert("alarm_plan_table", null, values);
  }

  /**
   * Removes every plan of the device with that exact alarm_time text; the time acts as part of the
   * key here and in the update methods below.
   */
  public void deleteAlarmPlan(String did, String time)
  {
    this.mDb.delete("alarm_plan_table", "alarm_id" + "=? and " + "alarm_time" + "=?", new String[] { did, time });
  }

  /**
   * Returns the plans of one device together with their row ids.
   */
  public Cursor getCameraAlarmPlanFromDb(String did)
  {
    return this.mDb.query(DATABASE_ALARMPLAN_TABLE, new String[] { "id", "alarm_time", "alarm_alarm", "alarm_used", "alarm_week" }, "alarm_id" + "= ?", new String[] { did }, null, null, null);
  }

  /**
   * Walks every matching row and keeps the last id read, so it returns 0 when nothing matches and
   * the last row's id when several match. Example: rows with ids 4 and 9 both match, parid goes 0,
   * then 4, then 9, and 9 is returned.
   */
  public int getCameraAlarmPlanID(String did, String time, String week)
  {
    Cursor cursor = this.mDb.query(DATABASE_ALARMPLAN_TABLE, new String[] { "id" }, "alarm_id" + " = ? and " + "alarm_time" + "=? and " + "alarm_week" + "=?", new String[] { did, time, week }, null, null, null);
    int rowId;
    for (int parid = 0; ; parid = rowId)
    {
      if (!cursor.moveToNext())
        return parid;
      rowId = cursor.getInt(cursor.getColumnIndex("id"));
      LogTools.LogWe("parid:" + rowId);
    }
  }

  /**
   * Finds the plan by device and oldtime and writes both the new time and week; later lookups by
   * time must use the new value. It returns nothing, so a missing plan goes unreported.
   */
  public void updateAlarmPlan(String did, String oldtime, String time, String week)
  {
    LogTools.logW("db  updateAlarmPlan" + time + "," + week);
    ContentValues values = new ContentValues();
    values.put("alarm_time", time);
    values.put("alarm_week", week);
    this.mDb.update("alarm_plan_table", values, "alarm_id" + "=? and " + "alarm_time" + "=?", new String[] { did, oldtime });
  }

  /**
   * Returns true when at least one plan with this device and time was changed.
   */
  public boolean updateAlarmPlanisUsed(String did, String time, String isused)
  {
    LogTools.logW("db  updateAlarmPlanisUsed" + isused);
    ContentValues values = new ContentValues();
    values.put("alarm_used", isused);
    return 0 < this.mDb.update("alarm_plan_table", values, "alarm_id" + "=? and " + "alarm_time" + "=?", new String[] { did, time });
  }

  /**
   * Adds a cameralist1 row; status and cameramac start null and camera_zoom and camera_defensetype
   * take their default 0. name, did, user, cameralinktype and push_wx are declared not null on
   * databases built by onCreate, so a null in any of them makes insert return -1.
   */
  public long createCamera(String name, String did, String user, String pwd, String linktype, String push1, String push2, String doorPush, String wxpush)
  {
    Log.i("info", "本地数据库添加:" + did);
    ContentValues values = new ContentValues();
    values.put("name", name);
    values.put("did", did);
    values.put("user", user);
    values.put("pwd", pwd);
    values.put("cameralinktype", linktype);
    values.put("push1", push1);
    values.put("push2", push2);
    values.put("door_push", doorPush);
    values.put("push_wx", wxpush);
    return this.mDb.insert(DATABASE_TABLE, null, values);
  }

  /**
   * Writes the defense flag on every cameralist1 row with this did and returns whether any row
   * matched; getCameraIsSupportDefense reads it back.
   */
  public boolean updateCameraIsSupportDefense(String did, int type)
  {
    LogTools.logW("db  updateCameraIsSupportDefense" + type + ",did:" + did);
    ContentValues values = new ContentValues();
    values.put("camera_defensetype", Integer.valueOf(type));
    return 0 < this.mDb.update(DATABASE_TABLE, values, "did" + "=?", new String[] { did });
  }

  /**
   * Returns whole cameralist1 rows for the did, leaving the caller to pick camera_defensetype out
   * of them; getCameraMac runs the same query.
   */
  public Cursor getCameraIsSupportDefense(String did)
  {
    String sql = "select *  from cameralist1 where did=?";
    return this.mDb.rawQuery(sql, new String[] { did });
  }

  /**
   * Same pattern as updateCameraIsSupportDefense, for the cameramac column.
   */
  public boolean updateCameraMac(String did, String camramac)
  {
    LogTools.logW("db  updateCameraMac" + camramac);
    ContentValues values = new ContentValues();
    values.put("cameramac", camramac);
    return 0 < this.mDb.update(DATABASE_TABLE, values, "did" + "=?", new String[] { did });
  }

  public Cursor getCameraMac(String did)
  {
    String sql = "select *  from cameralist1 where did=?";
    return this.mDb.rawQuery(sql, new String[] { did });
  }

  /**
   * Adds a channel row under a parent nvsdid; cameralinktype and status stay null until
   * updateNVSCameraLink sets the link type.
   */
  public long addNVSCameraToDb(String nvsuid, String camerauid, String cameraname, String camerauser, String camerapwd)
  {
    ContentValues values = new ContentValues();
    values.put("nvsdid", nvsuid);
    values.put("nvscameradid", camerauid);
    values.put("nvscameraname", cameraname);
    values.put("nvscamerauser", camerauser);
    values.put("nvscamerapwd", camerapwd);
    return this.mDb.insert(DATABASE_NVS_CAMERA, null, values);
  }

  /**
   * Returns every channel row across all parents, without row ids.
   */
  public Cursor getAllNVSCameraFromDb()
  {
    return this.mDb.query(DATABASE_NVS_CAMERA, new String[] { "nvsdid", "nvscameradid", "nvscameraname", "nvscamerauser", "nvscamerapwd", "cameralinktype", "status" }, null, null, null, null, null);
  }

  /**
   * Returns only the nvscameradid column of the rows under the given parent.
   */
  public Cursor getCameraByNVSUID(String nvsuid)
  {
    return this.mDb.query(DATABASE_NVS_CAMERA, new String[] { "nvscameradid" }, "nvsdid" + "= ?", new String[] { nvsuid }, null, null, null);
  }

  /**
   * Clears sensors first and then channels: sensorlist rows are matched on nvsdid while
   * nvscameralist rows are matched on nvscameradid, so the same did value is looked up in two
   * different columns.
   */
  public void deleteNVSCamera(String did)
  {
    this.mDb.delete("sensorlist", "nvsdid" + "=?", new String[] { did });
    this.mDb.delete(DATABASE_NVS_CAMERA, "nvscameradid" + "=?", new String[] { did });
  }

  /**
   * Here both deletes match the parent nvsdid column, removing every sensor and channel listed
   * under that parent.
   */
  public void deleteNVSCameraByNVSUID(String nvsuid)
  {
    this.mDb.delete("sensorlist", "nvsdid" + " =?", new String[] { nvsuid });
    this.mDb.delete(DATABASE_NVS_CAMERA, "nvsdid" + "=?", new String[] { nvsuid });
  }

  /**
   * Matches nvscameralist on the channel's nvscameradid and reports whether a row changed.
   */
  public boolean updateNVSCameraLink(String did, String cameralinktype)
  {
    LogTools.logW("db update NVScameralinktype" + cameralinktype);
    ContentValues values = new ContentValues();
    values.put("cameralinktype", cameralinktype);
    return 0 < this.mDb.update(DATABASE_NVS_CAMERA, values, "nvscameradid" + "=?", new String[] { did });
  }

  /**
   * Writes name, user and pwd into cameralist1 rows whose did equals the argument; did is
   * rewritten with the same value it is matched on.
   */
  public boolean updateNVSDBCamera(String name, String did, String user, String pwd)
  {
    ContentValues values = new ContentValues();
    values.put("name", name);
    values.put("did", did);
    values.put("user", user);
    values.put("pwd", pwd);
    return 0 < this.mDb.update(DATABASE_TABLE, values, "did" + "=?", new String[] { did });
  }

  /**
   * Sensor rows belong to the nvsdid given first; the three extra ids are stored as given.
   */
  public long addSensorToDb(String nvsuid, int sensorid, String sensorname, int sensortype, int sensorid1, int sensorid2, int sensorid3)
  {
    ContentValues values = new ContentValues();
    values.put("nvsdid", nvsuid);
    values.put("sensorid", Integer.valueOf(sensorid));
    values.put("sensorname", sensorname);
    values.put("sensortype", Integer.valueOf(sensortype));
    values.put("sensorid1", Integer.valueOf(sensorid1));
    values.put("sensorid2", Integer.valueOf(sensorid2));
    values.put("sensorid3", Integer.valueOf(sensorid3));
    return this.mDb.insert(DATABASE_SENSOR_TABLE, null, values);
  }

  /**
   * All sensors of all parents, including the three extra id columns.
   */
  public Cursor getAllNVSSensorFromDb()
  {
    return this.mDb.query(DATABASE_SENSOR_TABLE, new String[] { "nvsdid", "sensorid", "sensorname", "sensortype", "sensorid1", "sensorid2", "sensorid3" }, null, null, null, null, null);
  }

  /**
   * Unlike getAllNVSSensorFromDb this returns only the four base columns, so sensorid1 to
   * sensorid3 cannot be read from it.
   */
  public Cursor getNVSSensorFromDb(String did)
  {
    return this.mDb.query(DATABASE_SENSOR_TABLE, new String[] { "nvsdid", "sensorid", "sensorname", "sensortype" }, "nvsdid" + " = ?", new String[] { did }, null, null, null);
  }

  /**
   * Removes every sensor listed under the nvsdid.
   */
  public void deleteSensorByUID(String did)
  {
    this.mDb.delete(DATABASE_SENSOR_TABLE, "nvsdid" + "=?", new String[] { did });
  }

  /**
   * Adds a camerastatus1 row; status and deviceType are not null, so either being null makes
   * insert return -1.
   */
  public long createCameraStatus(String name, String did, String user, String pwd, String status, String type)
  {
    ContentValues values = new ContentValues();
    values.put("name", name);
    values.put("did", did);
    values.put("user", user);
    values.put("pwd", pwd);
    values.put("status", status);
    values.put("deviceType", type);
    Log.i("info", "createCameraStatus" + name + "----" + did);
    return this.mDb.insert("camerastatus1", null, values);
  }

  /**
   * Deletes by row id; the long is concatenated into the where clause, so no binding is needed. On
   * databases built by onCreate, the trigger on cameralist1 also removes upgradelist rows carrying
   * the deleted row's did.
   */
  public boolean deleteCamera(long rowId)
  {
    return 0 < this.mDb.delete("cameralist1", "id=" + rowId, null);
  }

  public void deleteCameraFromDb(String did)
  {
  }

  /**
   * Empties cameralist1 and returns true if it had any rows; the before-delete trigger runs once
   * per row, so matching upgradelist rows go as well on databases that have it.
   */
  public boolean deleteLocationCamera()
  {
    Log.i("info", "删除本地数据库摄像机");
    return 0 < this.mDb.delete("cameralist1", null, null);
  }

  /**
   * Removes the device's rows from firstpic1, cameravidpic1, sensoralrmpic, alarmlog1 and
   * present1, then its sensorlist rows matched on nvsdid, and finally its cameralist1 row.
   * networkmark_table, alarm_plan_table, nvscameralist, alarminfo, rzidev and rzizigbeedev are
   * left untouched.
   */
  public void deleteCamera(String did)
  {
    Log.i("info", "清空数据库摄像机:" + did);
    this.mDb.delete("firstpic1", "did" + "=?", new String[] { did });
    this.mDb.delete("cameravidpic1", "did" + "=?", new String[] { did });
    this.mDb.delete("sensoralrmpic", "did" + "=?", new String[] { did });
    this.mDb.delete("alarmlog1", "did" + "=?", new String[] { did });
    this.mDb.delete("present1", "did" + "=?", new String[] { did });
    this.mDb.delete("sensorlist", "nvsdid" + "=?", new String[] { did });
    this.mDb.delete("cameralist1", "did" + "=?", new String[] { did });
  }

  /**
   * Synchronized on this instance like open and close; returns every camera with the listed
   * columns, which leave out the push, mac and defense columns.
   */
  public synchronized Cursor fetchAllCameras()
  {
    return this.mDb.query("cameralist1", new String[] { "id", "name", "did", "user", "pwd", "cameralinktype", "status", "camera_zoom" }, null, null, null, null, null);
  }

  /**
   * Reads push2 of every row with this did and keeps the last one; when no row matches, or the
   * value is null or empty, it returns "0". Example: one row with push2 "" gives "0", and no row
   * at all also gives "0".
   */
  public String fetchAllCamerasPush(String did)
  {
    Cursor cursor = this.mDb.query("cameralist1", new String[] { "push2" }, "did = ?", new String[] { did }, null, null, null);
    String push2 = null;
    while (true)
    {
      if (!cursor.moveToNext())
      {
        if ((push2 == null) || (push2.length() == 0))
          push2 = "0";
        return push2;
      }
      push2 = cursor.getString(cursor.getColumnIndex("push2"));
    }
  }

  /**
   * Same scan as fetchAllCamerasPush, but only a null value becomes "0", so an empty push1 is
   * returned as the empty string.
   */
  public synchronized String fetchAllCamerasPush1(String did)
  {
    Cursor cursor = this.mDb.query("cameralist1", new String[] { "push1" }, "did = ?", new String[] { did }, null, null, null);
    String push1 = null;
    while (true)
    {
      if (!cursor.moveToNext())
      {
        if (push1 == null)
          push1 = "0";
        return push1;
      }
      push1 = cursor.getString(cursor.getColumnIndex("push1"));
    }
  }

  /**
   * Same rule as fetchAllCamerasPush1, applied to door_push.
   */
  public String fetchAllCamerasDoorPush(String did)
  {
    Cursor cursor = this.mDb.query("cameralist1", new String[] { "door_push" }, "did = ?", new String[] { did }, null, null, null);
    String doorPush = null;
    while (true)
    {
      if (!cursor.moveToNext())
      {
        if (doorPush == null)
          doorPush = "0";
        return doorPush;
      }
      doorPush = cursor.getString(cursor.getColumnIndex("door_push"));
    }
  }

  /**
   * Same rule for push_wx; on databases upgraded from version 1 this column may hold null, which
   * comes back as "0".
   */
  public String fetchAllCamerasWXPush(String did)
  {
    Cursor cursor = this.mDb.query("cameralist1", new String[] { "push_wx" }, "did = ?", new String[] { did }, null, null, null);
    String wxPush = null;
    while (true)
    {
      if (!cursor.moveToNext())
      {
        if (wxPush == null)
          wxPush = "0";
        return wxPush;
      }
      wxPush = cursor.getString(cursor.getColumnIndex("push_wx"));
    }
  }

  /**
   * Reads camerastatus1, not cameralist1: all saved status rows with their ids.
   */
  public Cursor getAllCamera()
  {
    return this.mDb.query("camerastatus1", new String[] { "id", "name", "did", "user", "pwd", "status", "deviceType" }, null, null, null, null, null);
  }

  /**
   * Returns did and pwd of every cameralist1 row.
   */
  public Cursor getPwdCamera()
  {
    return this.mDb.query("cameralist1", new String[] { "did", "pwd" }, null, null, null, null, null);
  }

  /**
   * Removes camerastatus1 rows for the did and reports whether any existed; cameralist1 is
   * untouched.
   */
  public boolean deleteListviewCamera(String did)
  {
    return 0 < this.mDb.delete("camerastatus1", "did" + "=?", new String[] { did });
  }

  public boolean deleteLocationCameraStatus()
  {
    return 0 < this.mDb.delete("camerastatus1", null, null);
  }

  /**
   * Distinct query for one row id, with the cursor already moved to its first row; the result of
   * that move is discarded, so an unknown id gives an empty cursor that is not on any row.
   */
  public Cursor fetchCamera(long id)
    throws SQLException
  {
    Cursor cursor = this.mDb.query(true, "cameralist1", new String[] { "id", "name", "did", "user", "pwd", "push1", "push2" }, "id=" + id, null, null, null, null, null);
    if (cursor != null)
      cursor.moveToFirst();
    return cursor;
  }

  /**
   * Matches on oldDID, so the same call can rename the device to a new did; rows in other tables
   * still carry the old did afterwards. Returns whether any row was updated.
   */
  public boolean updateCamera(String oldDID, String name, String did, String user, String pwd, String push1, String push2, String doorPush)
  {
    ContentValues values = new ContentValues();
    values.put("name", name);
    values.put("did", did);
    values.put("user", user);
    values.put("pwd", pwd);
    values.put("push1", push1);
    values.put("push2", push2);
    values.put("door_push", doorPush);
    return 0 < this.mDb.update(DATABASE_TABLE, values, "did" + "=?", new String[] { oldDID });
  }

  /**
   * This and the following single-column push updates all match on oldDID and return whether any
   * row changed.
   */
  public boolean updateCameraPush1(String oldDID, String push1)
  {
    ContentValues values = new ContentValues();
    values.put("push1", push1);
    return 0 < this.mDb.update(DATABASE_TABLE, values, "did" + "=?", new String[] { oldDID });
  }

  public boolean updateCameraPushWX(String oldDID, String pushwx)
  {
    ContentValues values = new ContentValues();
    values.put("push_wx", pushwx);
    return 0 < this.mDb.update(DATABASE_TABLE, values, "did" + "=?", new String[] { oldDID });
  }

  public boolean updateCameraPush2(String oldDID, String push2)
  {
    ContentValues values = new ContentValues();
    values.put("push2", push2);
    return 0 < this.mDb.update(DATABASE_TABLE, values, "did" + "=?", new String[] { oldDID });
  }

  public boolean updateCameraDoorPush(String oldDID, String doorPush)
  {
    ContentValues values = new ContentValues();
    values.put("door_push", doorPush);
    return 0 < this.mDb.update(DATABASE_TABLE, values, "did" + "=?", new String[] { oldDID });
  }

  /**
   * Stores the four values in one update; returns false when no cameralist1 row has this did.
   */
  public boolean updateCameraInfo(String did, String cameralinktype, String mac, int supportDefense, int typezoom)
  {
    LogTools.logW("db update cameralinktype" + cameralinktype);
    ContentValues values = new ContentValues();
    values.put("cameralinktype", cameralinktype);
    values.put("cameramac", mac);
    values.put("camera_defensetype", Integer.valueOf(supportDefense));
    values.put("camera_zoom", Integer.valueOf(typezoom));
    return 0 < this.mDb.update(DATABASE_TABLE, values, "did" + "=?", new String[] { did });
  }

  /**
   * Returns -1 when no row has the did, otherwise the camera_zoom of the last matching row; rows
   * created without a value hold the column default of 0.
   */
  public synchronized int getCameraTypeZoom(String did)
  {
    Cursor cursor = this.mDb.query("cameralist1", new String[] { "camera_zoom" }, "did = ?", new String[] { did }, null, null, null);
    int zoom;
    for (int typezoom = -1; ; typezoom = zoom)
    {
      if (!cursor.moveToNext())
        return typezoom;
      zoom = cursor.getInt(cursor.getColumnIndex("camera_zoom"));
    }
  }

  /**
   * Writes status in cameralist1, not camerastatus1.
   */
  public boolean updateCameraStatus(String did, String status)
  {
    LogTools.logW("db update camerastatus:" + status);
    ContentValues values = new ContentValues();
    values.put("status", status);
    return 0 < this.mDb.update(DATABASE_TABLE, values, "did" + "=?", new String[] { did });
  }

  /**
   * Replaces the credentials of every cameralist1 row with this did.
   */
  public boolean updateCameraUser(String did, String username, String pwd)
  {
    ContentValues values = new ContentValues();
    values.put("user", username);
    values.put("pwd", pwd);
    return 0 < this.mDb.update(DATABASE_TABLE, values, "did" + "=?", new String[] { did });
  }

  /**
   * Stores a file path per device and position; nothing stops a second row for the same pair, and
   * updatePresent then rewrites all of them.
   */
  public long createPresent(String did, String position, String filepath)
  {
    ContentValues values = new ContentValues();
    values.put("did", did);
    values.put("position", position);
    values.put("filepath", filepath);
    return this.mDb.insert(DATABASE_PRESENT_TABLE, null, values);
  }

  /**
   * Bind order is position then did, matching the placeholders in the SQL.
   */
  public Cursor queryAllPresent(String did, String position)
  {
    String sql = "select filepath from present1 where  position=? and " + "did" + "=?";
    return this.mDb.rawQuery(sql, new String[] { position, did });
  }

  /**
   * did and position are rewritten with the values they are matched on, so in effect only filepath
   * changes; returns false when no row exists yet, in which case createPresent adds it.
   */
  public boolean updatePresent(String did, String position, String path)
  {
    ContentValues values = new ContentValues();
    values.put("did", did);
    values.put("position", position);
    values.put("filepath", path);
    return 0 < this.mDb.update(DATABASE_PRESENT_TABLE, values, "position" + "=? and " + "did" + "=?", new String[] { position, did });
  }

  public boolean deleteOnePresent(String did, String position)
  {
    return 0 < this.mDb.delete(DATABASE_PRESENT_TABLE, "did" + "=? and " + "position" + "=?", new String[] { did, position });
  }

  public boolean deletePresent(String did)
  {
    return 0 < this.mDb.delete(DATABASE_PRESENT_TABLE, "did" + "=?", new String[] { did });
  }

  /**
   * type is matched by queryAllVideo and queryAllPicture against the TYPE_VIDEO and TYPE_PICTURE
   * words; any other text is stored but found only by queries that take type as a parameter.
   */
  public long createVideoOrPic(String did, String filepath, String type, String createtime)
  {
    ContentValues values = new ContentValues();
    values.put("did", did);
    values.put("filepath", filepath);
    values.put("type", type);
    values.put("createtime", createtime);
    return this.mDb.insert("cameravidpic1", null, values);
  }

  /**
   * Same shape as createVideoOrPic, stored in sensoralrmpic.
   */
  public long createSensorPic(String did, String filepath, String type, String createtime)
  {
    ContentValues values = new ContentValues();
    values.put("did", did);
    values.put("filepath", filepath);
    values.put("type", type);
    values.put("createtime", createtime);
    return this.mDb.insert(DATABASW_SENSORALRMPIC_TABLE, null, values);
  }

  /**
   * Only rows typed 'picture' for the device, in table order.
   */
  public Cursor queryAllSensorPicture(String did)
  {
    String sql = "select * from sensoralrmpic where  type='picture' and did=?";
    return this.mDb.rawQuery(sql, new String[] { did });
  }

  /**
   * Videos are sorted by filepath text in descending order, not by createtime.
   */
  public Cursor queryAllVideo(String did)
  {
    String sql = "select * from cameravidpic1 where  type='video' and did=?" + " order by " + "filepath" + " desc";
    return this.mDb.rawQuery(sql, new String[] { did });
  }

  public Cursor queryAllPicture(String did)
  {
    String sql = "select * from cameravidpic1 where  type='picture' and did=?";
    return this.mDb.rawQuery(sql, new String[] { did });
  }

  /**
   * createtime is compared for equality as text, so date must be written exactly as it was stored;
   * bind order is type, did, date.
   */
  public Cursor queryVideoOrPictureByDate(String did, String date, String type)
  {
    String sql = "select * from cameravidpic1 where  type=? and did=? and " + "createtime" + "=?";
    return this.mDb.rawQuery(sql, new String[] { type, did, date });
  }

  /**
   * Only did and date are bound; the type column is fixed to 'picture' in the SQL.
   */
  public Cursor querySensorPictureByDate(String did, String date, String type)
  {
    String sql = "select * from sensoralrmpic where  type='picture' and did=? and " + "createtime" + "=?";
    return this.mDb.rawQuery(sql, new String[] { did, date });
  }

  /**
   * did, path and type must all match for the row to be removed.
   */
  public boolean deleteSensorPicture(String did, String filePath, String type)
  {
    return 0 < this.mDb.delete(DATABASW_SENSORALRMPIC_TABLE, "did" + "=? and " + "filepath" + "=? and " + "type" + "=?", new String[] { did, filePath, type });
  }

  /**
   * Returns did and pwd for rows with the did; an empty cursor means the camera is not in
   * cameralist1.
   */
  public Cursor findSomeoneCameras(String did)
  {
    return this.mDb.query(DATABASE_TABLE, new String[] { "did", "pwd" }, "did" + " = ?", new String[] { did }, null, null, null);
  }

  public boolean deleteVideoOrPicture(String did, String filePath, String type)
  {
    return 0 < this.mDb.delete("cameravidpic1", "did" + "=? and " + "filepath" + "=? and " + "type" + "=?", new String[] { did, filePath, type });
  }

  /**
   * Removes all rows of one type for the device; deldteAllVideoPicture below removes both types.
   */
  public boolean deleteAllVideoOrPicture(String did, String type)
  {
    return 0 < this.mDb.delete("cameravidpic1", "did" + "=? and " + "type" + "=?", new String[] { did, type });
  }

  public boolean deldteAllVideoPicture(String did)
  {
    return 0 < this.mDb.delete("cameravidpic1", "did" + "=?", new String[] { did });
  }

  /**
   * Uses insertOrThrow, so a null did, content or createTime raises SQLException to the caller
   * instead of returning -1.
   */
  public long insertAlarmLogToDB(String did, String content, String createTime)
  {
    ContentValues values = new ContentValues();
    values.put("did", did);
    values.put("content", content);
    values.put("createtime", createTime);
    return this.mDb.insertOrThrow("alarmlog1", null, values);
  }

  /**
   * Synchronized on the instance; createtime may be null here, but did, zs, dz, bm, type and cnum
   * may not, and a failure throws SQLException.
   */
  public synchronized long insertAlarmInfo(String did, String zs, String dz, String bm, String date, String type, String cnum)
  {
    ContentValues values = new ContentValues();
    values.put("did", did);
    values.put("zs", zs);
    values.put("dz", dz);
    values.put("bm", bm);
    values.put("createtime", date);
    values.put("type", type);
    values.put("cnum", cnum);
    return this.mDb.insertOrThrow("alarminfo", null, values);
  }

  /**
   * Every column of sysmsginfo is not null, so each argument must be non-null or insertOrThrow
   * throws SQLException.
   */
  public long insertSysMsgInfo(String newid, String newstype, String cntitle, String ustitle, String cncontent, String uscontent, String postdate, String isread)
  {
    ContentValues values = new ContentValues();
    values.put("newsid", newid);
    values.put("newstype", newstype);
    values.put("cntitle", cntitle);
    values.put("ustitle", ustitle);
    values.put("cncontent", cncontent);
    values.put("uscontent", uscontent);
    values.put("postdate", postdate);
    values.put("isread", isread);
    return this.mDb.insertOrThrow("sysmsginfo", null, values);
  }

  /**
   * Newest first by createtime, which is compared as text.
   */
  public Cursor queryAllAlarmLog(String did)
  {
    String sql = "select * from alarmlog1 where did=? order by " + "createtime" + " desc";
    return this.mDb.rawQuery(sql, new String[] { did });
  }

  /**
   * Pages through alarminfo ten rows at a time, newest createtime first; rowid is the offset, not
   * a row id. Example: rowid 20 builds "limit 20,10" and returns the 21st to 30th rows. The int is
   * concatenated into the SQL, so only numeric text reaches it.
   */
  public Cursor queryAllAlarmInfo(int rowid)
  {
    String sql = "select * from alarminfo ORDER BY createtime DESC limit " + rowid + "," + 10;
    return this.mDb.rawQuery(sql, null);
  }

  public Cursor queryAllAlarmInfo()
  {
    return this.mDb.rawQuery("select * from alarminfo", null);
  }

  public Cursor queryAllSysMsgInfo()
  {
    return this.mDb.rawQuery("select * from sysmsginfo", null);
  }

  /**
   * The > comparison is on text, so time must use the same format as the stored createtime values
   * for the order to be chronological.
   */
  public Cursor queryTimeAlarmInfo(String time)
  {
    String sql = "select * from alarminfo where createtime > ? ORDER BY createtime DESC";
    return this.mDb.rawQuery(sql, new String[] { time });
  }

  /**
   * Single newest row by createtime; rows whose createtime is null sort after all others in
   * descending order.
   */
  public Cursor queryLastAlarmInfo()
  {
    return this.mDb.rawQuery("select * from alarminfo ORDER BY createtime DESC limit 0,1", null);
  }

  /**
   * Deletes every log row of the device with exactly that createtime text.
   */
  public boolean delAlarmLog(String did, String createtime)
  {
    return 0 < this.mDb.delete("alarmlog1", "did=? and createtime=?", new String[] { did, createtime });
  }

  /**
   * Clears the whole alarminfo table, for every device.
   */
  public synchronized boolean delAlarmInfo()
  {
    return 0 < this.mDb.delete("alarminfo", null, null);
  }

  public boolean delSysMsgInfo()
  {
    return 0 < this.mDb.delete("sysmsginfo", null, null);
  }

  /**
   * Returns true only when insert gives a positive row id; a failed insert returns -1 and so
   * false. Nothing prevents several snapshot rows for one did.
   */
  public boolean addFirstpic(String did, String filepath)
  {
    ContentValues values = new ContentValues();
    values.put("did", did);
    values.put("filepath", filepath);
    return 0L < this.mDb.insert("firstpic1", null, values);
  }

  public Cursor getAllSnapshot()
  {
    return this.mDb.query("firstpic1", new String[] { "did", "filepath" }, null, null, null, null, null);
  }

  public Cursor queryFirstpic(String did)
  {
    String sql = "select *  from firstpic1 where did=?";
    return this.mDb.rawQuery(sql, new String[] { did });
  }

  /**
   * Removes all snapshot rows for the did.
   */
  public boolean delFirstpic(String did)
  {
    return 0 < this.mDb.delete("firstpic1", "did=?", new String[] { did });
  }

  /**
   * The caller builds the ContentValues; it must hold non-null did, checkid, localver, serverver,
   * filePath, downserver, user and pwd or insertOrThrow throws SQLException.
   */
  public long insertNeedUpgrade(ContentValues values)
  {
    return this.mDb.insertOrThrow(DATABASE_UPGRADE, null, values);
  }

  /**
   * All columns of all pending rows.
   */
  public Cursor queryNeedUpgrade()
  {
    return this.mDb.query(DATABASE_UPGRADE, null, null, null, null, null, null);
  }

  public boolean delUpgrade(String did)
  {
    return 0 < this.mDb.delete(DATABASE_UPGRADE, "did=?", new String[] { did });
  }

  /**
   * This overload, without a did, empties the whole table.
   */
  public boolean delUpgrade()
  {
    return 0 < this.mDb.delete(DATABASE_UPGRADE, null, null);
  }

  /**
   * Expects data[0] as name and data[1] as pwd; a shorter array throws
   * ArrayIndexOutOfBoundsException. wifiinfo's id has no autoincrement, so SQLite may reuse ids of
   * deleted rows.
   */
  public long insertData(String[] data)
  {
    ContentValues values = new ContentValues();
    values.put("name", data[0]);
    values.put("pwd", data[1]);
    return this.mDb.insert("wifiinfo", null, values);
  }

  /**
   * Removes all saved entries with this name.
   */
  public boolean deleteData(String name)
  {
    return 0 < this.mDb.delete("wifiinfo", "name=?", new String[] { name });
  }

  public Cursor fetchAllData()
  {
    return this.mDb.query("wifiinfo", null, null, null, null, null, null);
  }

  /**
   * Matches name alone, so a name shared by devices under different dids is removed for all of
   * them; deleteRZIDataForDidAndName narrows it to one did.
   */
  public boolean deleteRZIData(String name)
  {
    return 0 < this.mDb.delete(DATABASE_RZI_DEV, "name=?", new String[] { name });
  }
  
  public boolean deleteRZIDataForDid(String did)
  {
    return 0 < this.mDb.delete(DATABASE_RZI_DEV, "did=?", new String[] { did });
  }
  
  public boolean deleteRZIDataForDidAndName(String did,String name)
  {
    return 0 < this.mDb.delete(DATABASE_RZI_DEV, "did=? and name=?", new String[]{did,name});
  }

  /**
   * Array order is did, name, type, user, mac, which differs from the column order in the table;
   * type must be non-null, and fewer than five elements throws ArrayIndexOutOfBoundsException.
   */
  public long insertRZIData(String[] data)
  {
    ContentValues values = new ContentValues();
    values.put("did", data[0]);
    values.put("name", data[1]);
    values.put("type", data[2]);
    values.put("user", data[3]);
    values.put("mac", data[4]);
    return this.mDb.insert(DATABASE_RZI_DEV, null, values);
  }

  /**
   * Whole rzidev rows for the did; the table name is concatenated but the did is bound.
   */
  public Cursor findRZIDev(String did)
  {
     Cursor cursor = this.mDb.rawQuery("select * from "+DATABASE_RZI_DEV+" where did=?",new String[]{did});
     return cursor;
  }
  
  /**
   * Matches mac alone, across all dids.
   */
  public boolean deleteRZIZIGBEEData(String mac)
  {
    return 0 < this.mDb.delete(DATABASE_RZI_ZIGBEE_DEV, "mac=?", new String[] { mac });
  }
  
  public boolean deleteRZIZIGBEEDataForDid(String did)
  {
    return 0 < this.mDb.delete(DATABASE_RZI_ZIGBEE_DEV, "did=?", new String[] { did });
  }

  /**
   * Unlike insertRZIData this takes each column as a separate argument; did and type must be
   * non-null or insert returns -1.
   */
  public long insertRZIZIGBEEData(String did,String type,String mac,String mark,String name,String user)
  {
    ContentValues values = new ContentValues();
    values.put(RZI_ZIGBEE_DID, did);
    values.put(RZI_ZIGBEE_TYPE, type);
    values.put(RZI_ZIGBEE_MAC, mac);
    values.put(RZI_ZIGBEE_MARK, mark);
    values.put(RZI_ZIGBEE_NAME, name);
    values.put(RZI_ZIGBEE_USER, user);
    return this.mDb.insert(DATABASE_RZI_ZIGBEE_DEV, null, values);
  }

  /**
   * Whole rzizigbeedev rows for the did, with the did bound as a parameter.
   */
  public Cursor findRZIZIGBEEDev(String did)
  {
     Cursor cursor = this.mDb.rawQuery("select * from "+DATABASE_RZI_ZIGBEE_DEV+" where did=?",new String[]{did});
     return cursor;
  }
  
  /**
   * Opens the per-account file named by DatabaseUtil.DATABASE_NAME at version 8; SQLiteOpenHelper
   * calls onCreate for a new file and onUpgrade when the stored version is lower. onDowngrade is
   * not overridden, so a file with a higher version makes opening fail.
   */
  private static class DatabaseHelper extends SQLiteOpenHelper
  {
    DatabaseHelper(Context context)
    {
      super(context, DatabaseUtil.DATABASE_NAME, null, 8);
    }

    /**
     * Creates every table in its version-8 layout, so a new file never passes through onUpgrade.
     */
    public void onCreate(SQLiteDatabase db)
    {
      LogTools.LogWe("db create");
      db.execSQL("create table cameralist1 (id integer primary key autoincrement, name text not null, did text not null, user text not null, pwd text, cameralinktype text not null, status text, camera_zoom integer default '0', camera_defensetype integer default '0', cameramac text, push1 text, door_push text, push_wx text not null, push2 text);");
      db.execSQL("create table cameravidpic1(id integer primary key autoincrement, did text not null, filepath text not null, createtime text not null, type text not null);");
      db.execSQL("create table sensoralrmpic(id integer primary key autoincrement, did text not null, filepath text not null, createtime text not null, type text not null);");

      db.execSQL("create table alarmlog1(id integer primary key autoincrement, did text not null, content text not null, createtime text not null);");
      db.execSQL("create table firstpic1(id integer primary key autoincrement,did text not null, filepath text not null)");
      db.execSQL("create table present1(id integer primary key autoincrement,did text not null, position text not null, filepath text not null)");
      db.execSQL("create table camerastatus1 (id integer primary key autoincrement, name text not null, did text not null, user text not null ,pwd text,status text not null,deviceType text not null);");
      db.execSQL("create table sysmsginfo (id integer primary key autoincrement, newsid text not null, newstype text not null, cntitle text not null, ustitle text not null,cncontent text not null,uscontent text not null,postdate text not null,isread text not null);");
      db.execSQL("create table alarminfo (id integer primary key autoincrement, did text not null, zs text not null, dz text not null, bm text not null,createtime text,type text not null,cnum text not null);");
      db.execSQL("create table upgradelist (id integer primary key autoincrement, did text not null, checkid long not null, localver text not null, serverver text not null ,filePath text not null, downserver text not null, user text not null, pwd text not null, name text);");
      // On each deleted cameralist1 row, removes upgradelist rows with the same did first, so
      // deleting a camera drops its pending upgrade rows. The upgrade steps below do not create
      // this trigger.
      db.execSQL("Create Trigger camerforupgrade BEFORE DELETE On cameralist1 FOR EACH ROW begin delete from upgradelist where did = OLD.did;end;");
      db.execSQL("create table nvscameralist (id integer primary key autoincrement, nvsdid text not null, nvscameradid text not null, nvscameraname text not null ,nvscamerauser text not null, nvscamerapwd text ,cameralinktype text, status text);");
      db.execSQL("create table sensorlist (id integer primary key autoincrement, nvsdid text not null, sensorid integer, sensorname text,sensortype integer,sensordescrip text,sensorid1 integer,sensorid2 integer,sensorid3 integer);");
      db.execSQL("create table wifiinfo (id INTEGER PRIMARY KEY,name TEXT,pwd TEXT);");
      db.execSQL("create table alarm_plan_table (id integer primary key autoincrement, alarm_id text not null, alarm_time text not null, alarm_alarm text not null ,alarm_used text not null, alarm_week text);");
      db.execSQL("create table networkmark_table (id integer primary key autoincrement, did text not null, nettype text not null, connectiontype integer default '1' ,connettionsum integer default '0');");

      db.execSQL("create table rzidev (id integer primary key autoincrement, did text not null, type text not null, user text,mac text,name text);");
      db.execSQL("create table rzizigbeedev (id integer primary key autoincrement, did text not null, type text not null, mac text,mark text,name text,user text);");
    
    }

    /**
     * Steps are chained ifs, not else-ifs: each step sets oldVersion to the next version so the
     * following step runs too. Example: a file at version 3 adds camera_defensetype, then
     * camera_zoom, then the three sensor id columns, then rzidev and finally rzizigbeedev, ending
     * at 8. newVersion is only logged.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
      Log.e("DatabaseUtil", "Upgrading database from version " + oldVersion + " to " + newVersion);
      Log.e("vst", "Upgrading database from version " + oldVersion + " to " + newVersion);

      // Version 1 to 2: adds cameramac and push_wx to cameralist1 as nullable text, unlike
      // onCreate where push_wx is not null, and creates the nvscameralist and sensorlist tables.
      if(oldVersion == 1)//摄像机MAC、微信推送列，NVS摄像机表，传感器表
      {
        String upgradeSql = "alter table cameralist1 add column "+KEY_CAMERA_MAC+" text";
        String upgradeSql2 = "alter table cameralist1 add column "+KEY_PUSH_WX+" text";
        db.execSQL(upgradeSql);
        db.execSQL(upgradeSql2);
        
        db.execSQL("create table nvscameralist (id integer primary key autoincrement, nvsdid text not null, nvscameradid text not null, nvscameraname text not null ,nvscamerauser text not null, nvscamerapwd text ,cameralinktype text, status text);");
        db.execSQL("create table sensorlist (id integer primary key autoincrement, nvsdid text not null, sensorid integer, sensorname text,sensortype integer,sensordescrip text,sensorid1 integer,sensorid2 integer,sensorid3 integer);");
        // setVersion records each finished step; SQLiteOpenHelper also writes newVersion once
        // onUpgrade returns.
        db.setVersion(2);
        oldVersion = 2;
      }

      // Version 2 to 3: adds the alarm plan and network mark tables.
      if(oldVersion == 2)//报警计划表，网络切换表
      {
        db.execSQL("create table alarm_plan_table (id integer primary key autoincrement, alarm_id text not null, alarm_time text not null, alarm_alarm text not null ,alarm_used text not null, alarm_week text);");
        db.execSQL("create table networkmark_table (id integer primary key autoincrement, did text not null, nettype text not null, connectiontype integer default '1' ,connettionsum integer default '0');");
        db.setVersion(3);
        oldVersion = 3;
      }
      
      // Version 3 to 4: adds camera_defensetype with default 0, so existing cameras read 0 until
      // updated.
      if(oldVersion == 3) //是否含有布撤防
      {
        String upgradeSql = "alter table cameralist1 add column "+KEY_CAMERA_SUPPORT_DEFENSE+" integer default '0'";
        db.execSQL(upgradeSql);
        db.setVersion(4);
        oldVersion = 4;
      }
      
      // Version 4 to 5: adds camera_zoom, which is 0 on existing rows.
      if(oldVersion == 4) //记录摄像机类型
      {
        String upgradeSql = "alter table cameralist1 add column "+KEY_CAMERATYPE_ZOOM+" integer default '0'";
        db.execSQL(upgradeSql);
        db.setVersion(5);
        oldVersion = 5;
      }
      
      // Version 5 to 6: adds the three extra sensor id columns to sensorlist, each defaulting to
      // 0.
      if(oldVersion == 5) //记录传感器ID1，ID2，ID3
      {
        String upgradeSql = "alter table sensorlist add column "+KEY_SENSOR_ID1+" integer default '0'";
        String upgradeSq2 = "alter table sensorlist add column "+KEY_SENSOR_ID2+" integer default '0'";
        String upgradeSq3 = "alter table sensorlist add column "+KEY_SENSOR_ID3+" integer default '0'";
        db.execSQL(upgradeSql);
        db.execSQL(upgradeSq2);
        db.execSQL(upgradeSq3);
        db.setVersion(6);
        oldVersion = 6;
      }
      
      Log.e("vst", "oldVersion" + oldVersion);
      
      // Version 6 to 7: creates rzidev.
      if(oldVersion == 6) //创建RZIDEV数据表
      {
        db.execSQL("create table rzidev (id integer primary key autoincrement, did text not null, type text not null, user text,mac text,name text);");
        oldVersion = 7;
        db.setVersion(7);
      }
      
      // Version 7 to 8: creates rzizigbeedev; as the last step it does not advance oldVersion.
      if(oldVersion == 7) //创建ZIGBEE设备数据表
      {
        db.execSQL("create table rzizigbeedev (id integer primary key autoincrement, did text not null, type text not null, mac text,mark text,name text,user text);");
        db.setVersion(8);
      }
    }
  }
}
