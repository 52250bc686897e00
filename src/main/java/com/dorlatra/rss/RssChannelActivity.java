/*
 * Downloads an RSS feed on a background thread each time the screen starts, turns its <item>
 * elements into NewsItem objects, and hands the list to the main thread through a Handler. The
 * Handler stores the list in the shared field and then calls setListAction. setListAction binds an
 * adapter and a click listener that both index into that same field, so it must run only after
 * list is assigned. A failed download or parse is only printed and leaves whatever list was
 * already shown in place.
 */
package com.dorlatra.rss;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlatra.stocktr.BaseActivity;
import com.dorlatra.stocktracker.R;
import com.dorlatra.stocktracker.ui.news.NewsReaderActivity;

import data.NewsItem;
import data.UrlReader;
import data.XMLParser;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import util.Utils;

/**
 * Shows the items of one RSS feed whose URL and title come in the launching intent's "url" and
 * "name" extras; tapping an item opens it in NewsReaderActivity.
 */
public class RssChannelActivity extends BaseActivity {
    /**
     * Assigned only by the Handler on the main thread; stays null until the first successful load,
     * and no adapter is bound before then.
     */
    List<NewsItem> list;
    /**
     * Reference to the activity itself, used inside the anonymous classes below, where this names
     * the inner object.
     */
    private RssChannelActivity local;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rss_channel);
        local = this;
        setTitle(getIntent().getExtras().getString("name"));
    }

    @Override
    public void onStart() {
        super.onStart();

        // Created on the main thread in onStart, so handleMessage runs on the main thread and may
        // touch views; msg.obj carries the List<NewsItem> built by the worker.
        final Handler hd = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                list = (List<NewsItem>) msg.obj;
                setListAction();
            }
        };

        // Network and XML work run off the main thread; a new thread starts on every onStart, so
        // returning to the screen fetches the feed again.
        Thread t = new Thread() {
            @Override
            public void run() {
                try {

                    // Reads the url extra at run time from the launching intent and returns the
                    // whole response as one string for the DOM parser.
                    String txt = UrlReader.read((String)local.getIntent().getExtras().get("url"), "");

                    XMLParser parser = new XMLParser();
                    Document doc = parser.getDomElement(txt); // getting DOM element

                    NodeList nl = doc.getElementsByTagName("item");
                    // looping through all item nodes <item>; the main thread takes the new list
                    List<NewsItem> items = new ArrayList<>();
                    for (int i = 0; i < nl.getLength(); i++) {
                        NewsItem ni = new NewsItem(nl.item(i));
                        // Items without a link are dropped because the click handler passes link
                        // on as the url extra; e.g. 10 <item> nodes with 2 lacking a link give a
                        // list of 8.
                        if (ni.link != null) {
                            items.add(ni);
                        }
                    }
                    // handleMessage ignores the what code and reads only obj, the freshly built
                    // list.
                    hd.sendMessage(hd.obtainMessage(0, items));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();
    }


    public void setListAction () {
        ListView listView = (ListView) findViewById(R.id.rssChannelListView);

        // The one-element backing array is never read, because getCount, getItem and getView are
        // overridden to work from list instead.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(local, R.layout.basic_list_item, R.id.txtWatchListItem, new String[1]) {
            @Override
            public int getCount() {
                // Reads the field at call time; a later onStart replaces list on the main thread
                // just before binding a new adapter.
                return list.size();
            }

            @Override
            public String getItem(int position) {
                // Row text comes from list inside getView, not from this value.
                return "";
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView;

                // Recycled rows are reused as they are; only a null convertView inflates a new
                // news_list_item.
                if (row == null) {
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    row = inflater.inflate(R.layout.news_list_item, parent, false);
                }

                TextView title = (TextView) row.findViewById(R.id.txtTitle);
                TextView time = (TextView) row.findViewById(R.id.txtTime);
                // position stays within 0..list.size()-1 because getCount returns list.size().
                NewsItem ni = list.get(position);
                title.setText(ni.title);
                time.setText(ni.getPubDate());
                return row;
            }
        };

        // If the layout has no rssChannelListView, the adapter is built but nothing is bound and
        // no click listener is set.
        if (listView != null) {
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions match those of the adapter above, so the tapped row maps to the
                    // same NewsItem whose title it shows.
                    NewsItem ni = list.get(position);
                    Intent i = new Intent(local, NewsReaderActivity.class);
                    i.putExtra("title", ni.title);
                    i.putExtra("url", ni.link);
                    startActivity(i);
                }
            })
            ;Utils.reLayoutList(listView);
        }
    }

}
