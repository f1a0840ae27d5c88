/*
 * Mutable holder pairing a display name with a list of connectors; PlugGrouper sets both, then
 * appends to the list.
 */
package app.charging;

import java.util.List;

import app.account2.Connector;

public class PlugGroup {
    private String name;

    private List<Connector> items;

    public String getName() {
        return name;
    }

    public List<Connector> getItems() {
        return items;
    }

    public void setItems(List<Connector> items) {
        this.items = items;
    }

    public void setName(String name) {
        this.name = name;
    }
}
