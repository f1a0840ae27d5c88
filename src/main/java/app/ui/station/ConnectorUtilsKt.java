/*
 * Finds, on a charging station, the first plug whose string id equals the decimal form of id and
 * whose type id equals typeId; a null plug list or no match gives null.
 */
package app.ui.station;

import app.account2.Connector;
import app.account2.ChargingStation;

import kotlin.jvm.internal.Intrinsics;

public final class ConnectorUtilsKt {
    public static final Connector findConnector(ChargingStation $this$findConnector, int id, int typeId) {
        Intrinsics.checkNotNullParameter($this$findConnector, "<this>");
        $this$findConnector.getPlugs();
        Iterable plugs = $this$findConnector.getPlugs();
        Connector found = null;
        if (plugs != null) {
            for (Object element : plugs) {
                Connector it = (Connector) element;
                // For example id 7 matches a plug id of "7" but not "07", and only when the type
                // id matches too.
                if (Intrinsics.areEqual(it.getId(), String.valueOf(id)) && it.getTypeId() == typeId) {
                    found = it;
                    break;
                }
            }
        }

        return found;
    }
}
