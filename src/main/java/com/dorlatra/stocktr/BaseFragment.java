/*
 * A fragment base that finds views in the host activity first and then in its own rootView. On
 * every start it may load a full-screen interstitial ad. Whether the ad shows depends on a stored
 * last-show time in seconds and a timeout from the DataModel config.
 */
package com.dorlatra.stocktr;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import data.DataModel;

import java.util.Date;

@SuppressLint("SetJavaScriptEnabled")
public class BaseFragment extends Fragment {
	View rootView;
	/**
	 * Returns null when the fragment is detached. When both the activity and rootView hold the id,
	 * the activity's view wins.
	 */
	public View findViewById(int id) {
		if (getActivity() == null) {
			return null;
		}
		else {
			View v = getActivity().findViewById(id);
			if (v == null) {
				if(rootView!=null){
					v = rootView.findViewById(id);
				}
			}
			return v;
		}
	}
	InterstitialAd interstitial;
	@SuppressLint("NewApi")
	@Override
	public void onStart() {
		super.onStart();
		loadAds();
	}

	@SuppressWarnings("deprecation")
	public void loadAds(){
		DataModel model = DataModel.getDataModel();
		Context ctx = getActivity();
		if(model.getBooleanConfig("showInterstitial")){
			// Unix seconds stored as a string.
			String lastShow = model.getAttr("LastInterstitialShowTime");
			boolean show = false;
			if(lastShow==null){
				// On the first start no ad shows and the stored time is set three days ahead
				// (259200 s). With the default timeout, the first ad can therefore appear after
				// three days plus eight hours.
				lastShow = (new Date().getTime()/1000 + 3*24*3600)+"";
				model.setAttr("LastInterstitialShowTime", lastShow);
			}
			else{
				// Config value is in hours, and 0 falls back to 8, which is 28800 seconds.
				int interistialTimeout = model.getIntConfig("interistialTimeout");
				if(interistialTimeout==0)
					interistialTimeout=8;
				interistialTimeout*=3600; //convert to seconds
				long time = (new Date().getTime()/1000) - Long.parseLong(lastShow);
				if(time>interistialTimeout){
					show=true;
				}
			}
			if(show){
				interstitial = new InterstitialAd(getActivity());
				String id = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
		        // A server-provided unit id replaces the built-in one when present.
		        String serverIid = model.getStringConfig("interstitialId");
		        if(serverIid!=null){
		            id = serverIid;
                }
				interstitial.setAdUnitId(id);
				interstitial.setAdListener(new AdListener() {
					@Override
					public void onAdFailedToLoad(int errorCode) {
					}
					@Override
					public void onAdLoaded() {
						// The time is reset only when an ad actually loads, so a failed load is
						// retried on the next start.
						String lastShow = (new Date().getTime()/1000)+"";
						model.setAttr("LastInterstitialShowTime", lastShow);
						interstitial.show();
					}
				});
				AdRequest req = new AdRequest.Builder().build();
				interstitial.loadAd(req);
			}
		}
	}
}
