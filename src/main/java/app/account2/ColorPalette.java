package app.account2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import r5.d_2;
import r5.g_2;
import r5.h_2;
import r5.i_2;

/**
 * Absent id and type read as 0, and an absent colorShades leaves the list empty.
 */
public class ColorPalette implements Serializable {

    protected List<ColorShade> colorShades = new ArrayList();
    protected int id;
    protected int type;

    public static ColorPalette fromMap(g_2 hm) {
        ColorPalette s = new ColorPalette();

        if (hm.q("id") != null)
            s.setId(((h_2) hm.q("id")).r());

        if (hm.q("type") != null)
            s.setType(((h_2) hm.q("type")).r());

        if (hm.q("colorShades") != null)
            for (i_2 value : ((d_2) hm.q("colorShades")).p())
                s.getColorShades().add(ColorShade.fromMap((g_2) value));

        return s;
    }

    public List<ColorShade> getColorShades() {
        return colorShades;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public g_2 toMap() {
        g_2 hm = new g_2();
        hm.put("id", new h_2(this.id));
        hm.put("type", new h_2(this.type));

        // The list starts non-null, so this branch is skipped only if the field was replaced with
        // null.
        if (this.colorShades != null) {
            d_2 val = new d_2(this.colorShades.size());
            // Shades are written at indexes 0 to size - 1 in list order.
            for (int i = 0; i < this.colorShades.size(); i++)
                val.q(i, this.colorShades.get(i).toMap());

            hm.put("colorShades", val);
        }

        return hm;
    }


}
