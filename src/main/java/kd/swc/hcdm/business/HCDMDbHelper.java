/*
 * Plain SQL reads of the compensation module's tables.
 */
package kd.swc.hcdm.business;

import java.util.StringJoiner;

import kd.bos.algo.DataSet;
import kd.bos.db.DB;

public class HCDMDbHelper {

    public static DataSet queryDataSet(String sql, Object[] params) {
        return DB.queryDataSet(HCDMDbHelper.class.getName(), "hcdm", sql, params);
    }

    /**
     * The placeholder list of an "in" condition over count values, such as "(?,?,?)".
     */
    public static String getFidHolder(int count) {
        StringJoiner holder = new StringJoiner(",", "(", ")");
        for (int i = 0; i < count; i++) {
            holder.add("?");
        }
        return holder.toString();
    }
}
