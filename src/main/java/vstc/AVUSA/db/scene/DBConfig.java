/*
 * Holds the database name and version, the column names of the single scene table, and the SQL
 * text built from them. SqlIteOperate compiles the insert and delete strings and runs the select.
 * The column order written into each string fixes the positions that the callers bind by.
 */
package vstc.AVUSA.db.scene;

public class DBConfig {

	public static final String DATABASE_NAME = "scene_mode.db";
	public static final int DATABASE_VERSION = 1;

	// 场景模式表
	public static final String SCENE_TABLE = "scene_table";

	public static final String SCENE_KEY_ID = "_sId";//主键Id
	public static final String SCENE_DID = "sDID";//摄像机did
	public static final String SCENE_STATUS = "sStatus";//当前模式状态
	public static final String SCENE_MODE = "sMode";//具体模式 0在家模式 ，1外出模式 ， 2睡眠模式
	public static final String SCENE_CAMERA_NAME = "sCameraName";//摄像机名称
	public static final String SCENE_USERID = "sUserId";//账号


	/**
	 * Builds the CREATE statement for the table, with an autoincrement integer key followed by the
	 * five data columns in the same order as the format arguments.
	 */
	public static final String SCENE_TABLE_SQL = String.format("CREATE TABLE %s("
					+ "%s INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "%s TEXT, "
					+ "%s REAL, "
					+ "%s REAL, "
					+ "%s TEXT, "
					+ "%s TEXT)",
			SCENE_TABLE,
			SCENE_KEY_ID,
			SCENE_DID,
			SCENE_STATUS,
			SCENE_MODE,
			SCENE_CAMERA_NAME,
			SCENE_USERID
	);

	/**
	 * Leaves out the key so SQLite assigns it; placeholders 1 to 5 map to did, status, mode,
	 * camera name and user, in that order.
	 */
	public static final String INSERT_SCENE_SQL = String.format("INSERT INTO %s(%s,%s,%s,%s,%s) VALUES(?,?,?,?,?)",
			SCENE_TABLE,
			SCENE_DID,
			SCENE_STATUS,
			SCENE_MODE,
			SCENE_CAMERA_NAME,
			SCENE_USERID
	);
	/**
	 * Reads all six columns for the user id bound to the single placeholder.
	 */
	public static final String SELECT_SCENE_SQL = String.format("SELECT %s,%s,%s,%s,%s,%s FROM %s WHERE %s=?",
			SCENE_KEY_ID,
			SCENE_DID,
			SCENE_STATUS,
			SCENE_MODE,
			SCENE_CAMERA_NAME,
			SCENE_USERID,
			SCENE_TABLE, SCENE_USERID
	);

	public static final String DELETE_SCENE_SQL = String.format("DELETE FROM %s WHERE %s=?",
			SCENE_TABLE, SCENE_KEY_ID);
}
