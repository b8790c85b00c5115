/*
 * Puts overlay packages stored under the app's ADDONS folder onto an ArcGIS map, takes them off
 * again, deletes their files, and stores or applies per-user layer visibility. Loading and removal
 * both resolve an overlay to either a folder of packages or one package file, so they reach the
 * same paths. Loading either copies a mobile map package's layers into the map or wraps a vector
 * tile package in a layer, and records each added layer against its file path. Removal looks
 * layers up by that path, so only layers this instance added are removed. Hidden layers come from
 * the BCLayer table and are matched by name.
 */
package com.garnevik.backcountrynavigator.xe.data.model.map;

import android.text.TextUtils;
import android.util.Log;

import com.garnevik.backcountrynavigator.xe.controller.utils.BC_Helper;
import com.garnevik.backcountrynavigator.xe.data.model.BCDatabaseHelper;
import com.garnevik.backcountrynavigator.xe.data.model.overlay.BCLayer;
import com.garnevik.backcountrynavigator.xe.data.model.overlay.BCLayerDBHelper;
import com.garnevik.backcountrynavigator.xe.data.model.overlay.BCOverlay;
import com.garnevik.backcountrynavigator.xe.eventbus.BCStorageAccessExternalPermissionErrorEvent;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.share.Logger;
import com.esri.arcgisruntime.layers.ArcGISTiledLayer;
import com.esri.arcgisruntime.layers.ArcGISVectorTiledLayer;
import com.esri.arcgisruntime.layers.FeatureLayer;
import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.layers.MobileBasemapLayer;
import com.esri.arcgisruntime.layers.WebTiledLayer;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.MobileMapPackage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.EventBus;

public class OverlayUtils {
    /** The overlay file each layer added to a map came from, so that unpinning removes those same layers. */
    private final Map<Layer, String> mLayerFiles = new WeakHashMap<>();

    /**
     * Returns a copy of a layer of one of five supported types, or null for any other type, which
     * callers skip. For a FeatureLayer, labels are switched on in the source before copying, so
     * the copy is taken with labels enabled; the label definitions are only logged.
     */
    private Layer cloneLayer(Layer lay) {
        Layer resultLayer = null;
        if (lay instanceof FeatureLayer) {
            FeatureLayer flayer = (FeatureLayer) lay;
            flayer.setLabelsEnabled(true);
            Log.i("OverlayUtils", "labelDefinitions: " + flayer.getLabelDefinitions());
            resultLayer = flayer.copy();
        } else if (lay instanceof WebTiledLayer) {
            WebTiledLayer layer = (WebTiledLayer) lay;
            resultLayer = layer.copy();
        } else if (lay instanceof ArcGISTiledLayer) {
            ArcGISTiledLayer layer = (ArcGISTiledLayer) lay;
            resultLayer = layer.copy();
        } else if (lay instanceof ArcGISVectorTiledLayer) {
            ArcGISVectorTiledLayer layer = (ArcGISVectorTiledLayer) lay;
            resultLayer = layer.copy();
        } else if (lay instanceof MobileBasemapLayer) {
            MobileBasemapLayer layer = (MobileBasemapLayer) lay;
            resultLayer = layer.copy();
        }
        return resultLayer;
    }

    /**
     * Base layers go into the target's basemap and operational layers into its operational list,
     * so the two groups stay apart. Each copy is recorded with the file path so that layersFrom
     * and the remove methods can find it later. The target must already have a basemap.
     */
    private void copyIntoMap(ArcGISMap sourceMap, ArcGISMap targetMap, String filePath) {
        Layer layer;
        for (int i = 0; i < sourceMap.getBasemap().getBaseLayers().size(); i++) {
            layer = cloneLayer(sourceMap.getBasemap().getBaseLayers().get(i));
            if (layer != null) {
                targetMap.getBasemap().getBaseLayers().add(layer);
                mLayerFiles.put(layer, filePath);
            }
        }
        for (int i = 0; i < sourceMap.getOperationalLayers().size(); i++) {
            layer = cloneLayer(sourceMap.getOperationalLayers().get(i));
            if (layer != null) {
                targetMap.getOperationalLayers().add(layer);
                mLayerFiles.put(layer, filePath);
            }
        }
    }

    /** The layers of the map, basemap and operational, that were added from the file. */
    private List<Layer> layersFrom(ArcGISMap map, String filePath) {
        List<Layer> layers = new ArrayList<>();
        // A layer not added by this class has no entry and maps to null, which never equals the
        // path; the path itself must not be null.
        for (Layer layer : map.getBasemap().getBaseLayers()) if (filePath.equals(mLayerFiles.get(layer))) layers.add(layer);
        for (Layer layer : map.getOperationalLayers()) if (filePath.equals(mLayerFiles.get(layer))) layers.add(layer);
        return layers;
    }

    /**
     * Метод для возвращения расширения файла надстройки
     *
     * @param overlayLink ссылка к файлу надстройки
     * @return Расширение файла надстройки
     */
    public static String getOverlayExtension(String overlayLink) {
        // Matching uses contains, not endsWith, and .mpk is tested first, so "a.mpk.zip" gives
        // ".mpk" and "x.vtpk?v=2" gives ".vtpk". ".mmpk" does not contain ".mpk" because its dot
        // is followed by "mm". A link with none of the four gives ".mmpk".
        if (overlayLink.contains(".mpk")) {
            return ".mpk";
        } else if (overlayLink.contains(".mmpk")) {
            return ".mmpk";
        } else if (overlayLink.contains(".vtpk")) {
            return ".vtpk";
        } else if (overlayLink.contains(".zip")) {
            return ".zip";
        } else {
            return ".mmpk";
        }
    }


    public static String getOverlayFolder(String overlayName, String overlayShortName) {
        // Spaces are dropped, not replaced: name "Ski Tours" with short name "ST" gives the ADDONS
        // path plus "/SkiTours_ST".
        final String overlayFileFolder = overlayName.replace(" ", "") + "_" + overlayShortName;
        String overlayPath = BC_Helper.getAppFolderPath("ADDONS");
        return overlayPath + "/" + overlayFileFolder;
    }

    /**
     * Метод для возвращения пути файла надстройки
     *
     * @param overlayName - Название надстройки
     * @return путь к файлу надстройки
     */
    public static String getOverlayFilePath(String overlayName, String overlayLink) {

        final String overlayExtension = getOverlayExtension(overlayLink);
        // Here spaces become underscores, so "Ski Tours" with a link containing .vtpk gives the
        // ADDONS path plus "/Ski_Tours.vtpk". A .zip result is neither loaded nor removed.
        final String overlayFileName = overlayName.replace(" ", "_");
        String overlayPath = BC_Helper.getAppFolderPath("ADDONS");
        return overlayPath + "/" + overlayFileName + overlayExtension;
    }

    /**
     * A folder named after the overlay takes precedence over a single file. Inside the folder,
     * only .mmpk and .vtpk files are loaded. In the single-file case, .mpk is also opened as a
     * mobile map package. A file whose layers the map already holds is not added again.
     */
    public void loadPinnedOverlay(final ArcGISMap map, final BCOverlay selectedOverlay) {
        String path = getOverlayFolder(selectedOverlay.getName(), selectedOverlay.getShortName());
        File dir = new File(path);

        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (null != files) {
                for (File file : files) {
                    if (file.getPath().toLowerCase().endsWith(".mmpk")) {
                        loadMMPK(map, file.getPath(), selectedOverlay.getId());
                    }
                    if (file.getPath().toLowerCase().endsWith(".vtpk")) {
                        loadVTPK(map, file.getPath());
                        // Runs after each .vtpk file and hides every stored hidden name across the
                        // whole map again. For mobile map packages the same step waits inside
                        // loadMMPK until loading finishes.
                        hideAddOnLayers(map, selectedOverlay.getId());
                    }
                }
            }
        } else {
            final String overlayFilePath = getOverlayFilePath(selectedOverlay.getName(), selectedOverlay.getBinarylink());
            if (overlayFilePath.toLowerCase().endsWith(".mmpk") || overlayFilePath.toLowerCase().endsWith(".mpk")) {
                loadMMPK(map, overlayFilePath, selectedOverlay.getId());
            }
            if (overlayFilePath.toLowerCase().endsWith(".vtpk")) {
                loadVTPK(map, overlayFilePath);
                hideAddOnLayers(map, selectedOverlay.getId());
            }
        }

    }

    private void loadVTPK(ArcGISMap map, String filePath) {
        // Only the operational list receives the layer, which is why removeVTPK searches only
        // there.
        if (!layersFrom(map, filePath).isEmpty()) return;
        ArcGISVectorTiledLayer arcGISVectorTiledLayer = new ArcGISVectorTiledLayer(filePath);
        map.getOperationalLayers().add(arcGISVectorTiledLayer);
        mLayerFiles.put(arcGISVectorTiledLayer, filePath);
    }

    private void loadMMPK(final ArcGISMap map, final String filePath, final String overlayId) {

        final MobileMapPackage mapPackage = new MobileMapPackage(filePath);
        // Loading is asynchronous, so nothing is added until the listener below runs; a failed
        // load adds nothing and reports nothing.
        mapPackage.loadAsync();
        // add done loading listener to the mobile map package
        mapPackage.addDoneLoadingListener(new Runnable() {
            @Override
            public void run() {
                // copy the layers of all maps in the package into the map
                if (mapPackage.getLoadStatus() == LoadStatus.LOADED && mapPackage.getMaps().size() > 0
                        && layersFrom(map, filePath).isEmpty()) {
                    // The duplicate check sits here rather than before loading, because a path's
                    // layers are recorded only once they have been copied. Layers are copied, not
                    // moved, because the package's maps keep the originals.
                    for (int i = 0; i < mapPackage.getMaps().size(); i++) {
                        ArcGISMap aoiMap = mapPackage.getMaps().get(i);
                        copyIntoMap(aoiMap, map, filePath);
                    }
                    // Hidden layers are applied only after the copies exist; running this earlier
                    // would find nothing to hide.
                    hideAddOnLayers(map,overlayId);

                }
            }
        });

    }

    /**
     * Resolves folder or file exactly as loadPinnedOverlay does, so the same paths are looked up.
     * A path that was never loaded finds no layers, and nothing changes.
     */
    public void removePinnedOverlay(ArcGISMap map, BCOverlay selectedOverlay) {
        Log.e("LLLNNN>>>", "OverlayUtils>>>removePinnedOverlay");
        String path = getOverlayFolder(selectedOverlay.getName(), selectedOverlay.getShortName());
        File dir = new File(path);

        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (null != files) {
                for (File file : files) {
                    Log.e("LLLNNN>>>", "OverlayUtils>>>removePinnedOverlay:" + file.getPath());
                    if (file.getPath().toLowerCase().endsWith(".mmpk")) {
                        removeMMPK(map, file.getPath());
                    }
                    if (file.getPath().toLowerCase().endsWith(".vtpk")) {
                        removeVTPK(map, file.getPath());
                    }
                }
            }
        } else {
            final String overlayFilePath = getOverlayFilePath(selectedOverlay.getName(), selectedOverlay.getBinarylink());
            if (overlayFilePath.toLowerCase().endsWith(".mmpk") || overlayFilePath.toLowerCase().endsWith(".mpk")) {
                removeMMPK(map, overlayFilePath);
            }
            if (overlayFilePath.toLowerCase().endsWith(".vtpk")) {
                removeVTPK(map, overlayFilePath);
            }
        }

    }

    private void removeVTPK(ArcGISMap map, String filePath) {
        // Searches only the operational layers, where loadVTPK put the layer.
        map.getOperationalLayers().removeAll(layersFrom(map, filePath));
    }

    private void removeMMPK(ArcGISMap map, String filePath) {
        // Copies from a package may sit in either list, so the found layers are removed from both;
        // removeAll ignores entries that a list does not hold.
        List<Layer> layers = layersFrom(map, filePath);
        map.getBasemap().getBaseLayers().removeAll(layers);
        map.getOperationalLayers().removeAll(layers);
    }

    /**
     * Метод для удаления папки или файла надстройки
     *
     * @param overlayToDelete - объект регистрации файла
     * @return результат выполнения
     */
    public static boolean deleteOverlayId(BCOverlay overlayToDelete) {
        // Without read and write access nothing is deleted: an event is posted and false is
        // returned.
        if (!BC_Helper.isExternalStorageReadable() || !BC_Helper.isExternalStorageWritable()) {
            Logger.c("OverlayUtils", "User doesn't have access to the external storage.");
            EventBus.getDefault().post(new BCStorageAccessExternalPermissionErrorEvent());
            return false;
        }

        String path = getOverlayFolder(overlayToDelete.getName(), overlayToDelete.getShortName());
        File dir = new File(path);

        if (dir.isDirectory()) {
            String[] children = dir.list();
            // Children are deleted first because File.delete removes a folder only when it is
            // empty; the result of each delete is ignored.
            for (String aChildren : children) {
                new File(dir, aChildren).delete();
            }
            dir.delete();
        } else {
            final String overlayFilePath = getOverlayFilePath(overlayToDelete.getName(), overlayToDelete.getBinarylink());

            if (TextUtils.isEmpty(overlayFilePath)) return true;

            File file = new File(overlayFilePath);
            if (file.exists()) {
                file.delete();

            }
        }
        // Once access was available, true is returned whether or not any file existed or any
        // delete succeeded.
        return true;
    }

    private void hideAddOnLayers(ArcGISMap map, String overlayId) {
        List<BCLayer> layers = BCLayerDBHelper.getHiddenLayers(BCUtils.getCurrentUsername(), overlayId);
        if (layers.size() > 0) {
            for (BCLayer layer : layers)
                hideAddOnLayer(map, layer);
        }
    }

    /**
     * Matches names ignoring case across both layer lists, so any layer in the map with that name
     * is hidden, whichever overlay it came from. It only ever hides and never shows a layer.
     */
    public void hideAddOnLayer(ArcGISMap map, BCLayer layer) {
        Layer _layer;
        for (int i = 0; i < map.getBasemap().getBaseLayers().size(); i++) {
            _layer = map.getBasemap().getBaseLayers().get(i);
            if (_layer.getName().equalsIgnoreCase(layer.getName()))
                _layer.setVisible(false);
        }
        for (int i = 0; i < map.getOperationalLayers().size(); i++) {
            _layer = map.getOperationalLayers().get(i);
            if (_layer.getName().equalsIgnoreCase(layer.getName()))
                _layer.setVisible(false);
        }
    }

    public static void getLayersFromVTPK(String fileName, BCOverlay bcOverlay) {
        // The layer is built from the file and passed on without being loaded, and only its name
        // is kept.
        ArcGISVectorTiledLayer arcGISVectorTiledLayer = new ArcGISVectorTiledLayer(fileName);
        saveLayer(arcGISVectorTiledLayer, bcOverlay, BCUtils.getCurrentUsername());
    }

    public static void saveLayer(Layer layer, BCOverlay bcOverlay, String username) {
        BCLayer bcLayer = new BCLayer();
        // Each call gets a fresh random id, so saving the same layer twice stores two rows rather
        // than updating one.
        bcLayer.setId(UUID.randomUUID().toString());
        bcLayer.setName(layer.getName());
        bcLayer.setOverlayId(bcOverlay.getId());
        // New rows start as shown; hideAddOnLayers acts only on rows where this is false.
        bcLayer.setShowedChecked(true);
        bcLayer.setUserName(username);
        BCDatabaseHelper.save(bcLayer);
    }

}
