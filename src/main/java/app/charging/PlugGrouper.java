/*
 * Groups connectors by id, keeping groups in the order their ids first appear.
 */
package app.charging;

import java.util.ArrayList;
import java.util.List;

import app.account2.Connector;

public class PlugGrouper {
    public static List<PlugGroup> groupByKey(List<Connector> plugs) {
        // keys and outputGroups are parallel lists: index i of keys is the id of group i, which is
        // how an existing group is found.
        final List<String> keys = new ArrayList<>();
        final List<PlugGroup> outputGroups = new ArrayList<>();

        for (Connector plug : plugs) {
            PlugGroup group;

            // contains and indexOf are linear scans, so n connectors cost about n squared
            // comparisons.
            if (keys.contains(plug.getId())) {
                group = outputGroups.get(keys.indexOf(plug.getId()));
            } else {
                keys.add(plug.getId());

                group = new PlugGroup();
                outputGroups.add(group);

                // The group keeps the first connector's name; later names are ignored. Example:
                // ids A, B, A give groups A with two connectors and B with one.
                group.setName(plug.getName());
                group.setItems(new ArrayList<>());
            }

            group.getItems().add(plug);
        }

        return outputGroups;
    }
}
