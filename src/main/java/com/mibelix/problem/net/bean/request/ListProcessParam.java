/*
 * Five string query values held without checks; which ones matter for each qry_type is left to the
 * caller.
 */
package com.mibelix.problem.net.bean.request;

import com.mibelix.problem.net.bean.ParamsBean;

public class ListProcessParam extends ParamsBean {

    /**
     * qry_type : 查询类型：1->类别；2->map
     * map_name : 名称，筛选用
     * mapid : mapid用来获取UI
     * all : list类型时判断是否返回全部数据，如何为1，则返回全部，如何不为空或者为0，则隐藏我方未发布的数据
     * category_id : 类别ID
     */

    private String qry_type;
    private String map_name;
    /**
     * mapid and category_id are separate fields; setting one does not clear or fill the other.
     */
    private String mapid;
    /**
     * Held as a String, so null, "" and "0" are three distinct values here; this class does not
     * map one to another.
     */
    private String all;
    private String category_id;

    public String getQry_type() {
        return qry_type;
    }

    public void setQry_type(String qry_type) {
        this.qry_type = qry_type;
    }

    public String getMap_name() {
        return map_name;
    }

    public void setMap_name(String map_name) {
        this.map_name = map_name;
    }

    public String getMapid() {
        return mapid;
    }

    public void setMapid(String mapid) {
        this.mapid = mapid;
    }

    public String getAll() {
        return all;
    }

    public void setAll(String all) {
        this.all = all;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }
}
