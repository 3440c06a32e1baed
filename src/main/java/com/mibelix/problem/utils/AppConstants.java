/*
 * Holds app-wide mutable static settings and dropdown lists, built once when the class is first
 * loaded. Scale types come from GuiMoType, industries from string resources, and years and months
 * from CommonUtils, alongside an empty node list and payment order text.
 */
package com.mibelix.problem.utils;

import com.mibelix.problem.activity.MibelixApplication;
import com.mibelix.problem.bean.DownListBean;
import com.mibelix.problem.bean.GuiMoType;
import com.mibelix.problem.bean.NodeResource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class AppConstants {
    /**
     * Initialised before the static block, which passes it to getIndustryList, so the application
     * instance must already exist when this class is first touched.
     */
    public static MibelixApplication application = MibelixApplication.instance;

    public static List<DownListBean> guiMoTypeList;// 规模类型列表
    public static List<DownListBean> industryList;// 行业列表
    public static List<DownListBean> yearList;// 年份列表
    public static List<DownListBean> monthList;
    public static List<NodeResource> nodeList;

    public static int pageSize = 10;
    
    public static String payMethod = "mobile.securitypay.pay";
    public static String orderSubject = "运营帮套餐购买";
    public static String orderBody = "运营帮套餐购买";
    public static final String appDirPath=File.separator+"mibelix"+File.separator;


    static {
        List<DownListBean> guiMoList = new ArrayList<>();

        for (GuiMoType mo : GuiMoType.values()) {
            DownListBean guiMo = new DownListBean();
            guiMo.setKey(mo.getType());
            guiMo.setValue(mo.getValue());
            guiMoList.add(guiMo);
        }
        guiMoTypeList = guiMoList;
        industryList = CommonUtils.getIndustryList(application);
        nodeList = new ArrayList<>();

        yearList = CommonUtils.getYearList();
        monthList = CommonUtils.getMonthList();
    }

}
