/*
 * Checks that the backup agent reads the preferences file the data model saves to: after a
 * portfolio is added, the "output" entry in the agent's preferences named by MyBackupAgent.PREFS
 * contains the portfolio's name.
 */
package com.dorlatra.stocktracker;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import data.DataModel;
import data.Portfolio;
import data.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class MyBackupAgentTest {

    @Before
    public void freshApp() {
        TestEnv.reset();
    }

    @Test
    public void backsUpThePreferencesFileTheModelIsSavedIn() {
        DataModel.init(RuntimeEnvironment.getApplication());
        DataModel.getDataModel().addPortfolio(new Portfolio("Kept in backup"));

        MyBackupAgent agent = Robolectric.buildBackupAgent(MyBackupAgent.class).create().get();
        String saved = agent.getSharedPreferences(MyBackupAgent.PREFS, Context.MODE_PRIVATE).getString("output", "");
        // The saved text is passed as the failure message, so a failing run prints what was
        // stored.
        assertTrue(saved, saved.contains("Kept in backup"));
    }
}
