// Stand-in for the TradeIt SDK's error result (a broker sign-in service, not served).
package it.trade.model;

/** Why a sign-in service call failed. */
public class TradeItErrorResult {
    /** The one error the stand-in reports: the request could not be carried out. */
    public static final int PARAMS_ERROR = 1;

    private final String message;

    public TradeItErrorResult(String message) {
        this.message = message;
    }

    public int getErrorCode() {
        return PARAMS_ERROR;
    }

    @Override
    public String toString() {
        return "TradeItError " + PARAMS_ERROR + ": " + message;
    }
}
