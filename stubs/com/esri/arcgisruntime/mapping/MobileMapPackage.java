// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// a mobile map package (.mmpk) on disk. Loading fails when the file is missing or is not a zip;
// otherwise each web-map JSON entry (*.mmap) of the package gives one map, whose base and
// operational layers carry their titles as names.
package com.esri.arcgisruntime.mapping;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.data.FeatureTable;
import com.esri.arcgisruntime.layers.ArcGISTiledLayer;
import com.esri.arcgisruntime.layers.ArcGISVectorTiledLayer;
import com.esri.arcgisruntime.layers.FeatureLayer;
import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.layers.WebTiledLayer;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.loadable.LoadStatusChangedListener;
import com.esri.arcgisruntime.loadable.LoadableState;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MobileMapPackage {
    private final String mPath;
    private final List<ArcGISMap> mMaps = new ArrayList<>();
    private final LoadableState mState = new LoadableState(this, this::load);

    public MobileMapPackage(String path) {
        mPath = path;
    }

    public List<ArcGISMap> getMaps() {
        return mMaps;
    }

    private Void load() throws Exception {
        if (!new File(mPath).isFile()) throw new ArcGISRuntimeException("File not found: " + mPath);
        try (ZipFile zip = new ZipFile(mPath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (!entry.getName().toLowerCase().endsWith(".mmap")) continue;
                JSONObject webMap = new JSONObject(read(zip.getInputStream(entry)));
                ArcGISMap map = new ArcGISMap(new Basemap());
                JSONObject baseMap = webMap.optJSONObject("baseMap");
                if (baseMap != null) addLayers(baseMap.optJSONArray("baseMapLayers"), map.getBasemap().getBaseLayers());
                addLayers(webMap.optJSONArray("operationalLayers"), map.getOperationalLayers());
                mMaps.add(map);
            }
        }
        return null;
    }

    private static void addLayers(JSONArray layers, LayerList into) {
        if (layers == null) return;
        for (int i = 0; i < layers.length(); i++) {
            JSONObject json = layers.optJSONObject(i);
            if (json == null) continue;
            String type = json.optString("layerType"), url = json.optString("url", json.optString("templateUrl"));
            Layer layer;
            // Only each layer's type, URL and title are read here; any other layer type becomes a
            // feature layer over a bare anonymous FeatureTable, unlike ArcGIS Runtime, which backs
            // such layers with the data stored in the package.
            if (type.equals("VectorTileLayer")) layer = new ArcGISVectorTiledLayer(url);
            else if (type.equals("ArcGISTiledMapServiceLayer")) layer = new ArcGISTiledLayer(url);
            else if (type.equals("WebTiledLayer")) layer = new WebTiledLayer(url);
            else layer = new FeatureLayer(new FeatureTable() { });
            layer.setName(json.optString("title", layer.getName()));
            into.add(layer);
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        in.close();
        return out.toString("UTF-8");
    }

    public LoadStatus getLoadStatus() {
        return mState.getLoadStatus();
    }

    public void loadAsync() {
        mState.loadAsync();
    }

    public void addDoneLoadingListener(Runnable listener) {
        mState.addDoneLoadingListener(listener);
    }

    public void addLoadStatusChangedListener(LoadStatusChangedListener listener) {
        mState.addLoadStatusChangedListener(listener);
    }
}
