/*
 * Runs on its own thread to fetch the discussion for the fragment's symbol from two services and
 * merge the results into the shared Stock's discusses list. Messages from the first service are
 * added first, then those from the second. Ids already in the list are skipped, so a repeated id
 * from either source is added once. The list is then sorted newest first. A message is sent to the
 * handler when the thread ends, even if loading failed, so the handler can refresh the view.
 */
package com.dorlatra.stocktr;

import android.os.Handler;
import android.os.Message;

import com.dorlatra.stocktracker.ui.detailview.StockDiscussFragment;

import data.Discuss;
import data.Stock;
import data.UrlReader;

import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import util.json.JSONArray;
import util.json.JSONObject;

class DiscussLoader extends Thread {
	final StockDiscussFragment fragment;
	final Handler handler;
	DiscussLoader(StockDiscussFragment fragment, Handler handler) {
		super();
		this.fragment = fragment;
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			// The list is changed in place, so the fragment's adapter, which reads the same Stock
			// list, sees the new items.
			Stock stk = Stock.getStock(fragment.symbol);
			List<Discuss> dis = stk.discusses;
			String url = String.format(
					"https://www.quotes-app.example/msg?cmd=listMsg&tick=%s", fragment.symbol);
			String res = UrlReader.rest(url);
			// Each source has its own try. A missing field or bad JSON stops the rest of that
			// source's messages but keeps the items already added and still runs the other source.
			try {
				JSONObject jso = new JSONObject(res);
				if (jso.has("msgs")) {
					JSONArray lis = jso.getJSONArray("msgs");
					for (int i = 0; i < lis.length(); i++) {
						JSONObject it = lis.getJSONObject(i);
						String id = it.getString("id");
						// This is a linear scan over the list, and it includes items added earlier
						// in this run.
						boolean exist = false;
						for (Discuss d : dis) {
							if (d.id.equals(id)) {
								exist = true;
								break;
							}
						}
						if (exist)
							continue;
						String body = it.getString("msg");
						Discuss item = new Discuss();
						item.body = body;
						item.id = id;
						item.url = it.getString("avatar_url");
						item.name = it.getString("user");

						// If the time is missing or unreadable, the item is still added without a
						// time.
						try {
							item.time = new Date(it.getLong("time"));
						} catch (Exception ex) {
						}

						dis.add(item);
					}
				}
			} catch (Exception ex) {
			}

			// This is the second source. Its user and avatar come from a nested user object, and
			// its time is a text value, not a number.
			res = UrlReader.rest(String.format(
					"https://api.stocktwits.com/api/2/streams/symbol/%s.json",
					fragment.symbol));
			try {
				JSONObject jso = new JSONObject(res);
				if (jso.has("messages")) {
					JSONArray lis = jso.getJSONArray("messages");
					for (int i = 0; i < lis.length(); i++) {
						JSONObject it = lis.getJSONObject(i);
						String id = it.getString("id");
						boolean exist = false;
						for (Discuss d : dis) {
							if (d.id.equals(id)) {
								exist = true;
								break;
							}
						}
						if (exist)
							continue;
						String body = it.getString("body");
						// This removes the Z and T from text shaped like yyyy-MM-ddThh:mm:ssZ,
						// giving yyyy-MM-ddhh:mm:ss. That is the shape the fragment's tFormat
						// parses.
						String time = it.getString("created_at").replace("Z",
								"");
						time = time.replaceAll("T", "");
						String user = it.getJSONObject("user")
								.getString("name");
						String avatar = it.getJSONObject("user").getString(
								"avatar_url");

						Discuss item = new Discuss();
						item.body = body;
						item.id = id;
						item.url = avatar;
						item.name = user;
						try {
							item.time = fragment.tFormat.parse(time);
						} catch (Exception ex) {

						}
						dis.add(item);
					}
				}
			} catch (Exception ex) {
			}
			// This sort puts messages from both sources into one order.
			Collections.sort(dis, new CommentComparator(this));
		} finally {
			// The message is empty. It only marks that the thread has ended.
			Message m = new Message();
			handler.sendMessage(m);
		}
	}
}
