package api;

import app.account2.Country;
import app.charging.model.ErrorResponse;
import java.util.ArrayList;
import java.util.List;
import r5.d_2;
import r5.g_2;
import r5.h_2;
import r5.i_2;
import r5.k_2;

public class CountriesResponse extends ErrorResponse {
    protected List<Country> countries = new ArrayList<>();

    /**
     * A missing "countries" key leaves the list empty rather than null. Each entry is converted by
     * Country.fromMap in payload order. Missing error fields keep their ErrorResponse defaults.
     */
    public static CountriesResponse fromParams(g_2 params) {
        CountriesResponse result = new CountriesResponse();
        if(params.q("countries") != null) {
            for(i_2 item : ((d_2) (params.q("countries"))).p()) {
                result.getCountries().add(Country.fromMap((g_2)item));

            }
        }
        if(params.q("sessionId") != null) {
            result.setSessionId(((k_2)params.q("sessionId")).toString());
        }
        if(params.q("errorMessage") != null) {
            result.setErrorMessage(((k_2)params.q("errorMessage")).toString());
        }
        if(params.q("errorCode") != null) {
            result.setErrorCode(((h_2)params.q("errorCode")).r());
        }
        if(params.q("messageToDisplay") != null) {
            result.setMessageToDisplay(((k_2)params.q("messageToDisplay")).toString());
        }
        return result;
    }

    public List<Country> getCountries() {
        return countries;
    }
}
