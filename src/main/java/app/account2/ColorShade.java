package app.account2;

import java.io.Serializable;

import r5.g_2;
import r5.h_2;
import r5.k_2;

/**
 * Fields are public and set through setters as well. Missing strings stay null and a missing id
 * stays 0.
 */
public class ColorShade implements Serializable {

    public String color;
    public String contrast;
    public int id;
    public String key;

    public static ColorShade fromMap(g_2 hm) {
        ColorShade s = new ColorShade();

        if (hm.q("id") != null)
            s.setId(((h_2) hm.q("id")).r());

        if (hm.q("key") != null)
            s.setKey(((k_2) hm.q("key")).toString());

        if (hm.q("color") != null)
            s.setColor(((k_2) hm.q("color")).toString());

        if (hm.q("contrast") != null)
            s.setContrast(((k_2) hm.q("contrast")).toString());

        return s;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setContrast(String contrast) {
        this.contrast = contrast;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * id is always written, so a shade parsed without one comes back with 0.
     */
    public g_2 toMap() {
        g_2 hm = new g_2();
        hm.put("id", new h_2(this.id));
        hm.r("key", this.key);
        hm.r("color", this.color);
        hm.r("contrast", this.contrast);
        return hm;
    }


}
