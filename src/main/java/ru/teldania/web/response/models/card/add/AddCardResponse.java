/*
 * Response to adding a card. It extends DobroResult with a need_auth flag plus url and params
 * strings, which getters expose and toString prints.
 */
package ru.teldania.web.response.models.card.add;

import ru.teldania.web.response.models.DobroResult;

public class AddCardResponse extends DobroResult {

    boolean need_auth;
    String url;
    String params;

    public boolean isNeed_auth() {
        return need_auth;
    }

    public String getUrl() {
        return url;
    }

    public String getParams() {
        return params;
    }

    public AddCardResponse(boolean need_auth, String url, String params) {
        this.need_auth = need_auth;
        this.url = url;
        this.params = params;
    }

    /**
     * Quotes url and params but not need_auth, so a null url prints as url='null' and false prints
     * as need_auth=false.
     */
    @Override
    public String toString() {
        return "AddCardResponse{" +
                "need_auth=" + need_auth +
                ", url='" + url + '\'' +
                ", params='" + params + '\'' +
                '}';
    }
}
