package api;

import app.account2.SubscriptionPlan;
import app.charging.model.ErrorResponse;
import java.util.ArrayList;
import java.util.List;
import r5.d_2;
import r5.g_2;
import r5.h_2;
import r5.i_2;
import r5.k_2;

public class UpgradePathsResponse extends ErrorResponse {
    protected List<SubscriptionPlan> upgradePaths = new ArrayList<>();

    /**
     * A missing "upgradePaths" key leaves the list empty, not null. Entries go through
     * SubscriptionPlan.Companion.fromMap in payload order. The other keys are optional, and a
     * value of the wrong type throws ClassCastException.
     */
    public static UpgradePathsResponse fromParams(g_2 params) {
        UpgradePathsResponse result = new UpgradePathsResponse();
        if(params.q("upgradePaths") != null) {
            for(i_2 item : ((d_2) (params.q("upgradePaths"))).p()) {
                result.getUpgradePaths().add(SubscriptionPlan.Companion.fromMap((g_2)item));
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

    public List<SubscriptionPlan> getUpgradePaths() {
        return upgradePaths;
    }
}
