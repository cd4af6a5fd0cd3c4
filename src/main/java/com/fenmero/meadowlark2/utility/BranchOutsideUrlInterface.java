/*
 * Routes Branch's GET and POST requests by the system property lark.outside_url: unset, each call
 * goes to Branch's default remote interface built from the context; set, the URL is rewritten by
 * UserUtils.getOutsideUrl and sent through a private OkHttp client, with an IOException reported
 * as Branch's no-connectivity error.
 */
package com.fenmero.meadowlark2.utility;

import android.content.Context;

import io.branch.referral.BranchError;
import io.branch.referral.network.BranchRemoteInterface;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Branch's requests to its service, sent to lark.outside_url when a run sets it (as UserUtils.getOutsideUrl sends
 * the code's other outside URLs); else through Branch's own connection.
 */
public final class BranchOutsideUrlInterface extends BranchRemoteInterface {
    private final BranchRemoteInterface branchConnection;
    private final OkHttpClient client = new OkHttpClient();

    public BranchOutsideUrlInterface(Context context) {
        branchConnection = BranchRemoteInterface.getDefaultBranchRemoteInterface(context);
    }

    @Override
    public BranchResponse doRestfulGet(String url) throws BranchRemoteException {
        // The property is read on every call, so setting or clearing it switches the path from the
        // next request on.
        if (System.getProperty("lark.outside_url") == null) {
            return branchConnection.doRestfulGet(url);
        }
        return send(new Request.Builder().url(UserUtils.getOutsideUrl(url)).build());
    }

    @Override
    public BranchResponse doRestfulPost(String url, JSONObject payload) throws BranchRemoteException {
        if (System.getProperty("lark.outside_url") == null) {
            return branchConnection.doRestfulPost(url, payload);
        }
        return send(new Request.Builder().url(UserUtils.getOutsideUrl(url))
                .post(RequestBody.create(payload.toString(), MediaType.get("application/json"))).build());
    }

    private BranchResponse send(Request request) throws BranchRemoteException {
        // Try-with-resources closes the response after its body is read; any HTTP status,
        // including an error status, is handed to Branch with the body rather than thrown.
        try (Response response = client.newCall(request).execute()) {
            return new BranchResponse(response.body().string(), response.code());
        } catch (IOException e) {
            throw new BranchRemoteException(BranchError.ERR_BRANCH_NO_CONNECTIVITY);
        }
    }
}
