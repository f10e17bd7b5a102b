/*
 * Provides lookups against an SQLite region database file in Config.DB_LOCATION, through one
 * shared static connection that is opened lazily. The "area" table holds a hierarchy of rows with
 * name, code, level and PARENT_CODE, and the "biz_area" table holds the street rows keyed by
 * AREA_CODE. initAddressDatabase is meant to run first: on a pool thread it checks the file or
 * copies it from assets, then loads the saved location and runs the callback. The picker methods
 * fill Citys.children for a chosen node and expand its first child down to street level, so each
 * cascading column has default entries. getAddressInfo turns names into city, district and street
 * records, falling back to the first row at each level.
 */
package com.milenor.fashionfenke.manager.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.milenor.fashionfenke.entity.Citys;
import com.milenor.fashionfenke.manager.CityManager;
import com.milenor.fashionfenke.manager.Config;
import com.milenor.fashionfenke.util.file.FileUtils;
import com.brinetor.app.util.Logger;
import com.brinetor.app.util.ThreadPool;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DBAddressmanager {
    /**
     * Set back to null on close, so the next getAddressDatabase call opens the file again.
     */
    private static SQLiteDatabase sAddressDB = null;


    /**
     * Reopens the file when the cached connection has been closed elsewhere, so callers always
     * receive an open handle.
     */
    private synchronized static SQLiteDatabase getAddressDatabase(Context context) throws Exception {
        if (sAddressDB == null) {
            sAddressDB = SQLiteDatabase.openOrCreateDatabase(Config.DB_LOCATION + "fashion_ssfk_area_db2.db3", null);
        }
        if (!sAddressDB.isOpen()) {
            sAddressDB = null;
            sAddressDB = SQLiteDatabase.openOrCreateDatabase(Config.DB_LOCATION + "fashion_ssfk_area_db2.db3", null);
        }
        if (sAddressDB == null) {
            throw new Exception("db File is can't Read");
        }
        return sAddressDB;
    }

    private synchronized static void closeAddressDatabase() {
        if (sAddressDB != null) {
            sAddressDB.close();
            sAddressDB = null;
        }
    }

    /**
     * Returns the level '1' rows. It then expands the first province into its children, the first
     * of those into its children, and the first of those into streets from biz_area. All of these
     * reads run inside one transaction on the shared connection.
     */
    public synchronized static List<Citys> getProvinceList(Context context) throws Exception {
        List<Citys> provinceList = new ArrayList<Citys>();
        SQLiteDatabase sqliteDB = getAddressDatabase(context);
        if (sqliteDB == null) {
            throw new Exception("数据库文件读取异常");
        }
        sqliteDB.beginTransaction();
        Cursor cursor = sqliteDB
                .rawQuery(
                        "select * from area where level = '1'",
                        null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Citys province = new Citys();
                province.name = cursor.getString(cursor.getColumnIndex("name"));
                province.code = cursor.getString(cursor.getColumnIndex("code"));
                provinceList.add(province);
            }

            if (cursor != null) {
                cursor.close();
            }
        }
        // Each expansion step runs only when the previous level produced at least one child, so an
        // empty level stops the chain without error.
        if (provinceList.size() > 0) {
            getCityInfo(context, sqliteDB, provinceList.get(0));
            if (provinceList.get(0).children != null
                    && provinceList.get(0).children.size() > 0) {
                getCityInfo(context, sqliteDB, provinceList.get(0).children.get(0));
                if (provinceList.get(0).children.get(0).children != null
                        && provinceList.get(0).children.get(0).children
                        .size() > 0) {
                    getStreetInfo(context, sqliteDB, provinceList.get(0).children.get(0).children
                            .get(0));
                }
            }
        }
        sqliteDB.setTransactionSuccessful();
        sqliteDB.endTransaction();

        return provinceList;
    }

    /**
     * @param parentCitys 父对象
     */
    private synchronized static void getCityInfo(Context context, SQLiteDatabase db, Citys parentCitys) throws Exception {
        // Fills parentCitys.children from the area rows whose PARENT_CODE equals its code. When
        // there are no such rows, the existing children are left as they were.
        if (db == null) {
            return;
        }
        if (parentCitys == null) {
            return;
        }
        Cursor cursor = db
                .rawQuery(
                        "select * from area where PARENT_CODE =?",
                        new String[]{String.valueOf(parentCitys.code)});
        if (cursor != null && cursor.getCount() > 0) {
            // Replaces any previous children list, so expanding the same node twice does not
            // duplicate entries.
            parentCitys.children = new ArrayList<Citys>();
            while (cursor.moveToNext()) {
                Citys city = new Citys();
                city.name = cursor.getString(cursor.getColumnIndex("name"));
                city.code = cursor.getString(cursor.getColumnIndex("code"));
                city.level = cursor.getInt(cursor.getColumnIndex("level"));
                parentCitys.children.add(city);
            }

            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Given a province node, loads its cities, then the first city's districts, then the first
     * district's streets. Returns the province's own children, or null when it has none. The
     * finally block ends the transaction even when a query throws.
     */
    public synchronized static List<Citys> getCityInfo(Context context,
                                                       Citys proviceCity) throws Exception {
        List<Citys> list = null;
        SQLiteDatabase db = getAddressDatabase(context);
        if (db == null) {
            throw new Exception("数据库文件读取异常");
        }
        db.beginTransaction();
        try {
        if (db != null && proviceCity != null) {
            getCityInfo(context, db, proviceCity);
            if (proviceCity.children != null
                    && proviceCity.children.size() > 0) {
                getCityInfo(context, db, proviceCity.children.get(0));
            }
            if (proviceCity.children != null && proviceCity.children.size() > 0
                    && proviceCity.children.get(0).children != null
                    && proviceCity.children.get(0).children.size() > 0) {
                getStreetInfo(context, db, proviceCity.children.get(0).children
                        .get(0));
            }

        }
        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        list = proviceCity.children;
        return list;
    }


    /**
     * Works one level below getCityInfo: loads the city's districts and the first district's
     * streets, and returns the city's children.
     */
    public synchronized static List<Citys> getDistrictInfo(Context context,
                                                           Citys cityCitys) throws Exception {
        List<Citys> list = null;
        SQLiteDatabase db = getAddressDatabase(context);
        if (db == null) {
            throw new Exception("数据库文件读取异常");
        }
        db.beginTransaction();
        if (db != null && cityCitys != null) {
            getCityInfo(context, db, cityCitys);
            if (cityCitys.children != null
                    && cityCitys.children.size() > 0) {
                getStreetInfo(context, db, cityCitys.children.get(0));
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        list = cityCitys.children;
        return list;
    }

    /**
     * <p>
     * Description: 获取街道信息
     * </p>
     */
    public synchronized static void getStreetInfo(Context context, SQLiteDatabase db, Citys parentCitys)
            throws Exception {
        // Streets come from biz_area rather than area, keyed by AREA_CODE, and use the upper-case
        // NAME and CODE columns.
        if (db == null) {
            return;
        }
        if (parentCitys == null) {
            return;
        }
        Cursor cursor = db.rawQuery("select * from biz_area where  AREA_CODE=?",
                new String[]{String.valueOf(parentCitys.code)});
        if (cursor != null && cursor.getCount() > 0) {
            parentCitys.children = new ArrayList<Citys>();
            while (cursor.moveToNext()) {
                Citys city = new Citys();
                city.name = cursor.getString(cursor.getColumnIndex("NAME"));
                city.code = cursor.getString(cursor.getColumnIndex("CODE"));
                parentCitys.children.add(city);
            }

            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns a new list instead of attaching it to cityCitys. The list is empty, not null, when
     * the input is null or there are no matching rows.
     */
    public synchronized static List<Citys> getStreetInfo(Context context,
                                                         Citys cityCitys) throws Exception {
        List<Citys> list = new ArrayList<Citys>();
        SQLiteDatabase sqliteDB = getAddressDatabase(context);
        if (sqliteDB == null) {
            throw new Exception("数据库文件读取异常");
        }
        if (cityCitys == null) {
            return list;
        }
        Cursor cursor = sqliteDB
                .rawQuery(
                        "select * from biz_area where  AREA_CODE=?",
                        new String[]{String.valueOf(cityCitys.code)}
                );
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Citys city = new Citys();
                city.name = cursor.getString(cursor.getColumnIndex("NAME"));
                city.code = cursor.getString(cursor.getColumnIndex("CODE"));
                list.add(city);
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * index is the zero-based position of the matching row among the rows the cursor returns for
     * parentCode. This query is the same one the private getCityInfo uses to build a children
     * list.
     */
    public synchronized static Citys getCitysInfo(Context context, String parentCode, String name) throws Exception {
        Citys city = null;
        SQLiteDatabase sqliteDB = getAddressDatabase(context);
        if (sqliteDB == null) {
            throw new Exception("数据库文件读取异常");
        }
        Cursor cursor = sqliteDB
                .rawQuery(
                        "select * from area where PARENT_CODE=?",
                        new String[]{String.valueOf(parentCode)}
                );
        if (cursor != null && cursor.getCount() > 0) {
            city = new Citys();
            // Each iteration moves the cursor one row, so i tracks the row position: a match on
            // the third row gives index 2. When several rows share the name, the last one wins.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                String rowName = cursor.getString(cursor.getColumnIndex("name"));
                if (rowName.equals(name)) {
                    city.name = rowName;
                    city.code = cursor.getString(cursor.getColumnIndex("code"));
                    city.index = i;
                }
            }
            if (cursor != null) {
                cursor.close();
            }

        }
        return city;
    }

    /**
     * <p>
     * Description: 根据区县代码和街道名称获取街道信息
     * </p>
     */
    public synchronized static Citys getStreetInfo(Context context,
                                                   String parentCode, String name) throws Exception {
        // A Citys is created only when a row matches, so the result is null if no street under
        // parentCode has that exact name.
        Citys city = null;
        SQLiteDatabase sqliteDB = getAddressDatabase(context);
        if (sqliteDB == null) {
            throw new Exception("数据库文件读取异常");
        }
        Cursor cursor = sqliteDB
                .rawQuery(
                        "select * from biz_area where AREA_CODE=?",
                        new String[]{String.valueOf(parentCode)}
                );
        if (cursor != null && cursor.getCount() > 0) {

            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                String rowName = cursor.getString(cursor.getColumnIndex("NAME"));
                if (rowName.equals(name)) {
                    city = new Citys();
                    city.name = rowName;
                    city.code = cursor.getString(cursor.getColumnIndex("CODE"));
                    city.index = i;
                }
            }
            if (cursor != null) {
                cursor.close();
            }

        }
        return city;
    }

    /**
     * <p>
     * Description: 根据区县代码获取最后一个街道，index 为其位置
     * </p>
     */
    public synchronized static Citys getStreetInfo(Context context,
                                                   String parentCode) throws Exception {
        // isLast is true only on the final row, so for five streets the result holds the fifth
        // with index 4. The result is null when the code has no streets.
        Citys city = null;
        SQLiteDatabase sqliteDB = getAddressDatabase(context);
        if (sqliteDB == null) {
            throw new Exception("数据库文件读取异常");
        }
        Cursor cursor = sqliteDB
                .rawQuery(
                        "select * from biz_area where AREA_CODE=?",
                        new String[]{String.valueOf(parentCode)}
                );
        if (cursor != null && cursor.getCount() > 0) {
            city = new Citys();
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                if (cursor.isLast()) {
                    city.name = cursor.getString(cursor.getColumnIndex("NAME"));
                    city.code = cursor
                            .getString(cursor.getColumnIndex("CODE"));
                    city.index = i;
                }
            }
            if (cursor != null) {
                cursor.close();
            }

        }
        return city;
    }

    /**
     * Returns at once and does all its work on ThreadPool.executor, so the callback runs on that
     * pool thread. The callback runs on every path, including when copying from assets fails.
     */
    public static void initAddressDatabase(final Context context, final Runnable callback) {

        ThreadPool.executor.execute(new Runnable() {
            @Override
            public void run() {
                File check = new File(Config.DB_LOCATION + "fashion_ssfk_area_db2.db3");
                // 已有的数据库能查到数据就直接使用，否则从 assets 重新拷贝
                if (check.exists()) {
                    try {
                        // The probe query doubles as a check that the file is readable. The
                        // connection is closed before the file is deleted, so the next
                        // getAddressDatabase call opens the fresh copy instead of reusing a handle
                        // to the deleted file.
                        if (getStreetInfo(context, "430104000000") != null) {

                            CityManager.getInstance().loadSavedLocation();
                            callback.run();
                            return;
                        } else {
                            closeAddressDatabase();
                            check.delete();
                        }
                    } catch (Exception e) {
                        closeAddressDatabase();
                        check.delete();
                        Logger.e("load address db error ", e);
                    }
                }
                // Reached when no file exists or the existing one failed the probe. A partly
                // written file is deleted when the copy throws.
                try {
                    InputStream is = context.getResources().getAssets().open("fashion_ssfk_area_db2.db3");
                    if (is != null) {
                        FileUtils.saveFile(is, Config.DB_LOCATION, "fashion_ssfk_area_db2.db3");
                    }
                } catch (Exception e) {
                    if (check != null && check.exists()) {
                        check.delete();
                    }
                    Logger.e("move load address db error ", e);
                }
                CityManager.getInstance().loadSavedLocation();

                callback.run();
            }
        });
    }

    /**
     * <p>
     * Description: 获取街道信息 上级的行政ID idString
     * </p>
     */
    public synchronized static Citys getStreetInfo(SQLiteDatabase sqliteDB, String streetName,
                                                   String idString) {
        // Matches AREA_CODE by prefix: an idString of "1234" selects every street whose area code
        // starts with "1234". An empty idString returns null without querying.
        Citys citys = null;
        if (TextUtils.isEmpty(idString)) {
            return citys;
        }
        Cursor cursor = null;
        Citys first = null;
        cursor = sqliteDB
                .rawQuery(
                        "SELECT CODE,AREA_CODE,NAME FROM biz_area where AREA_CODE like ?",
                        new String[]{idString + "%"}
                );
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                citys = new Citys();
                citys.name = cursor.getString(cursor.getColumnIndex("NAME"));
                citys.code = cursor.getString(cursor.getColumnIndex("CODE"));
                citys.parentId = cursor.getString(cursor.getColumnIndex("AREA_CODE"));
                if (first == null) {
                    first = citys;
                }

                // With no street name, the loop stops after the first row, so that row is
                // returned.
                if (TextUtils.isEmpty(streetName)) {
                    break;
                }
                // An exact name match returns at once. Otherwise the loop runs to the end and the
                // first row is returned.
                if (citys.name.equals(streetName)) {
                    cursor.close();
                    return citys;
                }
            }
        }
        cursor.close();
        // 没有匹配的名称时返回第一条
        return first;
    }


    /**
     * The subquery collects the codes of every area row named provice, and the outer query returns
     * their children. The result is the child whose name equals city, or the first child when city
     * is empty or nothing matches. It is null when provice is empty or has no children.
     */
    public synchronized static Citys getCityInfo(SQLiteDatabase sqliteDB, String provice, String city) {
        Citys citys = null;
        if (TextUtils.isEmpty(provice)) {
            return citys;
        }
        Cursor cursor = null;
        Citys first = null;
        cursor = sqliteDB
                .rawQuery(
                        "SELECT name,code,PARENT_CODE FROM area where PARENT_CODE in (SELECT code FROM area where name =?)",
                        new String[]{provice}
                );
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                citys = new Citys();
                citys.name = cursor.getString(cursor.getColumnIndex("name"));
                citys.code = cursor.getString(cursor.getColumnIndex("code"));
                citys.parentId = cursor.getString(cursor.getColumnIndex("PARENT_CODE"));
                if (first == null) {
                    first = citys;
                }

                if (TextUtils.isEmpty(city)) {
                    break;
                }
                if (citys.name.equals(city)) {
                    return citys;
                }
            }
        }
        cursor.close();
        return first;
    }


    /**
     * Same pattern as getCityInfo, but keyed directly by the parent's code rather than by the
     * parent's name.
     */
    public synchronized static Citys getAreaInfo(SQLiteDatabase sqliteDB, String cityCode, String areaName) {
        Citys citys = null;
        if (TextUtils.isEmpty(cityCode)) {
            return citys;
        }
        Cursor cursor = null;
        Citys first = null;
        cursor = sqliteDB
                .rawQuery(
                        "SELECT name,code,PARENT_CODE FROM area where PARENT_CODE = ?",
                        new String[]{cityCode}
                );
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                citys = new Citys();
                citys.name = cursor.getString(cursor.getColumnIndex("name"));
                citys.code = cursor.getString(cursor.getColumnIndex("code"));
                citys.parentId = cursor.getString(cursor.getColumnIndex("PARENT_CODE"));
                if (first == null) {
                    first = citys;
                }

                if (TextUtils.isEmpty(areaName)) {
                    break;
                }
                if (citys.name.equals(areaName)) {
                    return citys;
                }
            }
        }
        cursor.close();
        return first;
    }


    /**
     * Resolves step by step: the normalized province name leads to a city, the city's code to a
     * district, and the district's code to a street. Once a step yields null, every later step is
     * skipped and stays null. The array always has three slots: city, district, street. The
     * province itself is not included. Any exception is logged, and null is returned instead of
     * the array.
     */
    public synchronized static Citys[] getAddressInfo(Context context, String province, String city, String area, String street, String areaId) {
        Citys[] citys = null;
        try {
            SQLiteDatabase sqliteDB = getAddressDatabase(context);
            if (sqliteDB == null) {
                throw new Exception("数据库文件读取异常");
            }
            citys = new Citys[3];
            Citys cityInfo = getCityInfo(sqliteDB, splitStrWithProvince(province), city);
            Citys areaInfo = null;
            if (cityInfo != null) {
                Logger.d("DBAddress", "cityInfo=" + cityInfo.name + "," + cityInfo.code);
                areaInfo = getAreaInfo(sqliteDB, cityInfo.code, area);
            } else {
                Logger.d("DBAddress", "cityInfo=null");
            }
            Citys streetInfo = null;
            if (areaInfo != null) {
                Logger.d("DBAddress", "areaInfo=" + areaInfo.name + "," + areaInfo.code);
                streetInfo = getStreetInfo(sqliteDB, street, areaInfo.code);
            } else {
                Logger.d("DBAddress", "areaInfo=null");
            }

            if (streetInfo != null) {
                Logger.d("DBAddress", "streetInfo=" + streetInfo.name + "," + streetInfo.code);
            } else {
                Logger.d("DBAddress", "streetInfo is null");
            }
            citys[0] = cityInfo;
            citys[1] = areaInfo;
            citys[2] = streetInfo;
        } catch (Exception e) {
            Logger.error("DBAddress", "getAddressInfo error", e);
            citys = null;
        }
        return citys;
    }


    /**
     * Removes a trailing 省 and then a trailing 市, so "XX省" becomes "XX" and "XX市" becomes "XX". A
     * null province throws here, and getAddressInfo catches that and returns null.
     */
    private static String splitStrWithProvince(String province) {
        String name = province;
        if (name.endsWith("省")) {
            name = name.substring(0, name.length() - 1);
        }

        if (name.endsWith("市")) {
            name = name.substring(0, name.length() - 1);
        }
        return name;

    }
}
