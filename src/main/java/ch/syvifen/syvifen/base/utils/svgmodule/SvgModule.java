/*
 * Registers Glide components so that an InputStream is decoded into an SVG object and then
 * transcoded into a PictureDrawable for display.
 */
package ch.syvifen.syvifen.base.utils.svgmodule;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import com.caverock.androidsvg.SVG;

import java.io.InputStream;

import svg.SvgDecoder;
import svg.SvgDrawableTranscoder;

/**
 * {@link AppGlideModule} implementation for {@link PictureDrawable}s.
 */
@GlideModule
public class SvgModule extends AppGlideModule {
    @Override
    public boolean isManifestParsingEnabled() {
        // Turns off Glide's manifest module scanning, so only annotated modules such as this one
        // are applied.
        return false;
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // append adds the SVG decoder after any InputStream decoders already registered.
        registry
            .register(SVG.class, PictureDrawable.class, new SvgDrawableTranscoder())
            .append(InputStream.class, SVG.class, new SvgDecoder());
    }
}
