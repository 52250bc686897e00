package com.dorlatra.stocktracker.ui.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dorlatra.stocktracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsReaderActivityTest {

    @Test
    public void opensTheGivenUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsReaderActivity.class)
                .putExtra("url", "https://www.market-app.example/story.html?id=7").putExtra("title", "Markets rally");
        NewsReaderActivity reader = Robolectric.buildActivity(NewsReaderActivity.class, intent).setup().get();

        assertEquals("Markets rally", reader.getTitle().toString());
        assertEquals("https://www.market-app.example/story.html?id=7", shadowOf((WebView) reader.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
