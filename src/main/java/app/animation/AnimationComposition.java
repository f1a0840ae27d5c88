/*
 * Holds one parsed animation: its bounds, frame range and rate, the top-level layers with a lookup
 * by id, precomposed layer lists by id, image assets, fonts and glyphs. Every such field stays
 * null until init sets them all in one call, so getters that read them, and toString, need init to
 * have run first. Warnings collect in a set, while a separate counter changes only through
 * incrementWarningCount.
 */
package app.animation;

import android.graphics.Rect;

import androidx.collection.LongSparseArray;

import font.Character;
import font.Font;
import font.FontGlyph;
import layer.Layer;
import check.Assertions;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class AnimationComposition {
    private Rect bounds;
    private androidx.collection.h_2<FontGlyph> charactersById;
    private List<Font> fonts;
    private Map<String, Character> characters;
    private List<Layer> layers;
    private LongSparseArray<Layer> layersById;
    private Map<String, List<Layer>> precomps;
    private Map<String, ImageAsset> images;
    private float startFrame;
    private float endFrame;
    private float frameRate;
    private boolean performanceTrackingEnabled;
    private final PerformanceTracker performanceTracker=new PerformanceTracker();
    /**
     * Set semantics mean adding the same warning text twice keeps one entry.
     */
    private final HashSet<String> warnings=new HashSet();
    private int warningCount=0;

    /**
     * Rejects a null warning before storing it; warningCount is not changed here.
     */
    public void addWarning(String warning){
        Assertions.checkNotNull(warning);
        warnings.add(warning);
    }

    public Rect getBounds(){
        return bounds;
    }

    public androidx.collection.h_2<FontGlyph> getCharactersById(){
        return charactersById;
    }

    /**
     * Divides the frame span by the rate and scales to milliseconds, then truncates through the
     * long cast: 100 frames at 30 fps gives 3333.33, returned as 3333.0.
     */
    public float getDurationMs(){
        return (long) ((getDurationFrames() / frameRate) * 1000);
    }

    /**
     * Span between the two frame bounds, e.g. start 10 and end 70 gives 60.
     */
    public float getDurationFrames(){
        return endFrame-startFrame;
    }

    public float getEndFrame(){
        return endFrame;
    }

    public Map<String,Character> getCharacters(){
        return characters;
    }

    public float getFrameRate(){
        return frameRate;
    }

    public Map<String,ImageAsset> getImages(){
        return images;
    }

    public List<Layer> getLayers(){
        return layers;
    }

    /**
     * Linear scan that returns the first font whose matchesName accepts the name, or null when
     * none does.
     */
    public Font getFont(String fontName){
        int count=fonts.size();
        for(int i=0;i<count;i++){
            Font font=(Font) fonts.get(i);
            if(font.matchesName(fontName)){
                return font;
            }
        }
        return null;
    }

    public int getWarningCount(){
        return warningCount;
    }

    public PerformanceTracker getPerformanceTracker(){
        return performanceTracker;
    }

    /**
     * Returns null for an id with no precomposed entry.
     */
    public List<Layer> getPrecomposedLayers(String id){
        return (List) precomps.get(id);
    }

    public float getStartFrame(){
        return startFrame;
    }

    public boolean isPerformanceTrackingEnabled(){
        return performanceTrackingEnabled;
    }

    public void incrementWarningCount(int amount){
        warningCount+=amount;
    }

    /**
     * Stores each argument by reference without copying, so later changes to these collections by
     * the caller show through the getters.
     */
    public void init(Rect bounds,float startFrame,float endFrame,float frameRate,List<Layer> layers,LongSparseArray<Layer> layersById,Map<String,List<Layer>> precomps,Map<String,ImageAsset> images,androidx.collection.h_2<FontGlyph> charactersById,Map<String, Character> characters,List<Font> fonts){
        this.bounds=bounds;
        this.startFrame=startFrame;
        this.endFrame=endFrame;
        this.frameRate=frameRate;
        this.layers=layers;
        this.layersById=layersById;
        this.precomps=precomps;
        this.images=images;
        this.charactersById=charactersById;
        this.characters=characters;
        this.fonts=fonts;
    }

    /**
     * Returns null when no layer has this id.
     */
    public Layer getLayerById(long id){
        return (Layer) this.layersById.get(id);
    }

    public void setPerformanceTrackingEnabled(boolean b){
        performanceTrackingEnabled=b;
    }

    /**
     * Appends each top-level layer's description, indented with a tab, after a fixed header line.
     */
    public String toString(){
        StringBuilder sb=new StringBuilder("LottieComposition:\n");
        for(Layer layer:layers){
            sb.append(layer.describe("\t"));
        }
        return sb.toString();
    }

    /**
     * Switches the tracker object itself; this is separate from the flag set by
     * setPerformanceTrackingEnabled.
     */
    public void setTrackerEnabled(boolean trackerEnabled){
        performanceTracker.setEnabled(trackerEnabled);
    }
}
