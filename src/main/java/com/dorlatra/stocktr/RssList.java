package com.dorlatra.stocktr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorlatra.rss.RssChannelActivity;
import com.dorlatra.stocktracker.R;

/**
 * Lists the news feeds named in R.array.rss_names; a tap opens the feed at the same index of
 * R.array.rss_urls in RssChannelActivity, with its "url" and "name".
 */
public class RssList extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rss_list);
		setTitle("News");

		final String[] names = getResources().getStringArray(R.array.rss_names);
		final String[] urls = getResources().getStringArray(R.array.rss_urls);

		ListView listView = (ListView) findViewById(R.id.rssList);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.basic_list_item, R.id.txtWatchListItem, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(RssList.this, RssChannelActivity.class);
				intent.putExtra("url", urls[position]);
				intent.putExtra("name", names[position]);
				startActivity(intent);
			}
		});
	}
}
