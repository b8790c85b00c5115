/*
 * Wraps a CoreArcadeEvaluator so Java callers can evaluate an Arcade expression, query it and load
 * it. The public constructor builds the core object from an expression and a profile, while
 * createFromInternal wraps an existing one. All Loadable methods forward to mLoadableInner, which
 * is handed handleRequest so that requests raised during loading reach mRequestHandler. Each
 * asynchronous method starts a core call and returns a future whose overridden a turns the
 * finished CoreElement into the Java result type. The expression and the list of used profile
 * variables are read from the core object once and then cached, while the profile is converted
 * again on every call.
 */
package com.esri.arcgisruntime.arcade;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.FeatureTable;
import com.esri.arcgisruntime.internal.concurrent.b;
import com.esri.arcgisruntime.internal.jni.CoreArcadeEvaluator;
import com.esri.arcgisruntime.internal.jni.CoreElement;
import com.esri.arcgisruntime.internal.jni.CoreRequest;
import com.esri.arcgisruntime.internal.loadable.c;
import com.esri.arcgisruntime.internal.requestable.a;
import com.esri.arcgisruntime.internal.util.f;
import com.esri.arcgisruntime.internal.util.i;
import com.esri.arcgisruntime.internal.util.i0;
import com.esri.arcgisruntime.internal.util.j;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.loadable.LoadStatusChangedListener;
import com.esri.arcgisruntime.loadable.Loadable;
import com.esri.arcgisruntime.mapping.GeoElement;

import java.util.List;
import java.util.Map;

public class ArcadeEvaluator implements Loadable {

    /**
     * Every query, evaluation and load step goes to this one core object.
     */
    private final CoreArcadeEvaluator mCoreArcadeEvaluator;

    /**
     * Built with this object, the core object and handleRequest, and holds all load state and
     * listeners.
     */
    private final c mLoadableInner;

    private final a mRequestHandler = new a();

    /**
     * Set by the public constructor, or left null by createFromInternal until the first
     * getExpression call fills it.
     */
    private ArcadeExpression mExpression;

    /**
     * Null until getProfileVariablesUsed first runs; later calls return this same list.
     */
    private List<String> mProfileVariablesUsed;


    /**
     * The core object has to exist before the private constructor runs, so it is built in a static
     * helper that can be called inside this(...).
     */
    private static CoreArcadeEvaluator createCoreEvaluator(ArcadeExpression expression, ArcadeProfile profile) {
        f.b(expression, "expression");
        f.b(profile, "profile");
        return new CoreArcadeEvaluator(expression.getInternal(), j.a(profile));
    }


    private ArcadeEvaluator(CoreArcadeEvaluator coreArcadeEvaluator) {
        mCoreArcadeEvaluator = coreArcadeEvaluator;
        // The method reference lets mLoadableInner call back into this instance for each
        // CoreRequest, which is why mCoreArcadeEvaluator is assigned first.
        mLoadableInner = new c(this, mCoreArcadeEvaluator, this::handleRequest);
    }


    public ArcadeEvaluator(ArcadeExpression expression, ArcadeProfile profile) {
        this(createCoreEvaluator(expression, profile));
        // Keeping the caller's object means getExpression returns it without rebuilding one from
        // the core object.
        mExpression = expression;
    }

    @Override
    public void addDoneLoadingListener(Runnable runnable) {
        mLoadableInner.addDoneLoadingListener(runnable);
    }

    @Override
    public void addLoadStatusChangedListener(LoadStatusChangedListener loadStatusChangedListener) {
        mLoadableInner.addLoadStatusChangedListener(loadStatusChangedListener);
    }

    @Override
    public void cancelLoad() {
        mLoadableInner.cancelLoad();
    }

    /**
     * The map is converted with String keys and Object values before evaluation starts, and the
     * overridden a below maps the finished CoreElement to an ArcadeEvaluationResult.
     */
    public ListenableFuture<ArcadeEvaluationResult> evaluateAsync(Map<String, Object> profileVariables) {
        f.b(profileVariables, "profileVariables");
        return new b<ArcadeEvaluationResult>(mCoreArcadeEvaluator
                .a(i.a(profileVariables, String.class, Object.class))) {
            @Override
            protected ArcadeEvaluationResult a(CoreElement coreElement) {
                return ArcadeEvaluationResult.createFromInternal(coreElement.j());
            }
        };
    }

    /**
     * Both overloads run the same core query and convert coreElement.k() into the returned list;
     * they differ only in how the attribute source is passed in.
     */
    public ListenableFuture<List<String>> getAttributesAsync(String variableName, FeatureTable attributeNameSource) {
        f.b(variableName, "variableName");
        f.b(attributeNameSource, "attributeNameSource");
        return new b<List<String>>(mCoreArcadeEvaluator
                .a(variableName, attributeNameSource.getInternal())) {
            @Override
            protected List<String> a(CoreElement coreElement) {
                return i0.a(coreElement.k());
            }
        };
    }

    /**
     * Same as the FeatureTable overload except that the GeoElement goes through i.a instead of
     * getInternal.
     */
    public ListenableFuture<List<String>> getAttributesAsync(String variableName, GeoElement attributeNameSource) {
        f.b(variableName, "variableName");
        f.b(attributeNameSource, "attributeNameSource");
        return new b<List<String>>(mCoreArcadeEvaluator
                .a(variableName, i.a(attributeNameSource))) {
            @Override
            protected List<String> a(CoreElement coreElement) {
                return i0.a(coreElement.k());
            }
        };

    }

    /**
     * Only the first call asks the core object; an evaluator made by createFromInternal reaches
     * this branch, one made by the public constructor does not.
     */
    public ArcadeExpression getExpression() {
        if (mExpression == null) {
            mExpression = ArcadeExpression.createFromInternal(mCoreArcadeEvaluator.h());
        }
        return mExpression;
    }

    public CoreArcadeEvaluator getInternal() {
        return mCoreArcadeEvaluator;
    }

    @Override
    public ArcGISRuntimeException getLoadError() {
        return mLoadableInner.getLoadError();
    }

    @Override
    public LoadStatus getLoadStatus() {
        return mLoadableInner.getLoadStatus();
    }

    /**
     * Not cached, so each call converts the core profile again and may return a different object.
     */
    public ArcadeProfile getProfile() {
        return j.a(mCoreArcadeEvaluator.k());
    }

    public List<String> getProfileVariablesUsed() {
        if (mProfileVariablesUsed == null) {
            mProfileVariablesUsed = i0.a(mCoreArcadeEvaluator.l());
        }
        return mProfileVariablesUsed;
    }

    public boolean isStable() {
        return mCoreArcadeEvaluator.j();
    }

    @Override
    public void loadAsync() {
        mLoadableInner.loadAsync();
    }

    @Override
    public boolean removeDoneLoadingListener(Runnable runnable) {
        return mLoadableInner.removeDoneLoadingListener(runnable);
    }

    @Override
    public boolean removeLoadStatusChangedListener(LoadStatusChangedListener loadStatusChangedListener) {
        return mLoadableInner.removeLoadStatusChangedListener(loadStatusChangedListener);
    }

    @Override
    public void retryLoadAsync() {
        mLoadableInner.retryLoadAsync();
    }

    /**
     * For each request, a new com.esri.arcgisruntime.internal.io.c is built from coreRequest.q()
     * and two nulls, and both are passed to the shared mRequestHandler.
     */
    private void handleRequest(final CoreRequest coreRequest) {
        mRequestHandler.a(coreRequest, new com.esri.arcgisruntime.internal.io.c(coreRequest.q(), null, null));
    }

    /**
     * A null core object yields null rather than a wrapper, and mExpression stays null until
     * getExpression is called.
     */
    public static ArcadeEvaluator createFromInternal(CoreArcadeEvaluator arcadeEvaluator) {
        return arcadeEvaluator == null ? null : new ArcadeEvaluator(arcadeEvaluator);
    }

}
