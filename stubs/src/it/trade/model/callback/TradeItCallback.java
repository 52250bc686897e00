// Stand-in for the TradeIt SDK's result callback (a broker sign-in service, not served).
package it.trade.model.callback;

import it.trade.model.TradeItErrorResult;

public interface TradeItCallback<T> {
    void onSuccess(T result);

    void onError(TradeItErrorResult error);
}
