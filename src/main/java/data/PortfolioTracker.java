/*
 * Posts the main user info to the service's tracker loadData endpoint as a ServerRequest, handing
 * it the caller's handler.
 */
package data;

import android.os.Handler;

import util.ServerRequest;

public class PortfolioTracker {
	
	public void reloadPortfolio(Handler handler) {
		
		String url = String.format("%s/tracker?cmd=loadData", DataModel.getDataModel().getServiceUrl());
		ServerRequest cmd = new ServerRequest();
		cmd.setJso(DataModel.getDataModel().getUserinfoMain());
		cmd.setUrl(url);
		cmd.setHandler(handler);
		cmd.post();
	}
}
