/*
 * Holds a station's address, name, description and key; getTitle returns the name, so ListAdapter
 * rows show it. The key starts as eight zero bytes until setKey replaces it.
 */
package station;

import listview.ListItem;

/**
 * A BLE station as found by a scan or saved by ChargeController: address, name and key.
 */
public class ChargingStation implements ListItem {

    private String address;
    private String name;
    private String description;
    private byte[] key = new byte[8];

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getTitle() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public byte[] getKey() {
        return key;
    }

    /**
     * Keeps the caller's array itself, not a copy, so later changes to it show here.
     */
    public void setKey(byte[] key) {
        this.key = key;
    }
}
