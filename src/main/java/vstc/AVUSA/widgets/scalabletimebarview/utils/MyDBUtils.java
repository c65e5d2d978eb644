/*
 * Keeps one shared xUtils DbUtils handle behind a lazily created singleton and offers typed
 * helpers that save, find and delete rows of the app's bean tables. getDbUtils must run before any
 * instance method, because it is the only path here that calls createDb on first use; every
 * instance method then reads the static db field. The database file is named after the
 * "accountname" preference, so all helpers act on the store of the account saved when db was last
 * created. Failures are caught and printed, so callers see null or no effect rather than an
 * exception.
 */
package vstc.AVUSA.widgets.scalabletimebarview.utils;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

import vstc.AVUSA.bean.results.D1PicResults;
import vstc.AVUSA.bean.results.MsgCenterDeatilsBean;
import vstc.AVUSA.bean.results.MsgRecordBean;
import vstc.AVUSA.bean.results.MsgRecordDateBean;
import vstc.AVUSA.bean.results.MsgUidBean;
import vstc.AVUSA.utils.MySharedPreferenceUtil;
import vstc.AVUSA.utilss.LogTools;
import vstc.AVUSA.widgets.scalabletimebarview.bean.VideoDbBean;

public class MyDBUtils {
    /**
     * Static and shared by every caller; createDb replaces it, so a later createDb call points all
     * helpers at the newly named database.
     */
    private static DbUtils db;
    public static MyDBUtils dbUtils;
    /**
     * Double-checked lazy creation: the context is used only by the first call that finds dbUtils
     * null, and later calls return the same instance whatever context they pass.
     */
    public static MyDBUtils getDbUtils(Context context){
        if (dbUtils==null){
            synchronized (MyDBUtils.class){
                if (dbUtils==null){
                    createDb(context);
                    dbUtils=new MyDBUtils();
                }
            }
        }
        return dbUtils;
    }


    public static DbUtils createDb(Context context) {
        // The file name is the stored account name plus "_wsdk.db", e.g. "acct1" gives
        // "acct1_wsdk.db"; the schema version is fixed at 1 and the upgrade listener does nothing.
        db = DbUtils.create(context.getApplicationContext(), MySharedPreferenceUtil.getString(context, "accountname", "")+"_wsdk.db", 1, new DbUtils.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion) {
            }
        });
        return db;
    }

    public void  save(Object object){
        // Errors are only logged, so the caller cannot tell whether the row was written.
        try {
            LogTools.print(object.toString()+"=保存成功");
            db.save(object);
        } catch (DbException e) {
            LogTools.print("保存失败="+e.getMessage());
            e.printStackTrace();
        }
    }

    public void save(Object object, int fileSize){
        // Same write as save(Object), but failures are logged through Log.d instead of LogTools.
        try {
            db.save(object);
        } catch (DbException e) {
            Log.d("DbUtil",e.getMessage());
            e.printStackTrace();
        }
    }
    public <T>void saveAll(List<T> list){
        try {
            db.saveAll(list);
        } catch (DbException e) {
            Log.d("DbUtil",e.getMessage());
            e.printStackTrace();
        }
    }
    public <T>void dropTable(Class<T> T){
        try {
            db.dropTable(T);
        } catch (DbException e) {
            Log.d("DbUtil",e.getMessage());
            e.printStackTrace();
        }
    }



    /**
     * 获取所有数据
     *
     * @param clazz
     * @return
     */
    public <T> List<T> findAll(Class<T> clazz) {
        List<T> list = null;
        try {
            // In xUtils, orderBy with true sorts descending, so the highest id comes first; the
            // list is null when a DbException is caught.
            Selector selector = Selector.from(clazz).orderBy("id", true);
            list = db.findAll(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }

        return list;
    }


    /**
     * 根据特定条件查询数据，不需要完全匹配
     *
     * @param clazz ： 数据库表的类
     * @param clums ：表中某列
     * @param isDesc ： 是否是降序排序
     * @param fixedValueList ： 匹配值
     * @return
     */
    public <T> List<T> findAll(Class<T> clazz, String clums, boolean isDesc, String fixedValueList) {
        List<T> list = null;
        try {
            // Prefix match: the value gets a trailing "%", so "ab" matches "ab" and "abc" but not
            // "xab"; rows are sorted on the same column, descending when isDesc is true.
            Selector selector = Selector.from(clazz).where(clums, "like", fixedValueList + "%").orderBy(clums, isDesc);
            list = db.findAll(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * 根据特定条件查询数据，需要完全匹配
     *
     * @param clazz        ： 数据库表的类
     * @param clums        ：表中某列
     * @param valueList ： 匹配值
     * @return
     */
    public <T> List<T> findAllOnSure(Class<T> clazz, String clums, String valueList) {
        List<T> list = null;
        try {
            // Exact match; every returned row holds the same value in clums, so sorting on that
            // column sets no order among them.
            Selector selector = Selector.from(clazz).where(clums, "=", valueList).orderBy(clums, true);
            list = db.findAll(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 根据特定条件查询数据，需要完全匹配
     *
     * @param clazz   ： 数据库表的类
     * @param clums   ：表中某列
     * @param valueList ： 匹配值
     * @return
     */
    public <T> List<T> findAllOnSure2(Class<T> clazz, String clums, String valueList) {
        List<T> list = null;
        try {
            // Exact match with no ordering; findAllDetails and findAllByClass run this same query.
            Selector selector = Selector.from(clazz).where(clums, "=", valueList);
            list = db.findAll(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }


    public <T> List<T> findAll2(Class<T> clazz, String clums, String fixedValueList) {
        List<T> homePics = null;
        try {
            // Same prefix query as findAll(clazz, clums, true, value): rows whose column starts
            // with the value, sorted descending on that column.
            Selector selector = Selector.from(clazz).where(clums, "like", fixedValueList + "%").orderBy(clums, true);
            homePics = db.findAll(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return homePics;
    }


    public <T> List<T> findAllDetails(Class<T> clazz, String clums, String value) {
        List<T> list = null;
        try {
            Selector selector = Selector.from(clazz).where(clums, "=", value);
            list = db.findAll(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    public MsgUidBean findSingleObject(Class clazz, String clumnName, String willFindValue) {
        MsgUidBean msgUidBean = null;
        try {
            // The result is cast to MsgUidBean, so clazz must be MsgUidBean.class; only
            // DbException is caught, so a cast failure reaches the caller. Returns the first match
            // or null.
            Selector selector = Selector.from(clazz).where(clumnName, "=", willFindValue);
            msgUidBean = (MsgUidBean) db.findFirst(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return msgUidBean;
    }

    public D1PicResults findSingleD1RequestBean(String clumnName) {
        D1PicResults d1RequestBean = null;
        try {
            Selector selector = Selector.from(D1PicResults.class).where("name", "=", clumnName);
            // Catches every Exception, so any failure, the cast included, yields null.
            d1RequestBean = (D1PicResults) db.findFirst(selector);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d1RequestBean;
    }


    public MsgRecordBean findSingleMsgRecordBean(String clumnUid, String clumnName, int clumnNumber) {
        MsgRecordBean msgRecordBean = null;
        try {
            // All three conditions must hold: uid, date (taken from clumnName) and num; findFirst
            // returns only the first such row, or null.
            Selector selector = Selector.from(MsgRecordBean.class).where("uid", "=", clumnUid).
                    and(WhereBuilder.b("date", "=", clumnName)).
                    and(WhereBuilder.b("num", "=", clumnNumber));
            msgRecordBean = (MsgRecordBean) db.findFirst(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return msgRecordBean;
    }


    public MsgCenterDeatilsBean findMsgCenterDeatilsBean(String clumnDate, String clumnUid) {
        MsgCenterDeatilsBean msgCenterDeatilsBean = null;
        try {
            // Matches on both date and uid; note the parameters come date first, uid second.
            Selector selector = Selector.from(MsgCenterDeatilsBean.class).where("date", "=", clumnDate).
                    and(WhereBuilder.b("uid", "=", clumnUid));
            msgCenterDeatilsBean = (MsgCenterDeatilsBean) db.findFirst(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return msgCenterDeatilsBean;
    }


    public MsgRecordDateBean findSingleMsgRecordDateBean(String clumnName) {
        MsgRecordDateBean msgRecordDateBean = null;
        try {
            Selector selector = Selector.from(MsgRecordDateBean.class).where("date", "=", clumnName);
            msgRecordDateBean = (MsgRecordDateBean) db.findFirst(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return msgRecordDateBean;
    }

    public void delete(String clumnName) {
        try {
            // Removes every VideoDbBean row whose fileName equals the argument; nothing changes
            // when none match.
            db.delete(VideoDbBean.class, WhereBuilder.b("fileName", "=", clumnName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public VideoDbBean findSingleVideo(String clumnName) {
        VideoDbBean vidoDbBean = null;
        try {
            // A DbException is swallowed without any log, so a lookup failure looks the same as no
            // match: null.
            vidoDbBean = db.findFirst(Selector.from(VideoDbBean.class).where("fileName", "=", clumnName));
        } catch (DbException e) {
        }
        return vidoDbBean;
    }

    public <T> List<T> findAllByClass(Class<T> clazz, String clums, String fixedValueList) {
        List<T> homePics = null;
        try {
            Selector selector = Selector.from(clazz).where(clums, "=", fixedValueList);
            homePics = db.findAll(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return homePics;
    }


    public <T> void delete(List<T> msgRecordBeanList) {
        try {
            // Deletes each given object from its table; failures of any type are printed and
            // swallowed.
            db.deleteAll(msgRecordBeanList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteMsgUidBean(String uid) {
        try {
            db.delete(MsgUidBean.class, WhereBuilder.b("uid", "=", uid));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getName() {
        // Reads back the file name chosen in createDb, i.e. the account name plus "_wsdk.db".
        return db.getDaoConfig().getDbName();
    }

    public <T> List<T> findAllMsgList(Class<T> clazz, String clumValue) {
        List<T> homePics = null;
        try {
            // The value is wrapped in "%" on both sides, so it matches anywhere inside date, e.g.
            // "ab" matches "xaby"; only rows whose type is exactly "D1" are kept.
            Selector selector = Selector.from(clazz).where("date", "like", "%" + clumValue + "%").and("type", "=", "D1");
            homePics = db.findAll(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return homePics;
    }

    public  DbUtils getDb(){
       // Exposes the shared handle for queries the helpers here do not cover.
       return db;
    }


    public void deleteFromUid(final String uid){
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread; the deletes run later on that thread and this
        // method returns before they happen.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Removes this uid's MsgRecordBean rows first, then its MsgUidBean, then its
                // MsgCenterDeatilsBean rows; each step checks its own query result, so a null
                // result from a failed query skips only that step.
                final List<MsgRecordBean> mMsgUidList = findAllByClass(MsgRecordBean.class, "uid", uid);
                if (mMsgUidList != null){
                    delete(mMsgUidList);
                }

                final MsgUidBean singleObjectMsgUidBean = findSingleObject(MsgUidBean.class, "uid", uid);
                if (singleObjectMsgUidBean != null){
                    deleteMsgUidBean(uid);
                }

                final List<MsgCenterDeatilsBean> mMsgCenterDeatilsBean = findAllByClass(MsgCenterDeatilsBean.class, "uid", uid);
                if (mMsgCenterDeatilsBean != null&&mMsgCenterDeatilsBean.size()>0){
                    delete(mMsgCenterDeatilsBean);
                }
            }
        });

    }
}
