/*
 * Resolves a brand id to a logo drawable, an auth icon drawable or a style and animation pair.
 * Each lookup converts the id with EnumRegistry.Brand.fromCode, switches over the listed brands,
 * and falls through to the AppFlavor.current checks when fromCode gives null or a constant with no
 * case. The Brand getters pass the brand's getId into the id forms, while the default getters go
 * through the $default helpers with mask 1, so they always resolve id 0.
 */
package app.ui.station;

import ch.syvifen.syvifen.R;

import app.account2.Brand;
import app.charging.model.EnumRegistry;
import constants.EventFlags;
import flavor.AppFlavor;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Pair;

/**
 * Maps a brand to its logo, square auth icon, and theme with animation. Unknown brand ids fall
 * back to the current app flavor. Any flavor other than EMOTI, VALT or EV_NISKO gets the syvifen
 * resources.
 */
public final class StationResourcesKt {
    /**
     * Equivalent to getLogoForId with id 0: the passed id is 0 and mask 1 resets it to 0 as well,
     * so the result depends on what fromCode returns for 0.
     */
    public static final int getDefaultLogo(Brand.Companion $this$defaultLogo) {
        Intrinsics.checkNotNullParameter($this$defaultLogo, "<this>");
        return getLogoForId$default($this$defaultLogo, 0, 1, null);
    }

    public static final int getLogoForId(Brand.Companion $this$logoForId, int id) {
        Intrinsics.checkNotNullParameter($this$logoForId, "<this>");
        // A null from fromCode skips the switch and goes straight to the flavor fallback, the same
        // path as a constant that hits default.
        EnumRegistry.Brand brandType = EnumRegistry.Brand.fromCode(id);
        if (brandType != null) {
            // A brand added to EnumRegistry.Brand needs a case in all three switches in this file, or it
            // silently gets the flavor resources.
            switch (brandType) {
                case SYVIFEN:
                    return R.drawable.syvifen_logo;
                case EMOTI:
                    return R.drawable.emoti_logo;
                case VALT:
                    return R.drawable.valt_dark_logo;
                case NISKO:
                    return R.drawable.nisko_logo;
                case DSAUTO:
                    return R.drawable.dsauto_logo;
                case EMILFREY:
                    return R.drawable.emilfrey_logo;
                case HONDA:
                    return R.drawable.honda_logo;
                case JAGUAR:
                    return R.drawable.jaguar_logo;
                case KIA:
                    return R.drawable.kia_logo;
                case LANDROVER:
                    return R.drawable.landrover_logo;
                case ACS:
                    return R.drawable.acs_logo;
                case OPEL:
                    return R.drawable.opel_logo;
                default:
                    break;
            }
        }

        // Unknown brand: fall back to the app flavor
        if (AppFlavor.current == EventFlags.EMOTI) {
            // For example, an unknown id under the EMOTI flavor shows emoti_logo, exactly as the
            // EMOTI brand would.
            return R.drawable.emoti_logo;
        } else if (AppFlavor.current == EventFlags.VALT) {
            return R.drawable.valt_dark_logo;
        } else if (AppFlavor.current == EventFlags.EV_NISKO) {
            return R.drawable.nisko_logo;
        } else {
            return R.drawable.syvifen_logo;
        }
    }

    /**
     * Uses the brand's own id, so the result never depends on the id 0 used by getDefaultLogo.
     */
    public static final int getLogo(Brand $this$logo) {
        Intrinsics.checkNotNullParameter($this$logo, "<this>");
        return getLogoForId(Brand.Companion, $this$logo.getId());
    }

    // Uses id 0 when bit 0 of the mask is set
    public static int getLogoForId$default(Brand.Companion receiver, int id, int mask, Object handler) {
        // For example mask 3 also resets id to 0, while mask 2 keeps a passed id such as 5.
        if ((mask & 1) != 0) {
            id = 0;
        }

        return getLogoForId(receiver, id);
    }

    /**
     * Mirrors getDefaultLogo: mask 1 makes this resolve id 0 through getAuthIconForId.
     */
    public static final int getAuthIconDefault(Brand.Companion $this$authIconDefault) {
        Intrinsics.checkNotNullParameter($this$authIconDefault, "<this>");
        return getAuthIconForId$default($this$authIconDefault, 0, 1, null);
    }

    /**
     * Covers the same brands as getLogoForId. SYVIFEN, EMOTI, VALT and NISKO get square or
     * authenticated variants, while the other brands reuse their ordinary logos.
     */
    public static final int getAuthIconForId(Brand.Companion $this$authIconForId, int id) {
        Intrinsics.checkNotNullParameter($this$authIconForId, "<this>");
        // Same null handling as the logo lookup: no brand means the flavor fallback.
        EnumRegistry.Brand brandType = EnumRegistry.Brand.fromCode(id);
        if (brandType != null) {
            switch (brandType) {
                case SYVIFEN:
                    return R.drawable.square_syvifen_logo;
                case EMOTI:
                    return R.drawable.square_emoti;
                case VALT:
                    return R.drawable.square_valt;
                case NISKO:
                    return R.drawable.nisko_authenticated;
                case DSAUTO:
                    return R.drawable.dsauto_logo;
                case EMILFREY:
                    return R.drawable.emilfrey_logo;
                case HONDA:
                    return R.drawable.honda_logo;
                case JAGUAR:
                    return R.drawable.jaguar_logo;
                case KIA:
                    return R.drawable.kia_logo;
                case LANDROVER:
                    return R.drawable.landrover_logo;
                case ACS:
                    return R.drawable.acs_logo;
                case OPEL:
                    return R.drawable.opel_logo;
                default:
                    break;
            }
        }

        // Unknown brand: fall back to the app flavor
        if (AppFlavor.current == EventFlags.EMOTI) {
            // Each flavor gets the same brand as in the logo fallback, in its square or
            // authenticated form; the VALT flavor gives square_valt here and valt_dark_logo there.
            return R.drawable.square_emoti;
        } else if (AppFlavor.current == EventFlags.VALT) {
            return R.drawable.square_valt;
        } else if (AppFlavor.current == EventFlags.EV_NISKO) {
            return R.drawable.nisko_authenticated;
        } else {
            return R.drawable.square_syvifen_logo;
        }
    }

    /**
     * Brand route for the auth icon, using the brand's own id.
     */
    public static final int getAuthIcon(Brand $this$authIcon) {
        Intrinsics.checkNotNullParameter($this$authIcon, "<this>");
        return getAuthIconForId(Brand.Companion, $this$authIcon.getId());
    }

    // Uses id 0 when bit 0 of the mask is set
    public static int getAuthIconForId$default(Brand.Companion receiver, int id, int mask, Object handler) {
        // Same mask rule as the other $default helpers: bit 0 set replaces id with 0.
        if ((mask & 1) != 0) {
            id = 0;
        }

        return getAuthIconForId(receiver, id);
    }

    /**
     * Returns a pair of style resource and raw animation resource. SYVIFEN pairs with the plain
     * lottie file.
     */
    public static final Pair<Integer, Integer> getThemeForId(Brand.Companion $this$themeForId, int id) {
        Intrinsics.checkNotNullParameter($this$themeForId, "<this>");
        // Null or unlisted brands reach the flavor fallback, as in the other two lookups.
        EnumRegistry.Brand brandType = EnumRegistry.Brand.fromCode(id);
        if (brandType != null) {
            switch (brandType) {
                case SYVIFEN:
                    // In every case and in the fallback, first is an R.style id and second an
                    // R.raw id, so callers can rely on that order.
                    return new Pair<>(R.style.AppTheme_Syvifen, R.raw.lottie);
                case EMOTI:
                    return new Pair<>(R.style.AppTheme_Emoti, R.raw.lottie_emoti);
                case VALT:
                    return new Pair<>(R.style.AppTheme_VALT, R.raw.lottie_valt);
                case NISKO:
                    return new Pair<>(R.style.AppTheme_Nisko, R.raw.lottie_nisko);
                case DSAUTO:
                    return new Pair<>(R.style.AppTheme_DsAuto, R.raw.lottie_ds);
                case EMILFREY:
                    return new Pair<>(R.style.AppTheme_EmilFrey, R.raw.lottie_emilfrey);
                case HONDA:
                    return new Pair<>(R.style.AppTheme_Honda, R.raw.lottie_honda);
                case JAGUAR:
                    return new Pair<>(R.style.AppTheme_Jaguar, R.raw.lottie_jaguar);
                case KIA:
                    return new Pair<>(R.style.AppTheme_Kia, R.raw.lottie_kia);
                case LANDROVER:
                    return new Pair<>(R.style.AppTheme_LandRover, R.raw.lottie_landrover);
                case ACS:
                    return new Pair<>(R.style.AppTheme_ACS, R.raw.lottie_acs);
                case OPEL:
                    return new Pair<>(R.style.AppTheme_Opel, R.raw.lottie_opel);
                default:
                    break;
            }
        }

        // Unknown brand: fall back to the app flavor
        if (AppFlavor.current == EventFlags.EMOTI) {
            // The fallback pairs equal the switch entries for EMOTI, VALT, NISKO and SYVIFEN, so
            // an unknown brand under the EV_NISKO flavor gets exactly the NISKO theme and
            // animation.
            return new Pair<>(R.style.AppTheme_Emoti, R.raw.lottie_emoti);
        } else if (AppFlavor.current == EventFlags.VALT) {
            return new Pair<>(R.style.AppTheme_VALT, R.raw.lottie_valt);
        } else if (AppFlavor.current == EventFlags.EV_NISKO) {
            return new Pair<>(R.style.AppTheme_Nisko, R.raw.lottie_nisko);
        } else {
            return new Pair<>(R.style.AppTheme_Syvifen, R.raw.lottie);
        }
    }

    /**
     * Brand route for the theme; the Pair's first is the style id and its second the raw animation
     * id.
     */
    public static final Pair<Integer, Integer> getTheme(Brand $this$theme) {
        Intrinsics.checkNotNullParameter($this$theme, "<this>");
        return getThemeForId(Brand.Companion, $this$theme.getId());
    }

    // Uses id 0 when bit 0 of the mask is set
    public static Pair getThemeForId$default(Brand.Companion receiver, int id, int mask, Object handler) {
        // Returns a raw Pair, unlike getThemeForId; for example mask 1 with any id yields
        // getThemeForId with id 0.
        if ((mask & 1) != 0) {
            id = 0;
        }

        return getThemeForId(receiver, id);
    }
}
