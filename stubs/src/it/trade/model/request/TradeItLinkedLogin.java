// Stand-in for the TradeIt SDK's linked login (a broker sign-in service, not served).
package it.trade.model.request;

/** What a link gives the app: the broker, and the user id and token that sign its requests. */
public class TradeItLinkedLogin {
    public final String broker;
    public final String label;
    public final String userId;
    public final String userToken;

    public TradeItLinkedLogin(String broker, String label, String userId, String userToken) {
        this.broker = broker;
        this.label = label;
        this.userId = userId;
        this.userToken = userToken;
    }
}
