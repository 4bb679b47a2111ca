package com.huawei.bigdata.om.common.login;

import org.apache.http.client.HttpClient;

public class CallApiByKeytabAuthMain {

    private static final String PROTOCOL = "https";

    private static final String FI_REST_WEB_URL = "https://%s:28443/web/";

    private static final String TYPE_GET = "GET";

    private static final String TYPE_POST = "POST";

    private static final String TYPE_PUT = "PUT";

    private static final String TYPE_DELETE = "DELETE";

    public static void main(String args[]) {
        if (args.length != 6) {
            System.out.println("the number of parameters must be 6");
            return;
        }
        String userName = args[0];
        String keytabPath = args[1];
        String address = args[2];
        String type = args[3];
        String url = args[4];
        String body = args[5];

        BasicAuthAccess authAccess = new BasicAuthAccess();
        HttpClient httpClient = null;
        String webUrl = getWebUrl(address);
        try {
            httpClient = authAccess.loginByKeytabAndAccess(webUrl, userName, keytabPath);
        } catch (Exception e) {
            System.out.println("Login failed. Error is " + e);
            return;
        }

        System.out.println("Start to access REST API.");
        HttpManager httpManager = new HttpManager();
        String apiUrl = webUrl + url;
        // Matching is case-sensitive, so get is reported as unsupported; only a GET response is
        // printed, and the other results are discarded.
        switch (type) {
            case TYPE_GET:
                System.out.println(httpManager.sendHttpGetRequest(httpClient, apiUrl));
                break;
            case TYPE_POST:
                httpManager.sendHttpPostRequestWithString(httpClient, apiUrl, body);
                break;
            case TYPE_PUT:
                httpManager.sendHttpPutRequestWithString(httpClient, apiUrl, body);
                break;
            case TYPE_DELETE:
                httpManager.sendHttpDeleteRequest(httpClient, apiUrl, body);
                break;
            default:
                System.out.println("Type Not supported. Type is " + type);
        }
    }

    private static String getWebUrl(String address) {
        return String.format(FI_REST_WEB_URL, address);
    }
}
