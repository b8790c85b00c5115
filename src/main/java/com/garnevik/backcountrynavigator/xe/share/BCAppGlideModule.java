/*
 * Teaches Glide to load SVG: a decoder turns an InputStream into an SVG document, and the
 * registered transcoder turns that SVG into a PictureDrawable. Manifest module parsing is turned
 * off, so this annotated module is the configuration Glide uses.
 */
package com.garnevik.backcountrynavigator.xe.share;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.module.AppGlideModule;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.IOException;
import java.io.InputStream;

/**
 * The app's Glide module: streams are decoded as SVG and drawn as a PictureDrawable
 * (SvgDrawableTranscoder), for requests made with as(PictureDrawable.class).
 */
@GlideModule
public class BCAppGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // append adds the decoder after any InputStream decoders already registered, while
        // register links the SVG-to-PictureDrawable output.
        registry.register(SVG.class, PictureDrawable.class, new SvgDrawableTranscoder())
                .append(InputStream.class, SVG.class, new SvgDecoder());
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from also scanning the manifest for modules.
        return false;
    }

    /** Reads an SVG document from a stream. */
    static class SvgDecoder implements ResourceDecoder<InputStream, SVG> {
        @Override
        public boolean handles(@NonNull InputStream source, @NonNull Options options) {
            // Every stream is accepted here, so a non-SVG source only fails later, inside decode.
            return true;
        }

        @Override
        public Resource<SVG> decode(@NonNull InputStream source, int width, int height, @NonNull Options options) throws IOException {
            try {
                SVG svg = SVG.getFromInputStream(source);
                // Only positive sizes are applied; a non-positive size, such as Glide's
                // original-size marker, keeps the document's own dimensions.
                if (width > 0) svg.setDocumentWidth(width);
                if (height > 0) svg.setDocumentHeight(height);
                return new SimpleResource<>(svg);
            } catch (SVGParseException e) {
                // Wrapping the parse error as an IOException lets Glide treat it as an ordinary
                // load failure.
                throw new IOException("Cannot load SVG from stream", e);
            }
        }
    }
}
