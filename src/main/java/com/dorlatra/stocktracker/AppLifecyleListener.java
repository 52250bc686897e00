/*
 * Tracks activity lifecycle events for the whole application through one registered instance, and
 * keeps the watchlist in sync with a server. init registers the callbacks once and schedules a
 * first reload two seconds later. A resume of the same activity after more than five seconds away
 * counts as an app resume: listeners are notified and the list reloads again. Pauses and resumes
 * also pause and resume the data stream. reloadList fetches configuration and user data, and
 * parseServData turns the server response into portfolios that replace the model's list and are
 * saved locally.
 */
package com.dorlatra.stocktracker;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import data.DataModel;
import data.DataStreamer;
import data.FileUtil;
import data.Portfolio;
import data.Stock;
import data.UrlReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import util.Utils;
import util.json.JSONArray;
import util.json.JSONObject;

public class AppLifecyleListener implements Application.ActivityLifecycleCallbacks {
    /**
     * Set by the first init call and read by the reload threads, which call reloadList on it.
     */
    public static AppLifecyleListener instance;
    /**
     * Most recently resumed activity; reloadList passes it to FileUtil.writeFile as the context
     * for writing conf.txt.
     */
    public Activity activity;
    /**
     * lastClass and pauseTime together decide, in onActivityResumed, whether a resume is a return
     * to the app rather than a switch between activities.
     */
    String lastClass;
    long pauseTime;
    List<LifecycleListener> listeners = new ArrayList<>();
    /**
     * Timer created on each pause and cancelled when an activity starts; no task is scheduled on
     * it here.
     */
    Timer shutdown = null;

    /**
     * Registers the callbacks only on the first call, but every call schedules another reload. The
     * timer task hands reloadList to a new thread rather than running it on the timer thread.
     */
    public static AppLifecyleListener init(Application application) {
        if (instance == null) {
            instance = new AppLifecyleListener();
            application.registerActivityLifecycleCallbacks(instance);
        }
        System.out.println("Lifecyle: Init:");

        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    Thread t = new Thread() {
                        @Override
                        public void run() {
                            instance.reloadList();
                        }
                    };
                    t.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 2000);
        return instance;
    }

    public void addListener(LifecycleListener l) {
        listeners.add(l);
    }

    public void removeListener(LifecycleListener l) {
        listeners.remove(l);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        System.out.println("Lifecyle: Started:" + activity.getLocalClassName());
        if (shutdown != null) {
            shutdown.cancel();
            shutdown = null;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        System.out.println("Lifecyle: Resume:" + activity.getLocalClassName());
        String newClass = activity.getLocalClassName();
        long elapse = System.currentTimeMillis() - pauseTime;
        // Only a return to the same activity after more than 5000 ms away counts. Example: pause
        // at t=10000, then a resume of the same class at t=16000 gives 6000 > 5000, so listeners
        // fire; a resume of another class, or of the same one at t=14000, does not. On the first
        // resume lastClass is null, so equals is false even though pauseTime is still 0.
        if (elapse > 5000 && newClass.equals(lastClass)) {
            System.out.println("Lifecyle: onApp Resume");
            for (LifecycleListener l : listeners) {
                l.onAppResume();
            }
            // The reload runs on its own thread after the listeners have been called on the
            // calling thread.
            new Thread() {
                @Override
                public void run() {
                    instance.reloadList();
                }
            }.start();

        }
        // Updated on every resume, so the next check compares against this activity.
        lastClass = newClass;
        this.activity = activity;
        DataStreamer.resumeStream();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        DataStreamer.pauseStream();
        // Recorded for the elapsed-time check in onActivityResumed.
        pauseTime = System.currentTimeMillis();
        System.out.println("Lifecyle: Pause:" + activity.getLocalClassName());
        // A pause without a stop in between leaves the earlier timer, whose thread would run on.
        if (shutdown != null)
            shutdown.cancel();
        shutdown = new Timer();

    }

    @Override
    public void onActivityStopped(Activity activity) {
        System.out.println("Lifecyle: Stop:" + activity.getLocalClassName());

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        System.out.println("Lifecyle: Destroy:" + activity.getLocalClassName());
    }

    /**
     * Runs on background threads started by init and onActivityResumed. The config fetch comes
     * first, and a failure there is only printed, so the user data sync still goes ahead.
     */
    public void reloadList() {
        try {
            String s = UrlReader.read(DataModel.CONFIG_URL, null);
            DataModel.sConf = new JSONObject(s);
            FileUtil.writeFile(activity,"conf.txt",s);
        }catch(Exception e){
            e.printStackTrace();
        }

        // Without user info, only the alerts are loaded, with null, and no server sync happens.
        JSONObject userInfo = DataModel.getUserinfoMain();
        if (userInfo == null) {
            DataModel.getDataModel().getAlerts().load(null);
            return;
        }

        // Pending local changes are saved before the server data is fetched, because parseServData
        // replaces the portfolio list.
        if (DataModel.isDirty()) {
            DataModel.saveDirty();
        }

        // The server load is skipped when errorCode is 1. A null result from tradeRest leaves the
        // model and alerts as they were.
        if (DataModel.errorCode != 1) {
            String result = UrlReader.tradeRest(String.format("%s/tracker?cmd=loadData", DataModel.getServiceUrl()), userInfo);
            if (result != null) {
                parseServData(result);
                Utils.showMsg("Watchlist synced");
                // reloadData is posted to MainActivity's UI thread because this method runs off
                // it. If no MainActivity instance exists, only the model is updated.
                if (MainActivity.instance!=null) {
                    MainActivity.instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.instance.reloadData();
                        }
                    });
                }
                DataModel.getDataModel().getAlerts().load(null);
            }

        }

    }

    /**
     * Accepts a JSON string or an already parsed JSONObject; any other type is ignored. An
     * exception while parsing is printed and ends the parse, so setPortfolios and saveLocal run
     * only when the whole list was read.
     */
    public void parseServData(Object res) {
        try {
            JSONObject respObj = null;
            if (res instanceof String) {
                respObj = new JSONObject((String) res);
            } else if (res instanceof JSONObject) {
                respObj = (JSONObject) res;
            } else {
                return;
            }

            JSONObject userinfo = DataModel.getUserinfoMain();
            if (respObj.has("userId")) {
                userinfo.put("userId", respObj.getString("userId"));
            }

            // An absent member_exp_date clears the stored value instead of keeping the old one.
            if (respObj.has("member_exp_date")) {
                userinfo.put("member_exp_date", respObj.getLong("member_exp_date"));
            } else {
                userinfo.remove("member_exp_date");
            }


            if (respObj.has("img")) {
                DataModel.getDataModel().setAttr("image", respObj.getString("img"));
            }

            // Without a list key, the existing portfolios are kept; with one, they are rebuilt
            // from scratch.
            if (respObj.has("list")) {
                JSONArray list = respObj.getJSONArray("list");
                List<Portfolio> portfolios = new ArrayList<>();
                for (int i = 0; i < list.length(); ++i) {
                    JSONObject portObj = list.getJSONObject(i);
                    Portfolio port = new Portfolio(portObj.getString("name"));
                    portfolios.add(port);
                    // A cash or position value that cannot be read is ignored, leaving the field
                    // as the Portfolio constructor set it. A wid that cannot be read throws to the
                    // outer catch.
                    if (portObj.has("cash")) {
                        try {
                            port.cash = portObj.getDouble("cash");
                        } catch (Exception e) {
                        }
                    }
                    if (portObj.has("position")) {
                        try {
                            port.position = portObj.getInt("position");
                        } catch (Exception e) {
                        }
                    }
                    if (portObj.has("wid")) {
                        port.wid = portObj.getInt("wid");
                    }

                    if (portObj.has("ticks")) {
                        JSONArray ticks = portObj.getJSONArray("ticks");
                        for (int j = 0; j < ticks.length(); ++j) {
                            Object ticker = ticks.get(j);
                            // Ticks may be plain symbol strings or objects; objects without a
                            // symbol key are skipped.
                            if (ticker instanceof String) {
                                Stock tick = new Stock((String) ticker);
                                port.addStock(tick);
                            } else if (ticker instanceof JSONObject) {
                                JSONObject obj = (JSONObject) ticker;
                                if (obj.has("symbol")) {
                                    Stock tick = new Stock(obj.getString("symbol"));
                                    if (obj.has("quantity")) {
                                        // An unreadable quantity becomes 0.0, and so does one that
                                        // reads as NaN. A missing key leaves quantity as the Stock
                                        // constructor set it.
                                        try {
                                            tick.quantity = obj.getDouble("quantity");
                                        } catch (Exception e) {
                                            tick.quantity = 0.0;
                                        }
                                        if (tick.quantity != null && tick.quantity.isNaN()) {
                                            tick.quantity = 0.0;
                                        }
                                    }
                                    // The average price gets the same handling: an unreadable or
                                    // NaN price becomes 0.0.
                                    if (obj.has("price")) {
                                        try {
                                            tick.avgPrice = obj.getDouble("price");
                                        } catch (Exception e) {
                                            tick.avgPrice = 0.0;
                                        }
                                        if (tick.avgPrice != null && tick.avgPrice.isNaN()) {
                                            tick.avgPrice = 0.0;
                                        }
                                    }
                                    port.addStock(tick);
                                }
                            }
                        }

                        // Only portfolios that had a ticks array are marked clean after loading.
                        port.setDirty(false);
                    }
                }

                // The model's portfolios are replaced and saved locally only after every entry has
                // parsed.
                DataModel.getDataModel().setPortfolios(portfolios);
                DataModel.saveLocal();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Called back when the app returns to the same activity after more than five seconds away.
     */
    public interface LifecycleListener {
        public void onAppResume();
    }
}
