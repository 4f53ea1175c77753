/*
 * Supplies a ready HttpResult that HttpClient.get returns in place of making a network request.
 */
package app.http;

import response.HttpResult;

public interface HttpResultProvider {
    HttpResult getResult();
}
