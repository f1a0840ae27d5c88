/*
 * Supplies plug type lists, icon and name resources and status text for showing connectors. Icon
 * and name lookups return resource ids, with a blank drawable or 0 for types they do not list.
 * statusText and plugName turn ids into strings, giving null where the id is 0. filterPlugTypes
 * reduces the full enum to the types present among a station's connectors.
 */
package app.charging;

import android.content.Context;

import ch.syvifen.syvifen.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.account2.Connector;
import app.charging.model.EnumRegistry;
import app.charging.model.EnumRegistry.PlugStatus;
import app.charging.model.EnumRegistry.PlugType;

public class PlugUtils {
    /**
     * Fixed display order, independent of enum declaration order; TYPE3_SOCKET, which has a name
     * resource, is not in this list.
     */
    public static List<EnumRegistry.PlugType> allPlugTypes() {
        List<EnumRegistry.PlugType> l = new ArrayList<>();

        l.add(PlugType.T23);
        l.add(PlugType.SCHUKO);
        l.add(PlugType.BRITISH_SOCKET);
        l.add(PlugType.TYPE1);
        l.add(PlugType.TYPE2);
        l.add(PlugType.TYPE2_SOCKET);
        l.add(PlugType.CCS_TYPE1);
        l.add(PlugType.CCS_TYPE2);
        l.add(PlugType.CHADEMO);
        l.add(PlugType.IEC60309_SINGLE_PHASE);
        l.add(PlugType.IEC60309_THREE_PHASE);
        l.add(PlugType.TESLA_CONNECTOR);
        l.add(PlugType.NEMA_250);

        return l;
    }

    public static int plugIcon(PlugType type) {
        switch (type) {
            case T23:                  return R.drawable.ic_plug_t23;
            case SCHUKO:               return R.drawable.ic_plug_schuko;
            case BRITISH_SOCKET:       return R.drawable.ic_plug_british_socket;
            case IEC60309_SINGLE_PHASE: return R.drawable.ic_plug_iec60309_1ph;
            case TYPE1:                return R.drawable.ic_plug_type1;
            case TYPE2:                return R.drawable.ic_plug_type2;
            case TYPE2_SOCKET:         return R.drawable.ic_plug_type2_socket;
            case CHADEMO:              return R.drawable.ic_plug_chademo;
            case CCS_TYPE1:            return R.drawable.ic_plug_ccs_type1;
            case CCS_TYPE2:            return R.drawable.ic_plug_ccs_type2;
            case IEC60309_THREE_PHASE: return R.drawable.ic_plug_iec60309_3ph;
            case TESLA_CONNECTOR:      return R.drawable.ic_plug_tesla_connector;
            case NEMA_250:             return R.drawable.ic_plug_nema_250;
            // TYPE3_SOCKET and any other unlisted type map to R.drawable.empty, so callers always
            // get a drawable id.
            default:                   return R.drawable.empty;
        }
    }

    public static List<EnumRegistry.PlugType> filterPlugTypes(List<Connector> connectors) {
        // Starts from every enum constant so the result keeps enum declaration order, not the
        // connectors' order.
        final List<PlugType> copy = new ArrayList<>(Arrays.asList(EnumRegistry.PlugType.values()));
        final List<PlugType> typesUseInStation = new ArrayList<>(copy.size());

        for (Connector connector : connectors) {
            // Collects each distinct type seen; repeats are skipped.
            PlugType t = EnumRegistry.PlugType.fromCode(connector.getTypeId());
            if (!typesUseInStation.contains(t)) {
                typesUseInStation.add(t);
            }
        }

        // Keeps only constants found among the connectors. Example: connectors of types TYPE2,
        // CCS_TYPE2, TYPE2 give those two types once each, in enum order.
        copy.retainAll(typesUseInStation);

        return  copy;
    }

    public static String statusText(PlugStatus status, Context ctx) {
        // statusStringId always returns a string resource id, so this yields a string rather than
        // null.
        return getStringOrNull(statusStringId(status), ctx);
    }

    public static int statusStringId(PlugStatus status) {
        // Each text is shared by two statuses: the app user's own charge or booking shows the same
        // as anyone else's.
        switch (status) {
            case FREE:
                return R.string.PLUGS__STATUS_FREE;

            case CHARGING_BY_THE_APP_USER:
            case CHARGING:
                return R.string.PLUGS__STATUS_INCHARGE;

            case BOOKED_BY_THE_APP_USER:
            case BOOKED:
                return R.string.PLUGS__STATUS_RESERVED;
        }

        // Every status not named above shows as unavailable.
        return R.string.PLUGS__STATUS_UNAVAILABLE;
    }

    private static String getStringOrNull(int resId, Context ctx) {
        // 0 stands for no resource, so unmapped types give null instead of making getString throw.
        return resId == 0 ? null : ctx.getString(resId);
    }

    public static String plugName(PlugType type, Context ctx) {
        return getStringOrNull(plugNameResId(type), ctx);
    }

    /**
     * Unlike plugIcon, this covers TYPE3_SOCKET; unlisted types return 0, which plugName turns
     * into null.
     */
    public static int plugNameResId(PlugType type) {
        switch (type) {
            case CCS_TYPE2:            return R.string.PLUGS__CCS_TYPE2;
            case CCS_TYPE1:            return R.string.PLUGS__CCS_TYPE1;
            case CHADEMO:              return R.string.PLUGS__CHADEMO;
            case IEC60309_SINGLE_PHASE: return R.string.PLUGS__IEC60309_SINGLE_PHASE;
            case IEC60309_THREE_PHASE: return R.string.PLUGS__IEC60309_THREE_PHASE;
            case NEMA_250:             return R.string.PLUGS__NEMA250;
            case SCHUKO:               return R.string.PLUGS__SCHUKO;
            case T23:                  return R.string.PLUGS__T23;
            case TESLA_CONNECTOR:      return R.string.PLUGS__TESLA_CONNECTOR;
            case TYPE1:                return R.string.PLUGS__TYPE1;
            case TYPE2:                return R.string.PLUGS__TYPE2;
            case TYPE2_SOCKET:         return R.string.PLUGS__TYPE2_SOCKET;
            case TYPE3_SOCKET:         return R.string.PLUGS__TYPE3_SOCKET;
            case BRITISH_SOCKET:       return R.string.PLUGS__BRITISH_SOCKET;
            default:
                return 0;
        }
    }
}
