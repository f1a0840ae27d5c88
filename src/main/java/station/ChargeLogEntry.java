package station;

import listview.ListItem;

/**
 * One charge from a station's history: start time in ms, duration in s, consumption in Wh.
 */
public class ChargeLogEntry implements ListItem {

    private final double timestamp;
    private final int duration;
    private final int consumption;

    public ChargeLogEntry(double timestamp, int duration, int consumption) {
        this.timestamp = timestamp;
        this.duration = duration;
        this.consumption = consumption;
    }

    public double getTimestamp() {
        return timestamp;
    }

    public int getDuration() {
        return duration;
    }

    public int getConsumption() {
        return consumption;
    }
}
