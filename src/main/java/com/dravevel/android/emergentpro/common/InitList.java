/*
 * Builds ArrayList<EType> option lists in which key is the shown label, value is the id passed on
 * and select marks chosen entries. Sources are JSON strings stored in SpFile under fixed keys,
 * string-array resources, or a built-in table. Many lists begin with a catch-all entry labelled
 * from SplashActivity.propertiesmap ("searchLevel" or "cityName") with an empty value. initDate
 * groups stored year and month records for initYear and initMonth, and getTypeId turns a list's
 * selection back into a comma-joined id string.
 */
package com.dravevel.android.emergentpro.common;

import android.app.Activity;
import android.content.Context;

import com.android.dravevel.emergent.R;
import com.dravevel.android.emergentpro.splash.SplashActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import z.com.basic.SpFile;
import z.com.basic.zDataUtil;
import z.com.systemutils.HelpUtils;

public class InitList {

    /*
     *初始化时间
     */

    public static ArrayList<EType> initDate(){
        // Merges the stored newsDate array, whose objects have year and m, into one entry per year
        // whose value joins that year's months with commas. For example,
        // [{2020,1},{2020,3},{2021,2}] gives 2020 to "1,3" and 2021 to "2". Returns null when
        // nothing is stored or parsing fails, and an empty list for an empty array.
        ArrayList<EType> dates=null;
        // Records each year already seen as the year plus a comma, e.g. "2020,2021,". The contains
        // test below uses it to choose between appending to an existing entry and adding a new
        // one.
        String newsDate="";
        JSONArray array;
        JSONObject object=null;
        if(HelpUtils.isnotNull(SpFile.getString("newsDate"))) {
            try {
                dates=new ArrayList<EType>();
                array = new JSONArray(SpFile.getString("newsDate"));
                if(array!=null&&array.length()>=1){
                    int size=array.length();
                    for(int i=0;i<size;i++){
                        object=array.getJSONObject(i);
                        int yearCount=dates.size();
                        if(yearCount!=0&&newsDate.contains(object.getString("year")+",")){
                            for (int j=0;j<dates.size();j++){
                                if(dates.get(j).getKey().equals(object.getString("year"))){
                                    dates.get(j).setValue(dates.get(j).getValue()+","+object.getString("m"));
                                }
                            }
                        }else{
                            newsDate=newsDate+object.getString("year")+",";
                            EType type=new EType();
                            type.setKey(object.getString("year"));
                            type.setValue(object.getString("m"));
                            dates.add(type);
                        }

                    }
                }

            }catch (Exception e){
                e.printStackTrace();
                dates=null;
            }
        }
        return dates;
    }
    //初始化月份
    public static ArrayList<EType> initJourneyMonth(Context context){
        // Each journeyMonth item becomes an entry whose key and value are the same text, except
        // the first item, whose value is empty so that picking it yields an empty id.
        String[] jMonths=context.getResources().getStringArray(R.array.journeyMonth);
        ArrayList<EType> months=new ArrayList<EType>();
        int size=jMonths.length;
        for(int i=0;i<size;i++){
            EType type=new EType();
            type.setKey(jMonths[i]);
            if(i==0){
                type.setValue("");
            }else{
                type.setValue(jMonths[i]);
            }
            months.add(type);
        }
        return months;
    }

    //初始化景区
    public static ArrayList<EType> initJourneyScenic(String json){
        // Never returns null. The list starts with a searchLevel entry with an empty value, then
        // adds name to resourcecode for each object. If parsing fails, the entries added before
        // the failure are kept.
        ArrayList<EType> jScenics=new ArrayList<EType>();
        EType type=new EType();
        type.setKey(SplashActivity.propertiesmap.get("searchLevel"));
        type.setValue("");
        jScenics.add(type);
        try {
            JSONArray array=new JSONArray(json);
            int size=array.length();
            for(int i=0;i<size;i++){
                JSONObject object=array.getJSONObject(i);
                type=new EType();
                type.setKey(object.getString("name"));
                type.setValue(object.getString("resourcecode"));
                jScenics.add(type);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return jScenics;
    }
    //初始化年份
    public static ArrayList<EType> initJourneyYear(Context context){
        // Same pattern as initJourneyMonth, over journeyYear.
        String[] jYears=context.getResources().getStringArray(R.array.journeyYear);
        ArrayList<EType> years=new ArrayList<EType>();
        int size=jYears.length;
        for(int i=0;i<size;i++){
            EType type=new EType();
            type.setKey(jYears[i]);
            if(i==0){
                type.setValue("");
            }else{
                type.setValue(jYears[i]);
            }
            years.add(type);
        }
        return years;
    }

    /*
     * 初始化类型时间年份
     */
    public static ArrayList<EType> initYear(){
        // Returns null when initDate does. Otherwise the list is a searchLevel entry with an empty
        // value, followed by one entry per stored year, with the year as both key and value,
        // selected when it equals zDataUtil.getCurrentYear().
        ArrayList<EType> years=null;
        ArrayList<EType> dates=initDate();
        if(dates!=null){
            years=new ArrayList<EType>();
            EType type=new EType();
            type.setKey(SplashActivity.propertiesmap.get("searchLevel"));
            type.setValue("");
            years.add(type);
            int size=dates.size();
            for(int i=0;i<size;i++){
                type=new EType();
                type.setKey(dates.get(i).getKey());
                type.setValue(dates.get(i).getKey());
                if(zDataUtil.getCurrentYear().equals(dates.get(i).getKey())){
                    type.setSelect(true);
                }
                years.add(type);


            }
        }
        return years;
    }
    /*
     * 初始化类型时间月份
     */
    public static ArrayList<EType> initMonth(String date){
        // Lists the months of the initDate entry whose year equals date, after a searchLevel
        // entry, and selects the month equal to zDataUtil.getCurrentMonth(). The match is plain
        // string equality, so "3" and "03" differ. Returns null when no dates are stored or no
        // year matches.
        ArrayList<EType> months=null;
        ArrayList<EType> dates=initDate();
        if(dates!=null){

            int size=dates.size();
            for(int i=0;i<size;i++){
                EType type;
                if(dates.get(i).getKey().equals(date)){
                    months=new ArrayList<EType>();
                    type=new EType();
                    type.setKey(SplashActivity.propertiesmap.get("searchLevel"));
                    type.setValue("");
                    months.add(type);

                    // Splits the comma list built by initDate; "1,3" gives entries 1 and 3.
                    String yearMonths[]=dates.get(i).getValue().split(",");
                    int size1=yearMonths.length;
                    for(int j=0;j<size1;j++){
                        type=new EType();
                        type.setKey(yearMonths[j]);
                        type.setValue(yearMonths[j]);
                        if(zDataUtil.getCurrentMonth().equals(yearMonths[j])){
                            type.setSelect(true);
                        }
                        months.add(type);
                    }
                    // initDate keeps one entry per year, so the first match is the only one.
                    break;
                }
            }
        }
        return  months;
    }

    /**
     * 初始化城市
     *
     * @return
     */
    public static ArrayList<EType> initCity() {
        // Parses newsCity and selects the first city. A name A with total 5 gets the label
        // "A（共有监控5个）". The city whose name equals the cityName property gets an empty value; every
        // other city gets its region. Returns null for no data, an empty array or a parse error.
        ArrayList<EType> citys = null;
        JSONArray array = null;
        JSONObject object = null;

        if (HelpUtils.isnotNull(SpFile.getString("newsCity"))) {
            try {
                array = new JSONArray(SpFile.getString("newsCity"));
                if (array != null && array.length() >= 1) {
                    citys = new ArrayList<EType>();
                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        object = array.getJSONObject(i);
                        EType type = new EType();
                        if (i == 0) {
                            type.setSelect(true);
                        }
                        type.setKey(object.getString("name") + "（共有监控" + object.getString("total") + "个）");
                        if (object.getString("name").equals(SplashActivity.propertiesmap.get("cityName"))) {
                            type.setValue("");
                        } else {
                            type.setValue(object.getString("region"));
                        }

                        citys.add(type);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                citys = null;
            }
        }
        return citys;
    }

    /**
     * Builds a leading cityName entry, selected and with an empty value, followed by one entry per
     * region from vedioCity. getInt needs total to be numeric, otherwise the whole result is null.
     */
    public static ArrayList<EType> initCityState() {
        ArrayList<EType> citys = null;
        JSONArray array = null;
        JSONObject object = null;

        if (HelpUtils.isnotNull(SpFile.getString("vedioCity"))) {
            try {
                int iTotal = 0;
                array = new JSONArray(SpFile.getString("vedioCity"));
                if (array != null && array.length() >= 1) {
                    citys = new ArrayList<EType>();
                    EType allType = new EType();
                    allType.setKey(SplashActivity.propertiesmap.get("cityName"));
                    allType.setSelect(true);
                    allType.setValue("");
                    citys.add(allType);
                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        object = array.getJSONObject(i);
                        EType type = new EType();
                        type.setSelect(false);
                        iTotal = iTotal + object.getInt("total");
                        type.setKey(object.getString("name") + "（" + object.getString("total") + "个）");
                        type.setValue(object.getString("region"));
                        citys.add(type);
                    }
                    // The sum is only known after the loop. The entry is already in the list, so
                    // renaming it here shows there: totals 3 and 4 give cityName（7个）.
                    allType.setKey(SplashActivity.propertiesmap.get("cityName") + "（" + iTotal + "个）");
                }
            } catch (Exception e) {
                e.printStackTrace();
                citys = null;
            }
        }
        return citys;
    }
    /**
     * 初始化话题
     *
     * @return
     */
    public static ArrayList<EType> initTopic() {
        // Parses newsTopic into a selected searchLevel entry with an empty value, then name to
        // sourcescenery for each object. Returns null for no data, an empty array or a parse
        // error.
        ArrayList<EType> topics = null;
        JSONArray array = null;
        JSONObject object = null;

        if (HelpUtils.isnotNull(SpFile.getString("newsTopic"))) {
            try {
                array = new JSONArray(SpFile.getString("newsTopic"));
                if (array != null && array.length() >= 1) {
                    topics = new ArrayList<EType>();
                    EType type = new EType();

                    type.setKey(SplashActivity.propertiesmap.get("searchLevel"));

                    type.setValue("");
                    type.setSelect(true);
                    topics.add(type);
                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        object = array.getJSONObject(i);
                        type = new EType();
                        type.setKey(object.getString("name"));
                        type.setValue(object.getString("sourcescenery"));
                        topics.add(type);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                topics = null;
            }
        }
        return topics;
    }

    /**
     * 初始化景区类型
     *
     * @return
     */
    public static ArrayList<EType> initScenicType() {
        // Never returns null, and the first entry, searchLevel with an empty value, is always
        // selected. With JSON stored under FILTER4SCENERY it adds slevel to type per object and
        // keeps the entries parsed before any failure. With nothing stored it falls back to three
        // built-in levels whose value equals their label.
        ArrayList<EType> levels = new ArrayList<EType>();
        EType type = new EType();
        type.setKey(SplashActivity.propertiesmap.get("searchLevel"));
        type.setValue("");
        type.setSelect(true);
        levels.add(type);

        if (HelpUtils.isnotNull(SpFile.getString(Constant1.FILTER4SCENERY))) {
            try {
                JSONArray array = new JSONArray(SpFile.getString(Constant1.FILTER4SCENERY));
                if (array != null && array.length() >= 1) {
                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject object = array.getJSONObject(i);
                        type = new EType();
                        type.setKey(object.getString("slevel"));
                        type.setValue(object.getString("type"));
                        type.setSelect(false);
                        levels.add(type);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String scenicTypes[] = {"AAAAA级", "AAAA级", "AAA及其以下"};
            int size = scenicTypes.length;
            for (int i = 0; i < size; i++) {
                type = new EType();
                type.setKey(scenicTypes[i]);
                type.setValue(scenicTypes[i]);
                if ("AAAAA".equals(type.getKey())) {
                    type.setSelect(true);
                } else {
                    type.setSelect(false);
                }
                levels.add(type);
            }
        }
        return levels;
    }

    /**
     * Uses the JSON stored under cities when present. Only when nothing is stored does it read the
     * cities resource. Stored JSON that is empty or malformed gives null, with no fallback to the
     * resource.
     */
    public static ArrayList<EType> initCities(Activity activity, String citysName, boolean isALL) {
        ArrayList<EType> citys = null;
        if (HelpUtils.isnotNull(SpFile.getString("cities"))) {
            citys = initCities(SpFile.getString("cities"), citysName, isALL);
        } else {
            String[] citys0 = activity.getResources().getStringArray(R.array.cities);
            citys = new ArrayList<EType>();
            // In the resource path, citysName is not compared, so only the optional cityName entry
            // starts selected.
            if (isALL) {
                EType type = new EType();
                type.setKey(SplashActivity.propertiesmap.get("cityName"));
                type.setSelect(true);
                type.setValue("");
                citys.add(type);
            }
            int size = citys0.length;
            for (int i = 0; i < size; i++) {
                EType type = new EType();
                type.setSelect(false);
                // Each resource item must have the form label-region. "A-12" gives key A and value
                // 12; an item without a dash makes split()[1] throw out of this method.
                type.setKey(citys0[i].split("-")[0]);
                type.setValue(citys0[i].split("-")[1]);

                citys.add(type);
            }
        }

        return citys;
    }

    /**
     * Returns null for an empty array or any parse error.
     */
    private static ArrayList<EType> initCities(String json, String citysName, boolean isALL) {
        ArrayList<EType> citys = null;
        try {
            JSONArray array = new JSONArray(json);
            if (array != null && array.length() >= 1) {
                citys = new ArrayList<EType>();
                if (isALL) {
                    EType type = new EType();
                    type.setKey(SplashActivity.propertiesmap.get("cityName"));
                    type.setSelect(true);
                    type.setValue("");
                    citys.add(type);
                }
                int size = array.length();
                for (int i = 0; i < size; i++) {
                    JSONObject object = array.getJSONObject(i);
                    EType type = new EType();
                    // An entry is selected when its cityname equals citysName, and the "all" entry
                    // then is not. Without an "all" entry, the first city is also forced to be
                    // selected.
                    type.setSelect(HelpUtils.isnotNull(citysName) && citysName.equals(object.getString("cityname")));
                    if (isALL && type.isSelect()) {
                        // Index 0 is the cityName entry, because isALL added it before the loop.
                        citys.get(0).setSelect(false);
                    }
                    if (!isALL && i == 0) {
                        type.setSelect(true);
                    }
                    type.setKey(object.getString("cityname"));
                    type.setValue(object.getString("region"));
                    citys.add(type);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            citys = null;
        }

        return citys;
    }

    /**
     * 初始化类型分组标签
     *
     * @param activity
     * @param type
     * @param types
     * @param isALL
     * @return
     */
    public static ArrayList<EType> initTypes(Activity activity, int type, String types, boolean isALL) {
        String filter;
        // Type 1 picks the hotel key, 2 agency, 3 scenery, and any other value guide. Returns null
        // when nothing is stored under that key.
        if (type == 1) {
            filter = Constant1.FILTER4HOTEL;
        } else if (type == 2) {
            filter = Constant1.FILTER4AGENCY;
        } else if (type == 3) {
            filter = Constant1.FILTER4SCENERY;

        } else {
            filter = Constant1.FILTER4GUIDE;
        }
        if (HelpUtils.isnotNull(SpFile.getString(filter))) {
            return initTypes(SpFile.getString(filter), type, types, isALL);
        }
        return null;
    }

    /**
     * Returns null for an empty array or a parse error. The searchLevel entry, added only with
     * isALL, is selected only when types is empty. An entry is selected when its slevel equals
     * types. Without isALL the first entry is forced on, so a match elsewhere leaves two entries
     * selected.
     */
    private static ArrayList<EType> initTypes(String json, int code, String types, boolean isALL) {

        ArrayList<EType> levels = null;
        try {
            JSONArray array = new JSONArray(json);
            if (array != null && array.length() >= 1) {
                levels = new ArrayList<EType>();
                if (isALL) {
                    EType type = new EType();
                    type.setKey(SplashActivity.propertiesmap.get("searchLevel"));
                    type.setSelect(!HelpUtils.isnotNull(types));
                    type.setValue("");
                    levels.add(type);
                }
                int size = array.length();
                for (int i = 0; i < size; i++) {
                    JSONObject object = array.getJSONObject(i);
                    EType type = new EType();
                    type.setSelect(HelpUtils.isnotNull(types) && types.equals(object.getString("slevel")));
                    if (!isALL && i == 0) {
                        type.setSelect(true);
                    }
                    type.setKey(object.getString("slevel"));
                    type.setValue(object.getString("type"));
                    levels.add(type);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            levels = null;
        }


        return levels;
    }

    /**
     * 获取ID
     *
     * @param type
     * @return
     */
    public static String getTypeId(ArrayList<EType> type) {
        // Joins each selected value plus a comma, then drops the last comma: selected values 3 and
        // 5 give "3,5", and the all entry's empty value adds an empty part. A null list gives "".
        // When nothing is selected, substring(0, -1) throws and the catch leaves ret as "".
        String ret = "";
        try {
            if (type != null) {
                int size = type.size();
                for (int i = 0; i < size; i++) {
                    ret += type.get(i).isSelect() ? type.get(i).getValue() + "," : "";
                }
                ret = ret.substring(0, ret.length() - 1);
            }
        } catch (Exception e) {

        }

        return ret;
    }
}
