/*
 * Connects Glide's generated module hook to the app's own module. Every configuration call
 * (options, components, manifest parsing) is passed on to one BCAppGlideModule made in the
 * constructor. No module classes are excluded. The request manager factory builds GlideRequests,
 * so requests made through it carry the app's generated request type.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.garnevik.backcountrynavigator.xe.share.BCAppGlideModule;
import com.garnevik.backcountrynavigator.xe.share.GlideRequests;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor makes of the app's @GlideModule (BCAppGlideModule): Glide
 * looks this class up by name, runs the module, and builds GlideRequests for GlideApp.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * Every forwarded call goes to this one instance, so any state it keeps is shared by all of
     * them.
     */
    private final BCAppGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new BCAppGlideModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        // With an empty set, no module class found elsewhere is skipped.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Each call returns a new factory, and every RequestManager it builds is a GlideRequests
        // made from the same glide, lifecycle, tree node and context it was given.
        return new RequestManagerRetriever.RequestManagerFactory() {
            @NonNull
            @Override
            public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                        @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
                return new GlideRequests(glide, lifecycle, treeNode, context);
            }
        };
    }
}
