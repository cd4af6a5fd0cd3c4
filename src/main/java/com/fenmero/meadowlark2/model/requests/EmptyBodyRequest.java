package com.fenmero.meadowlark2.model.requests;

/**
 * Shared instance used as a request with an empty content body.
 */
public class EmptyBodyRequest {
    /**
     * It has no state, so this one instance can serve every caller.
     */
    public static final EmptyBodyRequest INSTANCE = new EmptyBodyRequest();
}
