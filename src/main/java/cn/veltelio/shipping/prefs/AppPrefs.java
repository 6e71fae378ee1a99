/*
 * Wraps the saf BasePrefs store named AppPrefs with typed getters and setters for the logged-in
 * user, the chat login, a headline list, several cached search lists, the language and a chat-open
 * flag. Each getter and setter pair goes through putObject and getObject under one string key
 * constant. Each getter casts the stored object back to the type its setter accepts, so a key
 * should be written only through its own setter. get builds a new wrapper on every call, and the
 * wrapper keeps no state beyond what BasePrefs holds.
 */
package cn.veltelio.shipping.prefs;

import android.content.Context;

import cn.veltelio.shipping.domain.ChatLogin;
import cn.veltelio.shipping.domain.FreightHistory;
import cn.veltelio.shipping.domain.User;
import cn.salesuite.saf.prefs.BasePrefs;

import java.util.List;

public class AppPrefs extends BasePrefs {

    /**
     * Handed to BasePrefs as the store name; renaming it points every accessor at a different,
     * empty store.
     */
    private static final String PREFS_NAME = "AppPrefs";

    // Define all your shared-prefs keys here
    public static final String USER = "user";
    /**
     * These strings are the keys the data is saved under, so changing any value makes data saved
     * earlier unreachable through these accessors.
     */
    public static final String CHAT_LOGN = "chat_LOGN";
    public static final String HEADLINE = "headline";
    public static final String QUERY_OCEAN_SHIPPING_LIST = "query_ocean_shipping_list";
    public static final String TRALLER_LIST = "traller_list";
    public static final String QUERY_AIR_LIST = "query_air_list";
    public static final String QUERY_RAILWAY_LIST = "query_railway_list";
    public static final String LANGUAGE = "language";
    public static final String QUERY_FREIGHT_TRADE_HISTORY = "query_freight_trade_history";

    public static final String CHATISOPEN = "chat_is_open";


    /**
     * Private so that callers go through get.
     */
    private AppPrefs(Context context) {
        super(context, PREFS_NAME);
    }

    /**
     * Returns a new wrapper on each call; separate results read and write the same store because
     * they share PREFS_NAME.
     */
    public static AppPrefs get(Context context) {
        return new AppPrefs(context);
    }


    /**
     * Cast without a null check; when nothing is stored this returns null, because casting null
     * succeeds.
     */
    public User getUser() {
        return (User) getObject(USER);
    }

    public void setUser(User user) {
        putObject(USER, user);
    }

    public ChatLogin getChatLogn() {
        return (ChatLogin) getObject(CHAT_LOGN);
    }

    public void setChatLogin(ChatLogin chatlogin) {
        putObject(CHAT_LOGN, chatlogin);
    }

    /**
     * Returns null, not an empty list, when the key holds nothing; getObject is read twice, once
     * for the check and once for the value.
     */
    public List<String> getHEADLINE() {
        List<String> headlinelist = null;
        if (getObject(HEADLINE) != null){
            headlinelist = (List<String>) getObject(HEADLINE);
        }
        return headlinelist;
    }

    public void setHEADLINE(List<String> headlinelist) {
         putObject(HEADLINE, headlinelist);
    }

    public void setQueryOceanShippingList(List<String> resultList){
          putObject(QUERY_OCEAN_SHIPPING_LIST,resultList);
    }
    /**
     * Same null-when-absent pattern as getHEADLINE; the cast to List<String> is unchecked, so a
     * wrong element type fails only later, when an element is used.
     */
    public List<String> getQueryOceanShippingList() {
        List<String> queryOceanShippingList = null;
        if (getObject(QUERY_OCEAN_SHIPPING_LIST) != null){
            queryOceanShippingList = (List<String>) getObject(QUERY_OCEAN_SHIPPING_LIST);
        }
        return queryOceanShippingList;
    }

    public void setTrallerList(List<String> tralleroceanShippingList){
        putObject(TRALLER_LIST,tralleroceanShippingList);
    }
    public List<String> getTrallerList() {
        List<String> tralleroceanShippingList = null;
        if (getObject(TRALLER_LIST) != null){
            tralleroceanShippingList = (List<String>) getObject(TRALLER_LIST);
        }
        return tralleroceanShippingList;
    }

    public void setQueryAirList(List<String> queryairshiplist){
        putObject(QUERY_AIR_LIST,queryairshiplist);
    }
    public List<String> getQueryAirList() {
        List<String> queryairshiplist = null;
        if (getObject(QUERY_AIR_LIST) != null){
            queryairshiplist = (List<String>) getObject(QUERY_AIR_LIST);
        }
        return queryairshiplist;
    }

    public void setLanguage(String language){
        putObject(LANGUAGE,language);
    }
    public String getLanguage() {
        String language = null;
        if (getObject(LANGUAGE) != null){
            language = (String) getObject(LANGUAGE);
        }
        return language;
    }

    public void setQueryRailwayList(List<String> resultList){
        putObject(QUERY_RAILWAY_LIST,resultList);
    }
    public List<String> getQueryRailwayList() {
        List<String> IQueryRailwayList = null;
        if (getObject(QUERY_RAILWAY_LIST) != null){
            IQueryRailwayList = (List<String>) getObject(QUERY_RAILWAY_LIST);
        }
        return IQueryRailwayList;
    }

    public void setQueryFreightTradeHistory (List<FreightHistory> historyList){
        putObject(QUERY_FREIGHT_TRADE_HISTORY,historyList);
    }
    /**
     * Follows the same rule for FreightHistory lists; the elements come back as whatever getObject
     * restores.
     */
    public List<FreightHistory> getQueryFreightTradeHistory() {
        List<FreightHistory> historyList = null;
        if (getObject(QUERY_FREIGHT_TRADE_HISTORY) != null){
            historyList = (List<FreightHistory>) getObject(QUERY_FREIGHT_TRADE_HISTORY);
        }
        return historyList;
    }

    /**
     * The flag is stored as a String, not a boolean, and getChatIsOpen reads it back as a String.
     */
    public void setChatIsOpen(String chatIsOpen){
        putObject(CHATISOPEN,chatIsOpen);
    }
    /**
     * Unlike the other getters, this one defaults to the empty string when nothing is stored, so
     * callers can compare the result without a null check.
     */
    public String getChatIsOpen() {
        String ChatIsOpen = "";
        if (getObject(CHATISOPEN) != null){
            ChatIsOpen = (String) getObject(CHATISOPEN);
        }
        return ChatIsOpen;
    }

}
