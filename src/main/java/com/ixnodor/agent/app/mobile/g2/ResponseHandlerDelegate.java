package com.ixnodor.agent.app.mobile.g2;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

import java.io.IOException;

/**
 * Hands the response to the caller's handler after the agent has taken it into the transaction.
 * The transaction ends when the handler returns; when the handler throws, it is left to the
 * caller's error path.
 */
public class ResponseHandlerDelegate<T> implements ResponseHandler<T> {
    private final ResponseHandler<? extends T> impl;
    private final TransactionState transactionState;

    private ResponseHandlerDelegate(ResponseHandler<? extends T> impl, TransactionState transactionState) {
        this.impl = impl;
        this.transactionState = transactionState;
    }

    public static <T> ResponseHandler<? extends T> wrap(ResponseHandler<? extends T> impl, TransactionState transactionState) {
        return new ResponseHandlerDelegate<T>(impl, transactionState);
    }

    @Override
    public T handleResponse(HttpResponse response) throws IOException {
        T result = impl.handleResponse(TransactionStateUtil.inspectResponse(transactionState, response));
        if (transactionState != null) transactionState.end();
        return result;
    }
}
