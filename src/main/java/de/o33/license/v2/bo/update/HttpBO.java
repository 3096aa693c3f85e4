package de.o33.license.v2.bo.update;

import java.io.IOException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;

public class HttpBO {
    private static final String MOZ_USERAGENT = "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.0)";
    private final HttpClient client = new HttpClient();

    HttpBO() {
        // Registers null credentials for every authentication scope.
        client.getState().setCredentials(AuthScope.ANY, null);
    }

    public String execute(String url) throws IOException {
        GetMethod get = new GetMethod(url);
        get.getParams().setParameter(HttpMethodParams.USER_AGENT, MOZ_USERAGENT);

        int statusCode = client.executeMethod(get);

        // Any status other than 200 is treated as an I/O failure, including other 2xx codes.
        if (statusCode != HttpStatus.SC_OK) {
            throw new IOException("Server did not respond with 200 - OK.");
        }

        return get.getResponseBodyAsString();
    }
}
