/*
 * Holds the app's shared state in one static DataModel instance, db, alongside static server
 * settings. init builds db once: it reads the serialized model from SharedPreferences, moving it
 * there from an older file if needed, or else creates a default model. The JSONObject constructor
 * and toJSON round-trip that state, and saveLocal writes it back. save first pushes dirty
 * server-side lists on a background thread. Whether userInfoMain is set decides login, and login
 * picks which of the two list collections every list accessor uses. init or setContext must run
 * before anything that saves, because saveLocal and nightMode read ctx.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;

import com.dorlatra.stocktracker.R;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import util.ServerRequest;
import util.Utils;
import util.json.JSONArray;
import util.json.JSONObject;

public class DataModel {
    public static JSONObject actInfo = null;
    public static JSONArray accounts;

    public static Boolean IS_AMAZON =false; // amazon kindle fire app
    public static Boolean noAD = false;

    public static String product;
    public static String version;

    public static float density = 1;
    static int serverInd = 0;

    /**
     * Set by saveDirty and upload, and read by the thread started in save: errorCode 1 means a
     * request returned null, and 500 means the response carried an "error" field.
     */
    public static String errorMsg = null;
    public static int errorCode = 0;

    /**
     * Server configuration parsed from conf.txt in init; the URL getters, canUpgrade and the
     * get*Config methods each fall back to a default when it is null or lacks the key.
     */
    public static JSONObject sConf;


    public static String BASE_URL = "https://www.market-app.example/";


    public static String SERVICE_URL = "https://www.market-app.example";
    public static String CHART_SERVICE = "https://www.market-app.example";

    /**
     * Static fields initialize in textual order, so this reads IS_AMAZON's initial value;
     * assigning IS_AMAZON later does not change device or CONFIG_URL.
     */
    public static String device = IS_AMAZON?"amazonFire":"";
    public static String CONFIG_URL = BASE_URL+"usage?cmd=android&v=5.0.5&device="+device;
    public static String TRADE_URL = BASE_URL+"service";

    /**
     * When an expdate attribute exists it decides membership on its own, as epoch milliseconds
     * compared with the current time, so "0" gives false even if activeMember is true; a
     * non-numeric value makes parseLong throw.
     */
    public static boolean isMember() {
        String exp =  getDataModel().getAttr("expdate");
        if ( exp != null ) {
            long ms =  new Date().getTime();
            return Long.parseLong(exp)>ms;
        }
        if (db != null && db.userInfoMain != null && db.userInfoMain.has("activeMember") ) {
            return db.userInfoMain.getBoolean("activeMember");
        }
        return false;
    }

    /**
     * A serviceBaseUrl in sConf overrides SERVICE_URL; an exception while reading it is swallowed,
     * leaving the default.
     */
    public static String getServiceUrl() {
        String url = SERVICE_URL;
        try {
            JSONObject o  = sConf;
            if ( o != null && o.has("serviceBaseUrl"))
                url = o.getString("serviceBaseUrl");
        } catch (Exception e) {

        }
        return url;
    }

    public static String getServerUrl() {
        return "ws://ws1.market-app.example/ws/v1";
    }

    public static String getNextServerUrl() {
        serverInd++;
        return getServerUrl();
    }



    public static String getChartDataUrl() {
        String url = CHART_SERVICE;
        try {
            JSONObject o  = sConf;
            if ( o != null && o.has("chartService"))
                url = o.getString("chartService");
        } catch (Exception e) {

        }
        return url;
    }


    /**
     * Defaults to false when sConf is missing, has no canUpgrade key, or reading the key throws.
     */
    public static Boolean canUpgrade()  {
         Boolean canupgrade = false;
        try {
            JSONObject o  = sConf;
            if ( o != null && o.has("canUpgrade") ) {
                canupgrade = o.getBoolean("canUpgrade");
            }
        } catch (Exception e) {

        }
        return canupgrade;
    }

     /**
      * Goes through save rather than saveLocal, so any dirty server lists are uploaded before this
      * config reaches local storage.
      */
     public static void setServerConf(JSONObject serverConf) {
        db.serverConf = serverConf;
        save();
     }


    public JSONObject serverConf = new JSONObject();

    public Portfolio indces= new Portfolio("Market indexes");
    public Portfolio crypto= new Portfolio("Bitcon & Cryptocurrencies");

    public Portfolio currencies = new Portfolio("Currencies");

    public Portfolio  future = new Portfolio("Futures");

    public Portfolio mover = new Portfolio("Market Movers");


    /**
     * The logged-out set of lists; portfolioServer is used instead whenever isLogin is true, and
     * both are serialized by toJSON.
     */
    List<Portfolio> portfolios = new ArrayList<Portfolio>();
    List<Portfolio> portfolioServer = new ArrayList<Portfolio>();

    /**
     * Backs getAttr, setAttr and the preference methods, and also holds the token, the stored
     * curList index and each linked broker's record under the broker's name.
     */
    public JSONObject conf = new JSONObject();

    /**
     * Only round-tripped through toJSON; login state depends solely on userInfoMain.
     */
    private JSONObject userInfo;
    private JSONObject userInfoMain;

    private  JSONObject chartSetting;

    /**
     * Same value as getUserinfoMain, but without the null check on db.
     */
    public static JSONObject getUserinfo() {
        return db.userInfoMain;
    }

    /**
     * Setting a non-null value switches every list accessor to portfolioServer, and saveLocal
     * persists that immediately.
     */
    public static void setUserInfo(JSONObject userInfo) {
        db.userInfoMain = userInfo;
        saveLocal();
    }

    public static JSONObject getUserinfoMain() {
        if ( db == null)
            return null;

        return db.userInfoMain;
    }

    public static void setUserInfoMain(JSONObject userInfoMain) {
        db.userInfoMain = userInfoMain;
        saveLocal();
    }


    /**
     * Sets the behaviour flags of the fixed lists and fills currencies from the array below.
     * toJSON never writes crypto, currencies, future, mover or alerts, so these lists come only
     * from this constructor.
     */
    public DataModel() {
        alerts = new Portfolio("Alerts",true);
        future.editable = false;
        future.isFuture = true;
        future.notClickable = true;
        future.sortable = false;
        future.notTradable = true;
        crypto.isCrypto = true;
        crypto.editable = false;
        crypto.notClickable = true;

        currencies.editable = false;
        currencies.sortable = false;

        mover.editable = false;
        mover.isMover = true;
        mover.sortable = false;

        alerts.editable = true;

        String cs[] = {"AUDCAD=X","AUDCHF=X","AUDJPY=X","AUDNZD=X","AUDUSD=X","CADCHF=X","CADJPY=X","CHFJPY=X","EURAUD=X","EURCAD=X","EURCHF=X","EURGBP=X","EURJPY=X","EURNOK=X","EURNZD=X","EURSEK=X","EURUSD=X","GBPAUD=X","GBPCAD=X","GBPCHF=X","GBPJPY=X","GBPNZD=X","GBPUSD=X","NZDCAD=X","NZDCHF=X","NZDJPY=X","NZDUSD=X","USDCAD=X","USDCHF=X","USDCZK=X","USDDKK=X","USDJPY=X","USDMXN=X","USDNOK=X","USDSEK=X","XAGUSD=X","XAUUSD=X"};
        for (String s:cs)
            currencies.addStock(s);

    }

    public int getUpColor() {
        return Color.parseColor("#8ef92f");
    };

    public  int getDownColor() {
        return Color.parseColor("#b80808");
    };

    /**
     * Calls this() first so the fixed lists and their flags exist, then replaces indces and loads
     * both list sets. "indces" and "portfolios" are read unconditionally, and every other key is
     * read only if present, matching what toJSON writes. init later replaces indces again.
     */
    public DataModel(JSONObject json) {
        this();

        this.indces = new Portfolio(json.getJSONObject("indces"));
        this.indces.notClickable = true;
        this.indces.notTradable = true;


        JSONArray ps  =  json.getJSONArray("portfolios");
        Portfolio p;
        for (Object oo:ps.getArray()) {
            JSONObject o =  (JSONObject)oo;
            p = new Portfolio(o);
            this.portfolios.add(p);
        }

        if ( json.has("portfolioServer")) {
            ps = json.getJSONArray("portfolioServer");
            for (Object oo:ps.getArray()) {
                JSONObject o =  (JSONObject)oo;
                p = new Portfolio(o);
                this.portfolioServer.add(p);
            }
        }

        if ( json.has("conf")) {
            this.conf = json.getJSONObject("conf");
        }
        if ( json.has("serverConf")) {
            this.serverConf = json.getJSONObject("serverConf");
        }
        if ( json.has("userInfo")) {
            this.userInfo = json.getJSONObject("userInfo");
        }
        if ( json.has("userInfoMain")) {
            this.userInfoMain= json.getJSONObject("userInfoMain");
        }
        if ( json.has("chartSetting")) {
            this.chartSetting= json.getJSONObject("chartSetting");
        }

        this.future.editable = false;
    }

    /**
     * The singleton behind every static accessor; it stays null until init assigns it.
     */
    static DataModel db;

    /**
     * Local lists use toJSONO while server lists use toServerJSON. userInfo, userInfoMain and
     * chartSetting are written only when non-null, so the JSON constructor leaves absent ones
     * null.
     */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        json.put("indces",this.indces.toJSONO());

        JSONArray ps =  new JSONArray();
        for (Portfolio p:this.portfolios)
            ps.put(p.toJSONO());
        json.put("portfolios",ps);



        ps =  new JSONArray();
        for (Portfolio p:this.portfolioServer)
            ps.put(p.toServerJSON());
        json.put("portfolioServer",ps);

        json.put("conf",conf);
        json.put("serverConf",serverConf);


        if ( this.userInfo != null )
            json.put("userInfo",this.userInfo);

        if ( this.userInfoMain != null )
            json.put("userInfoMain",this.userInfoMain);

        if ( this.chartSetting != null )
            json.put("chartSetting",this.chartSetting);



        return json;
    }

    public List<Portfolio> getPortfolios() {
        if ( this.isLogin() )
            return portfolioServer;
        return portfolios;

    };

    /**
     * Adds to whichever set is active and then calls save, which uploads dirty server lists before
     * writing locally.
     */
    public void addPortfolio(Portfolio p) {
        if ( this.isLogin() ) {
            this.portfolioServer.add(p);
        } else {
            this.portfolios.add(p);
        }
        save();
    }


    /**
     * Every call rewrites the whole serialized model to SharedPreferences synchronously.
     */
    public void setAttr(String key,String value) {
        this.conf.put(key,value);
        saveLocal();
    }


    public void removeAttr(String key) {
        this.conf.remove(key);
        saveLocal();
    }


    /**
     * Returns null for a missing key; callers such as isMember and getCurListById rely on that.
     */
    public String getAttr(String key) {
        if ( this.conf.has(key) )
            return this.conf.getString(key);
        return null;
    }


    public void setPreference(String key,Object value) {
        this.conf.put(key,value);
        saveLocal();
    }


    public Object getPreference(String key) {
        if ( conf.has(key))
            return conf.getString(key);

        return null;
    }

    /**
     * Only sends a deleteList request when logged in; it does not remove p from any in-memory
     * list, which setPortfolioListAftEdit does by replacing the list. When logged out it does
     * nothing.
     */
    public void removePortfolio(Portfolio p) {
        if ( this.isLogin() ) {
            ServerRequest sr = new ServerRequest();
            JSONObject jo = new JSONObject();

            JSONObject uo =  getUserinfoMain();
            // Copies each userInfoMain field to the top level of the request, and the list goes
            // under "list" beside them; saveDirty and upload build their bodies the same way.
            Iterator<?> keys = uo.keys();

            while( keys.hasNext() ) {
                String key = (String)keys.next();
                jo.put(key,uo.get(key));
            }

            jo.put("list",p.toServerJSON());

            sr.setJso(jo);
            sr.setUrl(DataModel.getServiceUrl()+"/tracker?cmd=deleteList");
            sr.post();
        }
    }


    /**
     * Needed by saveLocal and nightMode; set by init or setContext.
     */
    static Context ctx;


    static void setContext(Context ctx){
        DataModel.ctx = ctx;
    }

    /**
     * Only server lists can be dirty; when logged out this is always false, so save writes locally
     * without a network round trip.
     */
    public static boolean isDirty() {
        DataModel db = getDataModel();
        if (db.isLogin()) {
            for (Portfolio p : db.portfolioServer)
                if (p.isDirty())
                    return true;
        }
        return false;
    }

    /**
     * Posts each dirty server list in order. A null response sets a network error and stops,
     * leaving later lists dirty. An "error" response sets code 500, appends to errorMsg and moves
     * on. A "wid" response stores the id and clears the dirty flag. Example: lists A and B dirty,
     * A answers with an error and B with wid 42, so errorMsg names A and B ends clean with wid 42.
     */
    public static void saveDirty () {

        errorMsg = null;
        errorCode = 0;

        // save on server
        DataModel db = getDataModel();

        Portfolio p;

        for (int i = 0; i < db.portfolioServer.size(); i++) {
            p =  db.portfolioServer.get(i);
            if (!p.isDirty())
                continue;

            JSONObject o = new JSONObject();
            JSONObject uo =  getUserinfoMain();
            Iterator<?> keys = uo.keys();

            while( keys.hasNext() ) {
                String key = (String)keys.next();
                o.put(key,uo.get(key));
            }
            o.put("list",p.toServerJSON());

            String sr =  UrlReader.tradeRest(DataModel.getServiceUrl()+"/tracker?cmd=newlist",o);

            if ( sr == null ) {
                errorMsg="Network Error";
                errorCode = 1;
                return;
            }
            JSONObject res ;
            res = new JSONObject(sr);
            System.out.println("DEBUG: save list:"+res);

            if ( res.has("error") ) {
                 errorCode = 500;
                 // Messages accumulate, so two failing lists produce "Error on saving 'A':x.Error
                 // on saving 'B':y.".
                 errorMsg = (errorMsg == null ? "" : errorMsg)+"Error on saving '"+p.name+"':"+res.getString("error")+".";
                continue;
            }
            if ( res.has("wid") ) {
                int wid = res.getInt("wid");
                p.wid = wid;
                p.setDirty(false);
            }


        }
    }



    /**
     * Serializes the whole model into one string under "output" in the preferences file named by
     * the resource string; commit writes synchronously. Both db and ctx must be set.
     */
    public static void saveLocal() {
        String output  = db.toJSON().toString();

        SharedPreferences settings = ctx.getSharedPreferences(ctx.getResources().getString(R.string.user_prefs_file), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("output", output);
        editor.commit();
    }

    /**
     * Sends every local list to the newlist command using the current user fields, so userInfoMain
     * must already be set. A list with more than 50 stocks is sent as the parts returned by split.
     * The first null response sets errorMsg and abandons the remaining lists.
     */
    public static void upload() {
        List<Portfolio> del = new ArrayList<Portfolio>();

        for (Portfolio p:getDataModel().portfolios) {
            if ( p.getStocks().size()>50)
            {
                del.addAll( p.split());
                continue;
            }
            del.add(p);

        }

            for (Portfolio po:del) {
                    String sr;
                    JSONObject jo = new JSONObject();

                    JSONObject uo =  getUserinfoMain();
                    Iterator<?> keys = uo.keys();
                    String key;

                    while( keys.hasNext() ) {
                         key = (String)keys.next();
                        jo.put(key,uo.get(key));
                    }

                JSONObject list = po.toServerJSON();

                jo.put("list",list);

                     sr =  UrlReader.tradeRest(DataModel.getServiceUrl()+"/tracker?cmd=newlist",jo);

                if ( sr == null ) {
                     errorMsg="Save watchlist failed: network Error";
                     errorCode = 1;
                    return;
                }
                JSONObject res ;
                res = new JSONObject(sr);
            }
    }


    /**
     * The network path runs on a new thread because Android forbids network I/O on the main
     * thread. After a failed upload the local write is skipped and the message is shown instead,
     * so local storage stays at its previous state. When nothing is dirty, the local write happens
     * synchronously on the caller's thread.
     */
    public static void  save() {
        if (isDirty()) {
            new Thread() {
                public void run() {
                    DataModel.saveDirty();
                    if ( errorMsg!= null) {
                        Utils.showMsg(errorMsg);
                    } else {
                        DataModel.saveLocal();
                    }
                };
            }.start();
        }   else {
            DataModel.saveLocal();
        }

    }


    /**
     * Does nothing once db exists. Package name and version failures are ignored. sConf is loaded
     * only if still null.
     */
    public static void init(Context ctx) {
        if (db !=null)
            return;

        try {
            String pkgName = ctx.getPackageName();
            PackageManager manager = ctx.getPackageManager();
            PackageInfo info = manager.getPackageInfo(pkgName, 0);

            product = ctx.getPackageName();
            version = info.versionName;
        } catch ( Exception e ){

        }

        // Assigned before the save calls below, because saveLocal reads ctx.
        DataModel.ctx= ctx;
        if ( sConf == null ) {
            String val = FileUtil.getFileValue("conf.txt", ctx);
            if ( val != null ) {
                try {
                    sConf = new JSONObject(val);
                } catch (Exception ee) {
                }
            }
        }

        String output ;

        SharedPreferences settings = ctx.getSharedPreferences(ctx.getResources().getString(R.string.user_prefs_file), Context.MODE_PRIVATE);
        output = settings.getString("output", null);
        // Migrates older storage: a non-empty db.txt is copied into the preferences and then
        // deleted, so later starts find it under "output".
        if (output == null) {
           output  = FileUtil.getFileValue("db.txt",ctx);
          if ( output != null && output.length() > 0) {
              SharedPreferences.Editor editor = settings.edit();
              editor.putString("output", output);
              editor.commit();
              FileUtil.deleteFile("db.txt",ctx);
          }

        }

        // A parse failure only prints the stack trace, leaving db null so the default model below
        // replaces the stored data.
        if (output != null) {
            try {
                db=  new DataModel(new JSONObject(output));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A fresh model has no userInfoMain, so addPortfolio puts "My Stocks" into the local set.
        // addPortfolio already saves, and the explicit save repeats that.
        if (db == null) {
            db =  new DataModel();
            Stock.getStock("^DJI").name = "Dow Jones";
            Portfolio ta = new Portfolio("My Stocks");
            ta.addStock("SPY").addStock("AAPL").addStock("IBM");
            db.addPortfolio(ta);
            save();
        }

       // Rebuilt on every init, so the indces loaded from storage is always discarded; the entries
       // starting with '-' go through the same addStock as the symbols.
       db.indces=  new Portfolio("Market Indexes");
        db.indces.editable = false;
        db.indces.sortable = false;
        db.indces.notClickable = true;

        db.indces.addStock("-Us Stocks")
                .addStock("^DJI").addStock("^IXIC")
                .addStock("^DJI").addStock("^GSPC").addStock("^RUT")
                .addStock("-Europe Stocks")
                .addStock("^FTSE").addStock("^GDAXI").addStock("^FCHI")
        .addStock("-Asia Pacific Stocks")
         .addStock("^N225").addStock("000001.SS").addStock("^TWII")
                .addStock("^AORD");
    }




    /**
     * Uses New York time. Sunday (1) and Saturday (7) give 0. From 20:00, or before 7:00, gives 0.
     * 16:00 to 19:59 gives 1. 7:00 to 9:29 gives -1. 9:30 to 15:59 falls through to 0. For
     * example, Tuesday 8:15 gives -1, 17:05 gives 1 and 10:00 gives 0.
     */
    public static  int getUSMktOpenType() {
        Calendar calendar = Calendar.getInstance();

        TimeZone est =  TimeZone.getTimeZone("America/New_York");

        calendar.setTimeZone(est);

        int h = calendar.get(Calendar.HOUR_OF_DAY);
        int m = calendar.get(Calendar.MINUTE);
        int w  = calendar.get(Calendar.DAY_OF_WEEK);

        if ( w == 1 || w == 7 ) return 0;

        if ( h >=20)
            return 0;
        if ( h < 7 )

            return 0;
        if ( h >=16 )
            return 1;
        if ( h < 9 )
            return -1;
        if ( h == 9 && m < 30 )
            return -1;

           return 0;
    }

    /**
     * Keeping the current name succeeds, while a name held by another list in the active set
     * fails. The rename is made only in memory; nothing is persisted here.
     */
    public static boolean renameCurrentPortfolio(String newname) {
        if ( db.curList.name.equals(newname) )
            return true;
        if (db.getPortfolioByName(newname)!=null )
            return false;

        db.curList.name = newname;

        return  true;
    }

    /**
     * setPreList copies curList into preList and resetCurList copies it back; setAlerts and
     * setCurrencies change curList without touching preList.
     */
    Portfolio curList;
    Portfolio preList;

    /**
     * Lazily runs init, whereas the no-argument overload returns null until init has run.
     */
    public static DataModel getDataModel(Context ctx) {
        if ( db == null )
            init(ctx);
        return db;
    }
    public static DataModel getDataModel() {
        return db;
    }

    /**
     * Stores p's index in the active set as the curList attribute, which saves locally. For a list
     * outside that set, such as alerts or indces, the index is -1, so curList changes but the
     * stored index keeps its old value.
     */
    public void setCurList(Portfolio p) {
        List<Portfolio> portfolios = getAllPorfolios();
        this.curList= p;
        int ind = portfolios.indexOf(p);
        if ( ind>=0 ) {
            setAttr("curList", ""+ind);
        }
    }
    private Portfolio alerts;

    public void setAlerts() {
        this.curList =  alerts;
    }

    public void setCurrencies() {
        this.curList=  currencies;
    }

    public Portfolio getAlerts() {
        return alerts;
    }

    /**
     * Falls back to indces when the active set is empty.
     */
    public Portfolio getFirstList() {
        List<Portfolio> portfolios = getAllPorfolios();
        if ( portfolios.size()<=0 ) {
            curList =  indces;
        } else {
            curList =  portfolios.get(0);
        }
        return curList;
    }

    /**
     * A missing attribute makes parseInt(null) throw, which is caught and gives 0; a negative
     * value is clamped to 0. An index past the end selects indces, so a stored "3" with two lists
     * gives indces.
     */
    public Portfolio getCurListById() {
        List<Portfolio> portfolios = getAllPorfolios();


        int ind = 0;
        try {
            String attr = getAttr("curList");
            ind = Integer.parseInt(attr);
        } catch (Exception e) {

        }
        if ( ind<0) ind = 0;
        if ( ind >= portfolios.size() ) {
            curList = indces;
        } else {
            curList = portfolios.get(ind);
        }
        return curList;
    }

    public boolean nightMode() {
        return (ctx.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK)== Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Only chooses when curList is null, picking the first active list, or indces if there are
     * none.
     */
    public Portfolio getCurList() {
        if ( curList == null ) {
            List<Portfolio> portfolios = getAllPorfolios();
            int ind = 0;

            try {
                String attr = getAttr("curList");
                ind = Integer.parseInt(attr);
            } catch (Exception e) {

            }
            if ( portfolios.size()<=0 ) {
                curList = indces;
            } else {
                curList = portfolios.get(0);
            }
        }
        return curList;
    }

    /**
     * Depends on userInfoMain alone, so it also reports false before init has assigned db.
     */
    public boolean isLogin() {
        return  DataModel.getUserinfoMain()!=null;
    }

    public  void checkElite(){

    }

    /**
     * The three config getters default to false, null and 0 when sConf is null or lacks the key.
     */
    public Boolean getBooleanConfig(String key) {
        if ( sConf != null &&  sConf.has(key) )
            return  sConf.getBoolean(key);
        return  false;
    }
    public String getStringConfig(String key) {
        if ( sConf != null &&  sConf.has(key) )
            return  sConf.getString(key);
        return  null;
    }

    public int getIntConfig(String key) {
        if ( sConf != null &&  sConf.has(key) )
            return  sConf.getInt(key);
        return  0;
    }

    /**
     * Returns null when ind is past the end of the active set.
     */
    public Portfolio getPortfolioByOrderId(int ind) {
        List<Portfolio> ps = this.getAllPorfolios();

        if (ind>= ps.size() )
            return null;

        return ps.get(ind);
    }



    public Portfolio getPortfolioByWid(int wid) {
        List<Portfolio> ps = this.getAllPorfolios();
        for (Portfolio p :ps) {
            if ( p.wid.intValue()==wid )
                return p;
        }
        return null;
    }

    /**
     * Exact, case-sensitive match within the active set only; the first match wins.
     */
    public Portfolio getPortfolioByName(String name) {
        List<Portfolio> ps = this.getAllPorfolios();

        for (Portfolio p :ps) {
            if ( p.name.equals(name) )
                return p;
        }

        return null;
    }

    public void setPreList() {
        this.preList = curList;
    }

    public void resetCurList() {
        this.curList = preList;
    }

    /**
     * Does nothing on an empty set; an index past the end falls back to list 0, so 5 with three
     * lists selects the first.
     */
    public void setCurList(int ind) {
        List<Portfolio> portfolios = getAllPorfolios();
        if ( portfolios.size()==0 )
            return;
        setCurList(portfolios.get(ind >= portfolios.size() ? 0 : ind));
    }

    /**
     * Uses save, so dirty server lists are uploaded before the token change is written locally.
     */
    public void setToken(String token) {
        if ( token == null ) {
            this.conf.remove("token");
        } else {
            this.conf.put("token",token);
        }
        save();
    }

    /**
     * When no token is stored and IS_AMAZON is set, it generates one. The mask clears the sign
     * bit, giving a non-negative random long as a decimal string. The token is stored, so later
     * calls return the same value.
     */
    public String getToken() {
        if ( this.conf.has("token") )
            return this.conf.getString("token");
        if ( IS_AMAZON ) {
            String token = ""+(new SecureRandom().nextLong() & Long.MAX_VALUE);
            this.conf.put("token",token);
            save();
            return token;
        }
        return null;
    }

    public List<Portfolio> getAllPorfolios() {

        if ( this.isLogin()) {
            return portfolioServer;
        }

        return portfolios;
    }


    public ArrayList<String> getPorfoliosList() {

        List<Portfolio> ps;
        if ( this.isLogin()) {
            ps = portfolioServer;
        } else {
            ps = portfolios;
        }
        ArrayList<String> list= new ArrayList<String>();
        for (Portfolio p:ps) {
            list.add(p.name);

        }
        return list;
    }

    /**
     * Each entry is the name followed by the stock count, e.g. "My Stocks (3)".
     */
    public ArrayList<String> getPorfoliosListWithNumber() {
        List<Portfolio> ps;
        if ( this.isLogin()) {
            ps = portfolioServer;
        } else {
            ps = portfolios;
        }
        ArrayList<String> list= new ArrayList<String>();
        for (Portfolio p:ps) {
            list.add( p.name+" ("+p.stocks.size()+")");
        }
        return list;
    }

    /**
     * An unknown name passes null to setCurList, which clears curList and leaves the stored index
     * untouched; getCurList then picks again.
     */
    public void setListName(String newone) {
        setCurList(getPortfolioByName(newone));
    }

    public String getBaseUrl() {
        return "https://www.chart-site.example";
    }

    public  String getChartUrl() {
        return "http://chart.chart-site.example/chart";
    }


    public String getAdvChartUrl() {
        return "http://chart.chart-site.example/";
    }

    public String getHTMLChartUrl() {
        return "https://www.market-app.example/appc2.html";
    }

    public static String getNewsReaderUrl() {
        return "https://www.market-app.example/news.html";
    }

    static String brokers[] = {"Fidelity","E*TRADE","Schwab","TD Ameritrade","Interactive Brokers","Tradier"};

    /**
     * The brokers an account can be linked with, as [{name}], in the order BrokerListActivity
     * shows them.
     */
    public static JSONArray getBrokerList() {
        JSONArray list = new JSONArray();
        for (String b:brokers)
            list.put(new JSONObject().put("name",b));
        return list;
    }

    /**
     * A linked broker is kept as the conf attribute named after the broker (BrokerListActivity
     * stores {name, userId, userToken} there, the trade screens add accounts), so these are the
     * brokers of getBrokerList that have one, in that order.
     */
    public static List<JSONObject> getLinkedBrokers() {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (String b:brokers) {
            String link = getDataModel().getAttr(b);
            if ( link != null )
                list.add(new JSONObject(link));
        }
        return list;
    }

    /**
     * Wraps the same records, in the same order, as getLinkedBrokers.
     */
    public static JSONArray getLinkedBrokerList() {
        return new JSONArray(getLinkedBrokers());
    }

    /**
     * The broker-trade service; callers append the command, e.g. "placeTrade".
     */
    public static String getBrokerTradeUrl() {
        return getServiceUrl()+"/tradeit/";
    }

    /**
     * Removes every broker's record from conf, unlinking all brokers, and writes locally.
     */
    public void removeAllBrokers() {
        for (String b:brokers)
            this.conf.remove(b);
        saveLocal();
    }

    /**
     * Update the portfolios.
     */
    public void setPortfolios(List<Portfolio> newPortfolios) {
        // Replaces the active set in memory only: it sends no server deletes and does not save,
        // unlike setPortfolioListAftEdit.
        if ( this.isLogin() ) {
            this.portfolioServer = newPortfolios;
        } else {
            this.portfolios = newPortfolios;
        }
    }

    /**
     * When logged in, each old server list absent from newPortfolios (by contains) gets a
     * deleteList request before the set is replaced. save then uploads any dirty lists and writes
     * locally.
     */
    public void setPortfolioListAftEdit(List<Portfolio> newPortfolios) {
        List<Portfolio> olds =  new ArrayList<Portfolio>();

        if ( this.isLogin() ) {
            for (Portfolio o:this.portfolioServer) {
                if ( newPortfolios.contains(o))
                    continue;
                // delete
                removePortfolio(o);
            }
            this.portfolioServer = newPortfolios;
        } else {
            this.portfolios = newPortfolios;
        }

        save();
    }

    public String getAlertUrl() {
        return "https://www.market-app.example/alert";
    }

    /**
     * The named list must exist in the active set; getPortfolioByName returns null otherwise.
     */
    public ArrayList<String> getStockForList(String name) {
        Portfolio p = getPortfolioByName(name);
        List<Stock> st = p.stocks;

        ArrayList<String> stocklist = new ArrayList<String>();
        for (Stock s:st) {
            stocklist.add(s.symbol);
        }
        return stocklist;
    }

    /**
     * Lazily creates a setting with empty overlays and indicators arrays. Because chartSetting is
     * then non-null, toJSON includes it at the next save.
     */
    public JSONObject getChartSetting() {
        if (chartSetting == null) {
            chartSetting = new JSONObject();
            JSONArray at = new JSONArray();
            chartSetting.put("overlays",at);
            at = new JSONArray();
            chartSetting.put("indicators",at);
        }
        return chartSetting;
    }
}
